/*
 * An image-gallery screen that receives a news item through the intent's "bundle" extra and
 * requests its image list by running the command registered as gzcpcgetimagecommand with the news
 * URL. It then pages through the returned images in a ViewPager, keeping a title and an "n/total"
 * counter in step with the page. The current ImageEntity is shared state: the page listener sets
 * it, and the share button reads it to build the share text, title and image URL. When an image
 * URL is available, sharing waits for the bitmap cache worker to deliver the image bytes before
 * the share panel opens; otherwise only text is shared.
 */
package com.beldano.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.activity.view.HackyViewPager;
import com.beldano.adapter.ReadImageAdapter;
import com.beldano.entity.ImageEntity;
import com.beldano.entity.NewEntity;
import com.beldano.entity.SystemMessageEntity;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.TALogger;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.draw.DensityUtils;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;

public class BeldanoReadImagesActivity extends BeldanoBaseActivity {

	private HackyViewPager mHackyViewPager;
	private TextView textView;
	private ImageView backImageView;
	/**
	 * Image on the visible page. It stays null until a non-empty list arrives, and while it is
	 * null the share button leaves all three share strings empty and takes the text-only branch.
	 */
	private ImageEntity imageEntity;
	private ArrayList<ImageEntity> imageArrayList;
	private TABitmapCacheWork imageFetcher;
	private UMSocialService mController;

	private NewEntity newsEntity;
	/**
	 * Bitmap target size in dp; onCreate converts both values to pixels with DensityUtils.dipTopx
	 * before building the downloader.
	 */
	private int imageWidth = 100;
	private int imageHeight = 100;

