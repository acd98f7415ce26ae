/*
 * Converts a temperature between Celsius and Fahrenheit and opens MIHDResultActivity with the
 * value in the other scale. The spinner picks the scale the typed number is in, and the click
 * handler validates the text, converts it and formats it to two decimals.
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

@EActivity(R.layout.activity_mihtemperature)
public class MIHTemperatureActivity extends BaseActivity {

	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.et_helper_temperature)
	EditText temperatureEText;
	@ViewById(R.id.s_helper_unit)
	Spinner unitSpinner;
	
	private static final String[] units = {"\u00b0C", "\u00b0F"};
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
		topTitleTView.setText("温度单位换算");
		initUnitSpinner();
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
		String temperatureStr = temperatureEText.getText().toString();
		// Empty input and unreadable text are rejected; negative values parse normally.
		if (TextUtils.isEmpty(temperatureStr)) {
			showShortToast("请输入温度");
			return;
		}
		double temperature;
		try {
			// Besides plain decimals, Double.parseDouble also accepts exponent forms such as "1e2"
			// and the words "NaN" and "Infinity".
			temperature = Double.parseDouble(temperatureStr);
		} catch (NumberFormatException e) {
			// A lone "." or "-" is no number yet.
			showShortToast("请输入正确的数字");
			return;
		}
		// The selected entry is the scale of the input, and the output always carries the other
		// symbol.
		String unit = units[unitSpinner.getSelectedItemPosition()];
		double result;
		// "0.00" always prints two decimals, rounding half-even, with the default locale's decimal
		// separator.
		DecimalFormat df = new DecimalFormat("0.00");
		Intent intent = new Intent(this, MIHDResultActivity_.class);
		if ("\u00b0C".equals(unit)) {
			// Example: 37 °C gives 37 * 1.8 + 32 = 98.6, shown as "98.60°F", and -40 gives -40.00
			// in either direction.
			result = temperature * 1.8 + 32;
			intent.putExtra("Result", df.format(result) + "\u00b0F");
		} else {
			// This inverts the Celsius branch: 98.6 °F gives (98.6 - 32) / 1.8 ≈ 37, shown as
			// "37.00°C". Any entry other than the Celsius literal takes this path.
			result = (temperature - 32) / 1.8;
			intent.putExtra("Result", df.format(result) + "\u00b0C");
		}
		startActivity(intent);
	}
}
