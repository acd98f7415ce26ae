/*
 * Computes a blood transfusion volume in millilitres from body weight and three PCV values, for
 * either of two species, and shows it on a result screen. The spinner picks the species. The
 * button handler checks that all four fields are filled and numeric, applies the species factor,
 * and sends the whole-number result as a "Result" string extra to MIHDResultActivity_.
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

/**
 * 补液/输血
 * 
 */
@EActivity(R.layout.activity_mihblood_in)
public class MIHBloodInActivity extends BaseActivity {
	/**
	 * The selected spinner position indexes this array. "犬" selects factor 80 and any other entry
	 * factor 60, so the order of entries matters.
	 */
	private final static String[] types = { "犬", "猫" };
	private ArrayAdapter<String> typeAdapter;
	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;

	@ViewById(R.id.et_helper_weight)	EditText weightEText;
	@ViewById(R.id.et_helper_except)	EditText exceptEText;
	@ViewById(R.id.et_helper_receiver)	EditText receiverEText;
	@ViewById(R.id.et_helper_provider)	EditText providerEText;
	@ViewById(R.id.s_helper_type)		Spinner typeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
	}
	
	@AfterViews
	public void init() {
		topTitleTView.setText("输血量计算");
		initTypeSpinner();
	}

	private void initTypeSpinner() {
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
		// 加载下拉列表的内容样式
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
	
	@Click(R.id.bt_mihblood)
	public void onClick(View v){
		String weight = weightEText.getText().toString();
		String except = exceptEText.getText().toString();
		String receiver = receiverEText.getText().toString();
		String provider = providerEText.getText().toString();
		// Fields are checked in order, and only the first empty one is reported.
		if(TextUtils.isEmpty(weight))
		{
			showShortToast("请输入体重");
		} 
		else if(TextUtils.isEmpty(except))
		{
			showShortToast("请输入预期达到PCV");
		} 
		else if(TextUtils.isEmpty(receiver))
		{
			showShortToast("请输入受血者PCV");
		}
		else if(TextUtils.isEmpty(provider))
		{
			showShortToast("请输入供血者PCV");
		} else
		{
			double wei, exc, rec, pro;
			try {
				wei = Double.parseDouble(weight);
				exc = Double.parseDouble(except);
				rec = Double.parseDouble(receiver);
				pro = Double.parseDouble(provider);
			} catch (NumberFormatException e) {
				showShortToast("请输入正确的数字");
				return;
			}
			// The spinner starts at position 0, so when nothing is chosen the first entry is used.
			String type = types[typeSpinner.getSelectedItemPosition()];
			 int result = 0;
			 if("犬".equals(type))
			 {
				 // 输血量(ml)=体重(kg) 80×(预期达到PCV - 受血者PCV(%)) /供血者PCV(%)
				 result = (int) (80*wei*(exc-rec)/pro);				 
			 }else
			 {
				 // 输血量(ml)=体重(kg) 60×(预期达到PCV - 受血者PCV(%)) /供血者PCV(%)
				 result = (int) (60*wei*(exc-rec)/pro);				
			 }
			Intent intent = new Intent(this, MIHDResultActivity_.class);
			// Sends text such as "200mL".
			intent.putExtra("Result", "" + result + "mL");
			startActivity(intent);
		}
	}
}
