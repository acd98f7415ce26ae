/*
 * Shows a filterable list of city names and returns the chosen one to the caller. onCreate reads
 * the asset into cities, copies it into shown and binds an ArrayAdapter to shown. Each edit of the
 * search box calls filter, which rebuilds shown in place and refreshes the adapter. Tapping a row
 * puts that city under "City" with RESULT_OK and finishes.
 */
package com.dorvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：城市列表来自assets/cities.txt，输入时按名字筛选，选中的城市以"City"返回。
 */
public class Activity01 extends Activity {
	/**
	 * All city names in file order. Only loadCities adds to it, once in onCreate, so it stays the
	 * unfiltered source for every filter pass.
	 */
	private final List<String> cities = new ArrayList<String>();
	/** 当前显示的城市 */
	private final List<String> shown = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView noResultTView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loadCities();
		// shown starts as a full copy. The ArrayAdapter below keeps a reference to this same list,
		// so filter changes the rows by editing shown in place.
		shown.addAll(cities);

		noResultTView = (TextView) findViewById(R.id.tv_noresult);
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, shown);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes shown, the filtered list, not cities, so the tapped row's own
				// city is returned even after filtering.
				data.putExtra("City", shown.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		((EditText) findViewById(R.id.sh)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Surrounding spaces are trimmed. An empty box gives "", which every city
				// contains, so clearing the box lists every city again.
				filter(s.toString().trim());
			}
		});
	}

	private void filter(String key) {
		shown.clear();
		for (String city : cities) {
			// Case-sensitive substring test: key "an" keeps every name with "an" anywhere in it.
			if (city.contains(key))
				shown.add(city);
		}
		adapter.notifyDataSetChanged();
		// The no-result view is shown only while no city matches.
		noResultTView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void loadCities() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("cities.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank or whitespace-only lines are skipped, and names are stored trimmed.
				if (!line.trim().isEmpty())
					cities.add(line.trim());
			}
		} catch (IOException e) {
			// On a read error, any cities read before it stay in the list and the screen lists
			// only those.
			L.e("Activity01", "cities.txt: " + e);
		}
	}
}
