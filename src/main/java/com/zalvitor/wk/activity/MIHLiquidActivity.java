/*
 * Converts a liquid volume between litres, millilitres, decilitres and fluid ounces and shows the
 * result on MIHDResultActivity. The click handler validates the amount, maps the source spinner
 * through sizes and the target spinner through units, and then walks a nested if chain. The outer
 * level of that chain picks the target and the inner level the source. The value is appended by
 * plain string concatenation, not DecimalFormat, so it is not rounded.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mihliquid)
public class MIHLiquidActivity extends BaseActivity {

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.et_helper_size)
	EditText sizeEText;
	@ViewById(R.id.s_helper_size)
	Spinner sizeSpinner;
	@ViewById(R.id.s_helper_unit)
	Spinner unitSpinner;
	
	private static final String[] sizes = {"L", "mL", "dL", "fl.oz"};
	/**
	 * This array holds the same entries as sizes. The handler compares by string literal, not
	 * position, so the labels must keep matching those literals, but the order may change.
	 */
	private static final String[] units = {"L", "mL", "dL", "fl.oz"};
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
		topTitleTView.setText("液体单位换算");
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
	
	@Click(R.id.btn_mihd_calculate)
	public void onClick(View view) {
		String sizeStr = sizeEText.getText().toString();
		if (TextUtils.isEmpty(sizeStr)) {
			showShortToast("请输入液体剂量");
			return;
		}
		double size;
		try {
			size = Double.parseDouble(sizeStr);
		} catch (NumberFormatException e) {
			// A lone "." or "-" is no number yet.
			showShortToast("请输入正确的数字");
			return;
		}
		// unit is the target and sizeUnit the source, and each position indexes the array its
		// spinner's adapter was built from.
		String unit = units[unitSpinner.getSelectedItemPosition()];
		String sizeUnit = sizes[sizeSpinner.getSelectedItemPosition()];
		
		Intent intent = new Intent(this, MIHDResultActivity_.class);
		double result;
		// Factors go through millilitres: 1 dL = 100 mL, 1 L = 1000 mL and 1 fl.oz = 29.57 mL. A
		// source equal to the target falls to the else and passes through unchanged. Example: 3 dL
		// to L is 3 * 100 / 1000 = 0.3.
		if ("L".equals(unit)) {
			if ("dL".equals(sizeUnit)) {
				result = size * 100 / 1000;
			} else if ("mL".equals(sizeUnit)) {
				result = size / 1000;
			} else if ("fl.oz".equals(sizeUnit)) {
				result = size * 29.57 / 1000;
			} else {
				result = size;
			}
			// Double.toString formats the value here and in the other branches. Whole numbers keep
			// ".0", so 1 L gives "1.0L", and values of 10^7 or more, or below 10^-3, switch to
			// E-notation; for example, 20000 L to mL prints "2.0E7mL".
			intent.putExtra("Result", result + "L");
		} else if ("mL".equals(unit)) {
			if ("dL".equals(sizeUnit)) {
				result = size * 100;
			} else if ("L".equals(sizeUnit)) {
				result = size * 1000;
			} else if ("fl.oz".equals(sizeUnit)) {
				result = size * 29.57;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + "mL");
		} else if ("dL".equals(unit)) {
			if ("L".equals(sizeUnit)) {
				result = size * 1000 / 100;
			} else if ("mL".equals(sizeUnit)) {
				result = size / 100;
			} else if ("fl.oz".equals(sizeUnit)) {
				result = size * 29.57 / 100;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + "dL");
		} else {
			if ("dL".equals(sizeUnit)) {
				result = size * 100 / 29.57;
			} else if ("mL".equals(sizeUnit)) {
				result = size / 29.57;
			} else if ("L".equals(sizeUnit)) {
				result = size * 1000 / 29.57;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + "fl.oz");
		}
		startActivity(intent);
	}
}