	private ImageView shareImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_images);
		Intent intent = getIntent();// 获取传递的数据

		Bundle bundle = null;
		try {

			// Any failure while reading the bundle or the newEntity extra finishes the activity.
			bundle = intent.getBundleExtra("bundle");
			newsEntity = (NewEntity) bundle.get("newEntity");
		} catch (Exception e) {
			TALogger.v(this, "获取数据失败");
			// finish() does not leave this method; newsEntity is still null here, so the check
			// below returns before any setup.
			finish();
		}
		// 没有新闻数据时结束，不再加载
		if (newsEntity == null) {
			finish();
			return;
		}

		TADownloadBitmapHandler downloadBitmapFetcher = new TADownloadBitmapHandler(
				this, DensityUtils.dipTopx(this, imageWidth),
				DensityUtils.dipTopx(this, imageHeight));
		// The cache worker must exist before the listeners are bound, because the share click
		// handler uses it to fetch the image it shares.
		imageFetcher = new TABitmapCacheWork(this);
		imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
		imageFetcher.setFileCache(TAApplication.getApplication()
				.getFileCache());

		// Order matters: views are looked up first so that shareImageView can take a listener and
		// the data callback can write to the pager and the labels.
		loadGetView();
		bindgetListener();
		loadGetData();
	}

	public void loadGetView() {
		super.loadView();
		mHackyViewPager = (HackyViewPager) findViewById(R.id.read_new_scrollLayout);
		textView = (TextView) findViewById(R.id.texttitle);
		backImageView = (ImageView) findViewById(R.id.img_back);
		shareImageView = (ImageView) findViewById(R.id.share_iv);
		pageNumberTextView = (TextView) findViewById(R.id.page_number);
	}

	public void loadGetData() {
		super.loadData();
		// newsEntity is non-null here because onCreate returns early otherwise.
		startGetImage(newsEntity.getUrl());
	}

	private void startGetImage(String url) {
		// A null or empty URL shows an error dialog and sends no request.
		if (url == null || url.equalsIgnoreCase("")) {
			makeDialog("参数错误！");
			return;
		}
		TARequest request = new TARequest();
		request.setData(url);
		request.setTag(this);
		doCommand(R.string.gzcpcgetimagecommand, request,
				new TAIResponseListener() {

					@Override
					public void onStart() {

					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(TAResponse response) {
						// The response data is cast to the message wrapper. Its list replaces the
						// shared imageArrayList, and an empty list leaves the pager without an
						// adapter.
						SystemMessageEntity<ImageEntity> imageListMessageEntity = (SystemMessageEntity<ImageEntity>) response
								.getData();
						imageArrayList = imageListMessageEntity
								.getInfoArrayList();
						if (imageArrayList.size() > 0) {
							loadImageData(imageArrayList);
						}

					}

					@Override
					public void onRuning(TAResponse response) {

					}

					@Override
					public void onFinish() {

					}

					@SuppressWarnings("unchecked")
					@Override
					public void onFailure(TAResponse response) {
						SystemMessageEntity<ImageEntity> imagesListMessageEntity = (SystemMessageEntity<ImageEntity>) response
								.getData();
						// On failure the dialog shows the message carried in the response data.
						makeDialog(imagesListMessageEntity.getMessage());
					}
				});
	}

	public void bindgetListener() {
		super.bindListener();

		shareImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareContent = "";
				String shareTitle = "";
				String shareImageUrl = "";
				String shareUrl = "";

				// Fallbacks: content is the image title, else the news description, else the news
				// title; title is the image title, else the news title; image URL is the image
				// URL, else the pageview string. For example, a blank image title with description
				// "X" gives content "X" and the news title as the title.
				shareUrl = newsEntity.getShowUrl();
				if (imageEntity != null) {
					shareContent = imageEntity.getTitle();
					if (shareContent.trim().equalsIgnoreCase("")) {
						shareContent = newsEntity.getDiscription();
						if (shareContent.trim().equalsIgnoreCase("")) {
							shareContent = newsEntity.getTitle();
						}
					}

					shareTitle = imageEntity.getTitle();
					if (shareTitle.trim().equalsIgnoreCase("")) {
						shareTitle = newsEntity.getTitle();
					}

					shareImageUrl = imageEntity.getUrl();
					if (shareImageUrl.trim().equalsIgnoreCase("")) {
						shareImageUrl = newsEntity.getPageviewString();
					}
				}

				// 没有图片地址时只分享文字
				if (shareImageUrl.trim().equalsIgnoreCase("")) {

					// Text-only path: creates the social service, registers Sina SSO and WeChat
					// friend and moments handlers, sets the static WeChat link and title fields,
					// and opens the share panel.
					mController = UMServiceFactory
							.getUMSocialService("cn.ddcpc.share", RequestType.SOCIAL);

					// 设置支持微信
					mController
							.getConfig()
							.setSinaSsoHandler(
									new SinaSsoHandler());
					UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";

					mController.getConfig().supportWXPlatform(
							BeldanoReadImagesActivity.this);

					mController.getConfig().supportWXPlatform(
							BeldanoReadImagesActivity.this,
							UMServiceFactory
									.getUMWXHandler(BeldanoReadImagesActivity.this)
									.setToCircle(true));

					// 点击分享内容跳转到的目标url
					UMWXHandler.CONTENT_URL = shareUrl;
					UMWXHandler.WX_CONTENT_TITLE = shareTitle;
					UMWXHandler.WXCIRCLE_CONTENT_TITLE = shareTitle;

					// Share text is the content, then the "@掌上贵州" suffix, then the news URL.
					mController.setShareContent(shareContent + "@掌上贵州"
							+ newsEntity.getUrl());

					mController.openShare(BeldanoReadImagesActivity.this, false);
				} else {
					// The callback is installed on the shared fetcher before loadFormCache runs,
					// so the bytes for shareImageUrl reach it. Each click replaces the previous
					// callback.
					imageFetcher.setCallBackHandler(new TABitmapCallBackHanlder() {
						@Override
						public void onSuccess(ImageView imageView,
								Object data, byte[] buffer) {
							super.onSuccess(imageView, data, buffer);
							// With a null buffer nothing is shared. Content and title are rebuilt
							// here from whichever image is current when the bytes arrive.
							if (buffer != null) {
								try {

									String shareContent = "";
									String shareTitle = "";
									String shareUrl = "";

									shareUrl = newsEntity.getShowUrl();
									if (imageEntity != null) {
										shareContent = imageEntity
												.getTitle();
										if (shareContent.trim()
												.equalsIgnoreCase("")) {
											shareContent = newsEntity
													.getDiscription();
											if (shareContent.trim()
													.equalsIgnoreCase("")) {
												shareContent = newsEntity
														.getTitle();
											}
										}

										shareTitle = imageEntity.getTitle();
										if (shareTitle.trim()
												.equalsIgnoreCase("")) {
											shareTitle = newsEntity
													.getTitle();
										}
									}

									// The downloaded bytes are decoded into a Bitmap, which is
									// attached as the UMImage share media.
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(buffer, 0,
													buffer.length);

									mController = UMServiceFactory
											.getUMSocialService(
													"cn.ddcpc.share",
													RequestType.SOCIAL);

									// 设置支持微信
									mController
											.getConfig()
											.setSinaSsoHandler(
													new SinaSsoHandler());
									UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";

									mController
											.getConfig()
											.supportWXPlatform(
													BeldanoReadImagesActivity.this);

									mController
											.getConfig()
											.supportWXPlatform(
													BeldanoReadImagesActivity.this,
													UMServiceFactory
															.getUMWXHandler(
																	BeldanoReadImagesActivity.this)
															.setToCircle(
																	true));

									// 点击分享内容跳转到的目标url
									UMWXHandler.CONTENT_URL = shareUrl;
									UMImage wxImage = new UMImage(
											BeldanoReadImagesActivity.this,
											bitmap);
									UMWXHandler.WX_CONTENT_TITLE = shareTitle;
									UMWXHandler.WXCIRCLE_CONTENT_TITLE = shareTitle;

									mController.setShareMedia(wxImage);

									mController.setShareContent(shareContent
											+ "@掌上贵州" + newsEntity.getUrl());

									mController.openShare(
											BeldanoReadImagesActivity.this,
											false);

								} catch (Exception e) {
									e.printStackTrace();
									makeDialog("分享失败！");
								}
							}

						};
					});

					// No ImageView is passed, so the image reaches this screen only through the
					// callback above.
					imageFetcher.loadFormCache(shareImageUrl, null);
				}
			}
		});

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Installs the adapter, shows page 0, makes its entry current and starts the counter at "1/N";
	 * for example, 5 images give "1/5".
	 */
	private void loadImageData(final ArrayList<ImageEntity> imageArrayList) {
		mHackyViewPager.setAdapter(new ReadImageAdapter(this, imageArrayList));
		mHackyViewPager.setCurrentItem(0);
		imageEntity = imageArrayList.get(0);
		textView.setText(imageArrayList.get(0).getTitle());
		// The listener keeps imageEntity, the title and the counter in step on every later page
		// change.
		mHackyViewPager.setOnPageChangeListener(new ImageOnPageChangeListener());

		String pagemum = "1/" + imageArrayList.size();
		pageNumberTextView.setText(pagemum);

	}

	/**
	 * Assigned in loadGetView; loadImageData and the page listener write the counter into it.
	 */
	private TextView pageNumberTextView;

	public class ImageOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			TALogger.v(BeldanoReadImagesActivity.this, "onPageScrollStateChanged"
					+ state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			TALogger.v(BeldanoReadImagesActivity.this, "onPageScrolled" + position);

		}

		@Override
		public void onPageSelected(int position) {
			// The counter is 1-based: position 2 of 5 images shows "3/5".
			TALogger.v(BeldanoReadImagesActivity.this, "onPageScrolled" + position);
			// Guards against page events that arrive before any list has been received.
			if (imageArrayList != null) {
				imageEntity = imageArrayList.get(position);
				textView.setText(imageArrayList.get(position).getTitle());

				String pagemum = String.valueOf(position + 1) + "/"
						+ imageArrayList.size();
				pageNumberTextView.setText(pagemum);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press (repeat count 0) finishes the screen and returns false. Held-key
		// repeats and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
