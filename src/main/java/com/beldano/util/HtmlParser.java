/*
 * Prepares article HTML on a background thread and loads the result into a WebView. Jsoup parses
 * the page, then script elements are removed, along with every on* attribute and every attribute
 * whose value is a javascript: URL. Next, each img src is recorded in page order and the img gets
 * an onclick calling the bridge's openImage. handleDocument turns the document into the final
 * HTML, which onPostExecute loads on the UI thread.
 */
package com.beldano.util;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 在后台解析文章HTML：记录图片地址，点击图片时调用JS接口打开图片，
 * 由子类处理文档后显示到WebView
 */
public abstract class HtmlParser extends AsyncTask<Void, Void, String> {
	// 页面中调用Java的接口名
	public static String Js2JavaInterfaceName = "JsUseJava";
	private WebView mWebView;
	private String mHtml;
	private List<String> imgUrls = new ArrayList<String>();

	public HtmlParser(WebView webView, String html, Context context) {
		mWebView = webView;
		mHtml = html;
	}

	/**
	 * 处理文档，返回要显示的HTML
	 */
	protected abstract String handleDocument(Document doc);

	/**
	 * 文章中的图片地址，按页面顺序
	 */
	public List<String> getImgUrls() {
		// The list fills during doInBackground, so it is complete only after the task has run.
		return imgUrls;
	}

	@Override
	protected String doInBackground(Void... params) {
		Document doc = Jsoup.parse(mHtml);
		// 去掉文章自带的脚本，页面里只运行下面加上的图片点击
		doc.select("script").remove();
		for (Element element : doc.getAllElements()) {
			for (Attribute attribute : element.attributes().asList()) {
				// Keys are lower-cased so onClick or ONLOAD are caught too. Values are trimmed
				// first, so " javascript:..." is caught as well.
				if (attribute.getKey().toLowerCase().startsWith("on")
						|| attribute.getValue().trim().toLowerCase().startsWith("javascript:")) {
					element.removeAttr(attribute.getKey());
				}
			}
		}
		for (Element img : doc.getElementsByTag("img")) {
			String src = img.attr("src");
			imgUrls.add(src);
			img.attr("onclick", "window." + Js2JavaInterfaceName + ".openImage('"
					+ src.replace("\\", "\\\\").replace("'", "\\'") + "')");
		}
		return handleDocument(doc);
	}

	@Override
	protected void onPostExecute(String html) {
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
