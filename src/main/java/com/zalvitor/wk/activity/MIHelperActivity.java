/*
 * Shows a helper menu titled 诊疗助手 in which each of six tappable text views launches its own helper
 * screen. AndroidAnnotations injects the title view and routes all six clicks to onClick, and init
 * runs after that injection.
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

/**
 * AndroidAnnotations generates a subclass with a trailing underscore that inflates this layout;
 * that generated class is the one other screens start.
 */
@EActivity(R.layout.activity_mihelper)
public class MIHelperActivity extends BaseActivity {
	@ViewById(R.id.tv_common_toptitle)TextView topTitleTView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	/**
	 * Runs once the views are bound, so topTitleTView is already set here.
	 */
	@AfterViews public void init(){
		topTitleTView.setText("诊疗助手");
	}

	@Click({R.id.tv_helper_drugdosage,R.id.tv_helper_bloodin,R.id.tv_helper_bloodout,
			R.id.tv_helper_liquid,R.id.tv_helper_skin,R.id.tv_helper_calorie})
	public void onClick(View v){
		// Each id starts a different screen, as the cases below show: tv_helper_bloodout starts
		// MIHBodyAreaActivity_ and tv_helper_calorie starts MIHLiquidActivity_.
		switch(v.getId()){
		case R.id.tv_helper_drugdosage:
			Intent drugDosageIntent=new Intent(this,MIHDrugDosageActivity_.class);
			startActivity(drugDosageIntent);
			break;

		case R.id.tv_helper_bloodin:
			Intent bloodInIntent=new Intent(this,MIHBloodInActivity_.class);
			startActivity(bloodInIntent);
			break;
			
		case R.id.tv_helper_bloodout:
			Intent bodyAreaIntent=new Intent(this,MIHBodyAreaActivity_.class);
			startActivity(bodyAreaIntent);
			break;
			
		case R.id.tv_helper_liquid:
			Intent temperatureIntent=new Intent(this,MIHTemperatureActivity_.class);
			startActivity(temperatureIntent);
			break;
			
		case R.id.tv_helper_skin:
			Intent weightIntent=new Intent(this,MIHWeightActivity_.class);
			startActivity(weightIntent);
			break;
			
		case R.id.tv_helper_calorie:
			Intent liquidIntent=new Intent(this,MIHLiquidActivity_.class);
			startActivity(liquidIntent);
			break;
		}
	}
}
