/*
 * Hosts the news screen: a sliding menu of categories on the right, beside a pull-to-refresh news
 * list whose header is an image carousel. Loading runs as a chain. loadData requests the category
 * list, and its success uses the first category's URLs to request the carousel and the first news
 * page. Each news response then replaces or extends the list according to its page number. The
 * last news response is kept, and pull refresh, footer loading and shaking reuse its top, guide
 * and next URLs. startAnim sets onLoadBoolean and news responses clear it, so a shake is ignored
 * while a load is marked in progress.
 */
package com.beldano.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.activity.view.GuideSwitchScrollLayout;
import com.beldano.activity.view.MenuView;
import com.beldano.activity.view.PullClickRefreshListView;
import com.beldano.activity.view.PullToRefreshListView;
import com.beldano.adapter.CategoryAdapter;
import com.beldano.adapter.GuideAdapter;
import com.beldano.adapter.NewAdapter;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.BeldanoCategoryEntity;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.entity.SystemMessageEntity;
import com.beldano.util.ShakeListener;
import com.slidingmenu.lib.SlidingMenu;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.TALogger;
import com.ta.util.netstate.TANetworkStateReceiver;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * bindData adds guideView to newListView, and both are created in loadView, so loadView must run
 * before bindData.
 */
public class BeldanoSlidingActivity extends BeldanoBaseMainActivity {
	//震动器
	private Vibrator mVibrator;
	//分类列表实体
	private ArrayList<BeldanoCategoryEntity> beldanoCategoryEntities = new ArrayList<BeldanoCategoryEntity>();
	//SlidingMenu滑动组件
	private SlidingMenu mSlidingMenu;
	//主界面显示
	private View contentView;
	//菜单界面
	private View leftMenuView;
	//左边菜单布局
	private MenuView menuView;
	//设置入口布局
	private RelativeLayout beldano_settingRelativeLayout;
	//显示信息列表
	private PullClickRefreshListView newListView;
	//显示顶部滚动轮播布局
	private View guideView;
	//新闻列表显示配置器
	private NewAdapter newAdapter;
	//滚动轮播配置器
	private GuideAdapter guideAdapter;
	//是否开启自动加载
	private Boolean isAutoLoad = false;
	//摇一摇加载
	private ShakeListener mShakeListener = null;
	//活动图片容器
	private GuideSwitchScrollLayout mScrollLayout;
	//是否正在加载数据
	private Boolean onLoadBoolean = false;
	/**
	 * Holds the last news response, or null until a news page has loaded. Pull refresh and shake
	 * reload read its top and guide URLs, and footer loading reads its next URL.
	 */
	private NewsListEntity newsListEntity;
	/**
	 * Holds the URL the category list was last requested from, so a pull on the menu can repeat
	 * that request.
	 */
	private String navUrl;
	private TextView beldanoTitleTextView;
	//当前新闻信息
	private ArrayList<NewEntity> currentNewArrayList;
	/**
	 * Title-bar button that opens or closes the sliding menu.
	 */
	private ImageView beldanoCatImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟更新配置
		com.umeng.common.Log.LOG = true;
		// Update checks run on any network, not only Wi-Fi, and show their prompt automatically;
		// forceUpdate starts a check each time the activity is created.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.forceUpdate(this);
	}
	@Override
	public void loadView() {
		super.loadView();
		//修改Activity里的主布局
		setContentView(R.layout.beldano_new_main);
		TALogger.d(this, "loadView");	
		LayoutInflater inflater = getLayoutInflater();
		//修改主布局显示内容
		leftMenuView = inflater.inflate(R.layout.beldano_new_menu, null);
		contentView = inflater.inflate(R.layout.beldano_new_content, null);
		
		//左边菜单的分类菜单
		menuView = (MenuView) leftMenuView.findViewById(R.id.menuview);
		beldano_settingRelativeLayout = (RelativeLayout) leftMenuView.findViewById(R.id.beldano_setting);
		
		//信息列表内容
		newListView = (PullClickRefreshListView) contentView.findViewById(R.id.new_list);
		beldanoCatImageView = (ImageView) contentView.findViewById(R.id.beldano_cat);
		beldanoTitleTextView= (TextView)contentView.findViewById(R.id.beldano_title);
		
		//判定当前应用是否自动加载
		isAutoLoad = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("autoload", false);
		newListView.setAutoLoad(isAutoLoad);
		// The footer load control starts hidden. startNewsCommand shows it while a request runs,
		// and each news success sets it from hasNext.
		newListView.onRefreshVisibility(false);
		//默认选中第一个菜单
		CategoryAdapter.selectedIndex = 0;
		
		//显示侧滑菜单界面
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		//将两个界面融合
		mSlidingMenu.setMenu(leftMenuView);
		mSlidingMenu.setContent(contentView);
		//开启加载动画
		startAnim();
		// getGuideView reads newListView, so it must follow the lookup above. It also creates
		// guideAdapter, which carousel responses use.
		guideView = getGuideView();
		
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		//摇一摇监听
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			
			@Override
			public void onShake() {
				// With no network, a shake only shows a notice and starts no load.
				if (!TANetworkStateReceiver.isNetworkAvailable()) {
					makeDialog("没有可用的网络连接!");
					return;
				}
				// A shake during a load is dropped rather than queued, so overlapping news
				// requests are not started from here; so is one before any news has loaded, when
				// there is no page to reload.
				if(!onLoadBoolean && newsListEntity != null){
					//开启加载动画
					startAnim();  
					//取消监听
					mShakeListener.stop();
					//开始震动
					startVibrato();
					//延迟两秒后
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// After the two-second delay, vibration stops and shake sensing
							// resumes. Then page one of the current news and its carousel reload
							// through the top and guide URLs.
							mVibrator.cancel();
							mShakeListener.start();
							String newsNavCatUrl = newsListEntity.getTopUrl();
							String guideNavCatUrl = newsListEntity.getGuideUrl();
							startNewsCommand(newsNavCatUrl,true);
							startGuideCommand(guideNavCatUrl);
						}
					}, 2000);
				}
			}
		});
		
	}


	//开启动画
	public void startAnim(){
		// Marks a load in progress, so shakes are ignored until a news response clears the flag.
		onLoadBoolean = true;
		newListView.prepareForLoad();
	}

	//开启震动
	public void startVibrato(){  
		// The pattern waits 500 ms, vibrates 200 ms, waits 500 ms and vibrates 200 ms, 1400 ms in
		// all. A repeat index of -1 plays it once, well inside the 2000 ms delay before cancel.
		mVibrator.vibrate( new long[]{500,200,500,200}, -1);                 
	}     
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the visible rows when the screen returns to the foreground.
		if(newAdapter != null){
			newAdapter.notifyDataSetChanged();
		}
		// Shake sensing runs only while the activity is in the foreground; onPause stops it.
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}
	@Override
	public void loadData() {
		super.loadData();
		TALogger.d(this, "loadData" + BeldanoMainConfig.siteBaseUrl);
		newListView.prepareForLoad();
		//自动加载
		startNavCommand(BeldanoMainConfig.siteBaseUrl);
	}
	//请求网络获取新闻通知轮播图
	private void startGuideCommand(String url) {
		//调用接口请求数据
		if (url != null && !url.equalsIgnoreCase("")) {
			// A null or empty URL skips the request and shows a parameter error notice instead.
			TARequest request = new TARequest();
			request.setData(url);
			request.setTag(this);
			doCommand(R.string.gzcpcgetguidenewscommand, request,
					new TAIResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(TAResponse response) {
					@SuppressWarnings("unchecked")
					SystemMessageEntity<NewsListEntity> newsListMessageEntity = (SystemMessageEntity<NewsListEntity> )response.getData();
					NewsListEntity guideListEntity = newsListMessageEntity.getInfoData();
					ArrayList<NewEntity> guideArrayList = guideListEntity.getGuideArrayList();
					TALogger.d(BeldanoSlidingActivity.this, "成功了");
					// An empty or missing image list leaves the current carousel images in place.
					if(guideArrayList != null && guideArrayList.size()>0){
						guideAdapter.refreshPage(guideArrayList);	
					}
					// The list is made visible whether or not images came back, and the failure
					// path does the same.
					newListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(TAResponse response) {
					@SuppressWarnings("unchecked")
					SystemMessageEntity<NewsListEntity> newsListMessageEntity = (SystemMessageEntity<NewsListEntity>)response.getData();
					// Clearing the load flag here lets shakes work again even if the news request
					// is still pending.
					onLoadBoolean = false;
					NewsListEntity infoData = newsListMessageEntity.getInfoData();
					newListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onRuning(TAResponse response) {

				}
			});
		} else {
			makeDialog("参数错误！");
		}

	}


	//请求网络获取所有新闻通知
	private void startNewsCommand(String url,final Boolean isPull) {
		//调用接口请求数据
		if (url != null && !url.equalsIgnoreCase("")) {
			// Shows the footer control while the request runs; success then resets it from
			// hasNext.
			newListView.onRefreshVisibility(true);
			TARequest request = new TARequest();
			request.setData(url);
			request.setTag(this);
			doCommand(R.string.gzcpcgetnewscommand, request,
					new TAIResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(TAResponse response) {
					//重置为不等待状态
					onLoadBoolean = false;
					@SuppressWarnings("unchecked")
					SystemMessageEntity<NewsListEntity> newsListMessageEntity = (SystemMessageEntity<NewsListEntity >)response.getData();
					// Storing this response moves later footer loads forward, because
					// onFooterRefresh reads its next URL.
					newsListEntity = newsListMessageEntity.getInfoData();
					ArrayList<NewEntity> newsArrayList = newsListEntity.getNewsArrayList();
					TALogger.d(BeldanoSlidingActivity.this, "成功了");
					// A page number above 1 appends and page 1 replaces. An empty page only shows
					// an up-to-date notice and keeps the current rows. For example, a footer load
					// returning page 3 appends, and a pull returning page 1 clears the list first.
					if(newsArrayList != null && newsArrayList.size()>0){
						refreshNewsList(newsArrayList,newsListEntity.getCurrentpage());
					}else{
						makeDialog("当前信息已是最新!");
					}
					// A page above 1 came from a footer load, so only the footer spinner closes.
					// Otherwise the header spinner closes and shows the current time as the last
					// refresh.
					if(newsListEntity.getCurrentpage() > 1 ){
						newListView.onRefreshFooterComplete();
					}else{
						newListView.onRefreshComplete(getLastReshTime(BeldanoSlidingActivity.this));
					}
					// With no next page the footer control is hidden, which stops further footer
					// loads.
					if(newsListEntity.isHasNext()){
						newListView.onRefreshVisibility(true);
					}else{
						newListView.onRefreshVisibility(false);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(TAResponse response) {
					@SuppressWarnings("unchecked")
					SystemMessageEntity<NewsListEntity> newsListMessageEntity = (SystemMessageEntity<NewsListEntity> )response.getData();
					onLoadBoolean = false;
					NewsListEntity infoData = newsListMessageEntity.getInfoData();
					// A failure carries no page number, so isPull picks the spinner to close:
					// false means the request came from a footer load.
					if(isPull == false){
						newListView.onRefreshFooterComplete();
					}else{
						newListView.onRefreshComplete();
					}
				}

				@Override
				public void onRuning(TAResponse response) {

				}
			});
		} else {
			makeDialog("参数错误！");
		}

	}

	//所有分类数据
	private void startNavCommand(String url) {
		//调用接口请求数据
		if (url != null && !url.equalsIgnoreCase("")) {
			// Kept so that a pull on the menu can repeat this exact request.
			navUrl = url;
			TARequest navRequest = new TARequest();
			navRequest.setData(url);
			navRequest.setTag(this);
			doCommand(R.string.gzcpccategorycommand, navRequest,
					new TAIResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(TAResponse response) {
					@SuppressWarnings("unchecked")
					SystemMessageEntity<BeldanoCategoryEntity> catgorySystemMessageEntity = (SystemMessageEntity<BeldanoCategoryEntity>)response.getData();
					///获取成功后重置数据
					beldanoCategoryEntities = catgorySystemMessageEntity.getInfoArrayList();
					TALogger.d(BeldanoSlidingActivity.this, "成功了");
					// The menu adapter is rebuilt before the empty check, so an empty result also
					// clears the menu.
					refreshNavList();
					// The first category drives the initial title, guide and news load; an empty
					// category list ends the refresh as a failure does.
					if(beldanoCategoryEntities.isEmpty()){
						menuView.onRefreshComplete();
						newListView.onRefreshComplete();
						return;
					}
					String urlString = 	beldanoCategoryEntities.get(0).getCatUrl();
					String guideUrl = beldanoCategoryEntities.get(0).getGuideUrl();
					beldanoTitleTextView.setText(beldanoCategoryEntities.get(0).getCategoryName());
					startGuideCommand(guideUrl);
					startNewsCommand(urlString,true);
					// The menu spinner closes here; the news header spinner closes when the news
					// response arrives.
					menuView.onRefreshComplete();
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(TAResponse response) {
					@SuppressWarnings("unchecked")
					SystemMessageEntity<BeldanoCategoryEntity> catgorySystemMessageEntity = (SystemMessageEntity<BeldanoCategoryEntity>)response.getData();
					menuView.onRefreshComplete();
					newListView.onRefreshComplete();
				}

				@Override
				public void onRuning(TAResponse response) {

				}
			});
		} else {
			makeDialog("参数错误！");
		}
	}

	//绑定监听事件
	@Override
	public void bindListener() {
		super.bindListener();
		// A pull on the menu repeats the last category request, which in turn reloads the first
		// category's carousel and news.
		menuView.setOnMenuRefreshListener(new MenuView.OnMenuRefreshListener() {
			
			@Override
			public void onRefresh() {
				startNavCommand(navUrl);
			}
		});
		TALogger.d(this, "bindListener");
		//分类按钮事件
		beldanoCatImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mSlidingMenu.isMenuShowing()){
					mSlidingMenu.showContent();
				}else{
					mSlidingMenu.showMenu();
				}
			}
		});

		//设置事件
		beldano_settingRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到设置页面
				Intent intent = new Intent();
				intent.setClass(BeldanoSlidingActivity.this, BeldanoSettingActivity.class);
				startActivity(intent);
			}
		});

		//信息列表的刷新事件
		newListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			//新数据刷新
			@Override
			public void onPullRefresh() {
				//获取当前的NavUrl去加载，如果没有获取则不进行获取
				if(newsListEntity != null){
					String newsNavCatUrl = newsListEntity.getTopUrl();
					String guideNavCatUrl = newsListEntity.getGuideUrl();
					startNewsCommand(newsNavCatUrl,true);
					startGuideCommand(guideNavCatUrl);
				}else{
					//如果上次获取没有成功则尝试重新获取
					if(menuView.count() <=0){
						// With no category rows, the whole chain restarts from the site base URL.
						// With categories but no news loaded yet, the pull simply closes.
						startNavCommand(BeldanoMainConfig.siteBaseUrl);
					}else{
						newListView.onRefreshComplete();
					}
				}
			}

			//历史数据加载
			@Override
			public void onFooterRefresh() {
				// A footer pull before any news page has loaded closes at once without a request.
				if(newsListEntity != null){
					String newsNavCatUrl = newsListEntity.getNextUrl();
					startNewsCommand(newsNavCatUrl,false);
				}else{
					newListView.onRefreshFooterComplete();
				}
			}
		});
	}

	///刷新菜单目录
	private void refreshNavList() {
		//分类菜单适配器
		CategoryAdapter categoryAdapter = new CategoryAdapter(this, beldanoCategoryEntities, new CategoryAdapter.CategoryCallback() {

			@Override
			public void onClick(BeldanoCategoryEntity categoryEntity) {
				if(mSlidingMenu.isShown()){
					mSlidingMenu.showContent();
				}else{
					mSlidingMenu.showMenu();
				}
				//开始动画
				newListView.prepareForLoad();
				// A category tap sets the title and loads that category's carousel and first news
				// page. isPull is true, so the page-1 response replaces the list.
				String newsNavCatUrl = categoryEntity.getCatUrl();
				String guideNavCatUrl = categoryEntity.getGuideUrl();
				beldanoTitleTextView.setText(categoryEntity.getCategoryName());
				startGuideCommand(guideNavCatUrl);
				startNewsCommand(newsNavCatUrl,true);
			}
		});
		menuView.setAdapter(categoryAdapter);
	}

	//刷新新闻通知内容
	private void refreshNewsList(ArrayList<NewEntity> newsEntitiyArrayList,int currentPage) {
		// Any arriving news page closes the menu so the list is in view.
		mSlidingMenu.showContent();
		if(currentPage > 1){
			//追加数据
			newAdapter.addAllItem(newsEntitiyArrayList);
		}else{
			//重置数据
			newAdapter.removeAllItem();
			newAdapter.addAllItem(newsEntitiyArrayList);
		}

	}

	//获取头部滚动列表
	public View getGuideView() {
		View baseView = getLayoutInflater().inflate(R.layout.guide_new_item, null);		
		RelativeLayout guideRelativeLayout = (RelativeLayout) baseView.findViewById(R.id.guide_item);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScrollLayout = (GuideSwitchScrollLayout) baseView.findViewById(R.id.ScrollLayout);
		// The carousel is as wide as the screen and half as tall; for example, 1080 px wide gives
		// a 1080 by 540 area.
		guideRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,dm.widthPixels/2));
		//绑定点击事件
		mScrollLayout.setPullClickRefreshListView(newListView);
		LinearLayout pointLLayout = (LinearLayout) baseView.findViewById(R.id.llayout);
		// guideAdapter drives the scroll layout and its page dots; onDestroy stops it.
		guideAdapter = new GuideAdapter(this,mScrollLayout,pointLLayout);
		return baseView;
	}
	//绑定网络内容
	@Override
	public void bindData() {
		super.bindData();
		TALogger.d(this, "bindData");
		newAdapter = new NewAdapter(this);
		// The adapter reports its item list when the list changes, and the last non-null list is
		// kept in currentNewArrayList.
		newAdapter.setOnDataChangeCallBack(new NewAdapter.OnDataChangeCallBack() {
			
			@Override
			public void dataChange(ArrayList<NewEntity> newArrayList) {
				if(newArrayList != null){
					currentNewArrayList = newArrayList;
				}
			}
		});
		// The header is added before setAdapter, because older Android versions reject a header
		// added after the adapter is set.
		newListView.addHeaderView(guideView);
		newListView.setAdapter(newAdapter);
		// Rows kept from an earlier change are put back as page 1, which replaces rather than
		// appends.
		if(currentNewArrayList != null){
			refreshNewsList(currentNewArrayList, 1);
		}
	}

	//监听是否触发退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		final String titleString = "你确定要退出" + getString(R.string.app_name) + "吗?";
		String pString = "是";
		// Only a first, non-repeated Back press opens the exit dialog, and false is returned for
		// it. Other keys and repeated Back presses go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Asks the user to confirm exiting
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The dialog cannot be dismissed by Back or by touching outside it, so the user must
			// press one of the two buttons.
			builder.setCancelable(false);
			// The positive button carries the "no" label and only dismisses; the negative button
			// carries the "yes" label and exits.
			builder.setPositiveButton("否",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setNegativeButton(pString,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					exitSystem();
				}
			});
			// Displays the message in the AlertDialog
			builder.setMessage(titleString);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void exitSystem() {
		finish();
		// The activity finishes first, then exitApp runs on a separate thread so the UI thread
		// does not wait for it.
		new Thread() {
			@Override
			public void run() {
				super.run();
				exitApp();
			}
		}.start();
	}
	public String getLastReshTime(Context context) {  
		// The date pattern and the label both come from string resources; the result is the label
		// followed by the current time.
		SimpleDateFormat dateformat = new SimpleDateFormat(getString(R.string.last_refresh_time_format));  
		String lastTimeStr = dateformat.format(new Date());  
		//刷新时间
		return getString(R.string.last_refresh_time)+lastTimeStr;
	}   
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止轮播线程
		if (guideAdapter != null) {
			// guideAdapter stays null only if loadView never reached getGuideView.
			guideAdapter.stop();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			// Paired with the start in onResume, so shakes are sensed only while this screen is
			// showing.
			mShakeListener.stop();
		}
	}
}
