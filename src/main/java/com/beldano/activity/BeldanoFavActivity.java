/*
 * Lists the news items saved as favourites in the local database. The list is reloaded from the
 * table on every resume, so items removed while the page was hidden no longer appear.
 */
package com.beldano.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.beldano.adapter.FavAdapter;
import com.beldano.entity.NewEntity;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：数据库中收藏的新闻，点击打开阅读
 */
public class BeldanoFavActivity extends BeldanoBaseActivity {
	private ListView favListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_new);
		favListView = (ListView) findViewById(R.id.listView);
	}

	// 每次回到页面时重新读取，取消的收藏不再显示
	@Override
	public void onResume() {
		super.onResume();
		TASQLiteDatabasePool connPool = TASQLiteDatabasePool.getInstance(this);
		connPool.createPool();
		TASQLiteDatabase db = connPool.getSQLiteDatabase();
		// Creates the table on first use so the query never runs against a missing table.
		if (!db.hasTable(NewEntity.class)) {
			db.creatTable(NewEntity.class);
		}
		List<NewEntity> favList = db.query(NewEntity.class, false, null, null, null, null, null);
		// The connection goes back to the pool as soon as the rows are read, before the adapter is
		// built.
		connPool.releaseSQLiteDatabase(db);
		// The rows are copied into a new ArrayList for the adapter.
		favListView.setAdapter(new FavAdapter(this, new ArrayList<NewEntity>(favList)));
	}
}
