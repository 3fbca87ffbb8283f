/*
 * Runs the update flow from an Activity. TestUpade requests the latest AppInfoEntity through a ta
 * command and compares its version code with the installed one. It then either offers a download
 * dialog or reports that the app is already current. downLoadApp starts UpdateAppService when the
 * user confirms and a network is available, and records the url in the static map. checkLoadApp
 * later verifies that a downloaded APK has the same signer and a newer version.
 */
package com.beldano.util.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.beldano.activity.R;
import com.beldano.entity.AppInfoEntity;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.extend.TimestampUtils;
import com.ta.util.netstate.TANetworkStateReceiver;

import java.util.HashMap;

/**
 * 
 * 更新应用工具
 * 
 */
public class UpdateUtil {
	/** 服务器返回的最新AppInfo */
	private AppInfoEntity appInfoEntity;
	/** 当前本机的AppInfo */
	private AppInfoEntity nowAppInfoEntity;
	private Context mContext;
	private Activity activity;
	/**
	 * 记录正在下载的更新地址，地址已存在时不再重复下载
	 */
	public static HashMap<String, Boolean> urlToIsRunDownHashMap = new HashMap<String, Boolean>();
	private ProgressDialog progressDialog;

	public UpdateUtil(Context context) {
		mContext = context;
		// Throws ClassCastException unless the context is an Activity.
		activity = (Activity) mContext;

		// 设置进度条风格，风格为环形，[没有提示]
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("软件更新");
		progressDialog.setMessage("正在从网络获取当前最新版本的信息");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * 检查更新
	 * */
	public void TestUpade() {
		TARequest request = new TARequest();
		request.setTag(mContext);
		TAApplication.getApplication().doCommand(mContext.getString(R.string.gzcpcreadupdatecommand), request,
				new TAIResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(TAResponse response) {
						progressDialog.dismiss();
						// The response data must be an AppInfoEntity, because the version
						// comparison below reads it directly.
						appInfoEntity = (AppInfoEntity) response.getData();
						progressDialog.setTitle("获取本地应用程序的信息");
						nowAppInfoEntity = UpdateAppLocalInfo.readAppInfo(activity);
						// For example, a server version code of 12 against a local 11 offers the
						// download, while 11 against 11 shows the up-to-date message.
						if (appInfoEntity.getVersionCode() > nowAppInfoEntity.getVersionCode()) {
							downLoadApp();
						} else {
							makeDialog(R.string.now_upadte_is_new);

						}
					}

					@Override
					public void onRuning(TAResponse response) {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(TAResponse response) {
						progressDialog.dismiss();
						makeDialog((String) response.getData());
					}
				}, false, false);
	}

	/** 功能: 下载应用程序 */
	public Boolean downLoadApp() {
		final String urlToisRunString = appInfoEntity.getAppUrl();
		// A url is added only when the user confirms and a network is available, so declining or
		// having no network leaves a later retry open.
		if (!urlToIsRunDownHashMap.containsKey(urlToisRunString)) {
			// 更新对话框
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			// 设置不能点击取消
			alert.setCancelable(false);
			alert.setTitle("软件更新").setMessage(appInfoEntity.getDescription())
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (TANetworkStateReceiver.isNetworkAvailable()) {
								urlToIsRunDownHashMap.put(urlToisRunString, true);
								UpdateAppService updateAppService = new UpdateAppService(mContext);
								// The timestamp-based name makes each download write to a new
								// file.
								String fileName = TimestampUtils.getTimestamp() + ".apk";
								updateAppService.updataApp(appInfoEntity.getAppUrl(), fileName, appInfoEntity.getAppname()
										+ appInfoEntity.getVersionName() + "软件更新！", R.drawable.ic_launcher);

							} else {
								makeDialog(mContext.getString(R.string.not_net));
							}
						}
					}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							progressDialog.dismiss();
						}
					}).create().show();
		} else {
			makeDialog(mContext.getString(R.string.now_upadte_is_run));
		}
		return null;
	}

	/** 功能: 验证版本号更新 */
	@SuppressWarnings("static-access")
	public Boolean checkLoadApp(String archiveFilePath) {
		Boolean isRefreash = false;
		progressDialog.show();
		AppInfoEntity currentAppInfoEntity = UpdateAppLocalInfo.readAppInfo(activity);
		AppInfoEntity downInfoEntity = UpdateAppLocalInfo.readAppInfoFromFile(mContext, archiveFilePath);
		progressDialog.dismiss();
		// A null from readAppInfoFromFile (different package, different signer or a parse error)
		// shows the same message as a version that is not newer. For example, a downloaded 11
		// against an installed 11 returns false.
		if (downInfoEntity != null) {
			if (downInfoEntity.getVersionCode() > currentAppInfoEntity.getVersionCode()) {
				isRefreash = true;
			} else {
				makeDialog(R.string.dowm_version_error);
			}
		} else {
			makeDialog(R.string.dowm_version_error);
		}
		return isRefreash;

	}

	/**
	 * 生成的Dialog
	 * 
	 * @param message
	 */
	protected void makeDialog(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 生成的Dialog
	 * 
	 * @param message
	 */
	protected void makeDialog(int message) {
		String messageString = mContext.getString(message);
		// A message resource that is empty shows no toast.
		if (!messageString.equalsIgnoreCase("")) {
			Toast.makeText(mContext, messageString, Toast.LENGTH_LONG).show();
		}
	}
}
