package grapes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <br />
 * <p>
 * 日期工具类
 * </p>
 */
public class Dates {

    /**
     * This field is not final. Reassigning it changes every method that formats with the default
     * pattern, including between(String, String).
     */
    static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Order matters. getPattern and parseDate take the first pattern that fits, so each full
     * date-time form is listed before the date-only and year-month forms it begins with.
     */
    static String[] PATTERNS = new String[] {
            // 通用格式
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",

            "yyyy-MM-dd", "yyyy/MM/dd",

            "yyyy-MM", "yyyy/MM",

            // JDK官方
            "EEE MMM dd HH:mm:ss ZZZ yyyy",

            // HTTP官方
            "E,dd MMM yyyy HH:mm:ss",

            // 国内常用格式
            "yyyy年MM月dd日 HH时mm分ss秒", "yyyy年MM月dd日", "yyyy年MM月" };

    /**
     * <p>
     * 时区集合类
     * </p>
     *
     * {@link #getTimezoneGMT()} {@link #getDefaultTimezoneGMT()}
     * {@link #getDefaultTimezoneGMTKey()}
     *
     */
    private static Map<String, String[]> timezones = new LinkedHashMap<String, String[]>(32);

    /**
     * <p>
     * 时区集合
     * </p>
     *
     * 可直接获取<b><i>时区GMT格式</i></b>的ID、描述名称<br />
     * id：从-12到+12的时区GMT格式如：GMT+08:00表示中国<br />
     * GMT+12表示新西兰<br />
     * GMT+00:00为正规时区<br />
     * GMT-05:00美国东部标准时间
     *
     * 集合 Map(时区key, String[]{时区id,时区描述})
     */
    static {
        // Keys are hours from GMT written as decimal text, with fractions for half and quarter
        // hours: "5.75" is +05:45 and "-3.5" is -03:30. The LinkedHashMap keeps this ascending
        // order for getDefaultTimezoneGMTKey.
        timezones.put("-12", new String[] { "GMT-12:00", "(GMT -12:00) Eniwetok, Kwajalein" });
        timezones.put("-11", new String[] { "GMT-11:00", "(GMT -11:00) Midway Island, Samoa" });
        timezones.put("-10", new String[] { "GMT-10:00", "(GMT -10:00) Hawaii" });
        timezones.put("-9", new String[] { "GMT-09:00", "(GMT -09:00) Alaska" });
        timezones.put("-8", new String[] { "GMT-08:00", "(GMT -08:00) Pacific Time (US &amp; Canada), Tijuana" });
        timezones.put("-7", new String[] { "GMT-07:00", "(GMT -07:00) Mountain Time (US &amp; Canada), Arizona" });
        timezones.put("-6",
                new String[] { "GMT-06:00", "(GMT -06:00) Central Time (US &amp; Canada), Mexico City" });
        timezones.put("-5",
                new String[] { "GMT-05:00", "(GMT -05:00) Eastern Time (US &amp; Canada), Bogota, Lima, Quito" });
        timezones.put("-4",
                new String[] { "GMT-04:00", "(GMT -04:00) Atlantic Time (Canada), Caracas, La Paz" });
        timezones.put("-3.5", new String[] { "GMT-03:30", "(GMT -03:30) Newfoundland" });
        timezones.put("-3",
                new String[] { "GMT-03:00", "(GMT -03:00) Brassila, Buenos Aires, Georgetown, Falkland Is" });
        timezones.put("-2", new String[] { "GMT-02:00", "(GMT -02:00) Mid-Atlantic, Ascension Is., St. Helena" });
        timezones.put("-1", new String[] { "GMT-01:00", "(GMT -01:00) Azores, Cape Verde Islands" });
        timezones.put("0",
                new String[] { "GMT", "(GMT) Casablanca, Dublin, Edinburgh, London, Lisbon, Monrovia" });
        timezones.put("1",
                new String[] { "GMT+01:00", "(GMT +01:00) Amsterdam, Berlin, Brussels, Madrid, Paris, Rome" });
        timezones.put("2",
                new String[] { "GMT+02:00", "(GMT +02:00) Cairo, Helsinki, Kaliningrad, South Africa" });
        timezones.put("3",
                new String[] { "GMT+03:00", "(GMT +03:00) Baghdad, Riyadh, Moscow, Nairobi" });
        timezones.put("3.5", new String[] { "GMT+03:30", "(GMT +03:30) Tehran" });
        timezones.put("4",
                new String[] { "GMT+04:00", "(GMT +04:00) Abu Dhabi, Baku, Muscat, Tbilisi" });
        timezones.put("4.5", new String[] { "GMT+04:30", "(GMT +04:30) Kabul" });
        timezones.put("5",
                new String[] { "GMT+05:00", "(GMT +05:00) Ekaterinburg, Islamabad, Karachi, Tashkent" });
        timezones.put("5.5",
                new String[] { "GMT+05:30", "(GMT +05:30) Bombay, Calcutta, Madras, New Delhi" });
        timezones.put("5.75", new String[] { "GMT+05:45", "(GMT +05:45) Katmandu" });
        timezones.put("6",
                new String[] { "GMT+06:00", "(GMT +06:00) Almaty, Colombo, Dhaka, Novosibirsk" });
        timezones.put("6.5", new String[] { "GMT+06:30", "(GMT +06:30) Rangoon" });
        timezones.put("7", new String[] { "GMT+07:00", "(GMT +07:00) Bangkok, Hanoi, Jakarta" });
        timezones.put("8",
                new String[] { "GMT+08:00", "(GMT +08:00) Beijing, Hong Kong, Perth, Singapore, Taipei" });
        timezones.put("9",
                new String[] { "GMT+09:00", "(GMT +09:00) Osaka, Sapporo, Seoul, Tokyo, Yakutsk" });
        timezones.put("9.5", new String[] { "GMT+09:30", "(GMT +09:30) Adelaide, Darwin" });
        timezones.put("10",
                new String[] { "GMT+10:00", "(GMT +10:00) Canberra, Guam, Melbourne, Sydney, Vladivostok" });
        timezones.put("11",
                new String[] { "GMT+11:00", "(GMT +11:00) Magadan, New Caledonia, Solomon Islands" });
        timezones.put("12",
                new String[] { "GMT+12:00", "(GMT +12:00) Auckland, Wellington, Fiji, Marshall Island" });
    }

