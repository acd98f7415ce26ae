/*
 * Checks that CommonAdapter binds each item through convert, and that a click handler can index
 * the caller's own list by row id. This must hold both at first and after that same list instance
 * is cleared, refilled and notifyDataSetChanged is called. The second half passes only if the
 * adapter reads the list it was handed, not a snapshot.
 */
package com.solrino.core.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitor.wk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	@Test
	public void clickedRowGivesItsItemFromTheCallersList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> list = new ArrayList<String>(Arrays.asList("抗生素", "驱虫药", "疫苗"));
		// A one-element array, so the anonymous listener can write the clicked item back to the
		// test.
		final String[] clicked = new String[1];
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		CommonAdapter<String> adapter = new CommonAdapter<String>(activity, list, R.layout.item_drug_type) {
			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.tv_item_drug_type, t);
			}
		};
		listView.setAdapter(adapter);
		// as the screens do: the row id indexes their own list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This works only if the adapter's getItemId returns the position, which the
				// clicks below check.
				clicked[0] = list.get((int) id);
			}
		});
		shadowOf(listView).populateItems();

		// Row 1 must show the second item, so convert received items in list order.
		assertEquals("驱虫药", ((TextView) listView.getChildAt(1).findViewById(R.id.tv_item_drug_type)).getText().toString());
		shadowOf(listView).performItemClick(2);
		assertEquals("疫苗", clicked[0]);

		// a refresh refills the same list instance
		list.clear();
		list.add("消毒药");
		adapter.notifyDataSetChanged();
		shadowOf(listView).populateItems();
		// The count must follow the refilled list, shrinking from 3 to 1.
		assertEquals(1, listView.getCount());
		shadowOf(listView).performItemClick(0);
		assertEquals("消毒药", clicked[0]);
	}
}
