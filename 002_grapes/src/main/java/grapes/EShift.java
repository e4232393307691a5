/*
 * Converts data between beans, maps and JDBC result sets by reflection. Grapes.getEMethod maps
 * property names to EMethod entries that hold read and write methods, and Grapes.getMethodName
 * sets the order in which they are visited. beanMap and copyBean call getters, while mapBean,
 * rsBean and copyBean call setters through invokeSetter. rsMap, rsBean and rs read rows with
 * ResultSet.next. A failure on one property or row is printed to System.err and work goes on, so
 * callers get partial results rather than exceptions. Only null source or target arguments throw.
 */
package grapes;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体转换处理：反射、转换、映射、结果集转换
 * @code import grapes.EShift;
 */
public class EShift {

    /**
     * 调用方法名为: setXXXX
     * @param obj    目标对象
     * @param method 委托方法
     * @param value  参数
     */
    private static void invokeSetter(Object obj, Method method, Object value) {
        // A null object or method makes the call a silent no-op, so callers holding a failed
        // instance fall through here without error.
        if (obj == null || method == null) return;

        // private/protected 修饰方法，设置访问权限
        if ( !Modifier.isPublic( method.getModifiers() ) || !Modifier.isPublic( method.getDeclaringClass().getModifiers() ) )
            method.setAccessible(true);

        // The parameter types are read before invoking so that the error message below can report
        // the declared type next to the actual value type.
        Class<?>[] parameterTypes = method.getParameterTypes();
        try{
            // 调用方法，设置参数
            method.invoke(obj,new Object[]{value});
        }catch( Exception e ){
            // Builds a diagnostic with the class, the method name, the first parameter type and
            // the value's class, or null when the value is null. A type mismatch, such as a String
            // passed to an int setter, shows up here.
            String info = new StringBuilder("[method：")
                    .append(obj.getClass().getName()).append(".")
                    .append(method.getName()).append(" parameterType: ")
                    .append(parameterTypes[0]).append(" valueType: ")
                    .append(value == null ? null : value.getClass().getName()).append("]").toString();

            // String.valueOf turns a null exception message into the text "null" instead of
            // failing during the append.
            System.err.println(
                new StringBuilder(String.valueOf(e.getMessage()) ).append( info ).toString()
            );
        }
    }

    /**
     * 对象 -> 转换Map: 将对象的属性存入Map
     * @param source  对象
     * @param exclude 排除属性名称
     * @param ext 
     *		true: 属性可以从 父类到子类获取
     *		false: 只从 当前类获取
     * @param hide  
     * 		true: 显示 [隐藏|私有|受保护] 的属性
     *		false: 不显示 隐藏属性
     * @return 属性集合
     */
    public static Map<String,Object> beanMap(Object source,String[] exclude,boolean ext,boolean hide){
        // Only a null source throws. A null or empty exclude array simply excludes nothing.
        if ( source == null )
            throw new IllegalArgumentException("Source must not be null");

        // 属性排除
        List<String> vExclude = (exclude!=null)? Arrays.asList(exclude):null;

        // map属性集合
        Map<String,Object> map = new HashMap<String,Object>();

        // ext goes straight to Grapes.getEMethod, and !hide is its public-only flag. The order of
        // keys follows the list from getMethodName.
        Map<String,EMethod> emethods = Grapes.getEMethod(source,ext,!hide);
        // A name is kept only if its EMethod exists and has a read method, so write-only
        // properties never appear in the result.
        List<String> names = Grapes.getMethodName( emethods );

        for( String name : names ){

            EMethod emethod = emethods.get( name );
            // Class无属性：set|get
            if ( emethod == null || emethod.getReadMethod() == null )
                continue;
            // 排除属性(exclude)值
            if( exclude != null && vExclude.contains(name) )
                continue;
            
            // The outer try catches failures outside the invoke, such as setAccessible being
            // refused, and skips that property without adding a key.
            try {
                Method readMethod = (Method) emethod.getReadMethod();

                // private/protected 属性，设置访问属性
                if( !Modifier.isPublic( readMethod.getModifiers() ) || !Modifier.isPublic( readMethod.getDeclaringClass().getModifiers() ) )
                    readMethod.setAccessible(true);

                // When the getter throws, oValue stays null and the key is still added with a null
                // value, so a failing getter cannot be told apart from one that returned null.
                Object oValue = null;

                try {
                    // 调用方法，返回属性值
                    oValue = readMethod.invoke(source);
                }catch (Exception e) {
                    System.err.println(new StringBuilder("method[")
                        .append(readMethod.getName())
                        .append("]: ")
                        .append(e.getMessage()).toString());
                }

                // 将属性值存入map
                map.put(name,oValue);

            } catch (Exception e) {
                System.err.println(  e.getMessage() );
            }
        }
        // The result is a HashMap, so iteration order does not follow the property order from
        // getMethodName.
        return map;
    }