    /**
     * <p>
     * 获取默认时区id正规GMT集合数据列表
     * </p>
     *
     * <p>
     * 例如：<code>
     * Map <String,String[]> zones = grapes.getTimezoneGMT();<br />
     * Collection <String,String[]> values = zones.values();<br />
     * Iterator <String,String[]> iterators = values.iterator();<br />
     * while(iterators.hasNext()) {<br />
     * <span class="indent"></span>String[] zone = iterators.next();<br />
     * <span class="indent"></span>String zoneid = zone[0];<br />
     * System.out.println("TimeZone will be executed at <b>"+zoneid+"</b> Time zone.");<br />
     * }
     * </code>
     *
     * @return Map(id,String[]{id,描述})
     */
    public static Map<String, String[]> getTimezoneGMT() {
        // Returns the live map, not a copy. Changes a caller makes alter every key lookup in this
        // class.
        return timezones;
    }

    /**
     * <p>
     * 获取默认时区id正规GMT
     * </p>
     *
     * 获取默认时区id正规GMT，该值根据变量Default的默认时区，并将其设置为默认时区。
     *
     * @return
     *         <p>
     *         默认时区GMT
     *         </p>
     */
    public static TimeZone getDefaultTimezoneGMT() {

        // This also replaces the JVM-wide default time zone with the table's GMT-offset zone. A
        // named default such as Asia/Shanghai is replaced for every later caller.
        TimeZone tz = getTimezone(getDefaultTimezoneGMTKey());

        // 设置默认时区
        TimeZone.setDefault(tz);

        return tz;
    }

    /**
     *
     * <p>
     * 获取默认时区GMT集合Key
     * </p>
     *
     * 获取getDefaultTimezoneID默认时区id对应的GMT集合Key<br />
     * 如：id=GMT-05:00 对应Key=-5<br />
     * 当无法查到对应Key时默认返回0
     *
     *
     * @return 默认返回Key
     */
    public static String getDefaultTimezoneGMTKey() {
        // Keys are visited in insertion order from -12 to 12, and the first zone with the same raw
        // offset wins. Raw offsets ignore daylight saving. A default offset absent from the table,
        // such as +13:00, falls through to "0".
        for(String key: timezones.keySet()) {
            if(getTimezoneRawOffset(getDefaultTimezoneid()) ==
                    getTimezoneRawOffset(timezones.get(key)[0])) {
                return key;
            }
        }
        return "0";
    }

    /**
     *
     * <p>
     * 获取默认时区GMT
     * </p>
     *
     * 获取默认时区getDefaultTimezoneGMT.getID，如果没有设置时区 id默认会显示当地时区 如中国 id=GMT+08:00
     *
     *
     * @return
     */
    public static String getDefaultTimezoneGMTId() {
        // This goes through getDefaultTimezoneGMT, so reading the id also resets the JVM default
        // time zone.
        return getDefaultTimezoneGMT().getID();
    }

    /**
     *
     * <p>
     * 获取默认时区id列表
     * </p>
     *
     * 获取默认时区列表，根据时区id排序<br />
     * 主要用于时区无法用GMT表示<br />
     * 如Asia/Hong_Kong:Hong Kong Time Asia/Shanghai：China Time等<br />
     *
     *
     *
     * @return 默认时区列表String[]
     */
    public static String[] getTimezoneids() {

        Vector<String> list = new Vector<String>();
        String[] ids = TimeZone.getAvailableIDs();

        // 分发数组到列表
        for(int i = 0; i < ids.length; i++) {
            list.add(ids[i]);
        }

        // 按字符排序
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);

        // The sorted ids are written back into the same array. This fits because the list holds
        // exactly ids.length elements.
        list.copyInto(ids);

        // 释放集合list
        list = null;

