/*
 * Shows one news item from a list in a swipeable reader, with text size, favourite and share
 * actions for the current item. onCreate reads the clicked item, its list and an origin tag from
 * the intent bundle. It also opens the database pool and builds the cover-image fetcher. loadView,
 * loadData and bindListener then find the clicked item's position, hand the list to the adapter
 * and wire the buttons. The adapter's callbacks keep currentIndex, currentNewEntity and the
 * clickable state of the buttons in step with the page being shown, and the favourite and share
 * actions use currentNewEntity.
 */
package com.beldano.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.beldano.activity.view.Common_HeadView;
import com.beldano.activity.view.ReadSwitchScrollLayout;
import com.beldano.adapter.ReadNewAdapter;
import com.beldano.config.BeldanoSystemSettingConfig;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.entity.NotifitionEntity;
import com.ta.TAApplication;
import com.ta.common.TAStringUtils;
import com.ta.util.TALogger;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;
import com.ta.util.extend.draw.DensityUtils;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BeldanoReadNewActivity extends BeldanoBaseActivity {
	
	private ReadSwitchScrollLayout readSwitchScrollLayout;
	private ReadNewAdapter readNewAdapter;
	/**
	 * Items shown by the adapter; replaced in onCreate by the list carried in the bundle.
	 */
	private ArrayList<NewEntity> newEntityArrayList = new ArrayList<NewEntity>();
	/**
	 * Position of the shown item in newEntityArrayList, first found by the search in loadData and
	 * then moved by each adapter callback.
	 */
	private int currentIndex = 0;
	
	private TASQLiteDatabasePool connPool;
	/**
	 * Item that favourite, share and notification clearing act on; after onCreate it changes only
	 * when the adapter reports a successful load.
	 */
	private NewEntity currentNewEntity;
	private Button faceTypeAddButton;
	private Button faceTypeSubButton;
	private Button newsShareButton;
	private Button newsCommentButton;
	private Button newsFavoriteButton;
	private View.OnClickListener viewClickListener;
	/**
	 * Origin tag from the bundle; the value "notifition" makes leaving this screen start
	 * BeldanoSlidingActivity.
	 */
	private String fromString = "";
    private  final static String IMAGE_CACHE_DIR = "imagecache";
    private Common_HeadView common_HeadView;
    /**
     * Cover size in dp, converted to pixels in onCreate for the download handler.
     */
    private int imageWidth = 100;
    private int imageHeight = 100;
    /**
     * Loads the cover image used when sharing; its result is delivered only through the callback
     * set in shareNews.
     */
    private TABitmapCacheWork imageFetcher;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示内容
		setContentView(R.layout.read_new);
		// 字体大小从保存的值开始
		BeldanoSystemSettingConfig.type_Size = getTAApplication().getConfig(1).getInt("type_size", 3);
		Intent intent = getIntent();
		// A missing bundle, list or item throws here, and the screen is asked to finish; onCreate
		// still runs to the end and builds the fetcher.
		try {
			Bundle bundle = intent.getBundleExtra("bundle");
			currentNewEntity = (NewEntity)bundle.get("newEntity");  
			NewsListEntity newsListEntity = (NewsListEntity)bundle.get("newsListEntity");
			fromString = (String)bundle.get("from"); 
			newEntityArrayList = newsListEntity.getNewsArrayList();
			TALogger.v(this, currentNewEntity.getTitle());
			
			// The pool created here is shared by checkFav, favorite, cleanNotifition and
			// checkIsLoad, which each borrow a connection and hand it back.
			connPool = TASQLiteDatabasePool.getInstance(this);
			connPool.createPool();
		} catch (Exception e) {
			TALogger.v(this, "获取数据失败");
			//结束自己
			finish();
		}
		//封面
		TADownloadBitmapHandler downloadBitmapHandler= new TADownloadBitmapHandler(this,DensityUtils.dipTopx(this, imageWidth) ,DensityUtils.dipTopx(this, imageHeight));
		// The fetcher decodes images to the pixel size computed above and uses the application's
		// shared file cache.
		imageFetcher = new TABitmapCacheWork(this);
		imageFetcher.setProcessDataHandler(downloadBitmapHandler);
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());
	}
	
	@Override
	public void loadView() {
		super.loadView();
		readSwitchScrollLayout =  (ReadSwitchScrollLayout)findViewById(R.id.read_new_scrollLayout);
		faceTypeAddButton = (Button)findViewById(R.id.face_type_add);
		faceTypeSubButton = (Button)findViewById(R.id.face_type_sub);
		newsShareButton = (Button)findViewById(R.id.news_share);
		newsCommentButton = (Button)findViewById(R.id.news_comment);
		newsFavoriteButton = (Button)findViewById(R.id.news_favorites);
		
		common_HeadView = (Common_HeadView)findViewById(R.id.comon_headview);
		// Only when opened with from = notifition does the header back button start
		// BeldanoSlidingActivity and then finish this screen.
		if(fromString != null && fromString.equalsIgnoreCase("notifition"))
		{
			//添加
			common_HeadView.setOnBackClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BeldanoReadNewActivity.this, BeldanoSlidingActivity.class);
					startActivity(intent);
					BeldanoReadNewActivity.this.finish();
				}
			});
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		
		// Finishing first does not stop the following startActivity, so a notification-opened
		// screen is still replaced by BeldanoSlidingActivity.
		common_HeadView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BeldanoReadNewActivity.this.finish();
				if(fromString != null && fromString.equalsIgnoreCase("notifition"))
				{
					Intent intent = new Intent();
					intent.setClass(BeldanoReadNewActivity.this, BeldanoSlidingActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Ids are compared trimmed and case-insensitively, so " A7" matches "a7 "; with duplicate
		// ids the last match wins, and with no match currentIndex stays 0.
		for(int i = 0;i<newEntityArrayList.size();i++)
		{
			NewEntity enity = newEntityArrayList.get(i);
			
			if(enity.getId().trim().equalsIgnoreCase(currentNewEntity.getId().trim()))
			{
				currentIndex = i;
			}
		}
		
        readNewAdapter = new ReadNewAdapter(this);
        // On success the buttons are enabled, the loaded item becomes current, the favourite icon
        // is refreshed and its notification row is removed; on a change or failure only the index
        // moves and the buttons stay disabled, so currentNewEntity still holds the last loaded
        // item.
        readNewAdapter.setOnNewsListener(new ReadNewAdapter.OnNewsListener() {
			
			public void OnSuccessLoad(int indexPosition, NewEntity loadNewEntity) {
				setOpreter();
				currentNewEntity = loadNewEntity;
				currentIndex = indexPosition;
				favoriteStyle();
				cleanNotifition();
			}

			public void OnNewsChange(int changeIndex,NewEntity loadNewEntity) {
				resetOpreter();
				currentIndex = changeIndex;
			}
			
			public void OnFailLoad(int indexPosition) {
				resetOpreter();
				currentIndex = indexPosition;
			}
		});
        readNewAdapter.setNews(newEntityArrayList);
        readSwitchScrollLayout.setAdapter(readNewAdapter);
        // The adapter must be set before the starting page is chosen.
        readSwitchScrollLayout.setCurrentItem(currentIndex);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen and consumes the key; repeated presses fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void bindListener() {
		super.bindListener();
				
		// One listener serves all five buttons, dispatching on the clicked view's id.
		viewClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				switch(v.getId())
				{
				   case R.id.face_type_add:
					    addFaceType();
					    break;
				   case R.id.face_type_sub:
					    subFaceType();
					    break;
				   case R.id.news_share:
					    shareNews();
					    break;
				   case R.id.news_comment:
					   newsComment();
					    break;
				   case R.id.news_favorites:
					   favorite();
					    break;
				}
			}
		};
		
		faceTypeAddButton.setOnClickListener(viewClickListener);
		faceTypeSubButton.setOnClickListener(viewClickListener);
		newsShareButton.setOnClickListener(viewClickListener);
		newsCommentButton.setOnClickListener(viewClickListener);
		newsFavoriteButton.setOnClickListener(viewClickListener);
	}
	private UMSocialService mController;
	private void newsComment() {
		
	}

	private void faceTypeSetting() {
		
	}

	private void addFaceType()
	{
		//如果还能+
		if(BeldanoSystemSettingConfig.type_Size < BeldanoSystemSettingConfig.maxTypeSize)
		{	
			// At the maximum the click does nothing; otherwise the new size is saved and the
			// adapter redraws its pages with it.
			BeldanoSystemSettingConfig.type_Size++;
			//持久化
			saveFaceType(BeldanoSystemSettingConfig.type_Size);
            readNewAdapter.notifyDataSetChanged();
		}
	}
	
	private void subFaceType()
	{
		//如果还能 -
		if(BeldanoSystemSettingConfig.type_Size > BeldanoSystemSettingConfig.minTypeSize)
		{	
			BeldanoSystemSettingConfig.type_Size--;
			//持久化
			saveFaceType(BeldanoSystemSettingConfig.type_Size);
            readNewAdapter.notifyDataSetChanged();
		}
	}
	
	private void saveFaceType(int size)
	{
		// Written to the same key of config 1 that onCreate reads, with 3 as its default, so the
		// size survives restarts.
		getTAApplication().getConfig(1).setInt("type_size", size);
	}

	private Boolean checkFav()
	{
		Boolean flag = false;
		
		TASQLiteDatabase db = connPool.getSQLiteDatabase();
		// The table is created on first use, so the query below always has a table to read.
		if (!db.hasTable(currentNewEntity.getClass())) {
			db.creatTable(currentNewEntity.getClass());
		}
		
		// Single quotes in the id are doubled to keep it inside the SQL literal, e.g. a'b becomes
		// id='a''b'.
		String where = "id='"+String.valueOf(currentNewEntity.getId()).replace("'", "''")+"'";
		List<NewEntity> fromDatas = db.query(currentNewEntity.getClass(), false, where, null, null, null, null);
		
		if(fromDatas.size() > 0)
		{
			TALogger.d(this, "---------已经收藏---------");
			flag = true;
		}
		else
		{
			TALogger.d(this, "---------未收藏---------");
			flag = false;
		}
		
		// The connection goes back to the pool before the result is returned.
		connPool.releaseSQLiteDatabase(db);
		
		return flag;
	}
	
	private void cleanNotifition() {
		// Any exception is caught and dropped, so the success callback goes on even if no
		// notification row was removed.
		try
		{
			TASQLiteDatabase db = connPool.getSQLiteDatabase();
			if (!db.hasTable(NotifitionEntity.class)) {
				db.creatTable(NotifitionEntity.class);
			}
			
			String where = "id='"+String.valueOf(currentNewEntity.getId()).replace("'", "''")+"'";
			List<NotifitionEntity> fromDatas = db.query(NotifitionEntity.class, false, where, null, null, null, null);
			
			if(fromDatas.size() > 0)
			{
				// The notification row is deleted only when a row with this id exists.
				db.delete(NotifitionEntity.class, "id='"+String.valueOf(currentNewEntity.getId()).replace("'", "''")+"'");
				TALogger.d(this, "---------已经清楚通知---------");
			}
			else
			{
				TALogger.d(this, "---------未加载清楚通知---------");
			}
			
			connPool.releaseSQLiteDatabase(db);
		}
		catch(Exception e)
		{
			
		}
	}

	private Boolean checkIsLoad()
	{
		Boolean flag = false;
		
		TASQLiteDatabase db = connPool.getSQLiteDatabase();
		
		// A non-null, non-empty content string counts as loaded, whatever the database holds.
		if(currentNewEntity.getContentString() != null && !currentNewEntity.getContentString().equalsIgnoreCase(""))
		{
			TALogger.d(this, "---------已经加载---------");
			flag = true;
		}
		else
		{
			TALogger.d(this, "---------未加载---------");
			flag = false;
		}
		
		connPool.releaseSQLiteDatabase(db);
		
		return flag;
	}
	
	private void favorite() {
		TASQLiteDatabase db = connPool.getSQLiteDatabase();
		
		if (!db.hasTable(currentNewEntity.getClass())) {
			db.creatTable(currentNewEntity.getClass());
		}
		
		// Toggle: an existing favourite row is deleted, otherwise the item is inserted; checkFav
		// borrows its own connection while this one is held.
		if(checkFav())
		{
			TALogger.d(this, "---------准备执行---------");
			if(db.delete(currentNewEntity.getClass(), "id='"+String.valueOf(currentNewEntity.getId()).replace("'", "''")+"'"))
			{
				TALogger.d(this, "---------取消收藏---------");	
				// favoriteStyle queries the table again, so the icon follows what is actually
				// stored rather than the outcome assumed here.
				favoriteStyle();
			    makeDialog(R.string.del_fav_succee);
			}
			else
			{
				TALogger.d(this, "---------取消收藏失败---------");
				favoriteStyle();
			    makeDialog(R.string.del_fav_fail);
			}
		}
		else
		{
			// The body is cleared before inserting, so the stored favourite has no article text;
			// the in-memory item is cleared too, so checkIsLoad then reports it as not loaded.
			currentNewEntity.setContentString("");
			
			if(db.insert(currentNewEntity))
			{
				TALogger.d(this, "---------收藏成功---------");
			    favoriteStyle();
			    makeDialog(R.string.fav_succee);
			}
			else
			{
				TALogger.d(this, "---------收藏失败---------");
				favoriteStyle();
			    makeDialog(R.string.fav_fail);
			}
		}
		
		connPool.releaseSQLiteDatabase(db);
	}
	
	private void wapShow() {}
	//到上一页
	private void jumpPrevious() {}
	//到下一页
	private void jumpNext() {}

	//跳转时重置
	private void resetOpreter()
	{
		// Actions are disabled while a page is switching or has failed, and the favourite icon
		// shows unselected until the next successful load calls favoriteStyle.
		faceTypeAddButton.setClickable(false);
		faceTypeSubButton.setClickable(false);
		newsShareButton.setClickable(false);
		newsCommentButton.setClickable(false);
		newsFavoriteButton.setClickable(false);
		newsFavoriteButton.setBackgroundResource(R.drawable.image_news_favorites);
	}
	
	private void setOpreter()
	{
		faceTypeAddButton.setClickable(true);
		faceTypeSubButton.setClickable(true);
		newsShareButton.setClickable(true);
		newsCommentButton.setClickable(true);
		newsFavoriteButton.setClickable(true);
	}
	
	//收藏样式修改
	private void favoriteStyle()
	{
		try
		{
			// Any exception from the database lookup is logged and leaves the icon as it was.
			if(checkFav())
			{
				newsFavoriteButton.setBackgroundResource(R.drawable.image_news_favorites_selected);
			}
			else
			{
				newsFavoriteButton.setBackgroundResource(R.drawable.image_news_favorites);
			}
		}
		catch( Exception e)
		{
			TALogger.v(this, "why is wrong");
		}
	}
	
	private void shareNews()
	{
		// A blank cover string shares text only, right away; otherwise the cover is loaded from
		// cache and the share panel opens in the callback with the image attached.
		if(currentNewEntity.getPageviewString().trim().equalsIgnoreCase(""))
		{
			//用户没有封面的章节
			mController = UMServiceFactory.getUMSocialService("cn.ddcpc.share", RequestType.SOCIAL);
		    //启动强制友盟新浪授权引用
			mController.getConfig().setSinaSsoHandler(new SinaSsoHandler());
			//原文链接
			String shareUrl = currentNewEntity.getUrl();
			//微信启动
			UMWXHandler.WX_APPID= "YOUR_WX_APP_ID";
		    // The first call enables chat sharing and the second adds the feed variant through a
		    // handler set to post to the circle.
		    mController.getConfig().supportWXPlatform(this);
		    mController.getConfig().supportWXPlatform(this, UMServiceFactory.getUMWXHandler(this).setToCircle(true));
		    
		    //微信内容链接
			UMWXHandler.CONTENT_URL=shareUrl;
			//启动微信标题
            UMWXHandler.WX_CONTENT_TITLE=currentNewEntity.getTitle();
            //微信朋友圈标题
            UMWXHandler.WXCIRCLE_CONTENT_TITLE=currentNewEntity.getTitle();
		   
			mController.setShareContent(assemableContent());
			// 是否只有已登录用户才能打开分享选择页
			mController.openShare(this, false);
		}
		else
		{
			//图片存在
			imageFetcher.setCallBackHandler(new TABitmapCallBackHanlder(){
				// With a null buffer nothing happens and no share panel opens.
				public void onSuccess(ImageView imageView, Object data, byte[] buffer) {
					super.onSuccess(imageView, data, buffer);
					
					if(buffer != null)
					{
						try{
							Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
							mController = UMServiceFactory.getUMSocialService("cn.ddcpc.share", RequestType.SOCIAL);
						    //启动强制友盟新浪授权引用
							mController.getConfig().setSinaSsoHandler(new SinaSsoHandler());
							//原文链接
							String shareUrl = currentNewEntity.getUrl();
							//微信启动
							UMWXHandler.WX_APPID= "YOUR_WX_APP_ID";
						    mController.getConfig().supportWXPlatform(BeldanoReadNewActivity.this);
						    mController.getConfig().supportWXPlatform(BeldanoReadNewActivity.this, UMServiceFactory.getUMWXHandler(BeldanoReadNewActivity.this).setToCircle(true));
						    
						    //微信内容链接
							UMWXHandler.CONTENT_URL=shareUrl;
							//启动微信标题
				            UMWXHandler.WX_CONTENT_TITLE=currentNewEntity.getTitle();
				            //微信朋友圈标题
				            UMWXHandler.WXCIRCLE_CONTENT_TITLE=currentNewEntity.getTitle();
						   
							mController.setShareContent(assemableContent());
							//添加图片
					        UMImage umimage = new UMImage(BeldanoReadNewActivity.this, bitmap);
					        
					        mController.setShareMedia(umimage);
					        
							// 是否只有已登录用户才能打开分享选择页
							mController.openShare(BeldanoReadNewActivity.this, false);
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
			// No image view is passed, so the bitmap reaches the share code only through the
			// callback above.
			imageFetcher.loadFormCache(currentNewEntity.getPageviewString(), null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying request code 64132 is forwarded to the sign-in handler.
		UMSsoHandler ssoHandler = mController.getConfig().getSinaSsoHandler();
		if (ssoHandler != null && requestCode == 64132) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/* 
	 * Get image from network  
	 * @param url The url of image 
	 * @return Bitmap 
	 */  
	public static Bitmap returnBitMap(String url) {  
       URL myFileUrl = null;  
       Bitmap bitmap = null; 
       try {  
           myFileUrl = new URL(url);  
       } catch (MalformedURLException e) {  
           e.printStackTrace();  
       }  
       try {  
           // The connection is opened and read synchronously, so this call blocks until the
           // download finishes.
           HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
           conn.setDoInput(true);  
           conn.connect();  
           InputStream is = conn.getInputStream();  
           // Returns null when decoding fails or an IOException is raised.
           bitmap = BitmapFactory.decodeStream(is);  
           is.close();  
       } catch (IOException e) {  
           e.printStackTrace();  
       }    
      return bitmap;  
    }


	private String assemableContent() {
		String string = currentNewEntity.getDiscription();
		try {
			// The description passes through subString with a limit of 140, then four spaces, the
			// item URL and the tag are appended; any exception gives an empty share text.
			string = TAStringUtils.subString(string, 140) + "    "+currentNewEntity.getUrl()+" @ExampleNews";
		} catch (Exception e) {
			string = "";
		}
		return string;
	}
}
