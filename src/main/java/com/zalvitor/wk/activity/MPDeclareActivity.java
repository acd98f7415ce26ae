/*
 * Declaration screen with no logic of its own: AndroidAnnotations inflates activity_mpdeclare, and
 * both overrides only defer to BaseActivity or do nothing.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mpdeclare)
public class MPDeclareActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	
}
