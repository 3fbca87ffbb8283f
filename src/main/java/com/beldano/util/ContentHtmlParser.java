/*
 * Turns a fetched page into standalone HTML for local display. handleDocument takes the inner HTML
 * of the elements with ids activity-css and activity-body and puts the text of the show_page.html
 * asset in front. It then wraps the CSS in a style tag and the body in a div before closing body
 * and html. convertStreamToString reads that asset.
 */
package com.beldano.util;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 从页面DOM中提取样式和正文，拼装成本地显示用的HTML
 */
public class ContentHtmlParser extends HtmlParser {

	private Context mContext;

	public ContentHtmlParser(WebView webView, String urlString, Context context) {
		super(webView, urlString, context);
		mContext = context;
	}

	/**
	 * 处理文档内容，出错时返回空字符串
	 * 
	 * @param doc
	 *            待处理的文档
	 * */
	@Override
	protected String handleDocument(Document doc) {
		String s = "";
		try {
			// 文章样式
			String css;
			// getElementById returns null when the id is absent; the html() call then throws, and
			// the outer catch turns the whole result into an empty string.
			Element activityCSS = doc.getElementById("activity-css");
			css = activityCSS.html();
			// 文章内容主体
			String body;
			Element activityBody = doc.getElementById("activity-body");
			body = activityBody.html();
			String head = "";
			try {
				final InputStream input = mContext.getAssets().open(
						"show_page.html");
				// If the asset can't be opened, head stays empty and the page is still assembled
				// without it.
				head = convertStreamToString(input);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 组装处理好的文章数据
			s = head + "<style type='text/css'>" + css + "</style>"
					+ "<body><div id='activity-body'>" + body
					+ "</div></body></html>";
		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * Lines are joined with no separator because readLine strips line terminators, so the asset's
	 * line breaks are lost; the stream is closed in every case.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