    /**
     * 重载: beanMap，由【对象 -> Map】，继承全部字段
     * @param source 对象
     * @param exclude 排除属性名
     * @param ext 父类属性
     * @return 属性map集合
     */
    public static Map<String,Object> beanMap(Object source,String[] exclude,boolean ext) {
        // hide=true passes false as the public-only flag, so non-public read methods are included
        // and made accessible.
        return beanMap(source, exclude, ext, true);
    }

    /**
     * 重载: beanMap，由【对象 -> Map】，排除名字
     * @param source 对象
     * @param exclude 排除属性名
     * @return 属性map集合
     */
    public static Map<String,Object> beanMap(Object source,String[] exclude) {
        // Defaults to including inherited properties.
        return beanMap(source, exclude, true);
    }

    /**
     * 重载: beanMap，由【对象 -> Map】，继承全部字段
     * @param source 对象
     * @return 属性map集合
     */
    public static Map<String,Object> beanMap(Object source) {
        // No exclusions, inherited properties included, non-public getters included.
        return beanMap(source, null, true);
    }

    /**
     * Map -> 转换Bean: 将Map属性值,设置到对象指定的属性方法中去
     * @param map 属性map集合
     * @param clazz 对象
     * @param exclude 排除属性
     * @param ext 
     *		true: 属性可以从 父类到子类获取
     *		false: 只从 当前类获取
     * @param hide  
     * 		true: 显示 [隐藏|私有|受保护] 的属性
     *		false: 不显示 隐藏属性
     */
    public static <T> T mapBean(Map<String,Object> map,Class<T> clazz,String[] exclude,boolean ext,boolean hide){
        // A null map throws. The class is instantiated before any property is looked at.
        if ( map == null ) throw new IllegalArgumentException("Source must not be null");

        // 属性排除
        List<String> vExclude = exclude != null ? Arrays.asList(exclude) : null;

        T t = null;
        try {
            // Needs a no-argument constructor the caller can reach. An access or instantiation
            // failure prints the message and returns null at once.
            t = clazz.newInstance();
        }catch(IllegalAccessException iae){
            System.err.println( iae.getMessage() );
            return t;
        }catch(InstantiationException ie){
            System.err.println( ie.getMessage() );
            return t;
        }
 
        // Properties are taken from the class itself rather than from an instance, with the same
        // ext and public-only rules as beanMap.
        Map<String,EMethod> emethods = Grapes.getEMethod(clazz,ext,!hide);
        List<String> names = Grapes.getMethodName( emethods );

        for( String name : names ) {

            EMethod emethod = emethods.get( name );
            // Only properties with a setter can be filled. Getter-only properties are skipped.
            if ( emethod == null || emethod.getWriteMethod() == null )
                continue;

            // 排除属性(exclude)
            if( exclude != null && vExclude.contains(name) )
                continue;

            Object value = null;

            try{
                // An exception from the map's get is printed and leaves value null, which then
                // skips the property.
                value = map.get(name);
            }catch(Exception e){
                System.err.println( e.getMessage() );
            }
           
            // Missing keys and null values are both skipped, so those properties keep whatever the
            // constructor set. A null in the map cannot clear a field.
            if (value == null)  continue;

            // invokeSetter catches exceptions from invoke itself. This catch covers what it lets
            // through, such as setAccessible failing before its try.
            try {
                // 设置值
                invokeSetter(t,(Method) emethod.getWriteMethod(),value);
            }catch (Exception e) {
                System.err.println(new StringBuilder("method[")
                    .append(emethod.getName())
                    .append("]: ")
                    .append(e.getMessage()).toString());
            }
        }
        // Returns the new instance even if some or all setters failed.
        return t;
    }

    /**
     * 重载：mapBean，由【Map -> 对象】，继承全部字段
     * @param map   属性map集合
     * @param clazz 对象
     * @param exclude 排除属性
     * @param ext  
     *		true: 属性可以从 父类到子类获取
     *		false: 只从 当前类获取
     */
    public static <T> T mapBean(Map<String,Object> map,Class<T> clazz,String[] exclude,boolean ext) {
        // hide=true, so non-public setters are invoked as well.
        return mapBean(map, clazz, exclude, ext, true);
    }

