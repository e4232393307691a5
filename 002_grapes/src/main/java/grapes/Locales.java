package grapes;

import java.util.Locale;

/**
 * 语言地区: Proper 与 ProperXML 用于路径中 * 的替换
 */
public class Locales {

	/** 文件名与语言地区之间的分隔符, "msg*" with zh_CN becomes "msg_zh_CN" */
	public static final String SEPARATOR = "_";

	/** 默认语言地区: the JVM's default locale */
	public static Locale getDefault() {
		return Locale.getDefault();
	}
}
