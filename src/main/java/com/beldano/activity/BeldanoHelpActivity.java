/*
 * Help page listing three fixed entries built from string resources: a usage guide, a reading
 * notice and an about text. Tapping an entry opens an alert dialog showing its title and text.
 */
package com.beldano.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beldano.adapter.HelpAdapter;
import com.beldano.entity.SettingEntity;

import java.util.ArrayList;

/**
 * 帮助与关于：点击一项显示它的说明
 */
public class BeldanoHelpActivity extends BeldanoBaseActivity {
	private ListView helpListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

	@Override
	public void loadView() {
		super.loadView();
		helpListView = (ListView) findViewById(R.id.help_list);
	}

	@Override
	public void loadData() {
		super.loadData();
		ArrayList<SettingEntity> settingEntities = new ArrayList<SettingEntity>();
		// The guide entry joins two strings with a newline, so they show as two paragraphs in the
		// dialog.
		settingEntities.add(newSetting(getString(R.string.help_title),
				getString(R.string.beldano_guide_info_one) + "\n" + getString(R.string.beldano_guide_info_two)));
		settingEntities.add(newSetting(getString(R.string.read_know), getString(R.string.login_discript)));
		settingEntities.add(newSetting(getString(R.string.about_us_title), getString(R.string.about_us_text)));
		// The adapter's click hook is overridden here to open a dialog whose OK button only closes
		// it.
		helpListView.setAdapter(new HelpAdapter(this, settingEntities) {

			@Override
			protected void setOnclickFunc(View v, SettingEntity settingEntity) {
				new AlertDialog.Builder(BeldanoHelpActivity.this).setTitle(settingEntity.getSettingTitle())
						.setMessage(settingEntity.getSettingDescribe()).setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/**
	 * Builds one entry by filling its title and describe fields.
	 */
	private SettingEntity newSetting(String title, String describe) {
		SettingEntity settingEntity = new SettingEntity();
		settingEntity.setSettingTitle(title);
		settingEntity.setSettingDescribe(describe);
		return settingEntity;
	}
}
