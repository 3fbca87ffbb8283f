/*
 * Shows the push notifications stored in the local database and lets the menu clear them. A
 * database pool taken in onCreate is shared by onResume, which refills the adapter from the table,
 * and by the clear action, which deletes the rows and empties the adapter. Each borrows a
 * connection and hands it back right after use.
 */
package com.beldano.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.beldano.adapter.NotifitionAdapter;
import com.beldano.entity.NotifitionEntity;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

/**
 * 通知列表：收到的推送，菜单可清空
 */
public class BeldanoNotifitionActivity extends BeldanoBaseActivity {
	private NotifitionAdapter notifitionAdapter;
	private TASQLiteDatabasePool connPool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifition);
		connPool = TASQLiteDatabasePool.getInstance(this);
		connPool.createPool();
		notifitionAdapter = new NotifitionAdapter(this);
		((ListView) findViewById(R.id.notifiton_list)).setAdapter(notifitionAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		TASQLiteDatabase db = connPool.getSQLiteDatabase();
		// Creates the table on first use so the query never runs against a missing table.
		if (!db.hasTable(NotifitionEntity.class)) {
			db.creatTable(NotifitionEntity.class);
		}
		// Emptied first so that resuming replaces the shown rows instead of adding duplicates.
		notifitionAdapter.removeAllItem();
		notifitionAdapter.addAllItem(db.<NotifitionEntity>query(NotifitionEntity.class, false, null, null, null, null, null));
		connPool.releaseSQLiteDatabase(db);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.clear_notifition, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.clear_notifition) {
			TASQLiteDatabase db = connPool.getSQLiteDatabase();
			// The delete call passes no condition, and the adapter is emptied right after so the
			// list matches the cleared table.
			db.delete(NotifitionEntity.class, null);
			connPool.releaseSQLiteDatabase(db);
			notifitionAdapter.removeAllItem();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
