/*
 * Sends a request to a URL and returns the whole response body as one string, decoded as UTF-8
 * with line breaks removed. Any failure yields whatever was read so far, usually an empty string.
 * The single-argument form passes no parameters.
 */
package com.beldano.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class PostHttpRequest {
	/**
	 * Static and written on every call, so concurrent calls overwrite each other's value; the
	 * request itself is built from the call's own path.
	 */
	private static String urlAddress ;
	
	public static String sendHttpProperty(String path) {
		return sendHttpProperty(path, null);
	}

	/**
	 * params, when given, are sent form-encoded in the request body.
	 */
	public static String sendHttpProperty(String path, List<NameValuePair> params) {
		StringBuffer returnStr = new StringBuffer();
		urlAddress = path;
		HttpURLConnection httpurlconnection = null;
		
		try {
			URL url = null;
			try {
				url = new URL(path);
				httpurlconnection = (HttpURLConnection) url.openConnection();
				httpurlconnection.setDoOutput(true);
				httpurlconnection.setDoInput(true);
				httpurlconnection.setUseCaches(false);
				httpurlconnection.setRequestProperty("Content-type",
						"application/x-java-serialized-object");
				httpurlconnection.setRequestMethod("GET");
				httpurlconnection.setInstanceFollowRedirects(false);
				// Only the connect phase is bounded at 5000 ms; no read timeout is set.
				httpurlconnection.setConnectTimeout(5000);
				httpurlconnection.setRequestProperty("Charsert","UTF-8");
				httpurlconnection.connect();
				DataOutputStream out = new DataOutputStream(
						httpurlconnection.getOutputStream());
				// One leading '&' is stripped from the QStrOperate output, so the body starts with
				// the first name=value pair; with null params an empty body is still written.
				String contents = params == null ? "" : QStrOperate.getCatQueryString(params).replaceFirst("^&", ""); 
				out.writeBytes(contents);
				out.flush();
				out.close();
				String tempString = "";  
				String result = "";  
				InputStreamReader isr = new InputStreamReader( httpurlconnection.getInputStream(),"UTF-8");  
				BufferedReader reader = new BufferedReader(isr);  
				// Each line is appended without its terminator, so a two-line body "a\nb" comes
				// back as "ab".
				while  ((tempString = reader.readLine()) != null) {  
				       result = tempString;   
				       returnStr.append(result);
				     }  
				reader.close();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		} finally {
			// Disconnect runs on success and on failure alike.
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}

		}
		return returnStr.toString();
	}

}
