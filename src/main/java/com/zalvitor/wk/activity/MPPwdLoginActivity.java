/*
 * Password login screen that first checks the phone and password are both non-empty. It then sends
 * a login request with the device token, the Android release string and a fixed client version
 * label. On success, a new user is routed to the password-setting screen. An existing user is
 * instead stored through WKModel.loginSuccess, two EventBus events are posted and the screen
 * closes. The protocol link only opens ProtocolActivity_.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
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

@EActivity(R.layout.activity_mppwd_login)
public class MPPwdLoginActivity extends BaseActivity {

    @ViewById(R.id.et_login_phone)
    EditText phoneEText;
    @ViewById(R.id.et_login_pwd)
    EditText pwdEText;
    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void processExtraData() {
    }
    @AfterViews
    public void init(){
        // AfterViews runs once the injected view fields are bound, so topTitleTView is non-null
        // here.
        topTitleTView.setText("密码登录");
    }
    @Click({R.id.btn_login_tologin,R.id.tv_login_protocol})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_login_tologin:
                String phone = phoneEText.getText().toString();
                String pwd = pwdEText.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showShortToast("请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    showShortToast("请输入密码");
                    return;
                }
                // The device token is read from the shared model at tap time rather than cached in
                // this screen.
                login(phone,pwd, WKModel.getInstance().deviceToken);
                break;
            case R.id.tv_login_protocol:
                Intent intent = new Intent(this,ProtocolActivity_.class);
                startActivity(intent);
                break;
        }
    }

    private void login(String phone,String passwd,String DEVICE_ID){
        // Sends the phone, password and device identifier together with the fixed arguments shown,
        // the Build.VERSION.RELEASE string and a literal app version label.
        UserRequset.login(phone, 1, "", passwd, DEVICE_ID, Build.VERSION.RELEASE, "1.0.0.160203", new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(String tag, LoginResult response) {
                L.e("http", "login=" + tag);

                // A null parsed result does nothing: no toast appears and the screen stays open.
                if(response!=null){
                    L.e("http","isnew:"+response.isNewUser);
                    int ret = response.code;
                    if(ret==0){
                        // isNewUser equal to 1 opens MPPwdSettingActivity_ without storing user
                        // info or finishing this screen. Any other value is handled as an existing
                        // user.
                        if(response.isNewUser==1){
                            Intent intent = new Intent(MPPwdLoginActivity.this,MPPwdSettingActivity_.class);
                            startActivity(intent);
                        }else{
                            WKModel.getInstance().loginSuccess( MPPwdLoginActivity.this.getApplicationContext(), response.userinfo);
                            EventBus.getDefault().post(new CommonEvent<String>(EventCode.LOGIN_SUCCESS));
                            // A second event with code 123456 carries the open key string. It is
                            // posted after LOGIN_SUCCESS and before finish.
                            EventBus.getDefault().post(new CommonEvent<String>(123456,response.userinfo.openKey));
                            finish();
                        }
                    }else{
                        showShortToast(response.message);
                    }
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                showShortToast("请求失败");
                L.e("123456","login="+e.getMessage());
            }
        });
    }
}
