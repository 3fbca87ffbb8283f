/*
 * Splits an HTML-like string into an ordered list of ContentInfo items made of text runs, links
 * and images. parser scans for anchor and img tags with one regex. The gap before each match
 * becomes a text item through getContent. Each match becomes a link item through getHrefOffilter,
 * or an image item through getImgOffilter when the link pass leaves the type at TEXT_VIEW_TYPE,
 * and the trailing text is handled last. checkAdd drops any item whose content string is null or
 * empty, and getInstance builds a new parser on every call, overwriting the static field.
 */
package com.beldano.service;

import com.beldano.entity.ContentInfo;
import com.beldano.entity.ContentInfoList;
import com.ta.common.TAStringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentParser {
	private static ContentParser contentParser;

	public static ContentParser getInstance() {
		contentParser = new ContentParser();
		return contentParser;
	}

	/**
	 * Example: "hi<img src='a.png'/>bye" yields a text item from "hi", an image item "a.png", then
	 * a text item from "bye", with the text passed through the TAStringUtils cleanup.
	 */
	public ContentInfoList parser(String resolveString) {
		ContentInfoList contentInfoList = new ContentInfoList();
		ArrayList<ContentInfo> contentInfoArrayList = new ArrayList<ContentInfo>();
		try {
			// The reluctant .*? makes each match end at the first "/a>" or "/>". Without DOTALL, a
			// tag that spans a line break does not match and stays in the surrounding text.
			String reg="(<a.*?/a>)|(<img.*?/>)";
			if (!reg.equalsIgnoreCase("")) {
				Pattern pattern = Pattern.compile(reg);
				ContentInfo contentInfo;
				int currentStart=0;
				Matcher matcher = pattern.matcher(resolveString);
				while (matcher.find()) {
					int start=matcher.start();
					int end=matcher.end();
					// Only a non-empty gap becomes a text item, so adjacent tags produce no empty
					// text entries.
					if(currentStart<start)
					{
						String content=resolveString.substring(currentStart, start);
						System.out.println("内容---------"+content);
						contentInfo=getContent(content);
						if(checkAdd(contentInfo)){
						contentInfoArrayList.add(contentInfo);}
					}
					String filter=matcher.group();
					System.out.println("链接或者图片---------"+filter);
					contentInfo=getHrefOffilter(filter);
					// A match with no anchor body is retried as an image.
					if(contentInfo.getType()==ContentInfo.TEXT_VIEW_TYPE)
					{
						contentInfo=getImgOffilter(filter);
					}
					if(checkAdd(contentInfo)){
					contentInfoArrayList.add(contentInfo);
					}
					// Moving currentStart past the match keeps the tag's own text out of the next
					// text run.
					currentStart=end;
				}
				// Text after the last match, or the whole string when nothing matched, becomes the
				// final item.
				if(resolveString.length()>currentStart)
				{
					String content=resolveString.substring(currentStart, resolveString.length());
					System.out.println("内容---------"+content);
					contentInfo=getContent(content);
					if(checkAdd(contentInfo)){
					contentInfoArrayList.add(contentInfo);}
				
			}
			}
			contentInfoList.setContentInfoArrayList(contentInfoArrayList);
		} catch (Exception ex) {
		} finally {
			// Setting the list again in finally means an exception, such as the
			// NullPointerException from a null input, still returns the items gathered so far, or
			// an empty list.
			contentInfoList.setContentInfoArrayList(contentInfoArrayList);
		}

		return contentInfoList;
	}

	/**
	 * When several src attributes appear, the loop keeps the last one. The type becomes
	 * IMAGE_VIEW_TYPE only if at least one is found.
	 */
	private ContentInfo getImgOffilter(String filter) {// 匹配图片
		ContentInfo imgContentInfo = new ContentInfo();
		Matcher title = Pattern.compile("src=[\"'].*?[\"']").matcher(
				filter);
		while (title.find()) {
			imgContentInfo.setType(ContentInfo.IMAGE_VIEW_TYPE);
			// Removes "src=" and every quote character, so src='a.png' becomes a.png.
			String titleString=title.group().replaceAll("src=|[\"']","");
			imgContentInfo.setContentString(titleString);
		}
		return imgContentInfo;
	}
	
	/**
	 * Trims the run and marks it as text before two TAStringUtils cleanups. A run of only spaces
	 * trims to "" and is then dropped by checkAdd only if the cleanups keep it empty.
	 */
	private ContentInfo getContent(String content) { // 内容
		String s = content.trim();
		ContentInfo contentInfo = new ContentInfo();
		contentInfo.setType(ContentInfo.TEXT_VIEW_TYPE);
		if (s == null) {
			s = "";
		}
		s = TAStringUtils.replaceSomeString(s);
		s = TAStringUtils.delHTMLTag(s);
		contentInfo.setContentString(s);
		return contentInfo;
	}

	/**
	 * The link's content string is the last href value. Its sub item is an image when the anchor
	 * body has a src, and otherwise a text item holding the raw body. Example: "<a href='x'>t</a>"
	 * matches ">t</a>", which strips to "t", giving URL x with text sub item "t".
	 */
	private ContentInfo getHrefOffilter(String filter) { // 匹配链接
		ContentInfo hrefLinkContentInfo = new ContentInfo();
		Matcher title = Pattern.compile(">.*?</a>").matcher(
				filter);
		while (title.find()) {
			hrefLinkContentInfo.setType(ContentInfo.LINK_VIEW_TYPE);
			// This removes every ">" in the body, not only the first. A nested "<img src='p'/>"
			// becomes "<img src='p'/", which still contains the src that getImgOffilter reads.
			String titleString=title.group().replaceAll(">|</a>","");
			ContentInfo titleContentInfo=getImgOffilter(titleString);
			if(titleContentInfo.getType()==ContentInfo.TEXT_VIEW_TYPE)
			{
				titleContentInfo.setType(ContentInfo.TEXT_VIEW_TYPE);
				titleContentInfo.setContentString(titleString);
			}
			hrefLinkContentInfo.setSubContentInfo(titleContentInfo);
		}
		Matcher myurl = Pattern.compile("href=[\"'].*?[\"']").matcher(
				filter);
		while (myurl.find()) {
			String urlString=myurl.group().replaceAll("href=|[\"']","");
			hrefLinkContentInfo.setContentString(urlString);
		}
		return hrefLinkContentInfo;
	}

	/**
	 * Whitespace-only content still counts as addable; only null or "" is rejected.
	 */
	private Boolean checkAdd(ContentInfo contentInfo) {
		Boolean canAddBoolean = true;
		String returnString = contentInfo.getContentString();
		if (returnString == null || returnString.equalsIgnoreCase("")) {
			canAddBoolean = false;
		}
		return canAddBoolean;
	}

	/**
	 * Removes every name='value' or name="value" attribute pair, ignoring case, and returns the
	 * input unchanged if the regex step throws.
	 */
	private String delHrefTag(String htmlStr) {
		String contentString = htmlStr;
		try {
			Pattern p_class = Pattern.compile(
					"[a-zA-Z]*?=['\"].*?['\"]", Pattern.CASE_INSENSITIVE);
			Matcher m_class = p_class.matcher(contentString);
			contentString = m_class.replaceAll("");
		} catch (Exception ex) {
		}
		return contentString;
	}

}
