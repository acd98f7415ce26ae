/*
 * Checks the clinical helper calculators by typing into EditTexts, choosing Spinner positions and
 * pressing calculate, then reading the "Result" extra of the result-screen intent that each valid
 * press starts. The menu test pairs each menu entry with the calculator it opens. The unit tests
 * pin the formatted outputs for sample inputs, and the last two tests check that an empty or
 * non-numeric field shows a toast and starts nothing.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvitor.wk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MIHCalculatorsTest {

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	/** Clicks the button and returns the "Result" text of the result screen it opened. */
	private static String result(Activity a, int button) {
		// The started class is checked before the text is read, so a press that opens some other
		// screen fails here.
		a.findViewById(button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MIHDResultActivity_.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("Result");
	}

	@Test
	public void menuOpensEachCalculator() {
		MIHelperActivity a = open(MIHelperActivity_.class);
		assertEquals("诊疗助手", ((TextView) a.findViewById(R.id.tv_common_toptitle)).getText().toString());
		// Entries and screens are paired by array position; the expected screen for each id comes
		// from these two arrays, not from the id's wording.
		int[] ids = { R.id.tv_helper_drugdosage, R.id.tv_helper_bloodin, R.id.tv_helper_bloodout,
				R.id.tv_helper_liquid, R.id.tv_helper_skin, R.id.tv_helper_calorie };
		Class<?>[] opened = { MIHDrugDosageActivity_.class, MIHBloodInActivity_.class, MIHBodyAreaActivity_.class,
				MIHTemperatureActivity_.class, MIHWeightActivity_.class, MIHLiquidActivity_.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bloodTransfusionByDogOrCatAndTheResultScreenShowsIt() {
		MIHBloodInActivity a = open(MIHBloodInActivity_.class);
		type(a, R.id.et_helper_weight, "10");
		// With weight 10, expected PCV 30, receiver PCV 15 and donor PCV 40, the default species
		// gives 300mL; spinner position 1 gives 225mL, three quarters of that.
		type(a, R.id.et_helper_except, "30");
		type(a, R.id.et_helper_receiver, "15");
		type(a, R.id.et_helper_provider, "40");
		a.findViewById(R.id.bt_mihblood).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("300mL", next.getStringExtra("Result"));
		pick(a, R.id.s_helper_type, 1);
		assertEquals("225mL", result(a, R.id.bt_mihblood));

		// The first intent, kept from before the species change, is given to the result screen,
		// which must show its text unchanged under the 结果 title.
		MIHDResultActivity r = Robolectric.buildActivity(MIHDResultActivity_.class, next).setup().get();
		assertEquals("结果", ((TextView) r.findViewById(R.id.tv_common_toptitle)).getText().toString());
		assertEquals("300mL", ((TextView) r.findViewById(R.id.tv_result)).getText().toString());
	}

	@Test
	public void bodySurfaceAreaByDogOrCat() {
		MIHBodyAreaActivity a = open(MIHBodyAreaActivity_.class);
		type(a, R.id.et_helper_weight, "10");
		// For 10 kg the default species gives 0.47 m², and spinner position 1 gives 0.45 m².
		assertEquals("0.47m²", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_type, 1);
		assertEquals("0.45m²", result(a, R.id.btn_mihd_calculate));
	}

	@Test
	public void drugDosageConvertsTheDoseToTheConcentrationsUnit() {
		MIHDrugDosageActivity a = open(MIHDrugDosageActivity_.class);
		type(a, R.id.et_drugdosage_weight, "10");
		type(a, R.id.et_drugdosage_size, "5");
		type(a, R.id.et_drugdosage_unit, "2");
		pick(a, R.id.s_drugdosage_size, 1); // mg
		pick(a, R.id.s_drugdosage_unit, 0); // ug/ml
		// 10 kg at 5 mg gives 50 mg, or 50000 µg, which over 2 µg/ml is 25000 ml, printed with two
		// decimals.
		assertEquals("25000.00ml", result(a, R.id.btn_drugdosage_calculate));
		type(a, R.id.et_drugdosage_size, "0.5");
		type(a, R.id.et_drugdosage_unit, "50");
		pick(a, R.id.s_drugdosage_size, 2); // g
		pick(a, R.id.s_drugdosage_unit, 7); // mg/片剂
		// 10 × 0.5 g gives 5 g, or 5000 mg, which over 50 mg per tablet is 100 tablets.
		assertEquals("100.00片剂", result(a, R.id.btn_drugdosage_calculate));
		pick(a, R.id.s_drugdosage_size, 0); // ug
		pick(a, R.id.s_drugdosage_unit, 5); // g/g
		type(a, R.id.et_drugdosage_size, "2000");
		type(a, R.id.et_drugdosage_unit, "0.01");
		// 10 × 2000 µg gives 20000 µg, or 0.02 g, which over 0.01 g/g is 2 g; the spinners are set
		// before the fields here, since nothing is read until the button is pressed.
		assertEquals("2.00g", result(a, R.id.btn_drugdosage_calculate));
	}

	@Test
	public void liquidUnits() {
		MIHLiquidActivity a = open(MIHLiquidActivity_.class);
		type(a, R.id.et_helper_size, "3");
		pick(a, R.id.s_helper_unit, 1); // L -> mL
		// 3 L is 3000 mL, printed with one decimal.
		assertEquals("3000.0mL", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_size, 2); // dL -> L
		pick(a, R.id.s_helper_unit, 0);
		// The amount field still holds 3, so 3 dL gives 0.3 L.
		assertEquals("0.3L", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_size, 3); // fl.oz -> mL
		pick(a, R.id.s_helper_unit, 1);
		type(a, R.id.et_helper_size, "2");
		// 2 fl.oz gives 59.14 mL, which is 29.57 mL each, printed with two decimals for this unit.
		assertEquals("59.14mL", result(a, R.id.btn_mihd_calculate));
	}

	@Test
	public void temperatureBothWays() {
		MIHTemperatureActivity a = open(MIHTemperatureActivity_.class);
		type(a, R.id.et_helper_temperature, "37");
		// 37 × 9/5 + 32 = 98.60 °F; spinner position 1 reverses the conversion, (98.6 − 32) × 5/9
		// = 37.00 °C.
		assertEquals("98.60°F", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_unit, 1);
		type(a, R.id.et_helper_temperature, "98.6");
		assertEquals("37.00°C", result(a, R.id.btn_mihd_calculate));
	}

	@Test
	public void weightUnits() {
		MIHWeightActivity a = open(MIHWeightActivity_.class);
		type(a, R.id.et_helper_size, "1");
		pick(a, R.id.s_helper_size, 5); // lb -> oz
		pick(a, R.id.s_helper_unit, 4);
		// The amount stays 1 throughout: 1 lb is 16.0 oz, 1 kg is 1000.0 g and 1 oz is 28.35 g.
		assertEquals("16.0oz", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_size, 0); // kg -> g
		pick(a, R.id.s_helper_unit, 1);
		assertEquals("1000.0g", result(a, R.id.btn_mihd_calculate));
		pick(a, R.id.s_helper_size, 4); // oz -> g
		assertEquals("28.35g", result(a, R.id.btn_mihd_calculate));
	}

	@Test
	public void theFirstEmptyFieldIsNamedAndNothingOpens() {
		MIHBloodInActivity a = open(MIHBloodInActivity_.class);
		type(a, R.id.et_helper_weight, "10");
		a.findViewById(R.id.bt_mihblood).performClick();
		// Only the weight is filled, so the toast names the expected PCV field, the next field,
		// and no result screen starts.
		assertEquals("请输入预期达到PCV", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aLonePointOrMinusIsNoNumberAndNothingOpens() {
		Activity[] screens = { open(MIHLiquidActivity_.class), open(MIHWeightActivity_.class), open(MIHTemperatureActivity_.class),
				open(MIHBodyAreaActivity_.class), open(MIHDrugDosageActivity_.class), open(MIHBloodInActivity_.class) };
		int[] fields = { R.id.et_helper_size, R.id.et_helper_size, R.id.et_helper_temperature, R.id.et_helper_weight,
				R.id.et_drugdosage_size, R.id.et_helper_weight };
		int[] buttons = { R.id.btn_mihd_calculate, R.id.btn_mihd_calculate, R.id.btn_mihd_calculate, R.id.btn_mihd_calculate,
				R.id.btn_drugdosage_calculate, R.id.bt_mihblood };
		// The dosage and transfusion screens get their other fields filled, so the lone character
		// in the tested field is the only problem and the number-format toast must appear, not an
		// empty-field toast.
		type(screens[4], R.id.et_drugdosage_weight, "10");
		type(screens[4], R.id.et_drugdosage_unit, "2");
		type(screens[5], R.id.et_helper_except, "30");
		type(screens[5], R.id.et_helper_receiver, "15");
		type(screens[5], R.id.et_helper_provider, "40");
		for (int i = 0; i < screens.length; i++) {
			// Screen index 2 is the temperature calculator and gets a lone minus sign; the others
			// get a lone point.
			type(screens[i], fields[i], i == 2 ? "-" : ".");
			screens[i].findViewById(buttons[i]).performClick();
			assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(screens[i]).getNextStartedActivity());
		}
	}
}
