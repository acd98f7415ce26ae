/*
 * Shows the signed-in user's profile from WKModel's shared userInfo record. From here the user can
 * change the head photo, nickname, sex or city, open the password and phone screens, or log out.
 * Each profile change goes through updateUserinfo, which on a zero code copies only the non-empty
 * arguments into userInfo and passes the record to loginSuccess again. A head photo change takes
 * three steps: the popup starts HeadPortraitHelper, onActivityResult hands the camera or album
 * result back to it, and the cropped bitmap comes back over EventBus to onEventMainThread, which
 * saves and uploads it. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvivia.Activity01;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.event.IEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.BitmapUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.solrino.core.utils.helpers.HeadPortraitHelper;
import com.solrino.core.widget.CircleImageView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CommonRequest;
import com.zalvitor.wk.net.UserRequset;
import com.solrino.core.utils.ACacheUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mppersonal_center)
public class MPPersonalCenterActivity extends BaseActivity{
	@ViewById(R.id.tv_setting_modifypwd)
	TextView modifyPwdTView;
	@ViewById(R.id.iv_setting_headphoto)
	CircleImageView headCIView;
	@ViewById(R.id.ll_root)
	View rootView;
	@ViewById(R.id.et_setting_nick)
	EditText nickEText;
	@ViewById(R.id.tv_setting_modifysex)
	TextView modifySexTView;
	@ViewById(R.id.tv_setting_phone)
	TextView phoneTView;
	@ViewById(R.id.tv_setting_modifyphone)
	TextView modifyPhoneTView;
	@ViewById(R.id.tv_setting_addr)
	TextView addrTView;
	@ViewById(R.id.tv_setting_modifyaddr)
	TextView modifyAddrTView;
	@ViewById(R.id.tv_setting_sex)
	TextView sexTView;
	@ViewById(R.id.tv_setting_modifynick)
	TextView modifyNickTView;
	@ViewById(R.id.btn_setting_logout)
	Button logoutBtn;
	
	PopupWindow photoPW;
	TextView takeTView;
	TextView localTView;
	HeadPortraitHelper headPortraitHelper;
	/**
	 * The camera shot is taken under this name. headPhotoName is the file under
	 * WKConfig.URL_ROOT_HEADPHOTO that the cropped bitmap is written to and uploaded from.
	 */
	String headPhotoTmpName = "headphoto_tmp.jpg";
	String headPhotoName = "headphoto.jpg";
	ACacheUtil mCache;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The isRegistered check stops register from being called a second time for this instance,
        // which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mCache = ACacheUtil.get(this);
        // The helper is built here, before init and before any click, because the popup listeners
        // and onActivityResult both call it.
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
        initShowPopupWindow();
        if(WKModel.getInstance().userInfo != null) {
			UniversalimageloaderUtil.displayImage(WKModel.getInstance().userInfo.headerIconUrl, headCIView, R.mipmap.icon_common_headphoto);
			nickEText.setText(WKModel.getInstance().userInfo.nickname);
			sexTView.setText(TextUtils.isEmpty(WKModel.getInstance().userInfo.gender) ? "男" : WKModel.getInstance().userInfo.gender);
			String phone = WKModel.getInstance().userInfo.mobile;
			// mask the middle digits of the phone number
			if(!TextUtils.isEmpty(phone) && phone.length() > 7) {
				// For "13812345678" this gives "138****5678": the first three digits, four stars
				// in place of indices 3 to 6, then the rest. Numbers of seven characters or fewer
				// are shown as they are.
				phone = phone.substring(0, 3) + "****" + phone.substring(7);
			}
			phoneTView.setText(phone);
			addrTView.setText(WKModel.getInstance().userInfo.city);
        }
    }
	
	@Click({R.id.tv_setting_modifypwd, R.id.iv_setting_headphoto, R.id.tv_setting_modifynick, R.id.tv_setting_modifysex, 
		R.id.tv_setting_modifyphone, R.id.tv_setting_modifyaddr, R.id.btn_setting_logout})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_setting_modifypwd: {
			Intent intent = new Intent(this, MPPwdModifyActivity_.class);
			startActivity(intent);
		} break;
		case R.id.iv_setting_headphoto: {		
			photoPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} break;
		case R.id.tv_setting_modifynick: {
			// The nickname is read from the edit text as typed. An empty value stops here with a
			// toast, and nothing is sent.
			String nick = nickEText.getText().toString();
			if(TextUtils.isEmpty(nick)) {
				showShortToast("昵称不能为空");
				return;
			}
			// Only the nickname argument is set. updateUserinfo skips the null arguments when it
			// copies the result back into userInfo.
			updateUserinfo(nick, null, null, null, null, null, WKModel.getInstance().openKey);
		} break;
		case R.id.tv_setting_modifysex: {
			// Flips between "男" and "女"; any other text becomes "男". The new value is sent on its
			// own and shown once the server has taken it.
			updateUserinfo(null, "男".equals(sexTView.getText()) ? "女" : "男", null, null, null, null, WKModel.getInstance().openKey);
		} break;
		case R.id.tv_setting_modifyphone: {
			Intent intent = new Intent(this, MPPhoneModifyActivity_.class);
			startActivity(intent);
		} break;
		case R.id.tv_setting_modifyaddr: {
			Intent intent = new Intent(this, Activity01.class);
			// Request code 321 is matched in onActivityResult, which reads the chosen city from
			// the "City" extra and sends it through updateUserinfo.
			startActivityForResult(intent, 321);
		} break;
		case R.id.btn_setting_logout: {
			logout();
		} break;
		default:
			break;
		}
	}
			
	/**
	 * Only a zero code clears the local login through logoutSuccess, posts LOGOUT_SUCCESS on
	 * EventBus and closes this screen. Any other code shows the server's message. A reply that
	 * cannot be parsed, or a failed request, only shows a toast and leaves the user signed in.
	 */
	private void logout() {
		UserRequset.logout(new ResultCallback<JSONObject>() {

			@Override
			public void onSuccess(String jsonString, JSONObject result) {
				L.e("http", "logout=" + jsonString);
				try {
					int code = result.getInt("code");
					if(code == 0) {
						WKModel.getInstance().logoutSuccess(getApplicationContext());
						EventBus.getDefault().post(new CommonEvent<Integer>(EventCode.LOGOUT_SUCCESS));
						finish();
					} else {
						showShortToast(result.getString("message"));
					}
				} catch (JSONException e) {
					showShortToast("数据异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Request request, Exception e) {
				showShortToast("请求失败");
				L.e("http", "logout=" + e.getMessage());
			}
		});
	}

	/**
	 * Builds the photo source popup once, from init. Each choice dismisses the popup before
	 * starting the helper, and the helper's result comes back through onActivityResult.
	 * onBackPressed closes the popup first while it is showing.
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
	 * A crop result replaces the shown head image and is written to headPhotoName before the
	 * upload reads that same file. A phone change reads mobile again from userInfo and masks it
	 * the same way init does.
	 */
	public void onEventMainThread(CommonEvent<Bitmap> event) {
		if(event.code == IEvent.CROP_SUCCESS) {
			headCIView.setImageBitmap(event.t);
			BitmapUtil.saveBitmap(WKConfig.URL_ROOT_HEADPHOTO, headPhotoName, event.t, true);
			uploadPhoto("head_photo", WKModel.getInstance().openKey, new File(WKConfig.URL_ROOT_HEADPHOTO, headPhotoName));
		}
		if(event.code == EventCode.PHONE_CHANGE_SUCCESS) {
			String phone = WKModel.getInstance().userInfo.mobile;
			if(!TextUtils.isEmpty(phone) && phone.length() > 7) {
				phone = phone.substring(0, 3) + "****" + phone.substring(7);
			}
			phoneTView.setText(phone);
		}
	}
	
	/**
	 * A zero code returns photo_url, which is then stored as the head icon by a second request,
	 * updateUserinfo. The URL reaches userInfo only if both requests succeed. The image on screen
	 * was already replaced before the upload started.
	 */
	private void uploadPhoto(String type, String openKey, File file) {
		CommonRequest.uploadPhoto(type, openKey, file, new ResultCallback<JSONObject>() {

			@Override
			public void onSuccess(String jsonString, JSONObject result) {
				L.e("http", "uploadPhoto=" + jsonString);
				try {
					int code = result.getInt("code");
					if(code == 0) {
						String photoUrl = result.getString("photo_url");
						updateUserinfo(null, null, null, photoUrl, null, null, WKModel.getInstance().openKey);
					} else {
						showShortToast(result.getString("message"));
					}
				} catch (JSONException e) {
					showShortToast("数据异常");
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
	
	/**
	 * Every caller in this class sets exactly one of the first five fields and leaves smsCode
	 * null. On a zero code each non-empty argument is copied into userInfo. Only gender and city
	 * also update a view here.
	 */
	private void updateUserinfo(final String nickname, final String gender, final String city, final String headerIconUrl,
			final String mobile, String smsCode, String openKey) {
		UserRequset.updateUserinfo(nickname, gender, city, headerIconUrl, mobile, smsCode, openKey, new ResultCallback<JSONObject>() {

			@Override
			public void onSuccess(String jsonString, JSONObject result) {
				L.e("http", "updateUserinfo=" + jsonString);
				try {
					int code = result.getInt("code");
					if(code == 0) {
						if(!TextUtils.isEmpty(nickname)) {
							WKModel.getInstance().userInfo.nickname = nickname;
						}
						if(!TextUtils.isEmpty(gender)) {
							WKModel.getInstance().userInfo.gender = gender;
							sexTView.setText(gender);
						}
						if(!TextUtils.isEmpty(city)) {
							WKModel.getInstance().userInfo.city = city;
							// The city and sex views are refreshed here. The nickname view already
							// shows the edited value, and the head image was set when the bitmap
							// arrived.
							addrTView.setText(city);
						}
						if(!TextUtils.isEmpty(mobile)) {
							WKModel.getInstance().userInfo.mobile = mobile;
						}
						if(!TextUtils.isEmpty(headerIconUrl)) {
							WKModel.getInstance().userInfo.headerIconUrl = headerIconUrl;
						}
						// Hands the edited record to loginSuccess again, so whatever that method
						// keeps for a login receives the new values.
						WKModel.getInstance().loginSuccess(getApplicationContext(), WKModel.getInstance().userInfo);
						showShortToast("更新成功");
					} else {
						showShortToast(result.getString("message"));
					}
				} catch (JSONException e) {
					showShortToast("数据异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "updateUserinfo=" + e.getMessage());
				showShortToast("请求失败");
			}
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// The loading dialog opens before the request goes out and is closed in onAfter.
				showLoadingDialog();
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
				cancelLoadingDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 321 is the city picker, and its extras are read only on RESULT_OK. Every other
		// result, including a cancelled city pick, goes to the head photo helper.
		if(requestCode == 321 && resultCode == Activity.RESULT_OK) {
			String city = data.getExtras().getString("City");
			showShortToast(city);
			updateUserinfo(null, null, city, null, null, null, WKModel.getInstance().openKey);
		} else {
			headPortraitHelper.onActivityResult(requestCode, resultCode, data);
		}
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
