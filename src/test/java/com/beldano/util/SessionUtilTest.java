package com.beldano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.beldano.entity.SessionEntity;
import com.ta.TAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionUtilTest {

	/** A session object with a primitive boolean field. */
	public static class FlagSession {
		private boolean remembered;
	}

	/** A session object with a boxed field. */
	public static class CountSession {
		private Integer count;
	}

	// Fields saved to config 1 read back into a new object; unsaved ones read as defaults.
	@Test
	public void savedFieldsReadBackAndUnsavedOnesAsDefaults() {
		TAApplication app = TAApplication.getApplication();
		SessionEntity entity = new SessionEntity();
		entity.setSaveTime(11L);
		entity.setTimeOutTime(22L);
		entity.setComplateTime(33L);
		entity.setUserName("reader");
		SessionUtil.saveSession(entity, app);
		// Fields are stored under their own names, here userName.
		assertEquals("reader", app.getConfig(1).getString("userName", null));

		SessionEntity back = SessionUtil.getSession(SessionEntity.class, app);
		assertEquals(11L, back.getSaveTime());
		assertEquals(22L, back.getTimeOutTime());
		assertEquals(33L, back.getComplateTime());
		assertEquals("reader", back.getUserName());

		// A key that was never saved (here removed again) reads back as the default.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("saveTime").commit();
		// 0L is the default for a long field with no saved value.
		assertEquals(0L, SessionUtil.getSession(SessionEntity.class, app).getSaveTime());

		// A primitive boolean is saved and read back like a Boolean.
		FlagSession flag = new FlagSession();
		// The class is nested in this test class, so the test may set the private field directly.
		flag.remembered = true;
		SessionUtil.saveSession(flag, app);
		assertTrue(SessionUtil.getSession(FlagSession.class, app).remembered);

		// A boxed field saved as null saves no value: no crash, and it reads back as the default.
		CountSession counted = new CountSession();
		counted.count = 5;
		SessionUtil.saveSession(counted, app);
		// Saving null after 5 must drop the earlier 5. Reading 0 shows the old value did not
		// survive.
		counted.count = null;
		SessionUtil.saveSession(counted, app);
		// A boxed field reads back as 0, not null.
		assertEquals(Integer.valueOf(0), SessionUtil.getSession(CountSession.class, app).count);
	}
}
