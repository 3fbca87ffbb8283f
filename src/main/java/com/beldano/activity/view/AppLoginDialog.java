/*
 * Dialog that asks for a phone number and binds it through the bind command. On success it stores
 * a subscription flag in the application config, marks an attached ReadNewAdapter as logged in and
 * redraws it, then closes. On failure it shows a load-failure toast and stays open. The adapter is
 * optional, and it must be set before binding for the list to refresh.
 */
package com.beldano.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.beldano.activity.R;
import com.beldano.adapter.ReadNewAdapter;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

/**
 * 登录阅读对话框：绑定手机号后可阅读订阅内容
 */
public class AppLoginDialog extends Dialog {
	/**
	 * Used for toasts and string lookups, and sent as the request tag.
	 */
	private Context mContext;
	private ReadNewAdapter readNewAdapter;

	public AppLoginDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setReadNewAdapter(ReadNewAdapter readNewAdapter) {
		this.readNewAdapter = readNewAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		// Declared final so the click listener can read it.
		final EditText phoneEditText = (EditText) findViewById(R.id.input_phone_editText);
		findViewById(R.id.dialogcancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.dialogbind).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEditText.getText().toString().trim();
				// If the number is blank after trimming, the dialog only shows a prompt and sends
				// nothing.
				if (phone.equalsIgnoreCase("")) {
					Toast.makeText(mContext, R.string.input_phone_number, Toast.LENGTH_SHORT).show();
					return;
				}
				bind(phone);
			}
		});
	}

	private void bind(String phone) {
		TARequest request = new TARequest();
		request.setData(phone);
		request.setTag(mContext);
		// A Dialog has no doCommand helper, so the command runs through the application singleton.
		// The key is the same resource that BeldanoApplication registered.
		TAApplication.getApplication().doCommand(mContext.getString(R.string.gzcpcbindcommand), request,
				new TAIResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(TAResponse response) {
						// The flag is stored before the adapter is touched, so it is set even when
						// no adapter is attached.
						TAApplication.getApplication().getConfig(1).setBoolean("subscription", true);
						// With no adapter attached, the dialog only records the flag and closes.
						if (readNewAdapter != null) {
							readNewAdapter.setIsLoginBoolean(true);
							readNewAdapter.notifyDataSetChanged();
						}
						dismiss();
					}

					@Override
					public void onRuning(TAResponse response) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(TAResponse response) {
						Toast.makeText(mContext, R.string.load_fail, Toast.LENGTH_SHORT).show();
					}
				}, false, false);
	}
}
