/*
 * Contact page that reads an e-mail address and a message and runs the send-contact command with
 * both wrapped in a ContactUsEntity. It refuses to send if either field is blank after trimming.
 * Views come from the layout set in onCreate and are looked up in the loadView hook, which the
 * base class runs after onCreate.
 */
package com.beldano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.beldano.entity.ContactUsEntity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

/**
 * 联系我们：把邮箱和留言发送到服务器
 */
public class BeldanoContactActivity extends BeldanoBaseActivity {
	private EditText mailEditText;
	private EditText contentEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
	}

	@Override
	public void loadView() {
		super.loadView();
		mailEditText = (EditText) findViewById(R.id.mail);
		contentEditText = (EditText) findViewById(R.id.contact_content);
	}

	@Override
	public void bindListener() {
		super.bindListener();
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendContact();
			}
		});
	}

	private void sendContact() {
		String mail = mailEditText.getText().toString().trim();
		String content = contentEditText.getText().toString().trim();
		// equalsIgnoreCase("") matches only the empty string. Because both values are trimmed
		// first, input made only of whitespace is rejected too.
		if (mail.equalsIgnoreCase("") || content.equalsIgnoreCase("")) {
			makeDialog(R.string.content_contact_is_none);
			return;
		}
		ContactUsEntity contactUsEntity = new ContactUsEntity();
		contactUsEntity.setMail(mail);
		contactUsEntity.setContent(content);
		TARequest request = new TARequest();
		request.setData(contactUsEntity);
		// The activity itself travels with the request as its tag.
		request.setTag(this);
		doCommand(R.string.gzcpcsendcontactcommand, request, new TAIResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(TAResponse response) {
				// Only the message is cleared on success; the address stays for the next send.
				contentEditText.setText("");
				// Both callbacks cast the response data to String, so the command must put a
				// message text there on success and on failure alike.
				makeDialog((String) response.getData());
			}

			@Override
			public void onRuning(TAResponse response) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(TAResponse response) {
				makeDialog((String) response.getData());
			}
		});
	}
}
