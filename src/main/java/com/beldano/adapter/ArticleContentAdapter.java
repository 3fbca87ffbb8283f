/*
 * Turns an article's ContentInfo blocks into list rows. Image blocks become ImageViews sized to
 * the screen width; every other block becomes an indented text row. The constructor takes the
 * block list and display metrics, then builds one TABitmapCacheWork fetcher backed by the
 * application's file cache. getView picks the row builder by block type. The Context must be an
 * Activity, because init casts it to read the window's display size. Rows are built fresh on every
 * call, and convertView is never reused.
 */
package com.beldano.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.config.BeldanoSystemSettingConfig;
import com.beldano.entity.ContentInfo;
import com.beldano.entity.ContentInfoList;
import com.ta.TAApplication;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.UrlParser;
import com.ta.util.extend.draw.DensityUtils;

import java.util.ArrayList;

public class ArticleContentAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayMetrics dm;

	private static final String IMAGE_CACHE_DIR = "cacheimage";
	// imageFetcher是图片的加载和管理类(包含content内的图片)
	private TABitmapCacheWork imageFetcher;

	private ArrayList<ContentInfo> contentInfoArrayList;
	private ContentInfoList contentInfoList;

	public ArticleContentAdapter(Context context, ContentInfoList _contentInfoList) {
		super();
		this.mContext = context;
		this.contentInfoList = _contentInfoList;

		init();
	}

	private void init() {

		// 初始化数据
		contentInfoArrayList = contentInfoList.getContentInfoArrayList();
		// 得到系统的通用的 DisplayMetrics对象
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 实例化图片
		TADownloadBitmapHandler downloadBitmapFetcher = new TADownloadBitmapHandler(
				mContext, DensityUtils.dipTopx(
						mContext, dm.widthPixels), DensityUtils.dipTopx(
						mContext, dm.widthPixels * 3 / 5));
		// The download handler above gets the screen width and three fifths of it, each passed
		// through dipTopx; a 1080 px screen gives 1080 and 648 before conversion. This single
		// fetcher is shared by every image row.
		imageFetcher = new TABitmapCacheWork(mContext);
		imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());

	}

	@Override
	public int getCount() {
		return contentInfoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentInfoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 得到相关的View
		ContentInfo tempContentInfo = contentInfoArrayList.get(position);
		// 定义view
		View baseView;
		// Any type other than image falls back to a text row. Because both builders trim
		// getContentString, every block needs a non-null string.
		if (tempContentInfo.getType() == ContentInfo.IMAGE_VIEW_TYPE) {
			baseView = returnImageView(tempContentInfo);
		} else if (tempContentInfo.getType() == ContentInfo.TEXT_VIEW_TYPE) {
			baseView = returnTextView(tempContentInfo);
		} else {
			baseView = returnTextView(tempContentInfo);
		}

		return baseView;
	}

	/**
	 * 返回image
	 * 
	 * @param tempContentInfo
	 * @return
	 */
	private View returnImageView(ContentInfo tempContentInfo) {
		// 创建一个imageview添加到content试图中
		ImageView imageView = new ImageView(mContext);

		// 给imageview设置相关的属性
		ViewGroup.LayoutParams imageViewLayoutParams = new ViewGroup.LayoutParams(
				dm.widthPixels, dm.widthPixels * 3 / 5);
		// Example: a 1080 px wide screen gives a 1080 x 648 box. CENTER_CROP fills that box and
		// trims whatever doesn't fit the 5:3 shape.
		imageView.setLayoutParams(imageViewLayoutParams);
		// 不根据图片比例调整视图边界
		imageView.setAdjustViewBounds(false);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String urlString = tempContentInfo.getContentString().trim();
		// The trimmed path and BeldanoMainConfig.imageServerName go through UrlParser.urlParse,
		// and its result is the URL loaded below.
		urlString = UrlParser
				.urlParse(BeldanoMainConfig.imageServerName, urlString);

		// Each image row creates a new callback handler and sets it on the shared fetcher just
		// before loadFormCache. The handler in force for this load is therefore this row's
		// handler, with the default read image as its loading picture.
		TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
		callBackHandler.setLoadingImage(mContext, R.drawable.beldano_read_default);

		// 设置显示费logo，与设置加载图片的对象
		imageFetcher.setCallBackHandler(callBackHandler);
		// 加载图片
		imageFetcher.loadFormCache(urlString, imageView);

		return imageView;
	}

	/**
	 * 返回文字
	 * 
	 * @param tempContentInfo
	 * @return
	 */
	private View returnTextView(ContentInfo tempContentInfo) {
		// The size comes from the global setting at build time, so a change applies only to rows
		// built afterwards.
		int typeSize = BeldanoSystemSettingConfig.type_Size;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = inflater.inflate(R.layout.read_new_text_item, null);

		TextView readTextView = (TextView) baseView
				.findViewById(R.id.read_text);
		// The eight leading spaces below act as the paragraph indent, added after trimming the
		// block's own whitespace.
		readTextView.setTextSize(typeSize);
		// 设置文字前两格 ,去两端空格处理
		readTextView.setText("        " + tempContentInfo.getContentString().trim());
		readTextView.setClickable(false);

		return baseView;
	}

}
