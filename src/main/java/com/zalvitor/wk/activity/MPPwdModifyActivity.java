/*
 * Resets the account password with an SMS code. The get-code path checks the phone is non-empty,
 * then starts a 60-second countdown on the button. It then requests a code for the modify-password
 * purpose and stops the countdown if the server rejects it or the request fails. Submitting needs
 * only the code and new password, and the request is keyed by the current open key from WKModel.
 * On success, any open key in the response replaces the stored one and goes through loginSuccess,
 * then the screen closes.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.ParamsType;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.net.UserRequset;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mppwd_modify)
public class MPPwdModifyActivity extends BaseActivity {
    @ViewById(R.id.et_modify_phone)
    EditText phoneEText;
    @ViewById(R.id.et_modify_code)
    EditText codeEText;
    @ViewById(R.id.et_modify_newpwd)
    EditText newpwdEText;
    @ViewById(R.id.btn_modify_getcode)
    Button getCodeBtn;
    /**
     * Started by the get-code click and stopped early by the getCode callbacks; it is created in
     * onCreate before any click can reach it.
     */
    MyCount myCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60 000 ms total, ticking each 1000 ms, so the button shows the whole seconds left for
        // about a minute.
        myCount = new MyCount(60*1000, 1000);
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
    public void init() {
    }

    @Click({R.id.btn_modify_getcode, R.id.btn_modify_submit})
    public void onClick(View v) {
        // The phone is read for both buttons, but the submit branch neither checks nor sends it.
        String phone = phoneEText.getText().toString();
        switch (v.getId()) {
            case R.id.btn_modify_getcode:
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("手机号不能为空");
                    return;
                }
                myCount.start();
                getCode(phone);
                break;
            case R.id.btn_modify_submit:
                String code = codeEText.getText().toString();
                String newpwd = newpwdEText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showShortToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newpwd)) {
                    showShortToast("新密码不能为空");
                    return;
                }
                // This helper takes the code first, but it passes newpwd first to
                // UserRequset.updatePassword.
                updatePassword(code,newpwd);
                break;
        }
    }
    private void updatePassword(String code,String newpwd) {
        UserRequset.updatePassword(newpwd,code, WKModel.getInstance().openKey,new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                L.e("http", "updatePassword=" + tag);
                try {
                    int ret = response.getInt("code");
                    if (ret == 0) {
                        showShortToast("修改成功");
                        // optString yields an empty string when open_key is missing. In that case
                        // the stored key stays and loginSuccess is skipped, while the screen still
                        // closes.
                        String openKey = response.optString("open_key");
                        if(!TextUtils.isEmpty(openKey)){
                            WKModel.getInstance().userInfo.openKey = openKey;
                            WKModel.getInstance().loginSuccess(MPPwdModifyActivity.this.getApplicationContext(), WKModel.getInstance().userInfo);
                        }
                        finish();
                    }else {
                        // getString throws when message is absent, which lands in the catch below.
                        // An empty message shows no toast at all.
                        String message = response.getString("message");
                        if(!TextUtils.isEmpty(message)){
                            showShortToast(message);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed responses are only printed here, with no toast, and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "updatePassword=" + e.getMessage());
                showShortToast("请求失败");
            }
        });

    }
    private void getCode(String phone) {
        // The callback is typed as JSONObject, so the response arrives already parsed; code 0
        // means the SMS was sent.
        UserRequset.getCode(phone, ParamsType.CODE_CHECK_MODIFYPASSWD, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                L.e("http", "getCode=" + tag);
                try {
                    int ret = response.getInt("code");
                    if (ret == 0) {
                        response.getString("sms_code");
                        showShortToast("验证码发送成功");
                    } else {
                        // onFinish restores the button label, and cancelling stops later ticks from
                        // disabling the button again after it is re-enabled.
                        myCount.onFinish();
                        myCount.cancel();
                        getCodeBtn.setEnabled(true);
                        showShortToast(response.getString("message"));
                    }

                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "getCode=" + e.getMessage());
                showShortToast("请求失败");
                getCodeBtn.setEnabled(true);
                // The button is enabled both directly and through onFinish. The final cancel keeps
                // later ticks from disabling it again.
                myCount.onFinish();
                myCount.cancel();
            }
        });
    }

    /**
     * A countdown bound to getCodeBtn: each tick disables it and shows the whole seconds left, for
     * example 42 for 42 700 ms. onFinish restores the label and enables it.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setEnabled(false);
            getCodeBtn.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setEnabled(true);
        }
    }
}
