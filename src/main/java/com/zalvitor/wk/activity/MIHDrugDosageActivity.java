/*
 * Computes a drug amount from an animal weight, a dose with its mass unit, and a preparation
 * strength with its unit, then sends the figure to MIHDResultActivity. The init method fills two
 * spinners from the sizes and units arrays. The click handler validates the three text fields,
 * maps both spinner positions back into those arrays and picks a scale factor from the pair of
 * mass prefixes. The result is labelled with the part of the strength unit after the slash.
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

@EActivity(R.layout.activity_mi_hdrug_dosage)
public class MIHDrugDosageActivity extends BaseActivity {

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.et_drugdosage_weight)
	EditText weightEText;
	@ViewById(R.id.et_drugdosage_size)
	EditText sizeEText;
	@ViewById(R.id.s_drugdosage_size)
	Spinner sizeSpinner;
	@ViewById(R.id.et_drugdosage_unit)
	EditText unitEText;
	@ViewById(R.id.s_drugdosage_unit)
	Spinner unitSpinner;
	
	private static final String[] sizes = {"ug", "mg", "g"};
	/**
	 * Each entry is a mass prefix, a slash, and what the amount is given per. The handler tests
	 * the prefix with contains and uses the text after the slash as the result's unit, so every
	 * entry must contain a slash.
	 */
	private static final String[] units = {"ug/ml", "mg/ml", "g/ml", "ug/g", "mg/g", "g/g", "ug/片剂", "mg/片剂", "g/片剂"};
	private ArrayAdapter<String> sizeAdapter;
	private ArrayAdapter<String> unitAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
		
	}
	
	@AfterViews
	public void init() {
		topTitleTView.setText("药品剂量计算");
		initSizeSpinner();
		initUnitSpinner();
	}

	private void initSizeSpinner() {
		sizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizes);
		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sizeSpinner.setAdapter(sizeAdapter);
		sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void initUnitSpinner() {
		unitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, units);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Click(R.id.btn_drugdosage_calculate)
	public void onClick(View view) {
		// @Click binds only the calculate button to this method, so its case is the path every
		// click takes.
		switch (view.getId()) {
		case R.id.btn_drugdosage_calculate:
			String weightStr = weightEText.getText().toString();
			String sizeStr = sizeEText.getText().toString();
			String unitStr = unitEText.getText().toString();
			// Empty fields are rejected one at a time in this order, then text that is not a
			// number.
			if (TextUtils.isEmpty(weightStr)) {
				showShortToast("请输入体重");
				return;
			}
			if (TextUtils.isEmpty(sizeStr)) {
				showShortToast("请输入剂量");
				return;
			}
			if (TextUtils.isEmpty(unitStr)) {
				showShortToast("请输入配方");
				return;
			}
			double weight, size, unit;
			try {
				weight = Double.parseDouble(weightStr);
				size = Double.parseDouble(sizeStr);
				unit = Double.parseDouble(unitStr);
			} catch (NumberFormatException e) {
				showShortToast("请输入正确的数字");
				return;
			}
			String sizeUnit = sizes[sizeSpinner.getSelectedItemPosition()];
			String unitUnit = units[unitSpinner.getSelectedItemPosition()];
			double result;
			// "ug" is tested before "mg", and plain grams are left to the final else, because
			// every entry contains "g" and a contains("g") test would match them all. In each
			// branch the dose is rescaled by powers of 1000 to the strength's prefix before
			// dividing.
			if (unitUnit.contains("ug")) {
				if (sizeUnit.equals("g")) {
					result = weight * size * 1000 * 1000 / unit;
				} else if (sizeUnit.equals("mg")) {
					result = weight * size * 1000 / unit;
				} else {
					result = weight * size / unit;
				}
			} else if (unitUnit.contains("mg")) {
				if (sizeUnit.equals("g")) {
					result = weight * size * 1000 / unit;
				} else if (sizeUnit.equals("ug")) {
					result = weight * size / 1000 / unit;
				} else {
					// With the same prefix on both sides no scaling is needed. For example, weight
					// 10, dose 5 mg and strength 50 mg/ml give 10 * 5 / 50 = 1, shown as "1.00ml".
					// The division is in doubles, so a strength of 0 gives an infinite or NaN
					// value, not an exception.
					result = weight * size / unit;
				}
			} else {
				if (sizeUnit.equals("mg")) {
					result = weight * size / 1000 / unit;
				} else if (sizeUnit.equals("ug")) {
					result = weight * size / 1000 / 1000 / unit;
				} else {
					result = weight * size / unit;
				}
			}

			DecimalFormat df = new DecimalFormat("0.00");
			Intent intent = new Intent(this, MIHDResultActivity_.class);
			// split("/")[1] keeps the text after the first slash, so "mg/ml" gives "ml". The
			// "0.00" pattern rounds to two decimals using the default locale's symbols.
			intent.putExtra("Result", df.format(result) + unitUnit.split("/")[1]);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