    /**
     * 重载：mapBean，由【Map -> 对象】，排除名字
     * @param map   属性map集合
     * @param clazz 对象
     * @param exclude 排除属性
     */
    public static <T> T mapBean(Map<String,Object> map,Class<T> clazz,String[] exclude) {
        // Inherited setters are included by default.
        return mapBean(map, clazz, exclude, true);
    }

    /**
     * 重载：mapBean，由【Map -> 对象】，继承全部字段
     * @param map map属性集合
     * @param clazz 对象
     */
    public static <T> T mapBean(Map<String,Object> map,Class<T> clazz) {
        // No exclusions, inherited and non-public setters included.
        return mapBean(map, clazz, null, true);
    }

    /**
     * 结果集->转换映射: 数据库查询结果集
     * @param resultSet 结果集 select * from table;
     * 记录|字段1 字段2 字段3
     * 记1  值1  值2  值3
     * 记2  值1  值2  值3
     * @param sep 字段名分隔符
     * @param exclude 排除的字段
     * @return Map 形式，如下：
     * List<Map<String,Object>>:
     * map: 对象|map1,map2
     * map1: 【字段1：值1,字段2:值2,字段3：值3】
     * map2: 【字段1：值1,字段2:值2,字段3:值3】
     */
    public static List<Map<String,Object>> rsMap(ResultSet resultSet,String sep,String[] exclude){
   
        // A null result set yields an empty list, not an exception.
        List<Map<String,Object>> list = new ArrayList<>();

        if ( resultSet == null ){
            return list;
        }

        // 属性排除
        List<String> vExclude = (exclude != null)? Arrays.asList(exclude):null;

        try{
            // Metadata and column count are read once and reused for every row.
            ResultSetMetaData meta = resultSet.getMetaData();
            // 字段数量
            int colCount = meta.getColumnCount();

            while(resultSet.next()){

                // Each row gets a fresh HashMap, keyed by the label after Grapes.unseparator.
                // Exclusions are matched against that converted name, not the raw label.
                Map<String,Object> map = new HashMap<String,Object>();
                // 下标从1开始
                for(int i=1; i<=colCount; i++){
                    // 字段名称
                    String label = meta.getColumnLabel(i);
                    // 字段处理
                    String name = Grapes.unseparator( label, sep );
                    // 排除处理
                    if ( exclude != null && vExclude.contains(name) )
                        continue;

                    Object value = null;
                    // 字段值
                    try {
                        // The value is fetched by label. If two columns share a label, JDBC
                        // returns the first one, and both map.put calls write the same key.
                        value = resultSet.getObject(label);
                    }catch(SQLException seq){
                        System.err.println( seq.getMessage() );
                    }
                    // 添加map
                    map.put(name, value);
                }
                // A row is added even if some of its values failed to read. Those keys hold null.
                list.add(map);
            }
        }catch(SQLException seq){
            // An error from metadata or next ends the loop. Rows already built are still returned.
            System.err.println( seq.getMessage() );
        }

        // The list order follows the result set's row order.
        return list;
    }

    /**
     * No exclusions. sep is passed on to Grapes.unseparator.
     */
    public static List<Map<String,Object>> rsMap(ResultSet resultSet,String sep){
        return rsMap(resultSet,sep,null);
    }

    public static List<Map<String,Object>> rsMap(ResultSet resultSet){
        // Both sep and exclude are passed as null.
        return rsMap(resultSet,null,null);
    }

