package com.beldano.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FullCharConverterTest {

	// Full-width letters, digits and the ideographic space to ASCII, and ASCII back to full width.
	@Test
	public void convertsBothWays() throws Exception {
		assertEquals("ABCxyz123 新闻", FullCharConverter.full2HalfChange("ＡＢＣｘｙｚ１２３　新闻"));
		// The plain space is not widened, so the two conversions are not exact inverses.
		assertEquals("ＡＢＣｘｙｚ１２３ 新闻", FullCharConverter.half2Fullchange("ABCxyz123 新闻"));
		// Line breaks, tabs and Latin-1 letters stay, and so do full-width signs outside the ASCII forms
		assertEquals("Ａ\nｂ\té", FullCharConverter.half2Fullchange("A\nb\té"));
		assertEquals("A￥1", FullCharConverter.full2HalfChange("Ａ￥１"));
	}
}
