/*
 * Collects a login password and passes it on to MPPersonalSettingActivity_ as the "Password"
 * extra, then closes itself. Nothing is sent to a server from this screen, so the password only
 * travels inside the intent.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mppasswd)
public class MPPwdSettingActivity extends BaseActivity{
    @ViewById(R.id.et_passwd_setting)
    EditText passwdEText;
    @ViewById(R.id.btn_passwd_submit)
    Button submitBtn;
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
        topTitleTView.setText("设置登录密码");
    }
    @Click(R.id.btn_passwd_submit)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_passwd_submit:
                String passwd = passwdEText.getText().toString();
                // An empty field stops here with a toast and the screen stays open.
                if(TextUtils.isEmpty(passwd)){
                    showShortToast("请输入密码");
                    return;
                }
                Intent intent = new Intent(this,MPPersonalSettingActivity_.class);
                // The receiving screen must read the key "Password", spelled exactly as here.
                intent.putExtra("Password",passwd);
                startActivity(intent);
                // Finishing after startActivity removes this screen, so Back from the next screen
                // skips it.
                finish();
                break;
        }
    }
}
