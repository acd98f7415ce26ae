/*
 * Shows the phone login screen, where the user signs in with an SMS code, and reuses it for
 * changing the phone number when the LoginType extra asks for that. The get-code button starts a
 * 60-second countdown in MyCount and then requests a code; both failure paths reset that
 * countdown. The login button checks both fields and calls UserRequset.login. On success a new
 * user is sent to password setting; otherwise the user is stored in WKModel and LOGIN_SUCCESS is
 * posted on EventBus. The activity is itself registered on EventBus, so it receives its own
 * LOGIN_SUCCESS and finishes.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.ParamsType;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.LoginResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.UserRequset;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录
 * */
@EActivity(R.layout.activity_mplogin)
public class MPLoginActivity extends BaseActivity{
	
    /**
     * Filled in by AndroidAnnotations from the layout before init runs, so they are null in
     * onCreate.
     */
    @ViewById(R.id.tv_login_title)
    TextView titleTView;
	@ViewById(R.id.tv_login_pwdlogin)
	TextView pwdloginTView;
	@ViewById(R.id.et_login_phone)
	EditText phoneEText;
	@ViewById(R.id.et_login_code)
	EditText codeEText;
	@ViewById(R.id.btn_login_tologin)
	Button toLoginBtn;
	@ViewById(R.id.tv_login_protocol)  
	TextView protocolTView ;
	@ViewById(R.id.btn_login_getcode)
	Button getCodeBtn;     
	   
	/**
	 * Owns the enabled state and label of getCodeBtn while a code request is pending; cancelled in
	 * onDestroy.
	 */
	MyCount myCount ;
	/*1、正常登陆
	2、修改手机号*/
	private int loginType = ParamsType.LOGIN_TYPE_REGISTER_PHONE;
	
	protected void onCreate(Bundle savedInstanceState) {
		// EventBus throws if an object registers twice, so the registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onCreate(savedInstanceState);
		// 60000 ms in 1000 ms steps, so the button counts down whole seconds from about 60.
		myCount = new MyCount(60000, 1000);
	}
	  
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// A running countdown would go on updating the button of a closed screen.
		myCount.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void processExtraData() {
		//LoginType 1：登录 2：修改手机号
		loginType=getIntent().getIntExtra("LoginType", ParamsType.LOGIN_TYPE_REGISTER_PHONE);
	}
	
	@AfterViews
	public void init(){
		// In modify-phone mode the password-login link is hidden, so the SMS route is the only one
		// offered.
		if(loginType==ParamsType.LOGIN_TYPE_MODIFY_PHONE){
			titleTView.setText("更改手机");
			pwdloginTView.setVisibility(View.GONE);
		}
	}
	
	@Click({R.id.tv_login_pwdlogin,R.id.btn_login_getcode,R.id.btn_login_tologin,R.id.tv_login_protocol})  
	public void onClick(View v){
		String phone = phoneEText.getText().toString();
    	String code = codeEText.getText().toString();
		switch (v.getId()) {
		case R.id.tv_login_protocol:  //用户申明
			Intent intent = new Intent(this, ProtocolActivity_.class);
			startActivity(intent);
			break;
		case R.id.tv_login_pwdlogin:  // 密码登录
			Intent intent1 = new Intent(this, MPPwdLoginActivity_.class);
			startActivity(intent1);
			break;
		case R.id.btn_login_getcode://获取验证码
			// Returning here leaves the countdown unstarted, so the button stays usable.
			if(TextUtils.isEmpty(phone)){
				showShortToast("请输入手机号码");
				return;
			}
			// The countdown starts before the request goes out, so repeated taps are blocked at
			// once; the callbacks undo it if the request fails.
			myCount.start();
			getCode(phone);
			break;
		case R.id.btn_login_tologin://登录
			if(TextUtils.isEmpty(phone)){
				showShortToast("请输入手机号码");
				return;
			}
			if(TextUtils.isEmpty(code)){
				showShortToast("请输入验证码");
				return;
			}
			login(phone, code, WKModel.getInstance().deviceToken);
			break;
		}
	}
	
	private void login(String phone,String code,final String DEVICE_ID){
		// The device token goes in as the device id and the Android release as the OS version; the
		// other arguments are sent as written.
		UserRequset.login(phone, 0, code, "", DEVICE_ID,Build.VERSION.RELEASE, "1.0.0.160203", new ResultCallback<LoginResult>() {
			@Override
			public void onFailed(Request request, Exception e) {
				showShortToast("请求失败");
				L.e("http", "login="+e.getMessage());
			}
			
			@Override
			public void onSuccess(String string, LoginResult response) {
				L.e("http", "login="+string);
				// A null response does nothing, and the screen stays open.
				if(response!=null){
					L.e("http", "isnew:"+response.isNewUser);
					int ret = response.code;
					if(ret==0){
						// A new user goes on to password setting; no LOGIN_SUCCESS is posted, so
						// this screen stays in the back stack.
						if(response.isNewUser==1){//登录成功，跳转密码设置
							Intent intent = new Intent(MPLoginActivity.this, MPPwdSettingActivity_.class);
							startActivity(intent);
						}else {
							WKModel.getInstance().loginSuccess(getApplicationContext(), response.userinfo);
							EventBus.getDefault().post(new CommonEvent(EventCode.LOGIN_SUCCESS));
							// The first event reaches onEventMainThread below and closes this
							// screen; the second carries the user's openKey to whichever
							// subscribers handle its code.
							EventBus.getDefault().post(new CommonEvent(123456, response.userinfo.openKey));
						}
					}else{
						showShortToast(response.message);
					}
				
				}
			}
		});
	}
	/**
	 * 获取验证码
	 * */
	private void getCode(String phone){
		UserRequset.getCode(phone, ParamsType.CODE_CHECK_LOGIN, new ResultCallback<String>() {
			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "getCode="+e.getMessage());
				showShortToast("请求失败");
				// Calling onFinish directly restores the label, and cancel then stops further
				// ticks from disabling the button again.
				getCodeBtn.setEnabled(true);
				myCount.onFinish();
				myCount.cancel();
			}
			
			@Override
			public void onSuccess(String string, String response) {
				L.e("http", "getCode="+string);
				try {
					JSONObject json = new JSONObject(response);
					int ret = json.getInt("code");
					if(ret==0){
						// The value is not used, but a successful reply without sms_code throws
						// here and lands in the JSON error branch.
						json.getString("sms_code");
						showShortToast("验证码发送成功");
					}else{
						myCount.onFinish();
						myCount.cancel();
						getCodeBtn.setEnabled(true);
						showShortToast(json.getString("message"));
					}
				} catch (JSONException e) {
					// Here the countdown is not reset, so the button stays disabled until the 60
					// seconds end.
					showShortToast("数据异常");
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	/**
	 * EventBus 消息处理
	 * */
	public void onEventMainThread(CommonEvent event) {
		/**事件处理**/
		switch (event.code) {
		// Any LOGIN_SUCCESS closes this screen, whether it came from this screen or another one.
		case EventCode.LOGIN_SUCCESS:  
			finish();
			break;
		}
	}
	
	/**
	 * 验证码倒计时
	 * */
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick shows the whole seconds left, for example 45300 ms gives "45".
			getCodeBtn.setEnabled(false);
			getCodeBtn.setText((millisUntilFinished/1000)+"");
		}
		
	}
	
	
}
