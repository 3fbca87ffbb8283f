/*
 * Lists SettingEntity titles, one help_item row each, and routes a tap on a title to
 * setOnclickFunc, which does nothing here and is meant to be overridden by a subclass.
 */
package com.beldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldano.activity.R;
import com.beldano.entity.SettingEntity;

import java.util.ArrayList;

/**
 * 帮助与关于适配器
 */
public  class HelpAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SettingEntity> settingEntities;

	public HelpAdapter(Context mContext,
			ArrayList<SettingEntity> settingEntities) {
		super();
		this.mContext = mContext;
		this.settingEntities = settingEntities;
	}

	@Override
	public int getCount() {
		return settingEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return settingEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View baseView = convertView;
		final SettingEntity settingEntity = settingEntities.get(position);
		HelpCache helpCache;
		// Rows are recycled: a new row gets a HelpCache in its tag and a recycled row reuses it,
		// so the title view is looked up once per row.
		if (baseView == null) {
			baseView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.help_item, null);
			helpCache = new HelpCache(baseView);
			baseView.setTag(helpCache);
		}else {
			helpCache = (HelpCache) baseView.getTag();
		}
		TextView textView = helpCache.getHelpTitle();
		textView.setText(settingEntity.getSettingTitle());
		// A new listener is set on every bind because a recycled row may now show a different
		// entity.
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnclickFunc(v, settingEntity);
			}
		});
		return baseView;
	}

	/**
	 * 点击处理，由子类复写
	 * @param v
	 * @param settingEntity
	 */
	protected void setOnclickFunc(View v,SettingEntity settingEntity) {
		
	}
}
