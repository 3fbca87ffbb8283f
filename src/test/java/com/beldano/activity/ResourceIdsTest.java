/*
 * Reads the R.java that aapt generated under target/gen, matches its class headers and int
 * constants with one regex, and tracks the current nested class. Each constant is then compared by
 * reflection with the same field of the compiled R.
 */
package com.beldano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The build's check that aapt gave every resource the id the committed R.java holds (the ids are
 * pinned in res/values/public.xml).
 */
public class ResourceIdsTest {

	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		String aaptR = new String(Files.readAllBytes(Paths.get("target/gen/com/beldano/activity/R.java")),
				StandardCharsets.UTF_8);
		// Group 1 catches a header such as "class id {". Groups 2 and 3 catch a line with no
		// spaces around "=", such as "int name=0x...". Lines starting "int[]" do not match.
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(aaptR);
		String type = null;
		int count = 0;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			// "R$" + type is the binary name of the nested class. getInt(null) reads the static
			// field.
			int committed = Class.forName("com.beldano.activity.R$" + type).getField(m.group(2)).getInt(null);
			// Integer.decode accepts the 0x prefix.
			assertEquals(type + "." + m.group(2), Integer.decode(m.group(3)).intValue(), committed);
			count++;
		}
		// Requiring more than 200 matches keeps an empty or unparsed file from passing.
		assertTrue(count > 200);
	}
}
