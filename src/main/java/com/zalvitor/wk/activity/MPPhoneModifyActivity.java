/*
 * Lets the user change the bound phone number in two steps: first request an SMS code, then submit
 * the phone and that code. Tapping get-code starts a 60-second countdown on the button and sends
 * the request. A rejected or failed request stops the countdown early and re-enables the button.
 * Submitting goes through the profile-update call with only mobile and code set. On success it
 * writes the new mobile and returned open key into WKModel's shared user info, calls loginSuccess,
 * posts PHONE_CHANGE_SUCCESS on the default EventBus and closes. The countdown is built in
 * onCreate, so it exists before any click or onDestroy uses it.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.ParamsType;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.UserRequset;
import com.solrino.core.utils.ACacheUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mpphone_modify)
public class MPPhoneModifyActivity extends BaseActivity{
    @ViewById(R.id.et_phone)
    EditText phoneEText;
    @ViewById(R.id.et_code)
    EditText codeEText;
    @ViewById(R.id.btn_getcode)
    Button getCodeBtn;
    /**
     * The click handler starts this countdown and the getCode callbacks stop it early, so all of
     * them share this one instance.
     */
    MyCount myCount;
    ACacheUtil mCache;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 60 000 ms in total with a tick every 1000 ms, so the button counts down in whole seconds
        // for about a minute before onFinish restores it.
        myCount = new MyCount(60*1000, 1000);
        mCache = ACacheUtil.get(this);
    }

    @Override
    protected void onDestroy() {
        // A running countdown would go on updating the button of a closed screen.
        myCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void processExtraData() {
    }

    @AfterViews
    public void init(){
    }
    @Click({R.id.btn_getcode,R.id.btn_change})
    public void onClick(View v){
        // Both fields are read for either button, but only the change branch uses the code.
        String phone = phoneEText.getText().toString();
        String code = codeEText.getText().toString();
        switch (v.getId()){
            case R.id.btn_getcode:
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号码");
                    return;
                }
                // The countdown starts before the request goes out, so the button is disabled from
                // its first tick while the request is still pending. The getCode callbacks undo
                // this if sending does not succeed.
                myCount.start();
                getCode(phone);
                break;
            case R.id.btn_change:
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    showShortToast("请输入验证码");
                    return;
                }else{
                    // Null for nickname, gender, city and header icon leaves only mobile and code
                    // to send. The success handler skips empty arguments, so only the mobile is
                    // copied into the local user info.
                    updateUserinfo(null,null,null,null,phone,code, WKModel.getInstance().openKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send an SMS code for the phone-change purpose. The response arrives as a
     * raw string and is parsed here as JSON, where code 0 means the SMS was sent.
     */
    private void getCode(String phone){
        UserRequset.getCode(phone, ParamsType.CODE_CHECK_CHANGEPHONE, new ResultCallback<String>() {
            @Override
            public void onSuccess(String tag, String response) {
                L.e("http", "getCode=" + tag);

                try {
                    JSONObject json = new JSONObject(response);
                    int ret = json.getInt("code");
                    if(ret==0){
                        json.getString("sms_code");
                        showShortToast("验证码发送成功");
                    }else{
                        // Calling onFinish by hand puts back the label and enables the button. The
                        // cancel that follows stops pending ticks, which would otherwise disable
                        // it again.
                        myCount.onFinish();
                        myCount.cancel();
                        getCodeBtn.setEnabled(true);
                        showShortToast(json.getString("message"));
                    }

                }catch (JSONException e){
                    // This runs when the body is not JSON or lacks the code or message field. This
                    // branch does not touch the countdown.
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "getCode=" + e.getMessage());
                showShortToast("请求失败");
                getCodeBtn.setEnabled(true);
                myCount.onFinish();
                myCount.cancel();
            }
        });
    }
    /**
     * Sends a profile update and copies each non-empty argument into WKModel.userInfo, but only
     * after the server answers code 0. A loading dialog stays up from onBefore to onAfter around
     * the request.
     */
    private void updateUserinfo(String nickname,String gender, String city, String headerIconUrl, String mobile, String sms_code,String open_key){
        UserRequset.updateUserinfo(nickname,gender, city, headerIconUrl, mobile, sms_code, open_key,new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                L.e("http", "updateUserinfo=" + tag);
                try {
                    int ret = response.getInt("code");
                    if(ret==0){
                        if (!TextUtils.isEmpty(nickname)) {
                            WKModel.getInstance().userInfo.nickname = nickname;//昵称
                        }
                        if (!TextUtils.isEmpty(gender)) {
                            WKModel.getInstance().userInfo.gender = gender;//性别
                        }
                        if (!TextUtils.isEmpty(city)) {
                            WKModel.getInstance().userInfo.city = city;//地址
                        }
                        if (!TextUtils.isEmpty(mobile)) {
                            WKModel.getInstance().userInfo.mobile = mobile;//手机号
                        }
                        if (!TextUtils.isEmpty(headerIconUrl)) {
                            WKModel.getInstance().userInfo.headerIconUrl = headerIconUrl;//头像
                        }
                        // The open key from the response replaces the stored one before the
                        // updated user info goes to loginSuccess, so the new key travels with it.
                        WKModel.getInstance().userInfo.openKey = response.getString("open_key");
                        WKModel.getInstance().loginSuccess(MPPhoneModifyActivity.this.getApplicationContext(),WKModel.getInstance().userInfo);
                        // Tells any subscriber on the default EventBus that the phone change
                        // succeeded; this happens before the screen finishes.
                        EventBus.getDefault().post(new CommonEvent<String>(EventCode.PHONE_CHANGE_SUCCESS));
                        finish();
                        showShortToast("更改成功");
                    }else{
                        showShortToast(response.getString("message"));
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
                showLoadingDialog();
            }


            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoadingDialog();
            }
        });
    }
    /**
     * A countdown bound to getCodeBtn. Each tick disables the button and shows the seconds left,
     * and finishing restores the label and enables it. As an inner class it reaches the activity's
     * button directly.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setEnabled(false);
            // Integer division drops the fraction, so 42 700 ms left shows as "42".
            getCodeBtn.setText(millisUntilFinished/1000+"");
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setEnabled(true);
        }
    }
}
