/*
 * About screen that sets its header title and a fixed version string once the views are bound, and
 * opens the declaration screen when the declaration text is tapped.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mpabout)
public class MPAboutActivity extends BaseActivity {
	@ViewById(R.id.tv_common_toptitle)TextView topTitleTView;
	@ViewById(R.id.tv_about_version) TextView versionTView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews public void init(){
		topTitleTView.setText("关于我们");
		// The version is a literal rather than being read from the package, so it changes only
		// when this string is edited.
		versionTView.setText("Android V1.0.0.160203");
	}

	@Click(R.id.tv_about_declare)
	public void onClick(View v){
		// Starts the generated MPDeclareActivity_ subclass, which is the class AndroidAnnotations
		// builds for that screen.
		Intent intent=new Intent(this,MPDeclareActivity_.class);
		startActivity(intent);
	}
}
