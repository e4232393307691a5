/*
 * Turns a string into Hanyu Pinyin with pinyin4j, one char at a time. A char that Grapes.isChinese
 * accepts is replaced by its first reading, or by that reading's first letter, and any other char
 * is copied unchanged. The boolean flags only adjust the output format handed to PinyinHelper.
 */
package grapes.pack;

import grapes.Grapes;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *	Using {@link net.sourceforge.pinyin4j.PinyinHelper} 
 */
public class Pinyin {
	
	/**
	 * HanyuPinyinOutputFormat
	 * 
	 * @param input
	 * @param upperCase
	 * @param withTone
	 * @param output_v
	 * @param firstLetter - 只取每个汉字拼音的首字母
	 * @return
	 */
	public static String getPinyin(String input, boolean upperCase, boolean withTone, boolean output_v, boolean firstLetter) {
		if (Grapes.isEmpty(input)) {
			return input;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		if (upperCase) {
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		}
		// Tones can only be switched off here; otherwise the library's default tone setting
		// applies.
		if (!withTone) {
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
		if (output_v) {
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		StringBuffer dest = new StringBuffer();
		char[] chars = input.toCharArray();
		try {
			for (int i = 0; i < chars.length; i++) {
				if(Grapes.isChinese(Character.toString(chars[i]))) {
					// A char can have several readings and only the first is used. A null result
					// means no reading, and the char is then dropped from the output.
					String[] tmp = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
					if(firstLetter) {
						if(tmp != null) {
							dest.append(tmp[0].charAt(0));
						}
					} else {
						if(tmp != null) {
							dest.append(tmp[0]);
						}
					}
				} else {
					dest.append(Character.toString(chars[i]));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			System.err.println(e1);
		}
		return dest.toString();
	}
	/**
	 * HanyuPinyinOutputFormat
	 * 
	 * @param input
	 * @param firstLetter - 只取每个汉字拼音的首字母
	 * @return
	 */
	public static String getPinyin(String input, boolean firstLetter) {
		return getPinyin(input, false, false, false, firstLetter);
	}
	/**
	 * HanyuPinyinOutputFormat
	 * 
	 * @param input
	 * @return
	 */
	public static String getPinyin(String input) {
		return getPinyin(input, false, false, false, false);
	}

}