    /**
     * 重载：结果集->映射对象
     */
    public static <T> List<T> rsBean(ResultSet resultSet,String sep,Class<T> clazz, String[] exclude){

        // A null result set gives an empty list.
        List<T> list = new ArrayList<T>();

        if ( resultSet == null ){
            return list;
        }

        // 属性排除
        List<String> vExclude = exclude != null ? Arrays.asList(exclude) : null;

        try{

            while( resultSet.next() ){

                T t = null;
                try {
                    // A new instance is made for each row. If that fails the message is printed, t
                    // stays null, every invokeSetter call returns at once, and the null is still
                    // added to the list.
                    t = clazz.newInstance();
                }catch(IllegalAccessException iae){
                    System.err.println( iae.getMessage() );
                }catch(InstantiationException ie){
                    System.err.println( ie.getMessage() );
                }

                // Property lookup is redone for each row with inherited properties included and
                // the public-only flag set, regardless of any caller preference.
                Map<String,EMethod> emethods = Grapes.getEMethod( clazz,true,true );
                List<String> names = Grapes.getMethodName( emethods );

                // Each property name goes through Grapes.separator with sep to give the column
                // label that is read. Exclusions are checked against both the label and the
                // original name.
                for( String name : names ){

                    // 分隔符
                    String label = Grapes.separator( name,sep );

                    // 排除处理
                    if ( exclude != null && vExclude.contains(label) )
                        continue;

                    // Properties without a setter are skipped before any column is read.
                    EMethod emethod = emethods.get( name );
                    if ( emethod == null || emethod.getWriteMethod() == null )
                        continue;

                    // 排除处理
                    if ( exclude != null && vExclude.contains(name) )
                        continue;

                    Object value = null;
                    try{
                        // A property with no matching column makes getObject throw. The message is
                        // printed and the property is skipped for that row.
                        value = resultSet.getObject( label );
                    }catch(SQLException e){
                        System.err.println( e.getMessage() );
                    }
                   
                    // SQL NULL leaves the field at its constructed value instead of setting null.
                    if ( value == null )
                        continue;
                    // 注入属性值
                    try {
                        // No type conversion is done. The JDBC object must fit the setter's
                        // parameter, or the mismatch is printed by invokeSetter.
                        invokeSetter(t,(Method) emethod.getWriteMethod(),value);
                    }catch (Exception e) {
                        System.err.println(new StringBuilder("method[")
                            .append(emethod.getName())
                            .append("]: ")
                            .append(e.getMessage()).toString());
                    }
                }
                // One element per row, in result-set order.
                list.add(t);
            }
        }catch(Exception e){
            // Any exception here ends processing, and the rows mapped so far are returned.
            System.err.println( e.getMessage() );
        }
        return list;
    }

    public static <T> List<T> rsBean(ResultSet resultSet,String sep,Class<T> clazz){
        // No exclusions.
        return rsBean(resultSet,sep,clazz, null);
    }

    public static <T> List<T> rsBean(ResultSet resultSet,Class<T> clazz){
        // Null separator and no exclusions.
        return rsBean(resultSet,null,clazz, null);
    }

    /**
     * 重载：结果集指定列的所有非空值
     * @param resultSet 结果集
     * @param column 列下标（从1开始，小于等于0时取第1列）
     * @return
     * List<Object>
     * [记1值, 记2值, 记3值, ...] // 该列各记录的值
     */
    public static List<Object> rs(ResultSet resultSet,int column){
        // Values are collected from a single column across all rows.
        List<Object> list = new ArrayList<Object>();

        // A null result set gives an empty list.
        if ( resultSet == null ) return list;

        // Column indexes start at 1, so 0 or any negative value reads the first column.
        if ( column <= 0 ) column = 1;

        try{
            ResultSetMetaData rsMeta = resultSet.getMetaData();
            // A result set with no columns returns empty without calling next.
            if ( rsMeta.getColumnCount() <= 0 )
                return list;

            while( resultSet.next() ){
                Object value = null;
                // 下标从1开始
                try {
                    // Reading is by index. An index beyond the column count throws on each row, is
                    // printed and gives nothing.
                    value = resultSet.getObject( column );
                }catch(SQLException seq){
                    System.err.println( seq.getMessage() );
                }
               
                // SQL NULLs are dropped, so the list can be shorter than the row count. Rows
                // holding 5, NULL and 7 give [5, 7].
                if ( value == null ) continue;
                list.add( value );
            }

        }catch(SQLException seq){
            // Errors from metadata or next stop reading. Values collected so far are returned.
            System.err.println( seq.getMessage() );
        }
        return list;
    }

    public static List<Object> rs(ResultSet resultSet){
        // Passing 0 selects the first column.
        return rs(resultSet,0);
    }

    /**
     * 对象属性值之间的转换
     * @param source 来源值
     * @param target 最终转换值
     * @param exclude 排除属性名
     */
    public static void copyMap(Map<String,Object> source, Map<String,Object> target, String[] exclude){
        // Both maps must be non-null. Only the exclude array may be null.
        if ( source == null ){
            throw new IllegalArgumentException("Source must not be null");
        }

        if ( target == null ){
            throw new IllegalArgumentException("Target must not be null");
        }
        // 属性排除
        List<String> vExclude = (exclude!=null)? Arrays.asList(exclude):null;

        // Keys are compared with exclusions by toString, and target keys are written as strings.
        for( Object tObj : source.keySet() ){

	        // 排除(exclude)属性
            if( exclude != null && vExclude.contains(tObj.toString()) )
                continue;

            // The value reference itself is put into the target, overwriting any existing entry.
            // Nested objects end up shared between both maps.
            Object sObj = source.get(tObj);
            target.put(tObj.toString(), sObj);
        }
    }

