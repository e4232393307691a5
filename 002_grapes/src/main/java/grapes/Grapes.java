/*
 * Provides a static toolbox of helpers: emptiness and type checks, reflection over getters,
 * setters and other methods, string slicing, searching and rewriting, random picks from arrays,
 * lists and maps, key filtering of maps and Properties, text codes such as telex numbers, hex,
 * full-width forms and gzip with Base64, and an in-place quicksort. Nearly every helper first
 * passes its inputs through isEmpty, so null, blank and "null"-only strings share one early exit,
 * usually returning null, the input itself, false or -1. Many helpers build on one another: split
 * strips the separator via substringCenter, getEMethod names properties with substring and
 * uncapitalize, and untelex, unascii and javascript split through split. The only shared state is
 * the static fields: CHARSET is the default target of charset, and TELEX_TABLE is the default
 * table of telex and untelex.
 */
package grapes;

import grapes.tools.Mobile;
import grapes.tools.UTF8URL;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Grapes {
    /**
     * Default target encoding for charset when no toCode is given; it is public and not final, so
     * assigning it changes every later default conversion.
     */
    public static String CHARSET="UTF-8";
    /**
     * Lookup table for telex and untelex: a character's code is its index here, so ' ' is 0, '0'
     * is 1 and 'a' is 11; a character absent from the table encodes as -1.
     */
    private static String TELEX_TABLE=" 0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ(.+/;=-\u00a9\u00ae\u2122)";
    /**
     * These three fields are read only by getVersion to build its label.
     */
    private static String PRODUCT_NAME="JSPGen-Grapes";
    private static String PRODUCT_VERSION="4.0a";
    private static String BUILD_DATE="20140505";
    //----------------------------------------Check--------------------------------------
    public static boolean isEmpty(Object obj) {
        if (obj==null)
            return true;
        if (obj instanceof String) {
            if ((obj.toString().equals(""))||(obj.toString().length()==0))
                return true;
            String str=obj.toString();
            // Every occurrence of "null" is removed, not just a whole-string match, so "nullable"
            // becomes "able" before the blank test and is therefore not empty.
            Pattern pa=Pattern.compile("null");
            Matcher ma=pa.matcher(str);
            str=ma.replaceAll("");
            Pattern pd=Pattern.compile("^(\\s)*$");
            Matcher md=pd.matcher(str);
            return md.matches();
        } else if ((obj instanceof Collection)&&((Collection)obj).isEmpty()&&(((Collection)obj).size()==0)) {
            return true;
        } else if ((obj instanceof Map)&&((Map)obj).isEmpty()&&(((Map)obj).size()==0)) {
            return true;
        } else if (obj instanceof Object[]&&((Object[])obj).length==0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Coalesces by the rules of isEmpty: obj if it is not empty, else safe if that is not empty,
     * else null; so ("", "x") gives "x" and (" ", "null") gives null.
     */
    public static Object isEmpty(Object obj,Object safe) {
        if (!isEmpty(obj)) {
            return obj;
        } else if (!isEmpty(safe)) {
            return safe;
        } else {
            return null;
        }
    }
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
    /**
     * Pattern.matches needs the whole string to match, not just a part of it; an empty or blank
     * str, or an empty regex, gives false before any pattern is compiled.
     */
    public static boolean isRegex(String str,String regex) {
        if (isEmpty(str)||isEmpty(regex)) {
            return false;
        } else {
            return Pattern.matches(regex,str);
        }
    }
    /**
     * A Boolean object passes, and a String passes when, trimmed, it equals "true" or "false"
     * ignoring case; other types such as Integer 1 fail, and so does "yes".
     */
    public static boolean isBoolean(Object obj) {
        if (isEmpty(obj)) {
            return false;
        } else if (obj instanceof Boolean) {
            return true;
        } else if (obj instanceof String) {
            String str=((String)obj).trim();
            return "true".equalsIgnoreCase(str)||"false".equalsIgnoreCase(str);
        } else {
            return false;
        }
    }
    /**
     * Parses only after isBoolean has confirmed "true" or "false", so " TRUE " gives true while
     * "yes" or "" falls back to b.
     */
    public static boolean isBoolean(String str,boolean b) {
        if (isBoolean(str)) {
            return Boolean.valueOf(str.trim());
        } else {
            return b;
        }
    }
    /**
     * The class [0-9]* must cover the whole string, so only plain runs of digits pass: "0123" is
     * true, while "-1", "1.5" and " 12" are false; empty input is false because isRegex rejects it
     * first.
     */
    public static boolean isNumber(String str) {
        return isRegex(str,"[0-9]*");
    }
    /**
     * Falls back to b when str is not all digits, and to null when neither qualifies.
     */
    public static String isNumber(String str,String b) {
        if (isNumber(str)) {
            return str;
        } else if (isNumber(b)) {
            return b;
        } else {
            return null;
        }
    }
    /**
     * Strings are trimmed before parsing, so " 42 " passes, while values outside int range such as
     * "3000000000" fail; Long or Short objects are rejected, only Integer is accepted.
     */
    public static boolean isInteger(Object obj) {
        if (isEmpty(obj)) {
            return false;
        } else if (obj instanceof Integer) {
            return true;
        } else if (obj instanceof String) {
            try {
                Integer.parseInt(((String)obj).trim());
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * Returns the parsed, trimmed value, or the default i for empty or unparseable input.
     */
    public static Integer isInteger(String str,Integer i) {
        if (isEmpty(str)) {
            return i;
        } else if (isInteger(str)) {
            return Integer.parseInt(str.trim());
        } else {
            return i;
        }
    }
    /**
     * Same rules as isInteger over the long range; an Integer object is not a Long and yields
     * false.
     */
    public static boolean isLong(Object obj) {
        if (isEmpty(obj)) {
            return false;
        } else if (obj instanceof Long) {
            return true;
        } else if (obj instanceof String) {
            try {
                Long.parseLong(((String)obj).trim());
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    public static Long isLong(String str,Long l) {
        if (isEmpty(str)) {
            return l;
        } else if (isLong(str)) {
            return Long.parseLong(str.trim());
        } else {
            return l;
        }
    }
    /**
     * Groups Object[], Collection and Map as array-like; primitive arrays such as int[] and null
     * give false.
     */
    public static boolean isArray(Object obj) {
        if (obj instanceof Object[]) {
            return true;
        } else if (obj instanceof Collection) {
            return true;
        } else if (obj instanceof Map) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * The pattern is one character class matched against the whole string, so only a single ASCII
     * letter returns true: "a" is true and "ab" is false.
     */
    public static boolean isEnglish(String str) {
        return isRegex(str,"[a-zA-Z]");
    }
    /**
     * Same whole-string rule: true only for a single character in the range U+4E00 to U+9FA5.
     */
    public static boolean isChinese(String str) {
        return isRegex(str,"[\\u4e00-\\u9fa5]");
    }
    /**
     * Compares the byte length in the platform default charset with the char count; any character
     * that encodes to more than one byte makes them differ, so under UTF-8 "é" gives true while
     * "e" gives false.
     */
    public static boolean isDoubleByte(String str) {
        boolean flag=false;
        if (!isEmpty(str))flag=(str.getBytes().length!=str.length());
        return flag;
    }
    /**
     * Treats 200, 301, 302, 303 and 307 as reachable. flag is set as soon as the status is read,
     * so an IOException thrown later when the body stream is opened is printed but does not change
     * the answer; an IOException before that leaves false.
     */
    public static boolean isPing(String url) {
        boolean flag=false;
        try {
            HttpURLConnection httpUrl=(HttpURLConnection)new URL(url).openConnection();
            int code=httpUrl.getResponseCode();
            if ((code==200)||(code==301)||(code==302)||(code==303)||(code==307)) {
                flag=true;
            }
            BufferedInputStream bis=new BufferedInputStream(httpUrl.getInputStream());
            bis.close();
            httpUrl.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }
    public static boolean isMobile(String str) {
        return Mobile.isMobile(str);
    }
    /**
     * True only when newVersion, read as a float, is greater than the class's version field. The
     * field is VERSION unless _version names another. Example: old "4.0", new "4.1" gives true;
     * "4.10" against "4.1" gives false, as they are the same float.
     */
    public static boolean checkVersion(String _name,String _version,String newVersion) {
        if (isEmpty(_name)||isEmpty(newVersion)) {
            return false;
        }
        String field=isEmpty(_version)?"VERSION":_version;
        try {
            Class _class=getClazz(_name);
            // The field is read as a static value and cast to String; an instance field, a missing
            // field, a non-String value or a version that is not a float throws, and the catch of
            // Throwable turns every such case, class loading errors included, into false.
            String old=(String)_class.getDeclaredField(field).get(_class);
            if (Float.parseFloat(newVersion)>Float.parseFloat(old))
                return true;
            return false;
        } catch (Throwable e) {}
        return false;
    }
    public static boolean checkVersion(String _name,String newVersion) {
        return checkVersion(_name,null,newVersion);
    }
    //-----------------------------------Reflect-----------------------------------------
    public static String getResourcePath(Object obj) {
        if (isEmpty(obj)) {
            return "";
        } else {
            return obj.getClass().getResource("/").getPath();
        }
    }
    /**
     * addStart makes url absolute, so "conf/a.xml" is looked up as "/conf/a.xml" from the
     * classpath root rather than relative to the package of project's class. A missing resource
     * prints a message to stderr and returns null.
     */
    public static InputStream getResourceStream(Object project,String url) {
        if (isEmpty(project)||isEmpty(url)) {
            return null;
        } else {
            InputStream is=project.getClass().getResourceAsStream(addStart(url,"/"));
            if (is==null) {
                System.err.println(new StringBuilder("This file is not exist[").append(url).append("]").toString());
            }
            return is;
        }
    }
    /**
     * Class.forName loads through the caller's class loader and runs the class's static
     * initialisers.
     */
    public static Class<?> getClazz(String classname) throws ClassNotFoundException {
        return Class.forName(classname);
    }
    /**
     * newInstance needs an accessible no-argument constructor; whatever that constructor throws
     * propagates as it is, checked exceptions included.
     */
    public static Object getBean(String classname) throws InstantiationException,IllegalAccessException,ClassNotFoundException {
        Class<?> clazz=getClazz(classname);
        return clazz.newInstance();
    }
    /**
     * Builds a map from names to EMethod entries: getters and setters are paired under one
     * property name, and every other method is stored under its own name as a plain function. With
     * superClass true it scans getMethods, public and inherited; otherwise getDeclaredMethods,
     * kept only if public when flag is true. Example: getName and setName share one entry keyed
     * "name", and a lone doWork is keyed "doWork".
     */
    public static Map<String,EMethod> getEMethod(Class<?> clazz,boolean superClass,boolean flag) {
        Map<String,EMethod> arList=new HashMap<String,EMethod>();
        Map<String,Method> readArray=new HashMap<String,Method>();
        Map<String,Method> writeArray=new HashMap<String,Method>();
        Method[] meth=superClass?clazz.getMethods():clazz.getDeclaredMethods();
        for (int i=0,len=meth.length;i<len;i++) {
            Method method=meth[i];
            // With superClass true, flag has no effect because getMethods already returns only
            // public methods.
            if (superClass||!flag||Modifier.isPublic(method.getModifiers())) {
                String methodcode="";
                String name=method.getName();
                // Object's own methods and main are skipped by name. Overloads of any other name
                // overwrite one another in these HashMaps, so only the last one seen for each name
                // is kept.
                if (name.equals("equals")||name.equals("hashCode")||name.equals("toString")||name.equals("wait")||name.equals("notify")||name.equals("notifyAll")||name.equals("main")||name.equals("getClass"))
                    continue;
                // Only the name prefix decides the role; parameter count and return type are not
                // checked, and boolean isX methods land in the plain-function branch. A method
                // named exactly "get" or "set" leaves an empty field and is dropped.
                if (name.startsWith("get")) {
                    String field=substring(name,3);
                    if (isNotEmpty(field)) {
                        // uncapitalize lowers only the first character, so getURL is stored under
                        // the property "uRL".
                        field=uncapitalize(field);
                        readArray.put(field,method);
                    }
                } else if (name.startsWith("set")) {
                    String field=substring(name,3);
                    if (isNotEmpty(field)) {
                        field=uncapitalize(field);
                        writeArray.put(field,method);
                    }
                } else {
                    EMethod emethod=new EMethod();
                    emethod.setName(name);
                    emethod.setFunMethod(method);
                    arList.put(name,emethod);
                }
            }
        }
        // Each getter becomes an entry; its setter, if any, is attached and removed from
        // writeArray, so the next loop sees only setters that have no getter.
        if (isNotEmpty(readArray)) {
            for (String key : readArray.keySet()) {
                EMethod emethod=new EMethod();
                emethod.setName(key);
                emethod.setReadMethod(readArray.get(key));
                if (isNotEmpty(writeArray)) {
                    emethod.setWriteMethod(writeArray.get(key));
                    writeArray.remove(key);
                }
                arList.put(key,emethod);
            }
        }
        // Setters left here had no matching getter, so readArray.get(key) is null for them.
        // Property entries are put after plain methods, so a plain method whose name equals a
        // property name is replaced.
        if (isNotEmpty(writeArray)) {
            for (String key : writeArray.keySet()) {
                EMethod emethod=new EMethod();
                emethod.setName(key);
                emethod.setWriteMethod(writeArray.get(key));
                emethod.setReadMethod(readArray.get(key));
                arList.put(key,emethod);
            }
        }
        return arList;
    }
    /**
     * Defaults flag to true, so without superClass only public declared methods are taken.
     */
    public static Map<String,EMethod> getEMethod(Class<?> clazz,boolean superClass) {
        return getEMethod(clazz,superClass,true);
    }
    /**
     * Takes public methods including inherited ones.
     */
    public static Map<String,EMethod> getEMethod(Class<?> clazz) {
        return getEMethod(clazz,true,true);
    }
    /**
     * The Object overloads inspect the runtime class; a null obj throws NullPointerException at
     * getClass.
     */
    public static Map<String,EMethod> getEMethod(Object obj,boolean superClass,boolean flag) {
        return getEMethod(obj.getClass(),superClass,flag);
    }
    public static Map<String,EMethod> getEMethod(Object obj,boolean superClass) {
        return getEMethod(obj.getClass(),superClass,true);
    }
    public static Map<String,EMethod> getEMethod(Object obj) {
        return getEMethod(obj.getClass(),true,true);
    }
    /**
     * Collects entry names, which are property names for getter and setter entries and method
     * names otherwise; order follows HashMap iteration and is unspecified.
     */
    public static List<String> getMethodName(Map<String,EMethod> array) {
        List<String> list=new ArrayList<String>();
        for (String key : array.keySet()) {
            EMethod emethod=array.get(key);
            String method=emethod.getName();
            if (method!=null) {
                list.add(method);
            }
        }
        return list;
    }
    /**
     * Lists the Java names of the getters found, such as "getName" for property "name"; entries
     * without a getter are skipped.
     */
    public static List<String> getReadMethodName(Map<String,EMethod> array) {
        List<String> list=new ArrayList<String>();
        for (String key : array.keySet()) {
            EMethod emethod=array.get(key);
            Method method=(Method)emethod.getReadMethod();
            if (method!=null) {
                list.add(method.getName());
            }
        }
        return list;
    }
    /**
     * Same as getReadMethodName but for setters, such as "setName".
     */
    public static List<String> getWriteMethodName(Map<String,EMethod> array) {
        List<String> list=new ArrayList<String>();
        for (String key : array.keySet()) {
            EMethod emethod=array.get(key);
            Method method=(Method)emethod.getWriteMethod();
            if (method!=null) {
                list.add(method.getName());
            }
        }
        return list;
    }
    /**
     * Lists the names of plain methods only; property entries have no function method and are
     * skipped.
     */
    public static List<String> getFunMethodName(Map<String,EMethod> array) {
        List<String> list=new ArrayList<String>();
        for (String key : array.keySet()) {
            EMethod emethod=array.get(key);
            Method method=(Method)emethod.getFunMethod();
            if (method!=null) {
                list.add(method.getName());
            }
        }
        return list;
    }
    //-----------------------------------String-----------------------------------------
    public static String uuid(boolean flag) {
        String uuid=UUID.randomUUID().toString();
        if (flag) {
            return uuid;
        } else {
            return new StringBuilder(uuid.substring(0,8)).append(uuid.substring(9,13)).append(uuid.substring(14,18)).append(uuid.substring(19,23)).append(uuid.substring(24)).toString();
        }
    }
    public static String uuid() {
        return uuid(false);
    }
    /**
     * Returns the first pattern that matches the whole of str, trying the patterns in order.
     * regexs may be one String, a Collection or an Object[], and each element's toString is used
     * as the pattern; any other type, such as a Map, is cast to Object[] there. Returns null when
     * nothing matches.
     */
    public static String regex(String str,Object regexs) {
        if (isEmpty(str)||isEmpty(regexs)) {
            return null;
        } else if (!(regexs instanceof String)) {
            if (regexs instanceof Collection) {
                for (Object obj : (Collection<Object>)regexs) {
                    String regex=obj.toString();
                    if (Pattern.matches(regex,str)) {
                        return regex;
                    }
                }
            } else {
                for (Object obj : (Object[])regexs) {
                    String regex=obj.toString();
                    if (Pattern.matches(regex,str)) {
                        return regex;
                    }
                }
            }
        } else {
            String regex=regexs.toString();
            if (Pattern.matches(regex,str)) {
                return regex;
            }
        }
        return null;
    }
    /**
     * Unlike the Object overload, this collects every substring found by find, in order: "a1b22"
     * with "\\d+" gives [1, 22]. A call whose second argument is statically a String always binds
     * here, so to get the first-matching-pattern result for one pattern, pass it typed as Object.
     */
    public static List<String> regex(String str,String regex) {
        if (isEmpty(str)||isEmpty(regex)) {
            return null;
        }
        Pattern pat=Pattern.compile(regex);
        Matcher mat=pat.matcher(str);
        List<String> lstr=new ArrayList<String>();
        while (mat.find()) {
            lstr.add(mat.group());
        }
        return lstr;
    }
    /**
     * Maps each found text to the index of its last occurrence among all matches: "a b a" with
     * "\\w" gives {a=2, b=1}, because the repeat overwrites the earlier index.
     */
    public static Map<String,Integer> regexId(String str,String regex) {
        if (isEmpty(str)||isEmpty(regex)) {
            return null;
        }
        Pattern pat=Pattern.compile(regex);
        Matcher mat=pat.matcher(str);
        Map<String,Integer> lstr=new HashMap<String,Integer>();
        int i=0;
        while (mat.find()) {
            lstr.put(mat.group(),i);
            i++;
        }
        return lstr;
    }
    /**
     * Draws count characters uniformly with replacement from chars; count of zero or less gives
     * "". A new Random is created on each call.
     */
    public static String random(String chars,int count) {
        if (isEmpty(chars))
            return null;
        int len=chars.length();
        Random rand=new Random();
        StringBuffer strb=new StringBuffer();
        for (int i=0;i<count;i++) {
            strb.append(chars.charAt(rand.nextInt(len)));
        }
        return strb.toString();
    }
    /**
     * Draws from digits only, or from digits plus upper-case letters when letters is true.
     */
    public static String random(int count,boolean letters) {
        String chars="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Without letters, only the first 10 chars, the digits, are used.
        int len=letters?chars.length():10;
        Random rand=new Random();
        StringBuffer strb=new StringBuffer();
        for (int i=0;i<count;i++) {
            strb.append(chars.charAt(rand.nextInt(len)));
        }
        return strb.toString();
    }
    public static String random(int count) {
        return random(count,false);
    }
    /**
     * Returns a value in the inclusive range min..max: rand(3, 5) is nextInt(3) + 3, so 3, 4 or 5.
     * When min is not below max, min itself is returned, so rand(5, 5) gives 5 and rand(7, 2)
     * gives 7.
     */
    public static int rand(int min,int max) {
        Random r=new Random();
        if (min<max) {
            return r.nextInt(max-min+1)+min;
        } else {
            return min;
        }
    }
    /**
     * rand(0) gives 0, and a negative max also gives 0, since min 0 is then not below max.
     */
    public static int rand(int max) {
        return rand(0,max);
    }
    /**
     * Picks max distinct random positions. For an Object[] or a Collection it returns indexes as
     * Integer[]; for a Map it returns the chosen keys themselves. A max of zero or less is treated
     * as 1, and when the container holds no more than max items every index, or every key, is
     * returned in order.
     */
    public static Object[] randArrayId(Object array,int max) {
        if (isEmpty(array)) {
            return new Object[] {};
        }
        int count=max<=0?1:max;
        int len=0;
        Object[] obj=null;
        if (array instanceof Object[]) {
            obj=(Object[])array;
            len=obj.length;
            // A count of 1 is answered with a single draw in an Integer[], which lets randArray
            // cast the result.
            if (count==1)
                return new Integer[] { rand(0,len-1) };
            if (len<=count) {
                Integer[] newObj=new Integer[len];
                for (int i=0;i<len;i++) {
                    newObj[i]=i;
                }
                return newObj;
            }
        } else if (array instanceof Collection) {
            len=((Collection)array).size();
            if (count==1)
                return new Integer[] { rand(0,len-1) };
            if (len<=count) {
                Integer[] integer=new Integer[len];
                for (int i=0;i<len;i++) {
                    integer[i]=i;
                }
                return integer;
            }
        } else if (array instanceof Map) {
            Set<Object> keys=((Map)array).keySet();
            len=keys.size();
            obj=keys.toArray();
            if (count==1)
                return new Object[] { obj[rand(0,len-1)] };
            // For a Map this returns the Object[] of keys from keySet, not indexes.
            if (len<=count)
                return obj;
        } else {
            return new Object[] {};
        }
        // Draws until the set holds count distinct indexes; the step resets i to the set size, so
        // a duplicate draw costs another try. On this path count is below len, so enough distinct
        // indexes exist.
        Set<Integer> arr=new HashSet<Integer>();
        for (int i=0;i<count;i=arr.size()) {
            arr.add(rand(0,len-1));
        }
        if ((array instanceof Object[])||(array instanceof Collection)) {
            // Output order follows HashSet iteration, not the order of the draws.
            return arr.toArray(new Integer[count]);
        } else {
            // For a Map, positions in the keySet snapshot are turned back into keys.
            Object[] keys=new Object[count];
            int i=0;
            for (Iterator<Integer> it=arr.iterator();it.hasNext();) {
                int n=it.next();
                keys[i]=obj[n];
                i++;
            }
            return keys;
        }
    }
    /**
     * Returns a random subset of count elements in a new container of the same broad kind: an
     * Object[] yields a new Object[], a List an ArrayList and a Map a LinkedHashMap of the chosen
     * keys and their values. When the container has count elements or fewer, is empty, or is
     * another type, the original object itself is returned.
     */
    public static Object randArray(Object obj,int count) {
        if (isEmpty(obj)) {
            return obj;
        }
        if (obj instanceof Object[]) {
            Object[] object=(Object[])obj;
            if (object.length>count) {
                Object[] list=new Object[count];
                // Indexes from randArrayId are distinct, so no element is taken twice.
                if (count>1) {
                    Integer[] randIds=(Integer[])randArrayId(object,count);
                    for (int i=0;i<count;i++) {
                        list[i]=object[randIds[i]];
                    }
                    return list;
                } else {
                    Integer[] randIds=(Integer[])randArrayId(object,1);
                    list[0]=object[randIds[0]];
                    return list;
                }
            }
        } else if (obj instanceof List) {
            List object=(List)obj;
            if (object.size()>count) {
                try {
                    List list=new ArrayList();
                    if (count>1) {
                        Integer[] randIds=(Integer[])randArrayId(object,count);
                        for (Integer id : randIds) {
                            list.add(object.get(id));
                        }
                        return list;
                    } else {
                        Integer[] randIds=(Integer[])randArrayId(object,1);
                        list.add(object.get(randIds[0]));
                        return list;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    return obj;
                }
            }
        } else if (obj instanceof Map) {
            Map object=(Map)obj;
            if (object.size()>count) {
                // LinkedHashMap keeps the chosen keys in the order randArrayId returned them.
                Map map=new LinkedHashMap();
                if (count>1) {
                    Object[] randIds=randArrayId(object,count);
                    for (Object id : randIds) {
                        map.put(id,object.get(id));
                    }
                    return map;
                } else {
                    Object[] randIds=randArrayId(object,1);
                    map.put(randIds[0],object.get(randIds[0]));
                    return map;
                }
            }
        }
        return obj;
    }
    /**
     * Returns size distinct elements chosen at random, or null when list is null or size is not in
     * 1..list.size(). A draw that repeats an earlier index is retried by stepping i back;
     * ids.indexOf is a linear search, so each check costs up to size steps. For [a, b, c] with
     * size 2 a result might be [c, a].
     */
    public static List randList(List list,int size) {
        int len=list==null?0:list.size();
        if ((size<=0)||(size>len))
            return null;
        List<Object> list2=new ArrayList<Object>(size);
        List<Integer> ids=new ArrayList<Integer>(size);
        for (int i=0;i<size;i++) {
            // rand(len - 1) is inclusive, covering every index 0..len-1; for a one-element list it
            // is always 0.
            int id=rand(len-1);
            if (ids.indexOf(id)==-1) {
                ids.add(id);
                list2.add(list.get(id));
            } else {
                i--;
            }
        }
        return list2;
    }
    /**
     * Returns the index of the first element equal to str, case-sensitively when flag is true and
     * ignoring case otherwise. Gives -1 when str is absent or empty, or when obj is neither a
     * String[] nor a List; a null element never matches.
     */
    public static int inArray(Object obj,String str,boolean flag) {
        if (isEmpty(obj)||isEmpty(str)) {
            return -1;
        }
        if (obj instanceof String[]) {
            String[] array=(String[])obj;
            for (int i=0,j=array.length;i<j;i++) {
                if (flag) {
                    if (str.equals(array[i]))
                        return i;
                } else {
                    if (str.equalsIgnoreCase(array[i]))
                        return i;
                }
            }
        } else if (obj instanceof List) {
            List<String> array=(List<String>)obj;
            for (int i=0,j=array.size();i<j;i++) {
                if (flag) {
                    if (str.equals(array.get(i)))
                        return i;
                } else {
                    if (str.equalsIgnoreCase(array.get(i)))
                        return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }
    /**
     * Defaults to exact, case-sensitive matching.
     */
    public static int inArray(Object obj,String str) {
        return inArray(obj,str,true);
    }
    /**
     * Copies entries whose key starts with needle into a new HashMap, leaving the input unchanged.
     * When string is given the matched prefix is swapped for it: needle "db." and string "jdbc."
     * turn key "db.url" into "jdbc.url"; with string null keys are kept as they are. flag true
     * makes the prefix test case-sensitive, false ignores case.
     */
    public static Map<String,Object> mapStart(Map<String,Object> indexedArray,String needle,String string,boolean flag) {
        Map<String,Object> array=new HashMap<String,Object>();
        try {
            if (indexedArray!=null) {
                for (String key : indexedArray.keySet()) {
                    if (flag) {
                        if (key.startsWith(needle)) {
                            if (string!=null) {
                                // Because key starts with needle, its first occurrence is at index
                                // 0, so this cuts exactly the prefix, like the substring call in
                                // the case-insensitive branch.
                                String newKey=string+substringAfter(key,needle,false);
                                array.put(newKey,indexedArray.get(key));
                            } else {
                                array.put(key,indexedArray.get(key));
                            }
                        }
                    } else {
                        // startsWithIgnoreCase is false for an empty needle, so in this mode an
                        // empty needle matches no key, while the case-sensitive branch matches
                        // every key.
                        if (startsWithIgnoreCase(key,needle)) {
                            if (string!=null) {
                                String newKey=string+key.substring(needle.length());
                                array.put(newKey,indexedArray.get(key));
                            } else {
                                array.put(key,indexedArray.get(key));
                            }
                        }
                    }
                }
                // Two keys may be renamed to the same new key; the one met later in iteration
                // order wins.
                return array;
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return array;
    }
    /**
     * Defaults to case-insensitive matching.
     */
    public static Map<String,Object> mapStart(Map<String,Object> indexedArray,String needle,String string) {
        return mapStart(indexedArray,needle,string,false);
    }
    /**
     * Filters by prefix without renaming, ignoring case.
     */
    public static Map<String,Object> mapStart(Map<String,Object> indexedArray,String needle) {
        return mapStart(indexedArray,needle,null,false);
    }
    /**
     * Mirror of mapStart for suffixes: needle ".tmp" with string ".bak" turns key "a.tmp" into
     * "a.bak"; the same flag and empty-needle rules apply.
     */
    public static Map<String,Object> mapEnd(Map<String,Object> indexedArray,String needle,String string,boolean flag) {
        Map<String,Object> array=new HashMap<String,Object>();
        try {
            if (indexedArray!=null) {
                for (String key : indexedArray.keySet()) {
                    if (flag) {
                        if (key.endsWith(needle)) {
                            if (string!=null) {
                                String newKey=key.substring(0,key.length()-needle.length());
                                newKey+=string;
                                array.put(newKey,indexedArray.get(key));
                            } else {
                                array.put(key,indexedArray.get(key));
                            }
                        }
                    } else {
                        if (endsWithIgnoreCase(key,needle)) {
                            if (string!=null) {
                                String newKey=key.substring(0,key.length()-needle.length());
                                newKey+=string;
                                array.put(newKey,indexedArray.get(key));
                            } else {
                                array.put(key,indexedArray.get(key));
                            }
                        }
                    }
                }
            }
            return array;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return array;
        }
    }
    /**
     * Defaults to case-insensitive matching.
     */
    public static Map<String,Object> mapEnd(Map<String,Object> map,String needle,String string) {
        return mapEnd(map,needle,string,false);
    }
    public static Map<String,Object> mapEnd(Map<String,Object> map,String needle) {
        return mapEnd(map,needle,null,false);
    }
    /**
     * Same prefix rules as mapStart over Properties. keys() lists only this table's own keys, not
     * those of any defaults; each key is cast to String, so a non-String key throws, and the catch
     * prints it and returns the entries copied so far.
     */
    public static Properties properStart(Properties indexedArray,String needle,String string,boolean flag) {
        Properties array=new Properties();
        try {
            if (indexedArray!=null) {
                for (Enumeration en=indexedArray.keys();en.hasMoreElements();) {
                    String key=(String)en.nextElement();
                    if (flag) {
                        if (key.startsWith(needle)) {
                            if (string!=null) {
                                String newKey=string+substringAfter(key,needle,false);
                                array.put(newKey,indexedArray.getProperty(key));
                            } else {
                                array.put(key,indexedArray.getProperty(key));
                            }
                        }
                    } else {
                        if (startsWithIgnoreCase(key,needle)) {
                            if (string!=null) {
                                String newKey=string+key.substring(needle.length());
                                array.put(newKey,indexedArray.getProperty(key));
                            } else {
                                array.put(key,indexedArray.getProperty(key));
                            }
                        }
                    }
                }
                return array;
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return array;
    }
    public static Properties properStart(Properties map,String needle,String string) {
        return properStart(map,needle,string,false);
    }
    public static Properties properStart(Properties map,String needle) {
        return properStart(map,needle,null,false);
    }
    /**
     * Mirror of properStart for suffixes, with the same renaming and case rules as mapEnd.
     */
    @SuppressWarnings("rawtypes")
    public static Properties properEnd(Properties indexedArray,String needle,String string,boolean flag) {
        Properties array=new Properties();
        try {
            if (indexedArray!=null) {
                for (Enumeration en=indexedArray.keys();en.hasMoreElements();) {
                    String key=(String)en.nextElement();
                    if (flag) {
                        if (key.endsWith(needle)) {
                            if (string!=null) {
                                String newKey=key.substring(0,key.length()-needle.length());
                                newKey+=string;
                                array.put(newKey,indexedArray.getProperty(key));
                            } else {
                                array.put(key,indexedArray.getProperty(key));
                            }
                        }
                    } else {
                        if (endsWithIgnoreCase(key,needle)) {
                            if (string!=null) {
                                String newKey=key.substring(0,key.length()-needle.length());
                                newKey+=string;
                                array.put(newKey,indexedArray.getProperty(key));
                            } else {
                                array.put(key,indexedArray.getProperty(key));
                            }
                        }
                    }
                }
            }
            return array;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return array;
        }
    }
    public static Properties properEnd(Properties map,String needle,String string) {
        return properEnd(map,needle,string,false);
    }
    public static Properties properEnd(Properties map,String needle) {
        return properEnd(map,needle,null,false);
    }
    /**
     * Joins every CJK character of str with sep, one match per character: "a中b文" with "-" gives
     * "中-文". Returns null when str is empty or holds no such character.
     */
    public static String chinese(String str,String sep){
        String chinese=null;
        if (isNotEmpty(str)) {
            Pattern ps=Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher ms=ps.matcher(str);
            while(ms.find()){
                chinese=(null==chinese?ms.group(0):chinese+sep+ms.group(0));
            }
        }
        return chinese;
    }
    /**
     * Counts display width: ASCII letters and digits count 1, other letters by Character.isLetter,
     * such as CJK, count 2, and everything else counts 1; "ab中" gives 4.
     */
    public static int length(String str) {
        int length=0;
        if (!isEmpty(str)) {
            for (int i=str.length()-1;i>=0;i--) {
                char tmp=str.charAt(i);
                if (tmp>='0'&&tmp<='9'||tmp>='a'&&tmp<='z'||tmp>='A'&&tmp<='Z') {
                    length++;
                } else if (Character.isLetter(tmp)) {
                    length+=2;
                } else {
                    length++;
                }
            }
        }
        return length;
    }
    /**
     * Integers above 0 are true. A string is true for 1, true, on or yes, ignoring case but not
     * trimming, so " yes" is false. Any other type, such as Long 1L, gives false, and so does a
     * "null" string through isEmpty.
     */
    public static boolean getBoolean(Object obj) {
        if (isEmpty(obj)) {
            return false;
        } else if (obj instanceof Boolean) {
            return (Boolean)obj;
        } else if (obj instanceof Integer) {
            if (((Integer)obj)>0) {
                return true;
            } else {
                return false;
            }
        } else if (obj instanceof String) {
            String value=(String)obj;
            if (value.equalsIgnoreCase("1")||value.equalsIgnoreCase("true")||value.equalsIgnoreCase("on")||value.equalsIgnoreCase("yes")) {
                return true;
            } else if (value.equalsIgnoreCase("0")||value.equalsIgnoreCase("false")||value.equalsIgnoreCase("off")||value.equalsIgnoreCase("no")) {
                return false;
            }
        }
        return false;
    }
    /**
     * Reads the body only on status 200, returning null for any other status or on IOException.
     * Each byte is cast to a char, which decodes the body as ISO-8859-1; charset(text) can then
     * reinterpret it as UTF-8, since it re-encodes from ISO-8859-1 by default.
     */
    public static String getURLText(String urlstr) {
        try {
            StringBuffer strbf=null;
            HttpURLConnection httpUrl=(HttpURLConnection)new URL(urlstr).openConnection();
            if (httpUrl.getResponseCode()==200) {
                BufferedInputStream bis=new BufferedInputStream(httpUrl.getInputStream());
                strbf=new StringBuffer();
                int d=0;
                while ((d=bis.read())!=-1) {
                    strbf.append((char)d);
                }
                bis.close();
            }
            httpUrl.disconnect();
            if (strbf==null)
                return null;
            return strbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * A string that isEmpty accepts is returned untouched, so "  " stays "  " and " null " keeps
     * its spaces.
     */
    public static String trim(String str) {
        if (isEmpty(str)) {
            return str;
        } else {
            return str.trim();
        }
    }
    /**
     * Strips leading zeros by parsing as an int: "007" gives "7" and "-05" gives "-5"; anything
     * unparseable, including null and values outside int range, comes back unchanged.
     */
    public static String unZero(String str) {
        try {
            return String.valueOf(Integer.parseInt(str));
        } catch (Exception e) {
            return str;
        }
    }
    /**
     * Upper and title case become lower, lower becomes upper, and other chars are kept: "Hello1"
     * gives "hELLO1".
     */
    public static String swapCase(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int strLen=str.length();
        StringBuffer buffer=new StringBuffer(strLen);
        char ch=0;
        for (int i=0;i<strLen;i++) {
            ch=str.charAt(i);
            if (Character.isUpperCase(ch)) {
                ch=Character.toLowerCase(ch);
            } else if (Character.isTitleCase(ch)) {
                ch=Character.toLowerCase(ch);
            } else if (Character.isLowerCase(ch)) {
                ch=Character.toUpperCase(ch);
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }
    /**
     * Title case equals upper case for ASCII, so "name" gives "Name"; only the first char changes.
     */
    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int strLen=str.length();
        return new StringBuffer(strLen).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }
    /**
     * Only the first char is lowered: "URL" gives "uRL".
     */
    public static String uncapitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int strLen=str.length();
        return new StringBuffer(strLen).append(Character.toLowerCase(str.charAt(0))).append(str.substring(1)).toString();
    }
    /**
     * Converts camel case to a lower-case separated form by splitting before each capital:
     * "userName" with "_" gives "user_name". Runs of capitals split per letter, so "myURL" gives
     * "my_u_r_l".
     */
    public static String separator(String str,String sep) {
        if (isEmpty(str)||isEmpty(sep))
            return str;
        StringBuffer newStr=new StringBuffer();
        String strArray[]=splitCase(str,true);
        for (int i=0;i<strArray.length;i++) {
            String chars=strArray[i];
            newStr.append(i==0?uncapitalize(chars):sep+uncapitalize(chars));
        }
        return newStr.toString().toLowerCase();
    }
    /**
     * Reverse of separator: "user_name" with "_" gives "userName". split strips one leading and
     * trailing sep first and then treats sep as a regex, so a separator such as "." or "|" must be
     * passed escaped.
     */
    public static String unseparator(String str,String sep) {
        if (isEmpty(str)||isEmpty(sep))
            return str;
        str=str.trim();
        String strArray[]=split(str,sep);
        StringBuffer newStr=new StringBuffer(uncapitalize(strArray[0]));
        for (int i=1;i<strArray.length;i++) {
            String chars=strArray[i];
            newStr.append(capitalize(chars));
        }
        return newStr.toString();
    }
    /**
     * Splits before each ASCII capital when bool is true, or before each lower-case letter
     * otherwise, never at position 0: "getUserName" gives [get, User, Name].
     */
    public static String[] splitCase(String str,boolean bool) {
        if (isEmpty(str))
            return null;
        String[] strArray=null;
        if (bool) {
            strArray=splitRegex(str,"(?<!^)(?=[A-Z])");
        } else {
            strArray=splitRegex(str,"(?<!^)(?=[a-z])");
        }
        return strArray;
    }
    /**
     * String.split drops trailing empty strings from the result.
     */
    public static String[] splitRegex(String str,String regex) {
        if (isEmpty(str)||isEmpty(regex)) {
            return null;
        } else {
            return str.split(regex);
        }
    }
    /**
     * Strips one leading and one trailing occurrence of regex as literal text, splits on it as a
     * regex, then keeps at most count pieces; count 0, or count at or above the piece count, keeps
     * all. ",a,b,c," with count 2 gives [a, b]. A negative count keeps nothing, and an empty
     * result is returned as null.
     */
    public static String[] split(String str,String regex,int count) {
        if (isEmpty(str)||isEmpty(regex)) {
            return null;
        }
        str=substringCenter(str,regex);
        String str1[]=str.split(regex);
        List<String> list=new ArrayList<String>();
        int size=count,j=0;
        if (count==0)
            size=str1.length;
        if (count>=str1.length)
            size=str1.length;
        for (String str2 : str1) {
            if (((j)>=size))
                break;
            list.add(str2);
            j++;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.toArray(new String[list.size()]);
    }
    public static String[] split(String str,String regex) {
        return split(str,regex,0);
    }
    /**
     * The comma is the default separator for these overloads.
     */
    public static String[] split(String str,int count) {
        return split(str,",",count);
    }
    public static String[] split(String str) {
        return split(str,",",0);
    }
    /**
     * Joins the elements of an Object[] or Collection, or the values of a Map, with regex appended
     * literally, recursing into nested containers with the same joiner and count: [1, [2, 3]]
     * gives "1,2,3". count limits items at each level as in split. Any other object gives its
     * toString; an empty input gives null, so a nested empty or null element contributes the text
     * "null".
     */
    public static String unsplit(Object obj,String regex,int count) {
        if (isEmpty(obj)) {
            return null;
        }
        StringBuffer strbf=new StringBuffer();
        Object next;
        if (!(obj instanceof Object[])) {
            if (obj instanceof Map) {
                boolean first=false;
                Map obj1=(Map)obj;
                Set<Object> array=obj1.keySet();
                int size=count,j=0;
                if (count==0)
                    size=array.size();
                if (count>=array.size())
                    size=array.size();
                for (Object str1 : array) {
                    if (((j)>=size))
                        break;
                    if (first) {
                        strbf.append(regex);
                    } else {
                        first=true;
                    }
                    Object value=obj1.get(str1);
                    strbf.append(unsplit(value,regex,count));
                    j++;
                }
            } else if (obj instanceof Collection) {
                boolean first=false;
                Collection obj1=(Collection)obj;
                int size=count,j=0;
                if (count==0)
                    size=obj1.size();
                if (count>=obj1.size())
                    size=obj1.size();
                for (Iterator it=obj1.iterator();it.hasNext();) {
                    if (((j)>=size))
                        break;
                    if (first) {
                        strbf.append(regex);
                    } else {
                        first=true;
                    }
                    next=it.next();
                    strbf.append(unsplit(next,regex,count));
                    j++;
                }
            } else {
                return obj.toString();
            }
        } else {
            boolean first=false;
            Object[] array=(Object[])obj;
            int size=count,j=0;
            if (count==0)
                size=array.length;
            if (count>=array.length)
                size=array.length;
            for (Object obj2 : array) {
                if (((j)>=size))
                    break;
                if (first) {
                    strbf.append(regex);
                } else {
                    first=true;
                }
                strbf.append(unsplit(obj2,regex,count));
                j++;
            }
        }
        return strbf.toString();
    }
    public static String unsplit(Object obj,String regex) {
        return unsplit(obj,regex,0);
    }
    public static String unsplit(Object obj,int count) {
        return unsplit(obj,",",count);
    }
    public static String unsplit(Object obj) {
        return unsplit(obj,",",0);
    }
    /**
     * Same trimming and count rules as split, returning a List instead of an array.
     */
    public static List<String> splitList(String str,String regex,int count) {
        if (isEmpty(str)||isEmpty(regex)) {
            return null;
        }
        str=substringCenter(str,regex);
        String str1[]=str.split(regex);
        List<String> list=new ArrayList<String>();
        int size=count,j=0;
        if (count==0)
            size=str1.length;
        if (count>=str1.length)
            size=str1.length;
        for (String str2 : str1) {
            if (((j)>=size))
                break;
            list.add(str2);
            j++;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list;
    }
    public static List<String> splitList(String str,String regex) {
        return splitList(str,regex,0);
    }
    public static List<String> splitList(String str,int count) {
        return splitList(str,",",count);
    }
    public static List<String> splitList(String str) {
        return splitList(str,",",0);
    }
    /**
     * Cuts str into chunks of len chars, the last holding any remainder: "abcdefg" with 3 gives
     * [abc, def, g]. A string no longer than len comes back as one piece; len must be positive.
     */
    public static List<String> splitLength(String str,int len) {
        if (isEmpty(str)) {
            return null;
        } else {
            List<String> listStr=new ArrayList<String>();
            int strlen=str.length();
            if (strlen>len) {
                int i=strlen/len;
                for (int j=0;j<i;j++) {
                    listStr.add(str.substring(j*len,(j+1)*len));
                }
                if (i*len<strlen) {
                    listStr.add(str.substring(i*len));
                }
            } else {
                listStr.add(str);
            }
            if (listStr.isEmpty()) {
                return null;
            }
            return listStr;
        }
    }
    /**
     * Concatenates str n times, and n = 0 gives "". n must not be negative, since it also sets the
     * buffer's initial capacity.
     */
    public static String repeat(String str,int n) {
        StringBuffer buffer=new StringBuffer(n);
        for (int i=n-1;i>=0;i--) {
            buffer.append(str);
        }
        return buffer.toString();
    }
    /**
     * Pads str up to len by repeating replacement once per missing char, on the right by default
     * or on the left when right is false: ("7", 3, "0", false) gives "007". A multi-char
     * replacement overshoots: ("7", 3, "ab") gives "7abab"; a string already long enough is kept
     * whole.
     */
    public static String expand(String str,int len,String replacement,boolean right) {
        int missing=len-str.length();
        if (missing>0) {
            if (right) {
                str=str.concat(repeat(replacement,missing));
            } else {
                str=repeat(replacement,missing).concat(str);
            }
        }
        return str;
    }
    public static String expand(String str,int len,String replacement) {
        return expand(str,len,replacement,true);
    }
    /**
     * Has no empty check; "" gives "", and null is not accepted.
     */
    public static String reverse(String str) {
        int strLen=str.length();
        StringBuffer newStr=new StringBuffer(strLen);
        for (int i=strLen-1;i>=0;i--) {
            newStr.append(str.charAt(i));
        }
        return newStr.toString();
    }
    /**
     * Swaps ends toward the middle in place and returns the same array; the middle element of an
     * odd-length array stays put.
     */
    public static Object[] reverse(Object[] obj) {
        int len=obj.length;
        Object temp=null;
        for (int i=0;i<len/2;i++) {
            temp=obj[i];
            obj[i]=obj[len-1-i];
            obj[len-1-i]=temp;
        }
        return obj;
    }
    public static int indexOf(String str,char ch) {
        if (isEmpty(str))
            return -1;
        return str.indexOf(ch);
    }
    public static int indexOf(String str,char ch,int start) {
        if (isEmpty(str))
            return -1;
        return str.indexOf(ch,start);
    }
    public static int indexOf(String str,String subStr) {
        if (isEmpty(str)||isEmpty(subStr)) {
            return -1;
        }
        return str.indexOf(subStr);
    }
    /**
     * Finds the ordinal-th occurrence from the left: ("a.b.c", ".", 2) gives 3.
     */
    public static int ordinalIndexOf(String str,String subStr,int ordinal) {
        return ordinalIndexOf(str,subStr,ordinal,false);
    }
    /**
     * Each search resumes one position past the previous hit, or before it when lastIndex is true,
     * so overlapping matches count: ("aaa", "aa", 2) gives 1. An ordinal of zero or less gives -1,
     * as does running out of matches.
     */
    public static int ordinalIndexOf(String str,String subStr,int ordinal,boolean lastIndex) {
        if ((isEmpty(str)||isEmpty(subStr))||(ordinal<=0)) {
            return -1;
        }
        if (subStr.length()==0) {
            return lastIndex?str.length():0;
        }
        int found=0;
        // Starting just outside the string makes the first search cover all of it.
        int index=lastIndex?str.length():-1;
        do {
            if (lastIndex) {
                index=str.lastIndexOf(subStr,index-1);
            } else {
                index=str.indexOf(subStr,index+1);
            }
            if (index<0) {
                return index;
            }
            found++;
        } while (found<ordinal);
        return index;
    }
    /**
     * Delegates to String.indexOf, which treats a negative startPos as 0 and a startPos past the
     * end as no match.
     */
    public static int indexOf(String str,String subStr,int startPos) {
        if (isEmpty(str)||isEmpty(subStr)) {
            return -1;
        }
        if ((subStr.length()==0)&&(startPos>=str.length())) {
            return str.length();
        }
        return str.indexOf(subStr,startPos);
    }
    public static int indexOfIgnoreCase(String str,String subStr) {
        return indexOfIgnoreCase(str,subStr,0);
    }
    /**
     * Tries a case-insensitive regionMatches at each start from startPos onward: ("Hello", "LL")
     * gives 2. A negative startPos is clamped to 0.
     */
    public static int indexOfIgnoreCase(String str,String subStr,int startPos) {
        if (isEmpty(str)||isEmpty(subStr)) {
            return -1;
        }
        if (startPos<0) {
            startPos=0;
        }
        // endLimit is one past the last start at which subStr still fits; a startPos equal to it
        // skips the loop and gives -1.
        int endLimit=str.length()-subStr.length()+1;
        if (startPos>endLimit) {
            return -1;
        }
        if (subStr.length()==0) {
            return startPos;
        }
        for (int i=startPos;i<endLimit;i++) {
            if (str.regionMatches(true,i,subStr,0,subStr.length())) {
                return i;
            }
        }
        return -1;
    }
    public static int lastIndexOf(String str,char ch) {
        if (isEmpty(str))
            return -1;
        return str.lastIndexOf(ch);
    }
    public static int lastIndexOf(String str,char ch,int start) {
        if (isEmpty(str))
            return -1;
        return str.lastIndexOf(ch,start);
    }
    public static int lastIndexOf(String str,String subStr) {
        if (isEmpty(str)||isEmpty(subStr))
            return -1;
        return str.lastIndexOf(subStr);
    }
    public static int lastOrdinalIndexOf(String str,String subStr,int ordinal) {
        return ordinalIndexOf(str,subStr,ordinal,true);
    }
    public static int lastIndexOf(String str,String subStr,int startPos) {
        if (isEmpty(str)||isEmpty(subStr)) {
            return -1;
        }
        return str.lastIndexOf(subStr,startPos);
    }
    /**
     * Starts from the last position where subStr fits and scans backwards: ("abAB", "ab") gives 2.
     */
    public static int lastIndexOfIgnoreCase(String str,String subStr) {
        if (isEmpty(str)||isEmpty(subStr))
            return -1;
        return lastIndexOfIgnoreCase(str,subStr,str.length());
    }
    public static int lastIndexOfIgnoreCase(String str,String subStr,int startPos) {
        if (isEmpty(str)||isEmpty(subStr))
            return -1;
        // A startPos beyond the last fitting position is pulled back to it; a subStr longer than
        // str makes it negative, which gives -1.
        if (startPos>(str.length()-subStr.length())) {
            startPos=str.length()-subStr.length();
        }
        if (startPos<0) {
            return -1;
        }
        if (subStr.length()==0) {
            return startPos;
        }
        for (int i=startPos;i>=0;i--) {
            if (str.regionMatches(true,i,subStr,0,subStr.length())) {
                return i;
            }
        }
        return -1;
    }
    public static boolean contains(String str,char searchChar) {
        if (isEmpty(str)) {
            return false;
        }
        if (str.indexOf(searchChar)>=0) {
            return true;
        }
        return false;
    }
    public static boolean contains(String str,String searchStr) {
        if (isEmpty(str)||isEmpty(searchStr)) {
            return false;
        }
        if (str.indexOf(searchStr)>=0) {
            return true;
        }
        return false;
    }
    /**
     * Slides a case-insensitive regionMatches over every start position; when searchStr is longer
     * than str, max is negative and the loop never runs.
     */
    public static boolean containsIgnoreCase(String str,String searchStr) {
        if (isEmpty(str)||isEmpty(searchStr)) {
            return false;
        }
        int len=searchStr.length();
        int max=str.length()-len;
        for (int i=0;i<=max;i++) {
            if (str.regionMatches(true,i,searchStr,0,len)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Exact element match; null elements never match.
     */
    public static boolean contains(String[] arrayStr,String searchStr) {
        if (isEmpty(arrayStr)||isEmpty(searchStr)) {
            return false;
        }
        for (int i=0;i<arrayStr.length;i++) {
            if (searchStr.equals(arrayStr[i]))
                return true;
        }
        return false;
    }
    public static boolean containsIgnoreCase(String[] arrayStr,String searchStr) {
        if (isEmpty(arrayStr)||isEmpty(searchStr)) {
            return false;
        }
        for (int i=0;i<arrayStr.length;i++) {
            if (searchStr.equalsIgnoreCase(arrayStr[i]))
                return true;
        }
        return false;
    }
    /**
     * True when str contains any element as a substring; empty elements never match because
     * contains rejects them.
     */
    public static boolean contains(String str,String[] arrayStr) {
        if (isEmpty(str)||isEmpty(arrayStr)) {
            return false;
        }
        for (int i=0;i<arrayStr.length;i++) {
            if (contains(str,arrayStr[i]))
                return true;
        }
        return false;
    }
    public static boolean containsIgnoreCase(String str,String[] arrayStr) {
        if (isEmpty(str)||isEmpty(arrayStr)) {
            return false;
        }
        for (int i=0;i<arrayStr.length;i++) {
            if (containsIgnoreCase(str,arrayStr[i]))
                return true;
        }
        return false;
    }
    /**
     * Returns the first element, in array order, that occurs in str, or defaultAlias when none
     * does.
     */
    public static String contains(String str,String[] arrayStr,String defaultAlias) {
        if (isEmpty(str)||isEmpty(arrayStr))
            return defaultAlias;
        for (int i=0;i<arrayStr.length;i++) {
            if (contains(str,arrayStr[i]))
                return arrayStr[i];
        }
        return defaultAlias;
    }
    public static String containsIgnoreCase(String str,String[] arrayStr,String defaultAlias) {
        if (isEmpty(str)||isEmpty(arrayStr))
            return defaultAlias;
        for (int i=0;i<arrayStr.length;i++) {
            if (containsIgnoreCase(str,arrayStr[i]))
                return arrayStr[i];
        }
        return defaultAlias;
    }
    /**
     * Appends order when str already contains newStr ignoring case, else appends newStr:
     * ("t_user", "user", "1") gives "t_user1" and ("t_", "user", "1") gives "t_user". A null str
     * becomes "null" through String.valueOf.
     */
    public static String containsIndexOfsupp(String str,String newStr,String order) {
        String alias;
        if (containsIgnoreCase(str,newStr)) {
            alias=new StringBuilder(String.valueOf(str)).append(order).toString();
        } else {
            alias=new StringBuilder(String.valueOf(str)).append(newStr).toString();
        }
        return alias;
    }
    /**
     * Tries the exact startsWith first, then compares the leading slice ignoring case. Both inputs
     * must pass isEmpty, so a prefix of " " or "null" never matches.
     */
    public static boolean startsWithIgnoreCase(String str,String prefix) {
        if (isEmpty(str)||isEmpty(prefix)) {
            return false;
        }
        if (str.startsWith(prefix)) {
            return true;
        }
        if (str.length()<prefix.length()) {
            return false;
        }
        String start=str.substring(0,prefix.length());
        return start.equalsIgnoreCase(prefix);
    }
    /**
     * Same as startsWithIgnoreCase but on the trailing slice; a suffix of " " or "null" never
     * matches.
     */
    public static boolean endsWithIgnoreCase(String str,String suffix) {
        if (isEmpty(str)||isEmpty(suffix)) {
            return false;
        }
        if (str.endsWith(suffix)) {
            return true;
        }
        if (str.length()<suffix.length()) {
            return false;
        }
        return str.substring(str.length()-suffix.length()).equalsIgnoreCase(suffix);
    }
    /**
     * Prepends prefix only when it is not already there, so repeated calls change nothing more:
     * ("a.xml", "/") gives "/a.xml" and "/a.xml" stays as it is. An empty str is returned without
     * a prefix.
     */
    public static String addStart(String str,String prefix) {
        if (isEmpty(str)||isEmpty(prefix)) {
            return str;
        }
        if (!str.startsWith(prefix)) {
            str=new StringBuilder(prefix).append(str).toString();
        }
        return str;
    }
    /**
     * Same as addStart, but a prefix present in another case counts as present.
     */
    public static String addStartIgnoreCase(String str,String prefix) {
        if (isEmpty(str)||isEmpty(prefix)) {
            return str;
        }
        if (!startsWithIgnoreCase(str,prefix)) {
            str=new StringBuilder(prefix).append(str).toString();
        }
        return str;
    }
    /**
     * Appends suffix only when it is not already there; an empty str is returned as is.
     */
    public static String addEnd(String str,String suffix) {
        if (isEmpty(str)||isEmpty(suffix)) {
            return str;
        }
        if (!str.endsWith(suffix)) {
            str=new StringBuilder(str).append(suffix).toString();
        }
        return str;
    }
    public static String addEndIgnoreCase(String str,String suffix) {
        if (isEmpty(str)||isEmpty(suffix)) {
            return str;
        }
        if (!endsWithIgnoreCase(str,suffix)) {
            str=new StringBuilder(str).append(suffix).toString();
        }
        return str;
    }
    /**
     * Removes one leading prefix only: ("//a", "/") gives "/a".
     */
    public static String removeStart(String str,String prefix) {
        if (isEmpty(str)||isEmpty(prefix)) {
            return str;
        }
        if (str.startsWith(prefix)) {
            str=str.substring(prefix.length());
        }
        return str;
    }
    /**
     * Removes one prefix matched ignoring case; the cut uses prefix.length(), which the
     * case-insensitive test has matched.
     */
    public static String removeStartIgnoreCase(String str,String prefix) {
        if (isEmpty(str)||isEmpty(prefix)) {
            return str;
        }
        if (startsWithIgnoreCase(str,prefix)) {
            str=str.substring(prefix.length());
        }
        return str;
    }
    /**
     * Removes one trailing suffix only.
     */
    public static String removeEnd(String str,String suffix) {
        if (isEmpty(str)||isEmpty(suffix)) {
            return str;
        }
        if (str.endsWith(suffix)) {
            str=str.substring(0,str.length()-suffix.length());
        }
        return str;
    }
    public static String removeEndIgnoreCase(String str,String suffix) {
        if (isEmpty(str)||isEmpty(suffix)) {
            return str;
        }
        if (endsWithIgnoreCase(str,suffix)) {
            str=str.substring(0,str.length()-suffix.length());
        }
        return str;
    }
    /**
     * Removes every literal occurrence; String.replace does not treat remove as a regex.
     */
    public static String remove(String str,String remove) {
        if (isEmpty(str)||isEmpty(remove)) {
            return str;
        }
        if (str.indexOf(remove)==-1) {
            return str;
        }
        return str.replace(remove,"");
    }
    /**
     * Compacts kept chars to the front of the same array, then builds the result from the first
     * pos of them: ("a-b-c", '-') gives "abc".
     */
    public static String remove(String str,char remove) {
        if (isEmpty(str)||str.indexOf(remove)==-1) {
            return str;
        }
        char[] chars=str.toCharArray();
        int pos=0;
        for (int i=0;i<chars.length;i++) {
            if (chars[i]!=remove) {
                chars[pos++]=chars[i];
            }
        }
        return new String(chars,0,pos);
    }
    /**
     * Cuts str to a budget of end bytes from char index start and appends postfix. When end is at
     * least the GBK byte length minus start, or end is below 1, str comes back untouched without
     * postfix. Otherwise postfix's byte length is taken off the budget, then chars are appended
     * while budget remains: a double-byte char costs 2 when isGBK is true, else 1, and other chars
     * cost 1. "abcdef" with end 4 and postfix ".." gives "ab..".
     */
    public static String substring(String str,int start,int end,String postfix,boolean isGBK) {
        if (isEmpty(str)) {
            return null;
        }
        if (postfix==null)
            postfix="";
        if (start<0) {
            start=0;
        }
        if (end<0) {
            end=0;
        }
        int strlen=str.length();
        int postlen=postfix.length();
        try {
            // If GBK is unsupported, the char counts taken above stay in use.
            strlen=str.getBytes("GBK").length;
            postlen=postfix.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
        }
        if ((((end)>=strlen-start))||(end<1)) {
            return str;
        } else if ((end-postlen)>0) {
            end-=postlen;
        }
        int length=end;
        StringBuffer strBuffer=new StringBuffer();
        // A char is appended whenever any budget remains, so a 2-cost char taken with 1 left puts
        // the result one byte over end. The double-byte test uses the platform default charset
        // while the lengths above use GBK.
        for (int i=0;(i<end)&&(length>0)&&(start+i<str.length());i++) {
            if (isDoubleByte(new StringBuilder().append(str.charAt(start+i)).toString())) {
                length=isGBK?length-2:length-1;
            } else {
                length--;
            }
            strBuffer.append(str.charAt(start+i));
        }
        return new StringBuilder(strBuffer.toString()).append(postfix).toString();
    }
    public static String substring(String str,int end,String postfix,boolean isGBK) {
        return substring(str,0,end,postfix,isGBK);
    }
    /**
     * isGBK defaults to true, so double-byte chars cost 2.
     */
    public static String substring(String str,int start,int end,String postfix) {
        return substring(str,start,end,postfix,true);
    }
    public static String substring(String str,int end,String postfix) {
        return substring(str,0,end,postfix,true);
    }
    /**
     * Clamps instead of throwing: a negative start becomes 0, a negative or too-large end becomes
     * the length, and start past end gives null. ("hello", 1, -1) gives "ello".
     */
    public static String substring(String str,int start,int end) {
        if (isEmpty(str)) {
            return null;
        }
        if (start<0) {
            start=0;
        }
        if ((end<0)||(end>str.length())) {
            end=str.length();
        }
        if (start>end) {
            return null;
        }
        return str.substring(start,end);
    }
    /**
     * str.length() is evaluated before the empty check runs, so str must not be null.
     */
    public static String substring(String str,int start) {
        return substring(str,start,str.length());
    }
    /**
     * A negative len means the whole string; ("hello", 2) gives "he".
     */
    public static String substringLeft(String str,int len) {
        if (isEmpty(str))
            return null;
        if (len<0) {
            len=str.length();
        }
        if (len>=str.length()) {
            return str;
        }
        return str.substring(0,len);
    }
    /**
     * A negative len gives null; ("hello", 2) gives "lo".
     */
    public static String substringRight(String str,int len) {
        if (isEmpty(str)) {
            return null;
        }
        if (len<0) {
            return null;
        }
        if (len>=str.length()) {
            return str;
        }
        return str.substring(str.length()-len);
    }
    /**
     * Takes len chars from pos, or up to the end when that runs past it: ("hello", 1, 3) gives
     * "ell" and ("hello", 3, 9) gives "lo".
     */
    public static String substringMid(String str,int pos,int len) {
        if (isEmpty(str)) {
            return null;
        }
        if ((len<0)||(pos>str.length())) {
            return null;
        }
        if (pos<0) {
            pos=0;
        }
        if (pos+len>=str.length()) {
            return str.substring(pos);
        }
        return str.substring(pos,pos+len);
    }
    /**
     * Strips one leading begin and one trailing end, each only if present and non-empty: ("[a]",
     * "[", "]") gives "a", and ("[]]", "[", "]") gives "]".
     */
    public static String substringCenter(String str,String begin,String end) {
        if (isEmpty(str)) {
            return null;
        }
        if (isNotEmpty(begin)&&str.startsWith(begin)) {
            str=substring(str,begin.length());
        }
        if (isNotEmpty(end)&&str.endsWith(end)) {
            str=substring(str,0,str.length()-end.length());
        }
        return str;
    }
    public static String substringCenter(String str,String add) {
        return substringCenter(str,add,add);
    }
    /**
     * Text before the first separator; when the separator is absent, find true gives null and find
     * false gives str whole.
     */
    public static String substringBefore(String str,String separator,boolean find) {
        if (isEmpty(str)) {
            return null;
        }
        if (isEmpty(separator)) {
            return null;
        }
        int pos=str.indexOf(separator);
        if (pos==-1) {
            if (find)
                return null;
            return str;
        }
        return str.substring(0,pos);
    }
    public static String substringBefore(String str,String separator) {
        return substringBefore(str,separator,true);
    }
    /**
     * Text after the first separator: ("a=b=c", "=") gives "b=c"; the find rule is the same as in
     * substringBefore.
     */
    public static String substringAfter(String str,String separator,boolean find) {
        if (isEmpty(str)) {
            return null;
        }
        if (isEmpty(separator)) {
            return null;
        }
        int pos=str.indexOf(separator);
        if (pos==-1) {
            if (find)
                return null;
            return str;
        }
        return str.substring(pos+separator.length());
    }
    public static String substringAfter(String str,String separator) {
        return substringAfter(str,separator,true);
    }
    /**
     * Text before the last separator: ("a.b.c", ".") gives "a.b".
     */
    public static String substringBeforeLast(String str,String separator,boolean find) {
        if (isEmpty(str)||isEmpty(separator)) {
            return null;
        }
        int pos=str.lastIndexOf(separator);
        if (pos==-1) {
            if (find)
                return null;
            return str;
        }
        return str.substring(0,pos);
    }
    public static String substringBeforeLast(String str,String separator) {
        return substringBeforeLast(str,separator,true);
    }
    /**
     * A separator at the very end counts as not found, so ("a.b.", ".") follows the find rule
     * rather than returning ""; ("a.b.c", ".") gives "c".
     */
    public static String substringAfterLast(String str,String separator,boolean find) {
        if (isEmpty(str)) {
            return null;
        }
        if (isEmpty(separator)) {
            return null;
        }
        int pos=str.lastIndexOf(separator);
        if ((pos==-1)||(pos==(str.length()-separator.length()))) {
            if (find)
                return null;
            return str;
        }
        return str.substring(pos+separator.length());
    }
    public static String substringAfterLast(String str,String separator) {
        return substringAfterLast(str,separator,true);
    }
    public static String substringBetween(String str,String tag) {
        return substringBetween(str,tag,tag);
    }
    /**
     * Looks for close only after the end of open: ("<a>x</a>", "<a>", "</a>") gives "x", and the
     * one-tag overload with ("'x'", "'") also gives "x".
     */
    public static String substringBetween(String str,String open,String close) {
        if (isEmpty(str)||isEmpty(open)||isEmpty(close)) {
            return null;
        }
        int start=str.indexOf(open);
        if (start!=-1) {
            int end=str.indexOf(close,start+open.length());
            if (end!=-1) {
                return str.substring(start+open.length(),end);
            }
        }
        return null;
    }
    /**
     * Collects each open..close span from left to right, resuming after each close: ("[a][b]",
     * "[", "]") gives [a, b]. Returns null when none is found.
     */
    public static String[] substringsBetween(String str,String open,String close) {
        if (isEmpty(str)||isEmpty(open)||isEmpty(close)) {
            return null;
        }
        int strLen=str.length();
        if (strLen==0) {
            return null;
        }
        int closeLen=close.length();
        int openLen=open.length();
        List<String> list=new ArrayList<String>();
        int pos=0;
        // An open without a later close ends the scan, keeping the spans found so far.
        while (pos<(strLen-closeLen)) {
            int start=str.indexOf(open,pos);
            if (start<0) {
                break;
            }
            start+=openLen;
            int end=str.indexOf(close,start);
            if (end<0) {
                break;
            }
            list.add(str.substring(start,end));
            pos=end+closeLen;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.toArray(new String[list.size()]);
    }
    /**
     * Literal, non-overlapping replacement scanning left to right: ("aaa", "aa", "b") gives "ba".
     * searchStr must be non-empty, since the scan advances by its length.
     */
    public static String replace(String str,String searchStr,String replacementStr) {
        if (isEmpty(str)) {
            return null;
        }
        StringBuffer strb=new StringBuffer();
        int strLen=str.length();
        int searchStrLen=searchStr.length();
        int start=0;
        int end=0;
        while ((end=str.indexOf(searchStr,start))>=0) {
            strb.append(str.substring(start,end));
            strb.append(replacementStr);
            start=end+searchStrLen;
        }
        if (start<strLen) {
            strb.append(str.substring(start));
        }
        return strb.toString();
    }
    /**
     * Splits on sep, then replaces pieces with order. With start true the first useId pieces are
     * replaced; with start false useId is first turned into the count of leading pieces to keep,
     * so the last useId are replaced. ("a,b,c,d", ",", "*", 2, true) gives "*,*,c,d", and with
     * false gives "a,b,*,*".
     */
    public static String replaceRange(String str,String sep,String order,int useId,boolean start) {
        if (isEmpty(str))
            return null;
        String[] row=split(str,sep);
        String string="";
        if (!start) {
            useId=(row.length-useId);
        }
        if (useId<0)
            useId=0;
        for (int i=0;i<row.length;i++) {
            if (start) {
                if (i>(useId-1)) {
                    // string == "" is a reference test that holds only for the initial literal, so
                    // the separator is left out exactly before the first piece, even when that
                    // piece is empty.
                    string=new StringBuilder(string).append((string=="")?row[i]:new StringBuilder(String.valueOf(sep)).append(row[i]).toString()).toString();
                } else {
                    string=new StringBuilder(string).append((string=="")?order:new StringBuilder(String.valueOf(sep)).append(order).toString()).toString();
                }
            } else {
                if (i<useId) {
                    string=new StringBuilder(string).append((string=="")?row[i]:new StringBuilder(String.valueOf(sep)).append(row[i]).toString()).toString();
                } else {
                    string=new StringBuilder(string).append((string=="")?order:new StringBuilder(String.valueOf(sep)).append(order).toString()).toString();
                }
            }
        }
        return string;
    }
    /**
     * Overwrites chars from index left up to, but not including, length minus right, keeping left
     * chars at the start and right chars at the end: ("abcdefgh", '*', 2, 2) gives "ab****gh". A
     * string shorter than left or right is returned unchanged.
     */
    public static String replaceChar(String str,char ch,int left,int right) {
        if (isEmpty(str)||(str.length()<left)||(str.length()<right)) {
            return str;
        }
        StringBuilder replace=new StringBuilder(str);
        for (int i=left;i<(str.length()-right);i++) {
            replace.setCharAt(i,ch);
        }
        return replace.toString();
    }
    /**
     * Keeps the first left chars and masks the rest.
     */
    public static String replaceCharLeft(String str,char ch,int left) {
        return replaceChar(str,ch,left,0);
    }
    /**
     * Masks everything except the last right chars.
     */
    public static String replaceCharRight(String str,char ch,int right) {
        return replaceChar(str,ch,0,right);
    }
    /**
     * Keeps center chars at each end and masks the middle.
     */
    public static String replaceCharCenter(String str,char ch,int center) {
        return replaceChar(str,ch,center,center);
    }
    /**
     * Re-decodes text: encodes str in fromCode, default ISO-8859-1, and decodes those bytes as
     * toCode, default CHARSET. This repairs text whose bytes were turned into chars one per byte,
     * as getURLText does. An unknown charset name is printed and str is returned unchanged.
     */
    public static String charset(String str,String fromCode,String toCode) {
        if (isEmpty(str)) {
            return null;
        }
        String from=isEmpty(fromCode)?"ISO-8859-1":fromCode;
        String to=isEmpty(toCode)?CHARSET:toCode;
        try {
            str=new String(str.getBytes(from),to);
        } catch (Exception e) {
            System.err.println(e);
        }
        return str;
    }
    public static String charset(String str,String toCode) {
        return charset(str,null,toCode);
    }
    public static String charset(String str) {
        return charset(str,null,null);
    }
    /**
     * Casts each element to String; isNotEmpty is true for any non-null Enumeration, as it is not
     * a type isEmpty inspects.
     */
    public static List<String> enumArray(Enumeration<?> enums) {
        List<String> list=new ArrayList<String>();
        if (isNotEmpty(enums)) {
            while (enums.hasMoreElements()) {
                list.add((String)enums.nextElement());
            }
            return list;
        }
        return list;
    }
    /**
     * Writes each char's index in table, joined by sep (default ","): with the default table "ab"
     * gives "11,12", and a char not in the table gives -1.
     */
    public static String telex(String str,String table,String sep) {
        if (isEmpty(str))
            return null;
        String separator=isEmpty(sep)?",":sep;
        char[] chars=str.toCharArray();
        StringBuffer codes=new StringBuffer();
        for (int i=0;i<chars.length;i++) {
            codes.append(isEmpty(codes.toString())?table.indexOf(chars[i]):(separator+table.indexOf(chars[i])));
        }
        return codes.toString();
    }
    public static String telex(String str,String table) {
        return telex(str,table,",");
    }
    public static String telex(String str) {
        return telex(str,TELEX_TABLE);
    }
    /**
     * Splits on sep and maps each number back to the char at that index, so "11,12" gives "ab"
     * with the default table. split strips one leading and trailing sep and treats sep as a regex;
     * every code must be a valid index in table.
     */
    public static String untelex(String str,String table,String sep) {
        if (isEmpty(str))
            return null;
        String[] codes=split(str,(isEmpty(sep)?",":sep));
        StringBuffer chars=new StringBuffer();
        for (int i=0;i<codes.length;i++) {
            chars.append(table.charAt(Integer.parseInt(codes[i])));
        }
        return chars.toString();
    }
    public static String untelex(String str,String table) {
        return untelex(str,table,",");
    }
    public static String untelex(String str) {
        return untelex(str,TELEX_TABLE);
    }
    /**
     * Writes each char's numeric code joined by sep: "AB" with "," gives "65,66".
     */
    public static String ascii(String str,String sep) {
        if (isEmpty(str)) {
            return null;
        }
        StringBuffer buff=new StringBuffer();
        char[] chars=str.toCharArray();
        for (char c : chars) {
            buff.append(isEmpty(buff.toString())?Integer.valueOf(c):(sep+(int)c));
        }
        return buff.toString();
    }
    /**
     * Inverse of ascii; it splits through split, so sep is read as a regex.
     */
    public static String unascii(String str,String sep) {
        if (isEmpty(str)) {
            return null;
        }
        StringBuffer buffer=new StringBuffer();
        String[] asc=split(str,sep);
        for (int i=0;i<asc.length;i++)
            buffer.append((char)(Integer.parseInt(asc[i])));
        return buffer.toString();
    }
    /**
     * Two upper-case hex digits per byte joined by sep (default ":"): {0x0A, (byte) 0xFF} gives
     * "0A:FF". Masking with 0xFF turns negative bytes into 0..255 before formatting.
     */
    public static String byte2Hex(byte[] bt,String sep) {
        String str="";
        String stmp="";
        for (int n=0;n<bt.length;n++) {
            stmp=(Integer.toHexString(bt[n]&0XFF));
            if (stmp.length()==1) {
                str=new StringBuilder(str).append("0").append(stmp).toString();
            } else {
                str=new StringBuilder(str).append(stmp).toString();
            }
            if (n<bt.length-1)
                str=new StringBuilder(str).append(sep).toString();
        }
        return str.toUpperCase();
    }
    public static String byte2Hex(byte[] bt) {
        return byte2Hex(bt,":");
    }
    /**
     * Inverse of byte2Hex; sep is a regex for String.split, and each piece is parsed in base 16
     * then narrowed to a byte, so "FF" becomes -1.
     */
    public static byte[] hex2Byte(String hex,String sep) {
        String[] hexs=hex.split(sep);
        byte[] bytes=new byte[hexs.length];
        for (int i=0;i<hexs.length;i++) {
            bytes[i]=(byte)Integer.parseInt(hexs[i].toLowerCase(),16);
        }
        return bytes;
    }
    public static byte[] hex2Byte(String hex) {
        return hex2Byte(hex,":");
    }
    public static String urlEncode(String str,String charset) {
        return UTF8URL.encode(str,charset);
    }
    public static String urlEncode(String str) {
        return urlEncode(str,null);
    }
    public static String urlDecode(String str,String charset) {
        return UTF8URL.decode(str,charset);
    }
    public static String urlDecode(String str) {
        return urlDecode(str,null);
    }
    /**
     * dbc undoes this mapping; str must not be null.
     */
    public static String sbc(String str) {
        char[] c=str.toCharArray();
        for (int i=0;i<c.length;i++) {
            if (c[i]==' ') {
                c[i]='\u3000';
            } else if (c[i]>' '&&c[i]<127) {
                // 65248 (0xFEE0) is the offset from ASCII to the full-width forms: 'A' (65)
                // becomes 'Ａ' (65313). Space is mapped separately to U+3000 because it has no
                // counterpart in that block, and control characters such as '\n' stay as they are.
                c[i]=(char)(c[i]+65248);
            }
        }
        return new String(c);
    }
    /**
     * Maps U+3000 to a space and the full-width range 65281..65374 back to ASCII 33..126 by the
     * same offset: 'Ａ' (65313) gives 'A'.
     */
    public static String dbc(String str) {
        char[] c=str.toCharArray();
        for (int i=0;i<c.length;i++) {
            if (c[i]=='\u3000') {
                c[i]=' ';
            } else if (c[i]>65280&&c[i]<65375) {
                c[i]=(char)(c[i]-65248);
            }
        }
        return new String(c);
    }
    /**
     * Replaces every case-insensitive match of regex with repl, default "". repl is a replaceAll
     * replacement, so $ and \ in it have special meaning; an invalid pattern is printed to stdout
     * and str is returned unchanged.
     */
    public static String fiter(String str,String regex,String repl) {
        if (isEmpty(str)) {
            return null;
        }
        if (isEmpty(regex)) {
            return str;
        }
        repl=repl==null?"":repl;
        try {
            // 匹配多个关键字
            Pattern regextemp=Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
            Matcher matchtemp=regextemp.matcher(str);
            str=matchtemp.replaceAll(repl);
        } catch (Exception pe) {
            System.out.println(pe.getMessage());
        }
        return str;
    }
    public static String fiter(String str,String regex) {
        return fiter(str,regex,null);
    }
    /**
     * Inserts "<br/>" before each line break while keeping the break characters: "a\nb" gives
     * "a<br/>\nb", and a "\n\r" pair keeps both chars after a single tag.
     */
    public static String nrbr(String str) {
        if (isEmpty(str))
            return str;
        StringBuffer result=new StringBuffer(str.length()*2);
        StringCharacterIterator iterator=new StringCharacterIterator(str);
        char character=iterator.current();
        while (CharacterIterator.DONE!=character) {
            switch (character) {
                case '\r':
                    result.append("<br/>");
                    result.append(character);
                    character=iterator.next();
                    // a following '\n' is dropped
                    if (character=='\n') {
                        character=iterator.next();
                        continue;
                    }
                    continue;
                case '\n':
                    result.append("<br/>");
                    result.append(character);
                    character=iterator.next();
                    if (character=='\r') {
                        result.append(character);
                        character=iterator.next();
                        continue;
                    }
                    continue;
            }
            result.append(character);
            character=iterator.next();
        }
        return result.toString();
    }
    /**
     * Turns the spellings <br>, <br >, <br/> and <br /> into "\r\n", ignoring case through fiter.
     */
    public static String brnr(String str) {
        if (isEmpty(str))
            return str;
        return fiter(str,"<br>|<br >|<br/>|<br />","\r\n");
    }
    public static String text(String htmlStr) {
        return text(htmlStr,false);
    }
    /**
     * Strips HTML to plain text in order: script blocks, style blocks, any remaining tag, then
     * spaces, and finally whitespace before a newline. Script and style go first so their contents
     * are dropped with their tags rather than left behind as text once the tags are removed.
     */
    public static String text(String htmlStr,boolean Line) {
        try {
            htmlStr=fiter(htmlStr,"<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");//fiter script
            htmlStr=fiter(htmlStr,"<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");//fiter style
            htmlStr=fiter(htmlStr,"<[^>]+>");//fiter html
            // Every plain space, every U+3000, each &nbsp; and the text null are removed.
            htmlStr=htmlStr.replaceAll("\\u3000| |null|\\&nbsp;","");//fiter &nbsp;
            // Removes a newline together with the whitespace char just before it, so "\r\n" and
            // "\n\n" pairs vanish while a lone newline after text stays.
            htmlStr=fiter(htmlStr,"\\s\\n");//fiter \n
            if (Line)
                htmlStr=fiter(htmlStr,"\\s*\\n"); //fiter \n
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return htmlStr;
    }
    /**
     * Wraps text as document.writeln calls, one per line: backslashes, slashes and both kinds of
     * quotes are escaped with a backslash and carriage returns dropped, then the lines are joined
     * with a closing and reopening call. "a\nb" gives document.writeln("a"); and
     * document.writeln("b"); on two lines.
     */
    public static String javascript(String str) {
        if (isEmpty(str))
            return null;
        // Escaping the backslash first keeps it from doubling the backslashes the later
        // replacements add; the replacement text is two literal backslashes in replaceAll syntax,
        // so each \ becomes \\.
        String newStr=str.replaceAll(Pattern.quote("\\"),"\\\\\\\\");
        newStr=newStr.replaceAll("/","\\\\/");
        newStr=newStr.replaceAll("'","\\\\'");
        newStr=newStr.replaceAll("\"","\\\\\"");
        newStr=newStr.replaceAll("\r","");
        return "document.writeln(\""+unsplit(split(newStr,"\\\n"),"\");\ndocument.writeln(\"")+"\");";
    }
    /**
     * Compresses the platform-default bytes of str and returns them as MIME Base64, which breaks
     * lines every 76 characters with CRLF; ungzip reverses it. The gzip stream is closed before
     * the bytes are read out, since closing writes the gzip trailer.
     */
    public static String gzip(String str) {
        if (isEmpty(str)) {
            return str;
        }
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        GZIPOutputStream gzip=null;
        try {
            gzip=new GZIPOutputStream(out);
            gzip.write(str.getBytes());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        } finally {
            if (gzip!=null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }
            }
        }
        return java.util.Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }
    /**
     * The MIME decoder skips line breaks, so gzip's CRLF-broken output decodes. The bytes are
     * turned back into text with the platform default charset, matching the getBytes call in gzip.
     */
    public static String ungzip(String str) {
        if (isEmpty(str))
            return null;
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        ByteArrayInputStream in=null;
        GZIPInputStream gunzip=null;
        String decompressed=null;
        try {
            byte[] compressed=java.util.Base64.getMimeDecoder().decode(str);
            in=new ByteArrayInputStream(compressed);
            gunzip=new GZIPInputStream(in);
            byte[] buffer=new byte[1024];
            int offset=-1;
            while ((offset=gunzip.read(buffer))!=-1) {
                out.write(buffer,0,offset);
            }
            decompressed=out.toString();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        } finally {
            if (gunzip!=null) {
                try {
                    gunzip.close();
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }
            }
            if (in!=null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }
            }
            if (out!=null) {
                try {
                    out.close();
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }
            }
        }
        return decompressed;
    }
    /**
     * Sorts in place by quicksort and returns the same array; "desc" in any case sorts descending,
     * anything else ascending.
     */
    public static int[] arraySort(int[] arrays,String direction) {
        if ("desc".equalsIgnoreCase(direction)) {// 降序
            Grapes.sortDescending(arrays,0,(arrays.length-1));
        } else {// 升序(默认)
            Grapes.sortAscending(arrays,0,(arrays.length-1));
        }
        return arrays;
    }
    public static int[] arraySort(int[] arrays) {
        return arraySort(arrays,"asc");
    }
    /**
     * Partition by moving a hole: the first element is the pivot, held in support while its slot
     * is the hole; j moves left past larger values and fills the hole, then i moves right past
     * smaller ones and fills the new hole at j. When i meets j the pivot drops in and both sides
     * recurse. [3,1,4,2] becomes [2,1,3,4] after the first pass.
     */
    private static void sortAscending(int[] data,int left,int right) {
        if (left<right) {
            int i=left,j=right;
            int support=data[i];
            while (i<j) {
                while ((i<j)&&data[j]>support)
                    j--;
                if (i<j)
                    data[i++]=data[j];
                while ((i<j)&&data[i]<support)
                    i++;
                if (i<j)
                    data[j--]=data[i];
            }
            data[i]=support;
            sortAscending(data,left,i-1);
            sortAscending(data,i+1,right);
        }
    }
    /**
     * Same partition with both comparisons flipped, so larger values end up on the left.
     */
    private static void sortDescending(int[] data,int left,int right) {
        if (left<right) {
            int i=left,j=right;
            int support=data[i];
            while (i<j) {
                while ((i<j)&&data[j]<support)
                    j--;
                if (i<j)
                    data[i++]=data[j];
                while ((i<j)&&data[i]>support)
                    i++;
                if (i<j)
                    data[j--]=data[i];
            }
            data[i]=support;
            sortDescending(data,left,i-1);
            sortDescending(data,i+1,right);
        }
    }
    /**
     * Joins name, version and build label as "name version(build)".
     */
    public static String getVersion() {
        return new StringBuilder(PRODUCT_NAME).append(" ").append(PRODUCT_VERSION).append("(").append(BUILD_DATE).append(")").toString();
    }
    /**
     * Prints the version label.
     */
    public static void main(String[] args) {
        System.out.println(getVersion());
    }
}