        return ids;
    }

    /**
     *
     * <p>
     * 获取默认时区
     * </p>
     *
     * 获取默认时区
     *
     *
     * @return 默认时区TimeZone
     */
    public static TimeZone getDefaultTimezone() {
        return TimeZone.getDefault();
    }

    /**
     *
     * <p>
     * 获取默认时区id
     * </p>
     *
     * 主要用于时区的特征码 Asia/Shanghai
     *
     *
     * @return
     *         <p>
     *         默认时区ID
     *         </p>
     */
    public static String getDefaultTimezoneid() {
        return TimeZone.getDefault().getID();
    }

    /**
     *
     * 获取时区
     *
     * <p>
     * 根据时区id，获取现有时区正规GMT格式，如：GMT+08:00、GMT-05:00 获取时区，主要用于获取时区GMT格式。
     * </p>
     *
     * @param id
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     *
     * @return
     */
    public static TimeZone getTimezone(final String id) {

        // 获取默认时区
        TimeZone timezone = getDefaultTimezone();
        // id may be a table key such as "8" or "-3.5", or any id TimeZone.getTimeZone accepts,
        // such as "Asia/Shanghai" or "GMT+08:00". TimeZone.getTimeZone gives GMT for an id it does
        // not recognise, so an unknown id yields GMT, not the default zone.
        String[] timearr = timezones.get(id);

        if(Grapes.isNotEmpty(timearr)) {
            timezone = TimeZone.getTimeZone(timearr[0]);
        } else {
            timezone = TimeZone.getTimeZone(id);
        }

        return timezone;
    }

    /**
     * <p>
     * 设置默认时区
     * </p>
     *
     * 设置默认时区
     *
     * @param id
     *            时区ID 参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     *            通过时区id而不是key，返回对应id的TimeZone，如果为空默认去当前设置的时区getDefaultTimezone().getID()
     */
    public static void setDefaultTimezoneid(final String id) {

        if(Grapes.isNotEmpty(id)) {

            // A table key such as "8" is not a zone id, so passing a key resets the default each
            // time. An id equal to the current one, ignoring case, leaves the default unchanged.
            if(!id.equalsIgnoreCase(getDefaultTimezoneid())) {
                TimeZone.setDefault(getTimezone(id));
            }

        }

    }

    /**
     * <p>
     * 返回RawOffset毫秒数
     * </p>
     *
     * 返回RawOffset毫秒数
     *
     * @param id
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return <p>
     *         RawOffset毫秒数，默认为当前getDefaultTimezone().getRawOffset()
     *         </p>
     */
    public static int getTimezoneRawOffset(final String id) {

        int rawOffset = 0;

        // An empty id gives the current default zone's raw offset. For key "8" the result is 8 *
        // 3,600,000 = 28,800,000 ms.
        if(Grapes.isNotEmpty(id)) {

            // 获取对应时区的RawOffset
            rawOffset = getTimezone(id).getRawOffset();

        } else {
            rawOffset = getDefaultTimezone().getRawOffset();
        }

        return rawOffset;
    }

    /**
     * <p>
     * 返回RawOffset毫秒数
     * </p>
     *
     * 返回RawOffset毫秒数，默认getTimezone(null).getRawOffset()
     *
     * @return <p>
     *         RawOffset毫秒数，默认getTimezone(null).getRawOffset()
     *         </p>
     * @see Dates#getTimezoneRawOffset()
     */
    public static int getTimezoneRawOffset() {

        return getTimezoneRawOffset(null);

    }

    /**
     * <p>
     * 获取当前时间
     * </p>
     *
     * @return <p>
     *         当前Date时间
     *         </p>
     *
     */
    public static Date getTime() {

        // Date实现Serializable、Comparable装载
        return Calendar.getInstance().getTime();

    }

    /**
     * <p>
     * 获取当前时间
     * </p>
     *
     * HTML JavaScript value=var d =new Date('/Date(1408070820000)/');
     *
     *
     * @return <p>
     *         当前毫秒时间
     *         </p>
     */
    public static Long getTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * <p>
     * 获取当前MySQL时间
     * </p>
     *
     * MySQL和HTML JavaScript value=unixtime('/Date(%s)/');<br />
     * MySQL 对应以秒为单位，HTML以毫秒为单位。可以相互转化！
     *
     * HTML JavaScript value=var d =new Date('/Date(1408070820000)/')/1000;
     *
     * @return <p>
     *         当前MySQL时间
     *         </p>
     *
     * @see Dates#getTimeMillis()
     */
    public static Long getMySQLTimeMillis() {

        // Integer division truncates to whole seconds: 1408070820999 ms gives 1408070820.
        return Calendar.getInstance().getTimeInMillis() / 1000;

    }

    /**
     * <p>
     * 获取时间startTime开始00:00:00
     * </p>
     *
     * 获取时间startTime开始00:00:00<br />
     * 格式化时间为yyyy-MM-dd 00:00:00
     * <p>
     * <code>
     * &nbsp;&nbsp;&nbsp;<b>result=yyyy-MM-dd</b> 表示：2015-05-17 result：2015-05-17 00:00:00<br />
     * </code>
     *
     *
     * @param startTime
     *            时间
     * @return <br />
     *         <p>
     *         格式化时间：yyyy-MM-dd 00:00:00
     *         </p>
     */
    public static String getStartHHmmss(final String startTime) {
        if(Grapes.isEmpty(startTime)) {
            return null;
        }
        // The text is not parsed; the suffix is appended as is, so "2015-05-17" becomes
        // "2015-05-17 00:00:00".
        return startTime + " 00:00:00";
    }

    /**
     * <p>
     * 获取时间endTime结束23:59:59
     * </p>
     *
     * 获取时间endTime结束23:59:59<br />
     * 格式化时间为yyyy-MM-dd 23:59:59
     * <p>
     * <code>
     * &nbsp;&nbsp;&nbsp;<b>result=yyyy-MM-dd</b> 表示：2015-05-17 result：2015-05-17 23:59:59<br />
     * </code>
     *
     *
     * @param endTime
     *            时间
     * @return <br />
     *         <p>
     *         格式化时间：yyyy-MM-dd 23:59:59
     *         </p>
     */
    public static String getEndHHmmss(final String endTime) {
        if(Grapes.isEmpty(endTime)) {
            return null;
        }
        // The text is not parsed; the suffix is appended as is, so "2015-05-17" becomes
        // "2015-05-17 23:59:59".
        return endTime + " 23:59:59";
    }

    /**
     * <p>
     * Date时间格式化
     * </p>
     *
     * Date时间格式化value为pattern、timezoneID格式
     *
     * @param dataNumber
     *            Data Number数值
     * @param pattern
     *            格式化样式
     * @param timezoneid
     *            参数 -12到+12，关于时区定义，参考 grapes.getTimezoneGMT()
     *
     * @return String
     */
    public static String getDateTime(final Long dataNumber, final String pattern, final String timezoneid) {

        return parseString(dataNumber, pattern, timezoneid);

    }

    /**
     * <p>
     * Date时间格式化
     * </p>
     *
     * Date时间格式化value为pattern格式
     *
     * @param dataNumber
     *            Data Number数值
     * @param pattern
     *            格式化样式
     *
     * @return <p>
     *         格式化pattern后时间
     *         </p>
     */
    public static String getDateTime(final Long dataNumber, final String pattern) {

        return parseString(dataNumber, pattern, null);

    }

    /**
     * <p>
     * Date当前时间格式化
     * </p>
     *
     * Date当前时间格式化value为pattern格式
     *
     * @param pattern
     *            格式化样式
     * @param timezoneid
     *            参数 -12到+12，关于时区定义，参考 grapes.getTimezoneGMT()
     * @return <p>
     *         格式化pattern后时间
     *         </p>
     */
    public static String getDateTime(final String pattern, final String timezoneid) {

        return parseString(new Date(), pattern, timezoneid);

    }

    /**
     * <p>
     * Date当前时间格式化
     * </p>
     *
     * Date当前时间格式化为pattern格式
     *
     * @param pattern
     *            格式化样式
     * @return
     *         <p>
     *         格式化pattern后时间
     *         </p>
     */
    public static String getDateTime(final String pattern) {

        return parseString(new Date(), pattern, null);

    }

    /**
     * <p>
     * Date当前时间格式化
     * </p>
     *
     * Date默认格式化DEFAULT_PATTERN=yyyy-MM-dd HH:mm:ss
     *
     *
     * @return <p>
     *         格式化时间
     *         </p>
     *
     * @see Dates#DEFAULT_PATTERN
     */
    public static String getDateTime() {

        return parseString(new Date(), DEFAULT_PATTERN, null);

    }

    /**
     * <p>
     * Tue Jan 15 14:23:23 GMT+08:00 2013 格式时间格式化
     * </p>
     *
     * Tue Jan 15 14:23:23 GMT+08:00 2013 格式时间格式化
     *
     * @param cstTime
     *            Tue Jan 15 14:23:23 GMT+08:00 2013 格式时间
     * @return <p>
     *         GMT+8:00 毫秒数
     *         </p>
     */
    public static Long getCSTMillis(final String cstTime) {

        if(Grapes.isEmpty(cstTime)) {
            return null;
        }

        // Reads text such as "Tue Jan 15 14:23:23 GMT+08:00 2013". The zone written in the text
        // fixes the instant, so no timezoneid is passed.
        return parseLong(cstTime, "EEE MMM dd HH:mm:ss ZZZ yyyy", null);

    }

    /**
     * <p>
     * RFC 822Sat, 20 Oct 2001 10:48:00 GMT
     * </p>
     *
     * RFC 822 ( Sat, 20 Oct 2001 10:48:00 GMT )<br />
     *
     * @param rfcTime
     *            Sat, 20 Oct 2001 10:48:00 GMT 格式时间
     * @return
     *         <p>
     *         GMT+0:00 毫秒数
     *         </p>
     */
    public static Long getRFCMillis(final String rfcTime) {

        if(Grapes.isNotEmpty(rfcTime)) {
            // The pattern has no zone field, so the time is read in GMT.
            return parseLong(rfcTime, "E,dd MMM yyyy HH:mm:ss", "GMT");
        }

        return null;

    }

    /**
     * <p>
     * 计算两个时间之差
     * </p>
     *
     * 计算两个时间之差，返回时间单位timeUnit<br />
     * 默认返回毫秒
     *
     * @param beginMillis
     *            开始时间
     * @param endMillis
     *            结束时间
     * @param timeUnit
     *            时间单位  默认TimeUnit.millisecond
     *
     * @return <p>
     *         默认返回时间两个之差毫秒数
     *         </p>
     *
     *
     * @see Dates#TimeUnit
     *
     */
    public static Long getInterval(final Long beginMillis, final Long endMillis, TimeUnit timeUnit) {
        // 计算两个时间之差

        long interval = 0;
        int unit = 0;

        // When Grapes.isEmpty reports timeUnit empty it falls back to millisecond. That leaves
        // unit at 0 and returns the raw difference.
        timeUnit = Grapes.isEmpty(timeUnit) ? TimeUnit.millisecond : timeUnit;

        if(timeUnit == TimeUnit.day) {
            // 1000 * 60 * 60 * 24 is 86,400,000, which still fits in the int unit.
            unit = 1000 * 60 * 60 * 24;
        } else if(timeUnit == TimeUnit.hour) {
            unit = 1000 * 60 * 60;
        } else if(timeUnit == TimeUnit.minute) {
            unit = 1000 * 60;
        } else if(timeUnit == TimeUnit.second) {
            unit = 1000;
        }

        if(unit == 0) {
            interval = endMillis - beginMillis;
        } else {
            // Long division truncates toward zero: 90 minutes in hours gives 1, and -90 minutes
            // gives -1. Both millis arguments are unboxed here, so they must be non-null.
            interval = (endMillis - beginMillis) / unit;
        }

        return interval;
    }

    /**
     * 获取时间间隔
     *
     * <p>
     * 从beginMillis时间到endTime时间之间的时间间隔，单位是毫秒。
     * </p>
     *
     * @param beginMillis
     *            开始时间
     * @param endTime
     *            结束时间
     * @return <br />
     *         <p>
     *         默认返回时间两个之差毫秒数
     *         </p>
     */
    public static Long getInterval(final Long beginMillis, final long endTime) {

        return getInterval(beginMillis, endTime, null);
    }

    /**
     * 获取时间间隔
     *
     * <p>
     * 从beginMillis时间到当前时间之间的时间间隔
     * </p>
     *
     * @param beginMillis
     *            开始时间
     * @param timeUnit
     *            时间单位 默认TimeUnit.millisecond
     *
     * @return <br />
     *         <p>
     *         默认返回时间两个之差毫秒数
     *         </p>
     */
    public static Long getInterval(final Long beginMillis, final TimeUnit timeUnit) {

        return getInterval(beginMillis, getTimeMillis(), timeUnit);

    }

    /**
     * 获取时间间隔
     *
     * <p>
     * 从beginMillis时间到当前时间之间的时间间隔
     * </p>
     *
     * @param beginMillis
     *            开始时间
     *
     * @return <br />
     *         <p>
     *         默认返回时间两个之差毫秒数
     *         </p>
     */
    public static Long getInterval(final Long beginMillis) {

        return getInterval(beginMillis, getTimeMillis(), null);

    }

    /**
     * 将毫秒数换算成x天x时x分x秒x毫秒
     *
     * @param millis
     * @param bChinese
     * @return <br />
     */
    public static String getUnitTime(Long millis, final boolean bChinese) {

        // millis must be non-null, since it is unboxed in the comparison below.
        String strTime = "";

        // 为负数，转换为正数
        if(millis < 0) {
            // The sign is dropped, so past and future durations read the same.
            millis = -millis;
        }

        // Only the largest whole unit is reported, truncated. A year here is 360 days
        // (31,104,000,000 ms) and a month is 30 days (2,592,000,000 ms). For example, 90,000,000
        // ms gives "1 day".
        if(millis >= 31104000000l) {
            strTime = (int) (millis / 31104000000l) + " year";
        } else if(millis >= 2592000000l) {
            strTime = (int) (millis / 2592000000l) + " month";
        } else if(millis >= 86400000) {
            strTime = (int) (millis / 86400000) + " day";
        } else if(millis >= 3600000) {
            strTime = (int) (millis / 3600000) + " hour";
        } else if(millis >= 60000) {
            strTime = (int) (millis / 60000) + "m";
        } else if(millis >= 1000) {
            strTime = (int) (millis / 1000) + "s";
        } else {
            strTime = millis + "ms";
        }

        if(bChinese) {
            // Replacement order matters: "ms" must go before "m" and "s", and "month" before "m".
            // Otherwise "毫秒" would come out as a minute or second suffix.
            strTime = strTime.replaceAll("year", "年").replaceAll("month", "月").replaceAll("day", "天")
                    .replaceAll("hour", "小时").replaceAll("ms", "毫秒").replaceAll("m", "分钟")
                    .replaceAll("s", "秒");
        }

        return strTime;

    }

    /**
     * 将毫秒数换算成x天x时x分x秒x毫秒
     *
     * @param millis
     * @return <br />
     */
    public static String getUnitTime(final Long millis) {
        return getUnitTime(millis, true);
    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginTime
     * @param endTime
     * @param dataFormat
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @param bChinese
     * @return <br />
     */
    public static String getFriendTime(final Long beginTime, final Long endTime, final String dataFormat,
            final String timezoneid, final boolean bChinese) {

        // Null and 0 both count as a missing time, so epoch zero is never described.
        if(beginTime == null || beginTime == 0 || endTime == null || endTime == 0) {
            return null;
        }

        int isAfter = 0;
        long millis = 0;
        String response = "";
        String format = DEFAULT_PATTERN;

        if(Grapes.isNotEmpty(dataFormat)) {
            format = dataFormat;
        }

        // 计算两个时间之差
        millis = endTime - beginTime;
        getUnitTime(millis);
        // 开始时间晚于结束时间时取绝对值，并记为之后
        if(millis < 0) {
            millis = -millis;
            isAfter = 0;
        } else {
            // isAfter is 1 when endTime is at or after beginTime, which gives "前" or "Before". An
            // end earlier than the begin gives "后" or "After". A zero difference is "Now" and gets
            // neither.
            isAfter = 1;
        }

        // 108 * 3600000 is 388,800,000 and still fits in an int. The trailing 10l widens the
        // product to 3,888,000,000 ms, which is 45 days. From that distance on, the formatted
        // begin time is returned instead of a relative phrase.
        if(millis >= 108 * 3600000 * 10l) {// 大于45天
            return parseString(beginTime, format, timezoneid);
        }
        // 30 * 86400000l is 2,592,000,000, above Integer.MAX_VALUE, so it needs the long literal.
        // 15 * 86400000 below is 1,296,000,000 and still fits in an int.
        if(millis >= 30 * 86400000l) {// 大于一个月
            response = "one month";
        } else if(millis >= 15 * 86400000) {// 大于半个月
            response = "two weeks";
        } else if(millis >= 86400000) {
            response = (int) (millis / 86400000) + " day";
        } else if(millis >= 3600000) {
            response = (int) (millis / 3600000) + " hour";
        } else if(millis >= 60000) {
            response = (int) (millis / 60000) + "m";
        } else if(millis >= 1000) {
            response = (int) (millis / 1000) + "s";
        } else if(millis > 0) {
            response = millis + "ms";
        } else {
            response = "Now";
        }

        if(bChinese) {
            // Same ordering rule as getUnitTime. The longer English words and "ms" are replaced
            // before the single letters "m" and "s".
            response = response.replaceAll("one month", "一个月").replaceAll("two weeks", "半个月").replaceAll("day", "天")
                    .replaceAll("hour", "小时").replaceAll("ms", "毫秒").replaceAll("m", "分钟")
                    .replaceAll("s", "秒");
            if(!response.equalsIgnoreCase("Now")) {
                if(isAfter == 1) {
                    response = response + "前";
                } else {
                    response = response + "后";
                }
            } else {
                response = response.replaceAll("Now", "刚刚");
            }
        } else {
            if(!response.equalsIgnoreCase("Now")) {
                if(isAfter == 1) {
                    response = "Before " + response;
                } else {
                    response = "After " + response;
                }
            }
        }

        return response;

    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginTime
     * @param endTime
     * @param bChinese
     * @return <br />
     */
    public static String getFriendTime(final Long beginTime, final Long endTime, final boolean bChinese) {

        return getFriendTime(beginTime, endTime, null, null, bChinese);
    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginMillis
     *            时间
     * @param dataFormat
     *            时间格式化
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @param bUnitTimeChinese
     * @return <br />
     */
    public static String getFriendTime(final Long beginMillis, final String dataFormat, final String timezoneid,
            final boolean bUnitTimeChinese) {
        return getFriendTime(beginMillis, getTimeMillis(), dataFormat, timezoneid, bUnitTimeChinese);
    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginMillis
     *            时间
     * @param dataFormat
     *            时间格式化
     * @param timezoneid
     *            参数 0到8的时区
     * @return <br />
     */
    public static String getFriendTime(final Long beginMillis, final String dataFormat, final String timezoneid) {
        return getFriendTime(beginMillis, getTimeMillis(), dataFormat, timezoneid, true);
    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginMillis
     *            时间
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return <br />
     */
    public static String getFriendTime(final Long beginMillis, final String timezoneid) {
        return getFriendTime(beginMillis, getTimeMillis(), null, timezoneid, true);
    }

    /**
     * 将时间换算成友好的时间
     *
     * @param beginMillis
     *            时间
     * @return 时间
     */
    public static String getFriendTime(final Long beginMillis) {

        return getFriendTime(beginMillis, getTimeMillis(), null, null, true);
    }

    /**
     * 根据日期样式pattern获取正确日期样式
     *
     * @param text
     *            2011-03-01 12:10:00
     * @param pattern
     *            参照pattern
     * @param timezoneid
     *            参数 0到8的时区
     * @return 日期样式
     */
    public static String getPattern(final String text, final String[] pattern,
            final String timezoneid) {

        SimpleDateFormat format = null;

        if(Grapes.isEmpty(text)) {
            return null;
        }

        if(Grapes.isEmpty(pattern)) {
            return null;
        }

        // Unlike parseDate there is no round-trip check here. The first pattern that parses at all
        // wins, and lenient parsing also takes a text that only begins with the pattern. Longer
        // patterns must therefore come before their prefixes.
        for(int i = 0; i < pattern.length; i++) {
            try {

                format = getSimpleDateFormat(pattern[i], timezoneid);
                if(Grapes.isNotEmpty(format.parse(text))) {
                    return pattern[i];
                }

            } catch (ParseException e) {
            }
        }

        return null;

    }

    /**
     * 根据日期样式pattern获取正确日期样式
     *
     * @param text
     *            2011-03-01 12:10:00
     * @param pattern
     *            参照pattern
     * @return 日期样式
     */
    public static String getPattern(final String text, final String[] pattern) {
        return getPattern(text, pattern, null);
    }

    /**
     *
     * 根据日期样式pattern获取正确日期样式
     *
     *
     * @param text
     *            2011-03-01 12:10:00
     * @return 日期样式
     */
    public static String getPattern(final String text) {
        return getPattern(text, PATTERNS, null);
    }

    /**
     * 格式日期
     *
     * @param text
     *            2011-03-01 12:10:00
     * @param pattern
     *            样式
     * @return 日起
     */
    public static boolean isPattern(final String text, final String[] pattern) {

        // True only when a pattern passes parseDate's round-trip check, which is stricter than
        // getPattern.
        Date date = parseDate(text, pattern);

        // 当前日期不为空，则认为日起样式正确
        if(Grapes.isNotEmpty(date)) {
            return true;
        }

        return false;
    }

    /**
     * 格式日期
     *
     * @param text
     *            2011-03-01 12:10:00
     * @return 日起
     */
    public static boolean isPattern(final String text) {
        return isPattern(text, PATTERNS);
    }

    /**
     * SimpleDateFormat实例化
     *
     * @param pattern
     *            格式日期
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @param lenient
     *            true代表宽容校验
     * @return SimpleDateFormat实例化
     */
    public static SimpleDateFormat getSimpleDateFormat(final String pattern, final String timezoneid,
            final boolean lenient) {

        SimpleDateFormat format = null;

        // Locale.US fixes English day and month names, so "EEE MMM" and "E,dd MMM" read "Tue Jan"
        // whatever the JVM locale is. Each call builds a new instance, which keeps the
        // non-thread-safe SimpleDateFormat from being shared between threads.
        format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(lenient); // true代表宽容校验

        // With an empty timezoneid the formatter keeps the JVM default zone. Otherwise the id goes
        // through getTimezone, so table keys like "8" work here too.
        if(Grapes.isNotEmpty(timezoneid)) {
            format.setTimeZone(getTimezone(timezoneid));
        }

        return format;

    }

    /**
     * SimpleDateFormat实例化
     *
     * @param pattern
     *            格式日期
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return SimpleDateFormat实例化
     */
    public static SimpleDateFormat getSimpleDateFormat(final String pattern, final String timezoneid) {
        // This form is lenient, so field overflow rolls over instead of failing. parseDate uses
        // its round-trip check to reject such dates.
        return getSimpleDateFormat(pattern, timezoneid, true);
    }

    /**
     * SimpleDateFormat实例化
     *
     * @param pattern
     *            格式日期
     * @return 日期格式化
     */
    public static SimpleDateFormat getSimpleDateFormat(final String pattern) {
        return getSimpleDateFormat(pattern, null);
    }

    /**
     * 格式日期
     *
     * @param date
     *            2011-03-01 12:10:00
     * @param pattern
     *            样式
     * @param timezoneid
     *            参数 0到8的时区
     * @return 日起
     */
    public static String parseString(final Date date, final String pattern, final String timezoneid) {

        // This value is returned unchanged when formatting throws, so the caller gets "" after the
        // stack trace is printed.
        String time = "";

        if(date == null) {
            return null;
        }

        if(Grapes.isEmpty(pattern)) {
            return null;
        }

        // 将Date转化为String
        try {

            if(Grapes.isNotEmpty(date)) {

                time = getSimpleDateFormat(pattern, timezoneid).format(date);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return time;

    }

    /**
     * 格式日期
     *
     * <p>
     * 默认DEFAULT_PATTERN=yyyy-MM-dd HH:mm:ss
     * </p>
     *
     * @param date
     *            2011-03-01 12:10:00
     * @param timezoneid
     *            参数 0到8的时区
     * @return <br />
     *         <p>
     *         日起格式化
     *         </p>
     *
     * @see Dates#DEFAULT_PATTERN
     */
    public static String parseString(final Date date, final String timezoneid) {

        return parseString(date, DEFAULT_PATTERN, timezoneid);

    }

    /**
     * 格式日期
     *
     * <p>
     * 默认DEFAULT_PATTERN=yyyy-MM-dd HH:mm:ss
     * </p>
     *
     * @param date
     *            2011-03-01 12:10:00
     * @return 日起格式化
     *
     * @see Dates#DEFAULT_PATTERN
     */
    public static String parseString(final Date date) {

        return parseString(date, DEFAULT_PATTERN, null);

    }

    /**
     * 格式日期
     *
     * <p>
     * 长整型格式化
     * </p>
     *
     * @param dataNum
     *            Date数值类型
     * @param pattern
     *            样式
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return 日期格式化
     */
    public static String parseString(final Long dataNum, final String pattern, final String timezoneid) {

        // 0 is treated like null, so epoch zero formats to null rather than to a date.
        if(dataNum == null || dataNum == 0) {
            return null;
        }

        if(Grapes.isEmpty(pattern)) {
            return null;
        }

        return getSimpleDateFormat(pattern, timezoneid).format(dataNum);

    }

    /**
     * 格式日期
     * <p>
     * 长整型格式化
     * </p>
     *
     * @param dataNum
     *            Date数值类型
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return 日期格式化
     */
    public static String parseString(final Long dataNum, final String timezoneid) {

        return parseString(dataNum, DEFAULT_PATTERN, timezoneid);

    }

    /**
     * 格式日期
     * <p>
     * 长整型格式化
     * </p>
     *
     * @param dataNum
     *            Date数值类型
     * @return 日期格式化
     */
    public static String parseString(final Long dataNum) {

        return parseString(dataNum, DEFAULT_PATTERN, null);

    }

    /**
     * 回去正确日起样式
     *
     * @param text
     *            2015-03-01 12:00:00
     * @param pattern
     *            转化日期样式
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return 日期格式化
     */
    public static Date parseDate(final String text, final String[] pattern,
            final String timezoneid) {
        SimpleDateFormat format = null;
        Date date = null;

        if(Grapes.isEmpty(text)) {
            return null;
        }

        if(Grapes.isEmpty(pattern)) {
            return null;
        }

        // Patterns are tried in array order and the first one to pass the round-trip check wins. A
        // ParseException just moves on to the next pattern.
        for(int i = 0; i < pattern.length; i++) {
            try {

                format = getSimpleDateFormat(pattern[i], timezoneid);
                // Lenient parsing accepts a text that only starts with the pattern and rolls bad
                // fields over. So a date is accepted only when formatting it back with the same
                // pattern gives text again, ignoring case. "2011-02-30" becomes March 2 and fails
                // the check, and so does a date-time matched by "yyyy-MM-dd". The next pattern is
                // then tried.
                date = format.parse(text);

                // 当前日期不为空，与text相等则认为日起样式正确
                if(Grapes.isNotEmpty(date) && text.equalsIgnoreCase(getSimpleDateFormat(pattern[i], timezoneid).format(date))) {

                    return date;
                }

            } catch (ParseException e) {
            }
        }

        return null;
    }

    /**
     * 回去正确日起样式
     *
     * @param text
     *            2015-03-01 12:00:00
     * @param pattern
     *            转化日期样式
     * @return 日期格式化
     */
    public static Date parseDate(final String text, final String[] pattern) {
        return parseDate(text, pattern, null);
    }

    /**
     * 格式日期
     *
     * @param text
     *            2015-03-01 12:00:00
     * @param pattern
     *            转化日期样式，为空时依次尝试PATTERNS
     * @param timezoneid
     *            参数 0到8的时区
     * @return 日期格式化
     */
    public static Date parseDate(final String text, final String pattern,
            final String timezoneid) {

        if(Grapes.isEmpty(text)) {
            return null;
        }

        SimpleDateFormat format = null;
        Date date = null;

        // 格式化日期
        if(Grapes.isEmpty(pattern)) {
            // An empty pattern first tries every entry of PATTERNS with the round-trip check, and
            // only then falls back to DEFAULT_PATTERN below.
            date = parseDate(text, PATTERNS, timezoneid);

            // 当前日期不为空，则认为日起样式正确
            if(Grapes.isNotEmpty(date)) {
                return date;
            }

            format = getSimpleDateFormat(DEFAULT_PATTERN, timezoneid);
        } else {

            format = getSimpleDateFormat(pattern, timezoneid);
        }

        try {

            date = format.parse(text);

            // 当前日期不为空，与text相等则认为日起样式正确
            if(Grapes.isNotEmpty(date) && text.equalsIgnoreCase(getSimpleDateFormat(pattern, timezoneid).format(date))) {

                return date;
            }

        } catch (ParseException e) {

            System.err.println(e.getMessage());

        }

        // Reached when the round-trip check fails or parsing throws. In the first case the parsed
        // date is still returned; in the second the result is null.
        return date;

    }

    /**
     * 格式日期
     *
     * @param dateStr
     *            2015-03-01 12:00:00
     * @param timezoneid
     *            参数 0到8的时区
     * @return 日期格式化
     */
    public static Date parseDate(final String dateStr, final String timezoneid) {

        // The empty pattern selects the PATTERNS search in parseDate.
        return parseDate(dateStr, "", timezoneid);

    }

    /**
     * 格式日期
     *
     * @param dateStr
     *            2015-03-01 12:00:00
     * @return 日期格式化
     */
    public static Date parseDate(final String dateStr) {

        return parseDate(dateStr, "", null);

    }

    /**
     * 格式日期
     *
     * @param mills
     *            Date time
     * @return 日期格式化
     */
    public static Date parseDate(final Long mills) {

        if(mills == null) {
            return null;
        }

        return new Date(mills);

    }

    /**
     * 织长日期
     *
     * @param text
     *            2015-03-01 12:10:00
     * @param pattern
     *            样式
     * @param timezoneid
     *            参数 -12到+12的时区GMT格式如：GMT+08:00表示中国
     * @return <br />
     *         <p>
     *         转化日期pattern为当前数据的一些列，如年月日时分秒、毫秒等
     *         </p>
     */
    public static Long parseLong(final String text, final String pattern, final String timezoneid) {

        if(Grapes.isEmpty(text)) {
            return null;
        }
        // text must parse with pattern, since parseDate gives null otherwise.
        return parseDate(text, pattern, timezoneid).getTime();

    }

    /**
     * 织长日期
     *
     * <p>
     * 转化日期pattern为当前数据的一些列，如年月日时分秒、毫秒等
     * </p>
     *
     * @param dateStr
     *            2015-03-01 12:10:00;
     * @param timezoneid
     *            参数 0到8的时区
     * @return 长整日期
     */
    public static Long parseLong(final String dateStr, final String timezoneid) {

        return parseLong(dateStr, DEFAULT_PATTERN, timezoneid);

    }

    /**
     * 织长日期
     *
     * @param dateStr
     *            2011-03-01 12:10:00
     * @return 长整日期
     */
    public static Long parseLong(final String dateStr) {

        return parseLong(dateStr, DEFAULT_PATTERN, null);

    }

    /**
     * Date转为长整型
     *
     * @param date
     *            Date时间
     * @return <br />
     *         <p>
     *         返回格里历开始到指定时间产的毫秒数
     *         </p>
     */
    public static Long parseLong(final Date date) {

        return date.getTime();

    }

    /**
     * 日期计算
     *
     * @param date
     *            2011-03-01 12:10:00
     * @param pattern
     *            参照pattern
     * @param calendar
     *            计算日期（年、月、周、日、时、分、秒、午、星期标识）
     * @param val
     *            date日期在calendar标识上增加val数（减数可通过负数实现）
     * @return 返回增加val日期
     */
    public static String compute(final String date, final String pattern, final int calendar, final int val) {

        // calendar is a Calendar field constant such as Calendar.DAY_OF_MONTH. Adding -1 to
        // "2011-03-01 12:10:00" with DEFAULT_PATTERN gives "2011-02-28 12:10:00".
        if(Grapes.isNotEmpty(date)) {

            Calendar calender = Calendar.getInstance();

            // The input is parsed with the PATTERNS search whatever pattern is; pattern only
            // shapes the output.
            calender.setTime(Dates.parseDate(date));

            // 第一个参数表示：需要进行计算的参数，第二个参数表示：计算之后的差值，
            // 如果结果为负数则表示在第一个参数表示的日期 或 时间 中减去相应的差量，
            // 否则相加。
            calender.add(calendar, val);

            return parseString(calender.getTime(), pattern, null);

        } else {

            // Empty input gives "" rather than null.
            return "";
        }

    }

    /**
     * 判断date日期是否在之前dateend日期
     *
     * @param date
     *            计算日期
     * @param dateend
     *            参照日期
     * @param bRangeDate
     *            如果date==dateend返回true
     * @return <br />
     *         <p>
     *         布尔如果date let dateend
     *         </p>
     */
    public static boolean isBefore(final String date, final String dateend, final boolean bRangeDate) {

        // Both strings are parsed before the equality shortcut. The shortcut compares raw text,
        // ignoring case. Equal instants written differently therefore go to the strict before()
        // test and give false.
        Date date1 = parseDate(date);
        Date date2 = parseDate(dateend);

        // 如果bRangeDate为true且两个日期字符串相等，返回true
        if(bRangeDate && date.equalsIgnoreCase(dateend)) {
            return true;
        }

        // date时间早于dateend时间返回true；否则返回false
        return date1.before(date2);
    }

    /**
     * 判断date日期是否在之前dateend日期
     *
     * @param date
     *            计算日期
     * @param dateend
     *            参照日期
     * @return <br />
     *         <p>
     *         布尔如果date let dateend
     *         </p>
     */
    public static boolean isBefore(final String date, final String dateend) {
        return isBefore(date, dateend, true);
    }

    /**
     * 判断date日期是否在dateend之后
     *
     * @param dateBegin
     *            计算日期
     * @param dateend
     *            参照日期
     * @param bRangeDate
     *            如果date==dateend返回true
     * @return <br />
     *         <p>
     *         布尔如果date ge dateend
     *         </p>
     */
    public static boolean isAfter(final String dateBegin, final String dateend, final boolean bRangeDate) {


        // Same rule as isBefore: only identical text counts as equal when bRangeDate is set, and
        // after() is strict.
        Date date = parseDate(dateBegin);
        Date dateEnd = parseDate(dateend);

        // 如果bRangeDate为true且两个日期字符串相等，返回true
        if(bRangeDate && dateBegin.equalsIgnoreCase(dateend)) {
            return true;
        }

        // date时间晚于dateend时间返回true；否则返回false
        return date.after(dateEnd);

    }

    /**
     * 判断date日期是否在dateend之后
     *
     * @param dateBegin
     *            计算日期
     * @param dateend
     *            参照日期
     * @return <br />
     *         <p>
     *         布尔如果date ge dateend
     *         </p>
     */
    public static boolean isAfter(final String dateBegin, final String dateend) {
        return isAfter(dateBegin, dateend, true);
    }

    /**
     * 判断pDate日期与date1、date2区间的关系
     *
     * @param date1
     *            开始时间
     * @param date2
     *            结束时间
     * @param pDate
     *            当前时间
     * @return <br />
     *         <p>
     *         pDate早于date1返回3，在date1与date2之间返回1，晚于date2返回2，出错返回0
     *         </p>
     */
    public static int between(final Date date1, final Date date2, final Date pDate) {

        try {
            // Bounds are inclusive, so a pDate equal to date1 or date2 returns 1. The start is
            // tested first, so with date1 after date2 a pDate before date1 still gives 3. A null
            // argument makes compareTo throw, which is caught and returned as 0.
            if(pDate.compareTo(date1) < 0) {
                return 3;
            } else if(pDate.compareTo(date2) > 0) {
                return 2;
            } else {
                return 1;
            }

        } catch (Exception e) {
            // nothing to do
        }
        return 0;

    }

    /**
     * 判断pDate日期与date1、date2区间的关系
     *
     * @param date1
     *            开始时间
     * @param date2
     *            结束时间
     * @param pDate
     *            当前时间
     * @return <br />
     *         <p>
     *         pDate早于date1返回3，在date1与date2之间返回1，晚于date2返回2，出错返回0
     *         </p>
     */

    public static int between(final String date1, final String date2, final String pDate) {

        // Each string goes through the PATTERNS search. One that does not parse becomes null, and
        // the result is then 0.
        return between(parseDate(date1), parseDate(date2), parseDate(pDate));

    }

    /**
     * 当前日期 比较时间
     *
     * @param date1
     *            开始时间
     * @param date2
     *            结束时间
     * @return <br />
     *         <p>
     *         当前时间早于date1返回3，在date1与date2之间返回1，晚于date2返回2，出错返回0
     *         </p>
     */
    public static int between(final String date1, final String date2) {
        // The current time is formatted to DEFAULT_PATTERN and parsed back, so it is compared at
        // whole-second precision in the default zone.
        return between(parseDate(date1), parseDate(date2), parseDate(Dates.getDateTime()));
    }


    /**
     * millisecond is the unit getInterval uses when none is given.
     */
    public enum TimeUnit {
        millisecond, second, minute, hour, day;
    }
}
