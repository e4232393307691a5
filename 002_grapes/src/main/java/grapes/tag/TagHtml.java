/*
 * Finds tags in markup with regular expressions and returns them as Tag objects: getBodyTag finds
 * open/close pairs along with their body, and getSimpleTag finds self-closing tags. Both build one
 * pattern from a tag-name regex and start/end delimiters, may drop matches whose attribute text
 * lacks attrRegex, and parse that text with getAttribute. The shorter overloads pass null to get
 * the defaults.
 */
package grapes.tag;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagHtml {
	private static String SIMPLE_TAG_REGEX = "(?s)<(\\w*)?(.*?)/>";
	/**
	 * Captures a name, an optional quote, and a value that ends at the same quote followed by
	 * whitespace or the end; e.g. ' href="x.html" id=a' gives href→x.html and id→a.
	 */
	private static String ATTRIBUTE_REGEX = "(\\w*)=(['\"]?)(.*?)\\2(?=\\s|$)";

	public static List<Tag> getBodyTag(String html, String tagName,
			String attrRegex, String startTag, String endTag) {
		if (Grapes.isEmpty(html))
			return null;
		if (Grapes.isEmpty(tagName))
			tagName = "\\w*";
		if (Grapes.isEmpty(startTag))
			startTag = "<";
		if (Grapes.isEmpty(endTag))
			endTag = ">";
		// tagName, startTag and endTag are joined in as regex. With the defaults and tagName "a"
		// this is (?s)<(a)?(?!\w)((?:(?!>).)*?)>(.*?)</\1>. The (?!\w) stops "a" from matching
		// "<abbr>", and the lazy body ends at the first "</a>", even inside nested tags.
		String regex = new StringBuilder("(?s)").append(startTag).append("(")
				.append(tagName).append(")?(?!\\w)((?:(?!").append(endTag).append(").)*?)").append(endTag).append("(.*?)")
				.append(startTag).append("/\\1").append(endTag).toString();
		List<Tag> tagList = new ArrayList<Tag>();
		Matcher matcher = Pattern.compile(regex).matcher(html);
		Tag tag;
		String tagText;
		while (matcher.find()) {
			if (Grapes.isNotEmpty(attrRegex)
					&& !Pattern.compile(attrRegex).matcher(matcher.group(2))
							.find()) {
				continue;
			}
			tag = new Tag();
			// With the default \w* name, "<>x</>" matches with an empty name, and such a Tag is
			// still added with every field null.
			tagText = matcher.group(1);
			if (Grapes.isNotEmpty(tagText)) {
				tag.setName(tagText);
				tag.setAttribute(getAttribute(matcher.group(2)));
				tag.setBody(matcher.group(3));
			}
			tagList.add(tag);
		}

		return tagList;
	}

	public static List<Tag> getBodyTag(String html, String tagName,
			String startTag, String endTag) {
		return getBodyTag(html, tagName, null, startTag, endTag);
	}

	public static List<Tag> getBodyTag(String html, String tagName,
			String attrRegex) {
		return getBodyTag(html, tagName, attrRegex, null, null);
	}

	public static List<Tag> getBodyTag(String html, String tagName) {
		return getBodyTag(html, tagName, null, null,null);
	}

	public static List<Tag> getBodyTag(String html) {
		return getBodyTag(html, null, null,null,null);
	}

	public static List<Tag> getSimpleTag(String html, String tagName,
			String attrRegex, String startTag, String endTag) {
		if (Grapes.isEmpty(html))
			return null;
		if (Grapes.isEmpty(tagName))
			tagName = "\\w*";
		if (Grapes.isEmpty(startTag))
			startTag = "<";
		if (Grapes.isEmpty(endTag))
			endTag = ">";
		String regex = new StringBuilder("(?s)").append(startTag).append("(")
				.append(tagName).append(")?(?!\\w)((?:(?!").append(endTag).append(").)*?)/").append(endTag).toString();
		List<Tag> tagList = new ArrayList<Tag>();
		Matcher matcher = Pattern.compile(regex).matcher(html);
		Tag tag;
		String tagText;
		while (matcher.find()) {
			if (Grapes.isNotEmpty(attrRegex)
					&& !Pattern.compile(attrRegex).matcher(matcher.group(2))
							.find()) {
				continue;
			}
			tag = new Tag();
			tagText = matcher.group(1);
			if (Grapes.isNotEmpty(tagText)) {
				tag.setName(tagText);
				tag.setAttribute(getAttribute(matcher.group(2)));
			}
			tagList.add(tag);
		}

		return tagList;
	}

	public static List<Tag> getSimpleTag(String html, String tagName,
			String startTag, String endTag) {
		return getSimpleTag(html, tagName, null, startTag, endTag);
	}

	public static List<Tag> getSimpleTag(String html, String tagName,
			String attrRegex) {
		return getSimpleTag(html, tagName, attrRegex, null, null);
	}

	public static List<Tag> getSimpleTag(String html, String tagName) {
		return getSimpleTag(html, tagName, null, null, null);
	}

	public static List<Tag> getSimpleTag(String html) {
		return getSimpleTag(html, null, null, null, null);
	}

	public static Map<String, String> getAttribute(String attributes) {
		// Empty attribute text gives null rather than an empty map, and a repeated name keeps its
		// last value.
		if (Grapes.isEmpty(attributes))
			return null;
		Map<String, String> attrList = new HashMap<String, String>();
		Matcher matcher = Pattern.compile(ATTRIBUTE_REGEX).matcher(attributes);
		String attrText;
		while (matcher.find()) {
			attrText = matcher.group(1);
			if (Grapes.isNotEmpty(attrText))
				attrList.put(attrText, matcher.group(3));
		}

		return attrList;
	}

	public static boolean isSimpleTag(String html) {
		// This searches rather than matches, so it returns true when any '<' is followed later by
		// "/>" anywhere in the text.
		return Pattern.compile(SIMPLE_TAG_REGEX).matcher(html).find();
	}
}
