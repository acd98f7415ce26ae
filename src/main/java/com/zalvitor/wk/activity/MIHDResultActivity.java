/*
 * Shows a single result string, which each calculator screen passes under the "Result" intent
 * extra, beneath a fixed title.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mihdresult)
public class MIHDResultActivity extends BaseActivity {

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.tv_result)
	TextView resultTView;
	/**
	 * AndroidAnnotations fills this from the intent before init runs, and init shows it unchanged,
	 * so callers must do all unit labelling and rounding themselves.
	 */
	@Extra(value = "Result")
	String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
		
	}

	@AfterViews
	public void init() {
		topTitleTView.setText("结果");
		resultTView.setText(result);
	}
}