    /**
     * 重载：对象属性值转换
     * @param source  转换值
     * @param target  转换后的值
     * @param exclude 排除属性名
     * @param ext 
     *		true: 属性可以从 父类到子类获取
     *		false: 只从 当前类获取
     * @param hide  
     * 		true: 显示 [隐藏|私有|受保护] 的属性
     *		false: 不显示 隐藏属性
     */
    public static void copyBean(Object source,Object target, String[] exclude,boolean ext,boolean hide){
        // Source and target may be of different classes. Properties are matched by name only.
        if ( source == null ){
            throw new IllegalArgumentException("Source must not be null");
        }

        if ( target == null ){
            throw new IllegalArgumentException("Target must not be null");
        }

        // 属性排除
        List<String> vExclude = (exclude!=null)? Arrays.asList(exclude):null;

        // Runtime classes are used, so subclass properties are seen even through a supertype
        // reference.
        Class<?> sourceClass = source.getClass();
        Class<?> targetClass = target.getClass();

        // The ext and public-only rules apply to both sides alike.
        Map<String,EMethod> sEmethods = Grapes.getEMethod(sourceClass,ext,!hide);
        Map<String,EMethod> tEmethods = Grapes.getEMethod(targetClass,ext,!hide);

        // 提取属性名
        List<String> names = Grapes.getMethodName( tEmethods );

        // Names come from the target, so a property is copied only when the target has a setter
        // and the source has a getter of the same name.
        for( String name : names ){
            EMethod tEmethod = tEmethods.get( name );
            if ( tEmethod == null || tEmethod.getWriteMethod() == null ) continue;

            // 排除(exclude)属性
            if( exclude!=null && vExclude.contains(name) )
                continue;

            EMethod sEmethod = sEmethods.get( name );
            // A source without a readable property of that name leaves the target property
            // unchanged.
            if ( sEmethod == null || sEmethod.getReadMethod() == null ) continue;

            //1、调用get方法，从源中获取值
            Method readMethod = (Method) sEmethod.getReadMethod();

            // private/protected属性 设置访问属性
            if( !Modifier.isPublic( readMethod.getModifiers() ) || !Modifier.isPublic( readMethod.getDeclaringClass().getModifiers() ) )
                readMethod.setAccessible(true);

            // Unlike mapBean, a null from the getter is passed on to the setter. For a primitive
            // setter that fails and is printed by invokeSetter.
            Object oValue = null;

            try {

                // The getter is called on the source instance, after being made accessible above
                // if it is not public.
                oValue = readMethod.invoke(source);   // get

            }catch (Exception e ) {
                // A getter that fails leaves the target property as it was.
                System.err.println(new StringBuilder("method[")
                    .append(readMethod.getName())
                    .append("]: ")
                    .append(e.getMessage()).toString());
                continue;
            }

            // The write reuses invokeSetter, so a bad type is printed rather than thrown.
            try {
                //2、调用set方法，给目标赋值
                invokeSetter(target,(Method) tEmethod.getWriteMethod(),oValue);
            }catch(Exception e){
                System.err.println(new StringBuilder("method[")
                    .append(tEmethod.getName())
                    .append("]: ")
                    .append(e.getMessage()).toString());
            }
        }
    }

    /**
     * hide=true, so non-public getters and setters take part.
     */
    public static void copyBean(Object source,Object target, String[] exclude,boolean ext){
        copyBean(source, target, exclude, ext, true);
    }

    /**
	 * 对象属性值之间的转换
	 * @param source 来源值
	 * @param target 最终转换值
	 * @param exclude 排除属性名
	 */
    public static void copyBean(Object source,Object target, String[] exclude){
        // Inherited properties are included by default.
        copyBean(source, target, exclude, true);
    }

    /**
	 * 重载：对象属性值转换
	 * @param source  转换值
	 * @param target  转换后的值
	 */
    public static void copyBean(Object source,Object target){
        // Copies every matching property, inherited ones included, with no exclusions.
        copyBean(source, target, null, true);
    }

}
