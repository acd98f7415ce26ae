/*
 * Feedback form that sends the entered content and contact details to the server and closes itself
 * once the server accepts them. The send tap checks both fields first and stops with a toast at
 * the first empty one; then feedback posts them. Its callback reads the JSON code: 0 thanks the
 * user and finishes, any other code shows the server's message, and a network or parse failure
 * shows a generic failure toast.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.net.CommonRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mpfeedback)
public class MPFeedbackActivity extends BaseActivity {
	@ViewById(R.id.et_feedback_content) EditText contentEText;
	@ViewById(R.id.tv_feedback_send) TextView sendTView;
	@ViewById(R.id.et_feedback_contact) EditText contactEText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews public void init(){

	}

	@Click(R.id.tv_feedback_send)
	public void onClick(View v){
		switch(v.getId()){
		case R.id.tv_feedback_send:
			String content=contentEText.getText().toString();
			String contact=contactEText.getText().toString();
			// Content is checked before contact, so with both empty only the content prompt
			// appears; text that is only spaces passes, since isEmpty checks only for null or zero
			// length.
			if(TextUtils.isEmpty(content)){
				showShortToast("请输入反馈意见");
				return;
			}
			if(TextUtils.isEmpty(contact)){
				showShortToast("请输入联系方式");
				return;
			}
			feedback(content,contact);
			break;
		}
	}

	private void feedback(String content,String contact){
		CommonRequest.feedback(content, contact, new ResultCallback<JSONObject>() {
			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "feedback=" + e.getMessage());
				showShortToast("请求失败");
			}

			@Override
			public void onSuccess(String string, JSONObject response) {
				L.e("http", "feedback=" + string);
				try {
					// getInt throws JSONException when code is missing or not numeric, which leads
					// to the catch below.
					if(response.getInt("code")==0){
						showShortToast("已收到您的反馈，感谢您的支持");
						// The activity closes only on success, so after any error the form stays
						// open with its text for another try.
						finish();
					}else{
						showShortToast(response.getString("message"));
					}
				} catch (JSONException e) {
					showShortToast("请求失败");
					e.printStackTrace();
				}
			}
		});
	}
}
