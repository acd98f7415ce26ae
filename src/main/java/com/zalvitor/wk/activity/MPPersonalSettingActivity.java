/*
 * Collects a nickname, sex, city and head photo, and submits them through initUserinfo together
 * with the password received as an intent extra. Sex is toggled on screen only and is sent at
 * submit time. A head photo goes from the popup to HeadPortraitHelper, through onActivityResult,
 * and comes back as a cropped bitmap over EventBus. That bitmap is saved and uploaded at once, and
 * the returned URL is kept in photoUrl for the submit. On a zero code the returned user record is
 * stored through loginSuccess, LOGIN_SUCCESS is posted and the screen closes.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.event.IEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.BitmapUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.helpers.HeadPortraitHelper;
import com.solrino.core.widget.CircleImageView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.InitUserinfoResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CommonRequest;
import com.zalvitor.wk.net.UserRequset;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mppersonal_setting)
public class MPPersonalSettingActivity extends BaseActivity{
	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.tv_setting_sex)
	TextView sexTView;
	@ViewById(R.id.tv_setting_addr)
	TextView addrTView;
	@ViewById(R.id.iv_setting_headphoto)
	CircleImageView headCIView;
	@ViewById(R.id.ll_setting_root)
	View rootView;
	@ViewById(R.id.et_setting_nick)
	EditText nickEText;
	
	/**
	 * Filled from the "Password" intent extra and sent unchanged with initUserinfo.
	 */
	@Extra("Password")
	String passwd;
	
	PopupWindow photoPW;
	TextView takeTView;
	TextView localTView;
	HeadPortraitHelper headPortraitHelper;
	String headPhotoTmpName = "headphoto_tmp.jpg";
	String headPhotoName = "headphoto.jpg";
	
	/**
	 * Starts empty, so a submit made before any upload succeeds sends an empty URL. It is set only
	 * when an upload replies with code 0.
	 */
	String photoUrl = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        headPortraitHelper = new HeadPortraitHelper(this, WKConfig.URL_ROOT_HEADPHOTO);
    }
   
    @Override
    protected void onDestroy() {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	@Override
	protected void processExtraData() {
		
	}	
	
	@AfterViews
    public void init(){
        topTitleTView.setText("设置个人资料");
        initShowPopupWindow();
    }
	
	@Click({R.id.iv_setting_headphoto, R.id.rl_setting_sex, R.id.rl_setting_addr, R.id.btn_setting_submit})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_setting_headphoto: {		
			photoPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} break;
		case R.id.rl_setting_sex: {
			// Changes only the shown text: "男" becomes "女", and any other text becomes "男".
			sexTView.setText("男".equals(sexTView.getText()) ? "女" : "男");
		} break;
		case R.id.rl_setting_addr: {
			showShortToast("address");
		} break;
		case R.id.btn_setting_submit: {
			String nickname = nickEText.getText().toString();
			// An empty nickname blocks the submit with a toast. Sex and city are sent exactly as
			// shown, even if empty.
			if(TextUtils.isEmpty(nickname)) {
				showShortToast("请输入昵称");
				return;
			}
			String gender = (String) sexTView.getText();
			String city = (String) addrTView.getText();
			UserRequset.initUserinfo(nickname, gender, city, photoUrl, passwd, new ResultCallback<InitUserinfoResult>() {

				@Override
				public void onSuccess(String jsonString, InitUserinfoResult result) {
					L.e("http", "initUserinfo=" + jsonString);
					// Only code 0 acts. Any other code is only logged above, and the screen stays
					// open without a message.
					if(result.code == 0) {
						WKModel.getInstance().loginSuccess(getApplicationContext(), result.userinfo);
						EventBus.getDefault().post(new CommonEvent<Integer>(EventCode.LOGIN_SUCCESS));
						finish();
					}
				}

				@Override
				public void onFailed(Request request, Exception e) {
					L.e("http", "initUserinfo=" + e.getMessage());
					showShortToast("请求失败");
				}
			});
		} break;
		default:
			break;
		}
	}
		
	/**
	 * Each popup choice dismisses the popup and starts the helper, whose camera or album result
	 * returns through onActivityResult.
	 */
	private void initShowPopupWindow() {
		LayoutInflater inflate = LayoutInflater.from(this);
		View sharePopwindow = inflate.inflate(R.layout.popup_select_photo, null);
		takeTView = (TextView) sharePopwindow.findViewById(R.id.tv_popup_take);
		localTView = (TextView) sharePopwindow.findViewById(R.id.tv_popup_local);

		takeTView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPW.dismiss();
				headPortraitHelper.takePhoto(headPhotoTmpName);
			}
		});

		localTView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPW.dismiss();
				headPortraitHelper.openAlbum();
			}
		});

		photoPW = new PopupWindow(sharePopwindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		photoPW.setFocusable(true);
        photoPW.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Because of erasure, every CommonEvent arrives here, so only code 1 (a new head bitmap) is
	 * handled. The file is saved before the upload reads it.
	 */
	public void onEventMainThread(CommonEvent<Bitmap> event) {
		if(event.code == IEvent.CROP_SUCCESS) {
			headCIView.setImageBitmap(event.t);
			BitmapUtil.saveBitmap(WKConfig.URL_ROOT_HEADPHOTO, headPhotoName, event.t, true);
			// The callback is typed String, so the reply is parsed here. A parse error or a
			// non-zero code leaves photoUrl at its earlier value. The image on screen has already
			// been replaced either way.
			CommonRequest.uploadPhoto("head_photo", WKModel.getInstance().openKey, new File(WKConfig.URL_ROOT_HEADPHOTO, headPhotoName), new ResultCallback<String>() {

				@Override
				public void onSuccess(String jsonString, String result) {
					L.e("http", "uploadPhoto=" + jsonString);
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						if(code == 0) {
							photoUrl = json.getString("photo_url");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Request request, Exception e) {
					L.e("http", "uploadPhoto=" + e.getMessage());
					showShortToast("请求失败");
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the helper, since the popup's camera and album choices are the only
		// activities started here.
		headPortraitHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open photo popup first and leaves the activity in place.
		if(photoPW.isShowing()) {
			photoPW.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
