/*
 * Loads a .properties file from the classpath, with a locale tag inserted where the path has "*",
 * reading it through the given charset. Lookups fall back to returning the key. Add and set change
 * only the in-memory Properties until save writes them out. If loading fails, properties stays
 * null and every method returns its failure value.
 */
package grapes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 处理Properties文件。 获取Properties文件的键值对，并进行保存操作，若保存失败则返回false，成功则返回true
 */
public class Proper implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Used for "*" substitution when the constructor gets no locale.
     */
    private Locale locale = Locales.getDefault();
    private Properties properties = null;

    /**
     * Built by the constructor and used later by save to find the loaded file again.
     */
    private String path = "";

    /**
     * 国际化支持: 路径中的 * 替换为 分隔符+locale
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @param locale 国际化
     * @param encoding 字符编码
     */
    public Proper(String filePath,String fileName,Locale locale,String encoding){
        // An empty encoding falls back to Grapes.CHARSET.
        encoding = (Grapes.isEmpty(encoding))? Grapes.CHARSET : encoding;

        // filePath and fileName are joined with no separator added, so "conf/" plus "msg" gives
        // "conf/msg". The caller supplies any slash.
        if ( Grapes.isNotEmpty(filePath) )
            path = filePath;

        if ( Grapes.isNotEmpty(fileName) )
            path +=  fileName;

        if ( Grapes.isNotEmpty(locale) )
            this.locale = locale;

        // Each "*" becomes Locales.SEPARATOR followed by the locale string. With locale en_US,
        // "msg*" becomes "msg" + Locales.SEPARATOR + "en_US".
        if( path.indexOf("*") != -1 )
            path = path.replaceAll("\\*", Locales.SEPARATOR+this.locale.toString());

        // The suffix check ignores case, so "msg" becomes "msg.properties" while "msg.PROPERTIES"
        // is left as it is.
        if( !Grapes.endsWithIgnoreCase(path, ".properties") )
            path += ".properties";

        try {

            // A failure before the Properties object is created, including a file missing from the
            // classpath, leaves properties null. Then save, addValue and setValue return
            // false, and getValue returns the key.
            InputStream fin = Grapes.getResourceStream(this,path);
            // Reading through a Reader with the chosen charset lets non-Latin-1 text be loaded
            // directly.
            InputStreamReader ins = new InputStreamReader(fin,encoding);

            // 读取 properties 文件
            properties = new Properties();
            properties.clear();
            properties.load(ins);

            ins.close();
            fin.close();

        }catch(FileNotFoundException fnfe){
            // Each failure is only printed. The object is still constructed.
            System.err.println("This file is not exist ["+path+"]："+fnfe.getMessage()+fnfe.toString() );
        }catch(IOException ioe){
            System.err.println("This file is not normal ["+path+"]："+ioe.getMessage()+ioe.toString() );
        }catch(Exception e){
            System.err.println("This file is null ["+path+"]："+e.getMessage()+e.toString() );
        }
    }

    /**
     * 支持：locale国际化
     */
    public Proper(String filePath,String fileName,Locale locale){
        // Default encoding.
        this(filePath,fileName,locale,null);
    }

    public Proper(String filePath,Locale locale){
        // No separate file name. filePath is the whole path.
        this(filePath,null,locale,null);
    }

    public Proper(String filePath){
        // Default locale and default encoding.
        this(filePath,null,null,null);
    }

    /**
     * 保存键值对
     * @param properFile 文档文件
     * @return 保存状态结果
     */
    public boolean save(final String properFile){
        // Nothing to save when loading failed.
        if( properties == null ) return false;

        String topath = properFile;

        try{
            // An empty argument saves back to the file on the classpath that was loaded.
            if( Grapes.isEmpty(properFile) )
                topath = new File(getClass().getResource(Grapes.addStart(path,"/")).toURI()).getPath();

            // The target file is overwritten, not appended to.
            FileOutputStream fout = new FileOutputStream( topath );

            properties.store(fout, null);
            fout.close();

        }catch(final Exception e){
            // Any failure, including a classpath resource that is not a plain file, prints the
            // stack trace and returns false.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean save(){
        // Saves back to the loaded classpath file.
        return save(null);
    }

    /**
     * 获取Properties文档的键值对
     * @param key 键
     * @return 值，未找到时返回键本身
     */
    public String getValue(String key){
        // A missing key and a failed load both return the key itself, which is handy for message
        // lookups but hides gaps.
        if( properties != null ){
            String property = properties.getProperty(key);
            if(property != null)
              return property;
        }
        return key;
    }

    /**
     * 重载:获取Properties文件对应key下的内容，把指定内容替换{{数字占位符}} ,eg:1{0} 2{1} 3{2}
     * @param key 键
     * @param params 要替换的内容
     * @return 返回替换指定内容后的键值对
     */
    public String getValue(String key,final Object... params){
        // The raw value, or the key if it is missing, is used as a MessageFormat pattern.
        String value = getValue(key);

        // With parameters, "Hi {0}" and "Bob" give "Hi Bob". MessageFormat treats single quotes as
        // quoting, so an apostrophe has to be written as two.
        if( Grapes.isNotEmpty(params) ){
            try {
                //功能：将key值中的占位符替换为params[0].toString{从0开始，与newMessageFormat("{0},{1},{2}").format("阿","杯","呢");结果一致，均为：阿,杯,呢} 
                //格式化字符串
                value = MessageFormat.format( value,params );
            } catch (final Exception e) {
                // A malformed pattern prints the trace and the unformatted value is returned.
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取所有键
     * @return 返回枚举集
     */
    public Enumeration<?> getKeys(){
        // Returns null rather than an empty enumeration when nothing was loaded.
        if( properties == null ) return null;
        return properties.keys();
    }

    /**
     * 添加键&值
     * @param key
     * @param value
     * @return boolean
     */
    public boolean addValue(final String key,final String value){
        if( properties == null ) return false;

        try {

            // Properties rejects null keys and values by throwing, which is caught here and
            // reported as false.
            properties.put(key, value);

        }catch(Exception e){
            e.printStackTrace();

            return false;
        }
        return true;
    }

    /**
     * 重载: 添加map
     * @return boolean
     * ex: map{{"KEY":"VALUE"}...}
     */
    public boolean addValue(Map<?,?> map){
        if( properties == null ) return false;
        try{
            // A null map or one with null entries throws, and false is returned. Entries added
            // before the failure may remain.
            properties.putAll(map);
        }catch(Exception e){
             e.printStackTrace();
             return false;
        }
        return true;
    }

    /**
     * 设置键&值
     * @param key
     * @param value
     * @return boolean
     */
    public boolean setValue(String key,String value){
        if( properties == null ) return false;
        try{
            // A null key or value throws and gives false.
            properties.setProperty(key, value);

        }catch(Exception ie){
            System.err.println(ie.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 数据初始化
     * @param p
     */
    public void setProper(Properties p){
        // Replacing the Properties lets the other methods work even after a failed load. Passing
        // null turns them back to their failure values.
        this.properties = p;
    }

    public Properties getProper(){
        return properties;
    }

    public Properties getProper(Properties startProp,String fieldName,String fieldValue){
        // Builds the result with Grapes.properStart from the given Properties.
        return Grapes.properStart( startProp,fieldName,fieldValue );
    }

    public Properties getProper(String fileName,String fieldValue){
        // Uses the loaded properties as the starting set.
        return getProper(properties,fileName,fieldValue);
    }

    public Properties getProper(Properties startProp,String fieldName){
        // Same as the three-argument form with a null field value.
        return Grapes.properStart(startProp,fieldName,null);
    }

    public Properties getProper(String fileName){
        // Uses the loaded properties with a null field value.
        return getProper(properties,fileName,null);
    }

}
