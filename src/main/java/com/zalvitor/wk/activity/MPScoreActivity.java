/*
 * Shows the user's academic score as a total, the points from posting cases and the points from
 * being listed as classic. The values are read once from WKModel's shared user info when the views
 * are bound. With no user info, every line shows 0. The screen does not refresh while it is open.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mpscore)
public class MPScoreActivity extends BaseActivity {
    @ViewById(R.id.tv_all)
    TextView allTView;
    @ViewById(R.id.tv_case)
    TextView caseTView;
    @ViewById(R.id.tv_classic)
    TextView classicTView;
    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void processExtraData(){
    }
    @AfterViews
    public void init(){
        topTitleTView.setText("学术分");
        // When the shared model holds no user info, fixed zero labels are shown instead of reading
        // its fields, which would throw on null.
        if(WKModel.getInstance().userInfo!=null){
            allTView.setText("总分："+ WKModel.getInstance().userInfo.academicScore+"分");
            caseTView.setText("发病例 "+ WKModel.getInstance().userInfo.postScore+"分");
            classicTView.setText("列为经典 "+ WKModel.getInstance().userInfo.classicScore+"分");
        }else{
            allTView.setText("总分：0分");
            caseTView.setText("发病例 0分");
            classicTView.setText("列为经典 0分");
        }

    }
}
