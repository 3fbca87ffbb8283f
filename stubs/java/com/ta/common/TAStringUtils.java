/** Stand-in for the ThinkAndroid framework's TAStringUtils (not served by any registry): string cutting and HTML clean-up. */
package com.ta.common;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TAStringUtils {
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,7}|#[xX][0-9a-fA-F]{1,6}|[a-zA-Z]+);");
	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]+>");
	private static final Map<String, String> NAMED = new HashMap<String, String>();

	static {
		NAMED.put("nbsp", " ");
		NAMED.put("amp", "&");
		NAMED.put("lt", "<");
		NAMED.put("gt", ">");
		NAMED.put("quot", "\"");
		NAMED.put("apos", "'");
		NAMED.put("ldquo", "\u201C");
		NAMED.put("rdquo", "\u201D");
		NAMED.put("hellip", "\u2026");
		NAMED.put("mdash", "\u2014");
	}

	/** At most length characters of s; null gives "". */
	public static String subString(String s, int length) {
		if (s == null || length <= 0) {
			return "";
		}
		return s.length() <= length ? s : s.substring(0, length);
	}

	/** Turns HTML entities into text in one pass; unknown entities stay as they are. */
	public static String replaceSomeString(String s) {
		if (s == null) {
			return "";
		}
		Matcher m = ENTITY.matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String text = null;
			if (name.charAt(0) == '#') {
				text = fromCodePoint(name);
			} else {
				text = NAMED.get(name);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(text != null ? text : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}

	// "#NNN" or "#xHH" to its character, null when not a valid code point
	private static String fromCodePoint(String ref) {
		try {
			int code;
			if (ref.length() > 1 && (ref.charAt(1) == 'x' || ref.charAt(1) == 'X')) {
				code = Integer.parseInt(ref.substring(2), 16);
			} else {
				code = Integer.parseInt(ref.substring(1));
			}
			if (!Character.isValidCodePoint(code)) {
				return null;
			}
			return new String(Character.toChars(code));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Removes script and style blocks and every tag, then trims; null gives "". */
	public static String delHTMLTag(String s) {
		if (s == null) {
			return "";
		}
		String text = SCRIPT.matcher(s).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return text.trim();
	}
}
