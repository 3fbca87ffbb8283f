/*
 * Lists ranked news items, where each row shows its rank (position plus one) and its title. The
 * first three rows get a separate top background. Rows are recycled with a FavCache tag. Tapping a
 * row opens BeldanoReadNewActivity with a bundle holding the whole list, wrapped in a
 * NewsListEntity, plus the tapped NewEntity.
 */
package com.beldano.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.activity.BeldanoReadNewActivity;
import com.beldano.activity.R;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;

import java.util.ArrayList;

/**
 * 焦点图片新闻列表
 */

public class FavAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<NewEntity> newArrayList;

    public FavAdapter(Context context, ArrayList<NewEntity> _newArrayList) {

        mContext = context;
        newArrayList = _newArrayList;
    }

    @Override
    public int getCount() {
        return newArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return newArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View baseView = convertView;
        // Final so the click listener created below captures the entity of this bind.
        final NewEntity newEntity = newArrayList.get(position);
        FavCache favCache;
        if (baseView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            baseView = inflater.inflate(R.layout.fav_new_item, null);
            favCache = new FavCache(baseView);
            baseView.setTag(favCache);
        } else {
            favCache = (FavCache) baseView.getTag();
        }

        RelativeLayout favItemRelativeLayout = favCache
                .getFavItemRelativeLayout();
        TextView favNumberTextView = favCache.getFavNumberTextView();
        TextView favTitletTextView = favCache.getFavTitletTextView();
        // 前三项与其余项使用不同的背景
        if (position < 3) {
            // The background is set in both branches, so a recycled row never keeps the top style
            // at a later position.
            favItemRelativeLayout.setBackgroundResource(R.drawable.fav_news_item_bg_top);
        } else {
            favItemRelativeLayout.setBackgroundResource(R.drawable.fav_news_item_bg);
        }
        // Example: position 0 shows "1". Joining with "" turns the number into text, since
        // setText(int) would instead look up a string resource.
        favNumberTextView.setText(position + 1 + "");
        favTitletTextView.setText(newEntity.getTitle());
        // Replaced on every bind, so a recycled row opens the entity it shows now.
        favItemRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsListEntity newsListEntity = new NewsListEntity();
                Intent intent = new Intent(mContext,
                        BeldanoReadNewActivity.class);
                // 封装浏览的数据
                Bundle bundle = new Bundle();
                // The adapter's own list is placed in the bundle together with the tapped item.
                // Both go in through putSerializable.
                newsListEntity.setNewsArrayList(newArrayList);
                bundle.putSerializable("newsListEntity", newsListEntity);
                bundle.putSerializable("newEntity", newEntity);
                // The receiving activity has to read the "bundle" extra first, then the
                // "newsListEntity" and "newEntity" keys inside it.
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        return baseView;
    }

}
