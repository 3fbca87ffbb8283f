/** Stand-in for the ThinkAndroid framework's UrlParser (not served by any registry): resolves a url against a base. */
package com.ta.util.extend;

import java.net.URL;

public class UrlParser {

	/** url resolved against base; url unchanged when either does not parse. */
	public static String urlParse(String base, String url) {
		try {
			return new URL(new URL(base), url).toString();
		} catch (Exception e) {
			return url;
		}
	}
}
