/*
 * Screen that only inflates the activity_midwrite layout through its annotation and adds no
 * behaviour of its own beyond BaseActivity.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.EActivity;

/**
 * 写辩文界面
 * 
 */
@EActivity(R.layout.activity_midwrite)
public class MIDWriteActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
	}
}
