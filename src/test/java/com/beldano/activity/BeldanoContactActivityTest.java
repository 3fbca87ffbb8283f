/*
 * Robolectric test of the feedback form. send fills the mail and content fields and clicks send,
 * and the test then checks the toasts and what the server recorded. Extending BeldanoTestSupport
 * starts that server around the class.
 */
package com.beldano.activity;

import static com.beldano.BeldanoTestSupport.server;
import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.beldano.BeldanoTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeldanoContactActivityTest extends BeldanoTestSupport {

	private static void send(BeldanoContactActivity activity, String mail, String content) {
		((EditText) activity.findViewById(R.id.mail)).setText(mail);
		((EditText) activity.findViewById(R.id.contact_content)).setText(content);
		activity.findViewById(R.id.send).performClick();
	}

	// An empty field is refused; a full form reaches the server and its answer is shown
	@Test
	public void emptyFieldIsRefusedAndMessageReachesTheServer() throws Exception {
		BeldanoContactActivity activity = Robolectric.setupActivity(BeldanoContactActivity.class);
		String refused = activity.getString(R.string.content_contact_is_none);
		// Content of only spaces is refused just like empty content.
		send(activity, "reader@example.com", "  ");
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// Clearing toasts means the next assertion sees only the toast raised by the next send.
		ShadowToast.reset();
		send(activity, "", "你好");
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		send(activity, "reader@example.com", "字太小了 & 看不清");
		// The message is sent in the background, so the test waits for the answer toast instead of
		// asserting at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.getFeedback().size());
		// The ampersand and Chinese text reach the server unchanged, showing the fields are
		// encoded in the request and decoded intact.
		assertArrayEquals(new String[] { "reader@example.com", "字太小了 & 看不清" }, server.getFeedback().get(0));
	}
}
