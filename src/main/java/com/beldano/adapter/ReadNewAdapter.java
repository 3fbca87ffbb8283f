/*
 * Pages through full news articles in a ViewPager. setNews supplies the entry list and resets the
 * per-position state. instantiateItem inflates a page, registers it in viewHashMap by entry id and
 * fills it with putNews. setPrimaryItem fetches the article HTML for the page that becomes
 * current, once per position, through an application command, then redraws the cached page and
 * reports to OnNewsListener. Because getItemPosition answers POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages, and that is how the refresh panel retries a failed
 * load.
 */
package com.beldano.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldano.activity.BeldanoHelpActivity;
import com.beldano.activity.R;
import com.beldano.activity.TouchImageViewActivity;
import com.beldano.activity.view.AppLoginDialog;
import com.beldano.entity.ContentInfoList;
import com.beldano.entity.NewEntity;
import com.beldano.entity.SIMCardInfoEntity;
import com.beldano.util.ContentHtmlParser;
import com.beldano.util.DownloadWebImgTask;
import com.beldano.util.HtmlParser;
import com.beldano.util.ReadConvertUtil;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.TALogger;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**   
 * @Description:新闻适配器
 */
public class ReadNewAdapter extends PagerAdapter {

	/**
	 * Only setNews assigns this. getCount and the page methods index it, so setNews must run
	 * before the pager queries the adapter.
	 */
	private ArrayList<NewEntity> newArrayList;
	private ReadConvertUtil readConvertUtil;
	private Context mContext;
	/**
	 * Bitmap loader built in the constructor with a download handler and the application's file
	 * cache.
	 */
	private TABitmapCacheWork imageFetcher;
	private static final String IMAGE_CACHE_DIR = "imagecache";
	private OnNewsListener onNewsListener;
	/*
	 * 加载网页位置记录
	 */
	private boolean[] positionValue;
	/*
	 * 记录每一条的图片个数
	 */
	private int[] eachItemPicNum;
	/*
	 * 各个视图缓冲
	 */
	private HashMap<String, View> viewHashMap = new HashMap<String, View>();
	/*
	 * 用于判断是否登陆
	 */
	private Boolean isLoginBoolean = true;

