/*
 * Backs a list of notification rows. Incoming NotifitionEntity objects are wrapped as NewEntity
 * and kept in one list, which getCount, getItem and row binding all read. Each row reuses its
 * inflated views through a NotifitionCache stored as the row's tag. Tapping a row closes the host
 * activity and opens BeldanoReadNewActivity with the whole list, the tapped entry and a source
 * marker, so the context given to the constructor must be an Activity.
 */
package com.beldano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.BeldanoReadNewActivity;
import com.beldano.activity.R;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.entity.NotifitionEntity;
import com.ta.common.TAStringUtils;
import com.ta.util.extend.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

/**   
 * @description:新闻适配器
 *     
 */
public class NotifitionAdapter extends BaseAdapter {
	/**
	 * Created empty in the constructor and never reassigned, so the null checks in the add and
	 * clear methods always pass.
	 */
	private ArrayList<NewEntity> newArrayList;
	private Context mContext;

	public NotifitionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.newArrayList = new ArrayList<NewEntity>();
	}

	/**
	 * The argument must be a NewEntity; any other type throws ClassCastException at the cast.
	 */
	public void addItem(Object newsinfo) {
		if (newArrayList != null) {
			newArrayList.add((NewEntity) newsinfo);
			notifyDataSetChanged();
		}
	}
	/**
	 * Null entries are skipped, and a null list throws. The view is notified once after the whole
	 * batch, not once per item.
	 */
	public void addAllItem(List<NotifitionEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			NotifitionEntity e=list.get(i);
			if(e!=null){
				NewEntity en=new NewEntity(e);
				newArrayList.add(en);
			}
		}
		notifyDataSetChanged();
	}
	
	
	public void removeAllItem() {
		if (newArrayList != null) {
			newArrayList.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return newArrayList.size();
	}

	public Object getItem(int position) {
		return newArrayList.get(position);
	}

	/**
	 * Ids are plain positions, so an id names a different entry after items are added or cleared.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getNewView(position, convertView, parent);
	}

	public View getNewView(final int position, View convertView,
			ViewGroup parent) {
		final NewEntity newEntity = newArrayList.get(position);
		NotifitionCache newListCache;
		// Only a fresh row is inflated and given a holder; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.notifition_item, null);
			newListCache = new NotifitionCache(convertView);
			convertView.setTag(newListCache);
		} else {
			newListCache = (NotifitionCache) convertView.getTag();
		}
		LinearLayout linlayout = newListCache.getNewsLinearLayout();
		TextView discriptionTextView = newListCache.getNewsDiscriptTextView();
		TextView titleTextView = newListCache.getNewsTitleTextView();
		newListCache.getNewsSourceTextView();
		TextView newtimeTextView = newListCache.getNewsTimeTextView();
		TextView authorTextView = newListCache.getNewsAuthorTextView();
		TextView authorLabelTextView = newListCache
				.getNewsAuthorLabelTextView();
		// Set on every bind, so a recycled row always shows the author label.
		authorLabelTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(newEntity.getTitle());
		newtimeTextView.setText(TimestampUtils.getTimeState(
				newEntity.getTime(), "M月d日"));
		authorTextView.setText(newEntity.getAuthor());
		String str=TAStringUtils.replaceSomeString(newEntity.getDiscription());
		discriptionTextView.setText(str);
		// The listener is replaced on each bind, so a recycled row opens the entry now at its
		// position, not the one it showed before.
		linlayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((Activity) mContext).finish();
				NewsListEntity newsListEntity = new NewsListEntity();
				Intent intent = new Intent(mContext,
						BeldanoReadNewActivity.class);
				Bundle bundle = new Bundle();
				// The reader gets the adapter's own list as it stands at click time, together with
				// the tapped entry and the marker "notifition".
				newsListEntity.setNewsArrayList(newArrayList);
				bundle.putSerializable("newsListEntity", newsListEntity);
				bundle.putSerializable("newEntity", newEntity);
				bundle.putSerializable("from", "notifition");
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}

		});
		return convertView;
	}
}
