/*
 * Converts a mass between kilograms, grams, milligrams, micrograms, ounces and pounds and shows it
 * on MIHDResultActivity. The source spinner maps through sizes and the target spinner through
 * units. The handler then walks an if chain on the target, with an inner chain on the source,
 * comparing against array entries by index rather than literals. The output is the raw double
 * joined to the target's label, with no rounding.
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

@EActivity(R.layout.activity_mihweight)
public class MIHWeightActivity extends BaseActivity {

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.et_helper_size)
	EditText sizeEText;
	@ViewById(R.id.s_helper_size)
	Spinner sizeSpinner;
	@ViewById(R.id.s_helper_unit)
	Spinner unitSpinner;
	
	/**
	 * Branches compare against sizes[i] by index, so position i fixes which factor applies.
	 * Reordering this array pairs labels with the wrong factors, while renaming an entry leaves
	 * the arithmetic unchanged.
	 */
	private static final String[] sizes = {"kg", "g", "mg", "ug", "oz", "lb"};
	/**
	 * This array must hold the same entries in the same order as sizes. The handler tests units[k]
	 * against the target and sizes[k] against the source, and each branch assumes both indexes
	 * name the same unit.
	 */
	private static final String[] units = {"kg", "g", "mg", "ug", "oz", "lb"};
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
		topTitleTView.setText("重量单位换算");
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
		// Empty input and text that Double.parseDouble cannot read are rejected.
		if (TextUtils.isEmpty(sizeStr)) {
			showShortToast("请输入重量");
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
		String unit = units[unitSpinner.getSelectedItemPosition()];
		String sizeUnit = sizes[sizeSpinner.getSelectedItemPosition()];
		
		Intent intent = new Intent(this, MIHDResultActivity_.class);
		double result;
		// Metric units step by 1000 (kg, g, mg, ug), and ounces and pounds enter as 28.35 g and
		// 453.6 g. A source equal to the target reaches the inner else and is returned unchanged.
		// Example: 2 lb to kg is 2 * 453.6 / 1000, about 0.9072.
		if (units[0].equals(unit)) {
			if (sizes[1].equals(sizeUnit)) {
				result = size / 1000;
			} else if (sizes[2].equals(sizeUnit)) {
				result = size / 1000 / 1000;
			} else if (sizes[3].equals(sizeUnit)) {
				result = size / 1000 / 1000 / 1000;
			} else if (sizes[4].equals(sizeUnit)) {
				result = size * 28.35 / 1000;
			} else if (sizes[5].equals(sizeUnit)) {
				result = size * 453.6 / 1000;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[0]);
		} else if (units[1].equals(unit)) {
			if (sizes[0].equals(sizeUnit)) {
				result = size * 1000;
			} else if (sizes[2].equals(sizeUnit)) {
				result = size / 1000;
			} else if (sizes[3].equals(sizeUnit)) {
				result = size / 1000 / 1000;
			} else if (sizes[4].equals(sizeUnit)) {
				result = size * 28.35;
			} else if (sizes[5].equals(sizeUnit)) {
				result = size * 453.6;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[1]);
		} else if (units[2].equals(unit)) {
			if (sizes[0].equals(sizeUnit)) {
				result = size * 1000 * 1000;
			} else if (sizes[1].equals(sizeUnit)) {
				result = size * 1000;
			} else if (sizes[3].equals(sizeUnit)) {
				result = size / 1000;
			} else if (sizes[4].equals(sizeUnit)) {
				result = size * 28.35 * 1000;
			} else if (sizes[5].equals(sizeUnit)) {
				result = size * 453.6 * 1000;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[2]);
		} else if (units[3].equals(unit)) {
			if (sizes[0].equals(sizeUnit)) {
				// Scaling by 10^9 easily reaches 10^7, where Double.toString switches to
				// E-notation, so 1 kg prints as "1.0E9ug".
				result = size * 1000 * 1000 * 1000;
			} else if (sizes[1].equals(sizeUnit)) {
				result = size * 1000 * 1000;
			} else if (sizes[2].equals(sizeUnit)) {
				result = size * 1000;
			} else if (sizes[4].equals(sizeUnit)) {
				result = size * 28.35 * 1000 * 1000;
			} else if (sizes[5].equals(sizeUnit)) {
				result = size * 453.6 * 1000 * 1000;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[3]);
		} else if (units[4].equals(unit)) {
			if (sizes[0].equals(sizeUnit)) {
				// Ounce targets divide grams by 28.35, so 1 kg gives 1000 / 28.35, about 35.27 oz.
				result = size * 1000 / 28.35;
			} else if (sizes[1].equals(sizeUnit)) {
				result = size / 28.35;
			} else if (sizes[2].equals(sizeUnit)) {
				result = size / 1000 / 28.35;
			} else if (sizes[3].equals(sizeUnit)) {
				result = size / 1000 / 1000 / 28.35;
			} else if (sizes[5].equals(sizeUnit)) {
				// Pounds reach ounces through grams, giving 453.6 / 28.35, which is 16 in exact
				// arithmetic; double rounding may show in the last printed digit.
				result = size * 453.6 / 28.35;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[4]);
		} else {
			if (sizes[0].equals(sizeUnit)) {
				result = size * 1000 / 453.6;
			} else if (sizes[1].equals(sizeUnit)) {
				result = size / 453.6;
			} else if (sizes[2].equals(sizeUnit)) {
				result = size / 1000 / 453.6;
			} else if (sizes[3].equals(sizeUnit)) {
				result = size / 1000 / 1000 / 453.6;
			} else if (sizes[4].equals(sizeUnit)) {
				result = size * 28.35 / 453.6;
			} else {
				result = size;
			}
			intent.putExtra("Result", result + units[5]);
		}
		startActivity(intent);
	}
}
