/*
 * Checks that ContentParser turns one HTML fragment into an ordered list of typed ContentInfo
 * items, where each link item holds its inner image or text as a sub-item instead of listing it at
 * the top level.
 */
package com.beldano.service;

import static org.junit.Assert.assertEquals;

import com.beldano.entity.ContentInfo;

import java.util.List;

import org.junit.Test;

public class ContentParserTest {

	/**
	 * Compares both the type constant and the content string, so an item with the right text but
	 * the wrong kind still fails.
	 */
	private static void assertItem(ContentInfo item, int type, String content) {
		assertEquals(type, item.getType());
		assertEquals(content, item.getContentString());
	}

	// HTML splits into text, image and link items in order; entities decoded, tags and empty text dropped.
	@Test
	public void splitsHtmlIntoTextImageAndLinkItems() {
		List<ContentInfo> items = ContentParser.getInstance().parser("<p>Hello&nbsp;world &amp; more</p>"
				+ "<img src=\"a.png\"/><p>mid</p><a href=\"http://x/1\"><img src=\"b.png\"/></a><p>&nbsp;</p>"
				+ "<a href='http://x/2'>link text</a><p>end</p>").getContentInfoArrayList();
		// Six, not seven: the <p>&nbsp;</p> between the two links gives no item, and the anchors'
		// inner image and text appear only as sub-items of items 3 and 4.
		assertEquals(6, items.size());
		assertItem(items.get(0), ContentInfo.TEXT_VIEW_TYPE, "Hello world & more");
		assertItem(items.get(1), ContentInfo.IMAGE_VIEW_TYPE, "a.png");
		assertItem(items.get(2), ContentInfo.TEXT_VIEW_TYPE, "mid");
		assertItem(items.get(3), ContentInfo.LINK_VIEW_TYPE, "http://x/1");
		assertItem(items.get(3).getSubContentInfo(), ContentInfo.IMAGE_VIEW_TYPE, "b.png");
		assertItem(items.get(4), ContentInfo.LINK_VIEW_TYPE, "http://x/2");
		assertItem(items.get(4).getSubContentInfo(), ContentInfo.TEXT_VIEW_TYPE, "link text");
		assertItem(items.get(5), ContentInfo.TEXT_VIEW_TYPE, "end");
	}
}
