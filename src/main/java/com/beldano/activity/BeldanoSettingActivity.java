/*
 * Settings screen built from a preference XML file. Clicks are routed by preference key to the
 * favourites, notification, help or contact page, to clearing the text cache, or to an update
 * check. The default handling runs for every click, whether or not the key matched.
 */
package com.beldano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.beldano.util.StringCache;
import com.beldano.util.app.UpdateUtil;

/**
 * 设置：自动加载、收藏、通知、帮助、联系我们、清除缓存、检查更新
 */
public class BeldanoSettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_preference);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if ("my_fav".equals(key)) {
			startActivity(new Intent(this, BeldanoFavActivity.class));
		} else if ("notifition_manage".equals(key)) {
			startActivity(new Intent(this, BeldanoNotifitionActivity.class));
		} else if ("help".equals(key)) {
			startActivity(new Intent(this, BeldanoHelpActivity.class));
		} else if ("contact_us".equals(key)) {
			startActivity(new Intent(this, BeldanoContactActivity.class));
		} else if ("clear_cache".equals(key)) {
			// Clears the cache opened with the name "txt". The toast is shown right away and does
			// not wait for any result.
			new StringCache(this, "txt").clearCacheInternal();
			Toast.makeText(this, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();
		} else if ("check_update".equals(key)) {
			new UpdateUtil(this).TestUpade();
		}
		// Reached for matched and unmatched keys alike.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
