/*
 * Adapter for the news category strip, where each row shows one category name. The row whose
 * position equals the static selectedIndex gets the selected background and dark text, and its two
 * side views are hidden. Tapping a row stores its position, hands the entity to the
 * CategoryCallback and invalidates the list so every row redraws with the new highlight. Row views
 * are recycled through a CategoryCache kept as the view's tag.
 */
package com.beldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.R;
import com.beldano.entity.BeldanoCategoryEntity;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BeldanoCategoryEntity> beldanoCategoryArrayList;
    private CategoryCallback categoryCallback;
    /**
     * Static, so every CategoryAdapter instance shares one selection and it lasts as long as the
     * class stays loaded. The default of 0 highlights the first category.
     */
    public static int selectedIndex = 0;

    public interface CategoryCallback {
        void onClick(BeldanoCategoryEntity beldanoCategoryEntity);
    }

    public CategoryAdapter(Context context, ArrayList<BeldanoCategoryEntity> _beldanoCategoryArrayList, CategoryCallback _categoryCallback) {

        mContext = context;
        beldanoCategoryArrayList = _beldanoCategoryArrayList;
        categoryCallback = _categoryCallback;
    }

    @Override
    public int getCount() {
        return beldanoCategoryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return beldanoCategoryArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View baseView = convertView;
        final BeldanoCategoryEntity categoryEntity = beldanoCategoryArrayList.get(position);
        final int finalPosition = position;
        CategoryCache categoryCache;
        // New rows get a CategoryCache tag here; recycled rows reuse theirs, so the cast below
        // depends on this being the only place the tag is set.
        if (baseView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            baseView = inflater.inflate(R.layout.news_category_item, null);
            categoryCache = new CategoryCache(baseView);
            baseView.setTag(categoryCache);
        } else {
            categoryCache = (CategoryCache) baseView.getTag();
        }
        LinearLayout catItemLinearLayout = categoryCache.getCatItemLinearLayout();
        View viewOne = categoryCache.getViewOne();
        View viewTwo = categoryCache.getViewTwo();
        TextView catItemTitleTextView = categoryCache.getCatItemTitleTextView();
        // Every row is first reset to the unselected look, because a recycled view may still carry
        // the selected styling from another position.
        catItemTitleTextView.setTextColor(mContext.getResources().getColor(R.color.cotegory_text_white));
        viewOne.setVisibility(View.VISIBLE);
        viewTwo.setVisibility(View.VISIBLE);
        catItemTitleTextView.setBackgroundResource(R.drawable.beldano_category_onselected);
        if (selectedIndex == position) {
            catItemTitleTextView.setBackgroundResource(R.drawable.beldano_category_selected);
            catItemTitleTextView.setTextColor(mContext.getResources().getColor(R.color.cotegory_text_black));
            viewOne.setVisibility(View.INVISIBLE);
            viewTwo.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind, so it captures the entity and position this view
        // shows now, not the ones from before recycling.
        catItemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置当前类别
                selectedIndex = finalPosition;
                // categoryCallback is not null-checked, so the constructor must receive a non-null
                // callback.
                categoryCallback.onClick(categoryEntity);
                // Invalidating sends every visible row back through getView, which clears the old
                // highlight and draws the new one.
                CategoryAdapter.this.notifyDataSetInvalidated();
            }
        });
        catItemTitleTextView.setText(categoryEntity.getCategoryName());

        return baseView;
    }

    /**
     * Only the shared static value changes; rows already on screen keep their look until the
     * adapter is notified.
     */
    public void setSelectedIndex(int _selectedIndex) {
        selectedIndex = _selectedIndex;
    }

}
