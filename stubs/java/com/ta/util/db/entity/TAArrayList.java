/** Stand-in for the ThinkAndroid framework's TAArrayList (not served by any registry): a list of request parameters. */
package com.ta.util.db.entity;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class TAArrayList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;
}