	public ReadNewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		TADownloadBitmapHandler processDataHandler = new TADownloadBitmapHandler(
				mContext, 100);
		this.imageFetcher = new TABitmapCacheWork(mContext);
		imageFetcher.setProcessDataHandler(processDataHandler);
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());
		readConvertUtil = ReadConvertUtil.getInstance();
		TAIConfig tAIConfig = TAApplication.getApplication().getConfig(1);
		// The subscription setting is written as true and read back, and then the flag is set to
		// true directly, so a new adapter starts with loading allowed until setIsLoginBoolean
		// changes it.
		tAIConfig.setBoolean("subscription", true);
		isLoginBoolean = tAIConfig.getBoolean("subscription", false);
		isLoginBoolean = true;
	}

	// 得到数量
	@Override
	public int getCount() {
		return newArrayList.size();
	}

	// 删除新闻视图
	@Override
	public void destroyItem(View collection, int position, Object view) {
		TALogger.d("ReadNewAdapter", "删除-----------" + position);
		((ViewPager) collection).removeView((View) view);
		// 移出缓冲，除非该位置已换上新视图
		String id = newArrayList.get(position).getId();
		// The entry is removed only if it still maps to the view being destroyed, so a newer page
		// already registered under the same id is kept.
		if (viewHashMap.get(id) == view) {
			viewHashMap.remove(id);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void setPrimaryItem(View container, final int position,
			Object object) {
		TALogger.d("ReadNewAdapter", position
				+ "..................联网请求.............");
		final NewEntity newEntity = newArrayList.get(position);
		// Entries with an authority level above 0 are fetched only while the login flag is true;
		// otherwise the page stays as putNews left it.
		if (newEntity.getAuthorityLevel() > 0) {
			if (isLoginBoolean) {
				runPrimaryItem(container, position, object);
			}
		} else {
			runPrimaryItem(container, position, object);
		}
	}

	public void runPrimaryItem(View container, final int position,
			Object object) {
		final NewEntity newEntity = newArrayList.get(position);
		// Content the entry already holds goes straight to the listener with no request.
		// Whitespace-only content counts as empty.
		if (newEntity.getContentString() != null
				&& !newEntity.getContentString().trim()
						.equalsIgnoreCase("")) {
			if (onNewsListener != null) {
				onNewsListener.OnSuccessLoad(position, newEntity);
			}
		} else {
			// positionValue marks that a request was sent for this position, so repeated
			// setPrimaryItem calls for the same page do not fetch again; onFailure clears the mark
			// so a retry can happen.
			if (!positionValue[position]) {
				positionValue[position] = true;
				final int positionFinal = position;
				TARequest taRequest = new TARequest();
				taRequest.setData(newEntity.getUrl());
				taRequest.setTag(mContext);
				
				TAIResponseListener taiResponseListener = new TAIResponseListener() {

					@Override
					public void onRuning(TAResponse response) {
						
					}

					@Override
					public void onSuccess(TAResponse response) {
						String htmlString = (String) response.getData();
						boolean isLoadImage = true;
						if (isLoadImage) {
							// Width and height attributes are cut from img tags so images are not
							// held to the sizes in the fetched HTML. For example, <img width="300"
							// src="a.png"> becomes <img src="a.png">.
							htmlString = htmlString.replaceAll(
									"(<img[^>]*?)\\s+width\\s*=\\s*\\S+",
									"$1");
							htmlString = htmlString.replaceAll(
									"(<img[^>]*?)\\s+height\\s*=\\s*\\S+",
									"$1");
						} else {
							htmlString = htmlString.replaceAll(
									"<\\s*img\\s+([^>]*)\\s*>", "");
						}
						// The HTML is stored on the shared entry, so later runPrimaryItem and
						// putNews calls use it without another request.
						newEntity.setContentString(htmlString);
						if (newEntity.getContentString() != null
								&& !newEntity.getContentString().trim()
										.equalsIgnoreCase("")) {
							if (onNewsListener != null) {
								TALogger.d("ReadNewAdapter", positionFinal
										+ "..................请求成功.............");
								// The page may have been destroyed while the request ran, so it is
								// redrawn only if its view is still registered. Both this redraw
								// and the success report sit inside the listener check.
								if (viewHashMap
										.containsKey(newArrayList.get(
												positionFinal).getId())) {
									View view = viewHashMap
											.get(newArrayList.get(
													positionFinal).getId());
									putNews(view,positionFinal,newEntity);
								}
								if (onNewsListener != null) {
									onNewsListener.OnSuccessLoad(positionFinal,
											newEntity);
								}
							}
						} else {
							// HTML that is empty after stripping is handled as a failure, with a
							// null response.
							onFailure(null);
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(TAResponse response) {
						// Clearing the mark lets the next setPrimaryItem for this position send
						// the request again.
						positionValue[positionFinal] = false;
						makeToast("加载失败！");
						View view = viewHashMap.get(newArrayList.get(
								positionFinal).getId());
						if (view == null) {
							// 该页已移出，不再显示
							return;
						}
						// The failed page hides its WebView and spinner and shows a refresh panel.
						// Tapping the panel rebuilds all pages, and setPrimaryItem then retries
						// because the mark was cleared.
						WebView webView = (WebView) view
								.findViewById(R.id.read_new_content);
						webView.setVisibility(View.INVISIBLE);
						ProgressBar myProgressBar = (ProgressBar) view
								.findViewById(R.id.smallprogressbar);
						myProgressBar.setVisibility(View.GONE);
						LinearLayout refreshLinearLayout = (LinearLayout) view
								.findViewById(R.id.article_refresh);
						refreshLinearLayout.setVisibility(View.VISIBLE);
						refreshLinearLayout
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										refreshCurrent();
									}
								});
						if (onNewsListener != null) {
							onNewsListener.OnFailLoad(positionFinal);
						}
					}

					@Override
					public void onFinish() {

					}

				};
				TAApplication
						.getApplication()
						.doCommand(
								mContext.getString(R.string.gzreadarticlesoncommand),
								taRequest, taiResponseListener, false, false);
			}
		}
	}

	/**
	 * Rebuilds every page, because getItemPosition answers POSITION_NONE for each of them.
	 */
	private void refreshCurrent() {
		notifyDataSetChanged();
	}

	// 初始化新闻视图，或添加视图
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TALogger.d("ReadNewAdapter", "初始化-----------" + position);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.read_new_item,
				null);
		((ViewPager) container).addView(view, 0);
		// Registering the view by entry id lets the asynchronous load find this page and redraw it
		// later.
		viewHashMap.put(newArrayList.get(position).getId(), view);
		putNews(view, position, newArrayList.get(position));
		return view;
	}

	// 更新视图
	public void startUpdate(ViewGroup container) {
		TALogger.d("ReadNewAdapter", "更新视图");
		super.startUpdate(container);
	}

	// 设置新闻数据
	public void setNews(ArrayList<NewEntity> newsList) {
		this.newArrayList = newsList;
		positionValue = new boolean[newArrayList.size()];
		eachItemPicNum = new int[newArrayList.size()];
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
			eachItemPicNum[i] = 0;
		}
		notifyDataSetChanged();
	}

	// 填充新闻数据
	public void putNews(View view, int position,
			final NewEntity newEntity) {
		final RelativeLayout readarticleContentView = (RelativeLayout) view
				.findViewById(R.id.readarticle_content_layout);
		final LinearLayout readLoginView = (LinearLayout) view
				.findViewById(R.id.read_login_view);
		WebView webView = (WebView) view.findViewById(R.id.read_new_content);
		webView.setVisibility(View.VISIBLE);
		Button readLoginButton = (Button) view.findViewById(R.id.read_login_button);// 登录阅读
		Button readKnowButton = (Button) view.findViewById(R.id.read_know_button);// 了解订户
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true); // 可用JS
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // double tap
															// 缩放用这个，设置支持缩放
		webView.getSettings().setDefaultFontSize(15); // 设置默认字体大小
		TAIConfig tAIConfig = TAApplication.getApplication().getConfig(1);
		// The stored size is clamped and written back: values above 5 become 5 and negative values
		// become 1, so a stored 7 is saved as 5 and maps to LARGEST. A stored 0 passes both checks
		// and matches no case, which leaves the text size unchanged.
		int textTypeSize = tAIConfig.getInt("type_size", 3);
		if (textTypeSize > 5) {
			textTypeSize = 5;
		}
		if (textTypeSize < 0) {
			textTypeSize = 1;
		}
		tAIConfig.setInt("type_size", textTypeSize);
		switch (textTypeSize) {
		case 1:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 3:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 5:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
		readLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * 登录阅读
				 */
				readLoginFunction();
			}
		});
		readKnowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * 了解订户
				 */
				Intent intent = new Intent(mContext, BeldanoHelpActivity.class);

				mContext.startActivity(intent);
			}
		});

		// Either the article or the login prompt is visible, chosen by the login flag at the
		// moment the page is filled.
		if (isLoginBoolean) {
			readarticleContentView.setVisibility(View.VISIBLE);
			readLoginView.setVisibility(View.INVISIBLE);
		} else {
			readarticleContentView.setVisibility(View.INVISIBLE);
			readLoginView.setVisibility(View.VISIBLE);
		}

		// Rendering happens only once the entry has content; before that, only settings, buttons
		// and visibility are set.
		if (newEntity.getContentString() != null
				&& !newEntity.getContentString().trim()
						.equalsIgnoreCase("")) {
			String htmlString = newEntity.getContentString();
			ContentHtmlParser htmlParser = new ContentHtmlParser(webView,
					htmlString, mContext);
			/*
			 * 图片点击
			 */
			webView.addJavascriptInterface(new JavascriptInterface(mContext),
					HtmlParser.Js2JavaInterfaceName);
			/*
			 * 图片阻塞
			 */
			webView.getSettings().setBlockNetworkImage(true);
			// Network images stay blocked in the WebView. After the page loads, AppWebViewClient
			// starts a separate download task for the image URLs the parser found.
			webView.setWebViewClient(new AppWebViewClient(view, htmlParser));
			htmlParser.execute((Void) null);
		}
	}

	/**
	 * 没有手机号时弹出登录对话框
	 */
	protected void readLoginFunction() {
		// The login dialog opens only when the SIM reports no phone number (null or empty);
		// otherwise the tap does nothing here.
		SIMCardInfoEntity sim = new SIMCardInfoEntity(mContext);
		String phoneNumberString = sim.getPhoneNumber();
		if (phoneNumberString == null || phoneNumberString
				.equalsIgnoreCase("")) {
			AppLoginDialog appLoginDialog = new AppLoginDialog(mContext,
					R.style.beldano_login_dialog);
			Window win = appLoginDialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// The dialog is placed at offset 0,0, can't be dismissed by touching outside it, and
			// is given this adapter.
			params.x = 0;// 设置x坐标
			params.y = 0;// 设置y坐标
			win.setAttributes(params);
			appLoginDialog.setCanceledOnTouchOutside(false);
			appLoginDialog.setReadNewAdapter(this);
			appLoginDialog.show();
		}
	}

	private void refreshData(NewEntity newEntity, int position,
			View view) {
	}

	/**
	 * Handles one article page: it holds that page's progress overlay and the parser whose image
	 * URLs are downloaded once loading ends.
	 */
	private class AppWebViewClient extends WebViewClient {
		private View baseView;
		private RelativeLayout progressBar;
		private ContentHtmlParser parser;

		public AppWebViewClient(View view, ContentHtmlParser htmlParser) {
			baseView = view;
			progressBar = (RelativeLayout) baseView
					.findViewById(R.id.ProgressBar);
			parser = htmlParser;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from navigating to any link tapped in the article.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// When the page has loaded, the overlay is hidden and image downloading starts for the
			// parser's URLs, which pairs with the network-image block set in putNews.
			progressBar.setVisibility(View.INVISIBLE);
			final DownloadWebImgTask task = new DownloadWebImgTask(view,
					mContext);
			List<String> urlStrs = parser.getImgUrls();
			String[] urlStrArray = new String[urlStrs.size() + 1];
			urlStrs.toArray(urlStrArray);
			task.execute(urlStrArray);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * JS调用 所需要的类
	 * 
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * JS中所要调用的方法
		 * 
		 * @param img
		 *            所要传过来的参数
		 */
		public void openImage(String img) {
			// 打开对应的图片展示页面
			Intent intent = new Intent();
			// Called from page script with an image reference; it opens TouchImageViewActivity
			// with that value under the "image" extra.
			intent.putExtra("image", img);
			intent.setClass(context, TouchImageViewActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Rebuilds the given layout with one child view per item from ArticleContentAdapter, then
	 * hides the progress bar. If the list is missing or empty, nothing changes.
	 */
	private void refreshData(String titileID, RelativeLayout myProgressBar,
			LinearLayout linearLayout, NewEntity newEntity) {
		ContentInfoList contentinfoList = newEntity.getContentInfoList();

		if (contentinfoList != null
				&& contentinfoList.getContentInfoArrayList().size() > 0) {
			linearLayout.removeAllViews();
			ArticleContentAdapter articleContentAdapter = new ArticleContentAdapter(
					mContext, contentinfoList);
			for (int i = 0; i < articleContentAdapter.getCount(); i++) {
				linearLayout.addView(articleContentAdapter.getView(i, null,
						null));
			}
			myProgressBar.setVisibility(View.INVISIBLE);
			TALogger.v("myProgressBar", "--------------View.INVISIBLE");
		}
	}


	protected void makeToast(String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}

	@Override

	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Receives load results: OnSuccessLoad when an entry has content, whether it was already held
	 * or just fetched, and OnFailLoad after a failed or empty fetch.
	 */
	public interface OnNewsListener {
		public void OnNewsChange(int position, NewEntity newEntity);

		public void OnSuccessLoad(int position, NewEntity newEntity);

		public void OnFailLoad(int position);

	}

	public void setOnNewsListener(OnNewsListener onNewsListener) {
		this.onNewsListener = onNewsListener;
	}

	/**
	 * Affects only pages filled and loads started afterwards; pages already shown keep their
	 * visibility until they are rebuilt.
	 */
	public void setIsLoginBoolean(Boolean isLoginBoolean) {
		this.isLoginBoolean = isLoginBoolean;
	}

}
