/*
 * Estimates an animal's body surface area from a weight typed in kilograms and a species picked
 * from a spinner, then opens MIHDResultActivity with the value in square metres. The @AfterViews
 * init fills the spinner from the types array, and the @Click handler maps the spinner's position
 * back into that same array, so the two must stay in step. Each input failure ends the click with
 * a toast and no navigation.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mihbody_area)
public class MIHBodyAreaActivity extends BaseActivity {
	
	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.et_helper_weight)
	EditText weightEText;
	@ViewById(R.id.s_helper_type)
	Spinner typeSpinner;
	
	/**
	 * These entries are both the spinner labels and the lookup keys. The click handler compares
	 * the selected entry with the first entry's literal to get K 10.1, and any other entry gets
	 * 9.8.
	 */
	private static final String[] types = {"犬", "猫"};
	private ArrayAdapter<String> typeAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
		
	}
	
	@AfterViews
	public void init() {
		topTitleTView.setText("体表面积计算");
		initTypeSpinner();
	}

	private void initTypeSpinner() {
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Click(R.id.btn_mihd_calculate)
	public void onClick(View view) {
		String weightStr = weightEText.getText().toString();
		// Empty text and text that Double.parseDouble cannot read are rejected.
		if (TextUtils.isEmpty(weightStr)) {
			showShortToast("请输入体重");
			return;
		}
		double weight;
		try {
			weight = Double.parseDouble(weightStr);
		} catch (NumberFormatException e) {
			// A lone "." or "-" is no number yet.
			showShortToast("请输入正确的数字");
			return;
		}
		String type = types[typeSpinner.getSelectedItemPosition()];
		double result;
		// K * (weight in g)^(2/3) / 10000, K = 10.1 for dogs, 9.8 for cats
		if ("犬".equals(type)) {
			// 2.0 / 3 keeps the exponent fractional, since integer 2 / 3 would be 0 and turn every
			// result into K / 10000. Example: a 10 kg dog is 10000 g, and 10000^(2/3) ≈ 464.16;
			// times 10.1 that is ≈ 4688, and divided by 10000 it is ≈ 0.4688, shown as "0.47m²". A
			// negative weight makes Math.pow return NaN.
			result = 10.1 * Math.pow(weight * 1000, 2.0 / 3) / 10000;
		} else {
			result = 9.8 * Math.pow(weight * 1000, 2.0 / 3) / 10000;
		}
		
		DecimalFormat df = new DecimalFormat("0.00");
		Intent intent = new Intent(this, MIHDResultActivity_.class);
		intent.putExtra("Result", df.format(result) + "m²");
		startActivity(intent);
	}

}
