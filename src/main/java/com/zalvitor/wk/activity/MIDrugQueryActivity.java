/*
 * Lets the user browse medicine categories or search for a medicine by name, then opens either a
 * sub-category list or the detail screen of a found medicine. init loads the top-level categories
 * with types(0), and pull-to-refresh repeats that call; each reply replaces list and toggles the
 * no-data label. Tapping a category with hasSubType 1 opens MIDListActivity_ with its id and name,
 * while any other category runs search with its own typeId and name. Typed keywords, entered with
 * the keyboard's search action, the Enter key or the search icon, run search with typeId 0, page 1
 * and size 20. A non-empty result opens MIDDrugDetailActivity_ for the first medicine only.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.DensityUtil;
import com.solrino.core.utils.KeyboardUtil;
import com.solrino.core.utils.L;
import com.solrino.core.widget.RefreshListView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.adapter.DrugTypeAdapter;
import com.zalvitor.wk.domain.result.Paginator;
import com.zalvitor.wk.net.MedicineRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用药查询
 * 
 */

@EActivity(R.layout.activity_midrug_query)
public class MIDrugQueryActivity extends BaseActivity implements RefreshListView.PullToRefreshListener {	
	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.lv_query_type)
	RefreshListView refreshLView;
	@ViewById(R.id.tv_nodata)
	TextView nodataTView;
	@ViewById(R.id.et_query_drugname)
	EditText drugnameEText;
	/**
	 * Inner list taken from refreshLView in initListView; it receives the adapter, the divider and
	 * the click listener.
	 */
	ListView listLView;
	private DrugTypeAdapter adapter;	
	/**
	 * Category rows. types refills this one object in place rather than replacing it.
	 */
	private List<TypeResult.TypesEntity> list = new ArrayList<TypeResult.TypesEntity>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
	}
	
	@AfterViews
	public void init() {
		topTitleTView.setText("用药查询");

		initListView();
		initEditText();
		types(0);
	}

	private void initEditText() {
		drugnameEText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// The null check is needed because IME action callbacks can pass no KeyEvent. The
				// Enter key code covers keyboards that send a key press instead of the search
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
					String name = drugnameEText.getText().toString();
					if (!TextUtils.isEmpty(name)) {
						KeyboardUtil.hideSoftInputView(MIDrugQueryActivity.this);
						search(0, name, 1, 20);
						// Returns true only when a search starts, so an empty field leaves the
						// action to default handling.
						ret = true;
					}
				}
				 return ret ;
			}
		});
		
	}

	/**
	 * 搜索药品
	 * @param typeId
	 * @param medicineName
	 * @param pageNo
	 * @param pageSize
	 */
	private void search(int typeId, String medicineName, int pageNo, int pageSize) {
		MedicineRequest.search(typeId, medicineName, pageNo, pageSize, new ResultCallback<SearchResult>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "search=" + e.getMessage());
			}

			@Override
			public void onSuccess(String response, SearchResult result) {
				L.e("http", "search=" + response);
				if (result.code == 0) {
					// Only the first medicine is used. For example, a reply listing three
					// medicines opens details for medicines.get(0).medicineId, passed under the
					// "Type" extra.
					if(result.medicines != null && result.medicines.size() > 0)
					{	
						// 进入到药品详情界面						
						Intent intent = new Intent(MIDrugQueryActivity.this, MIDDrugDetailActivity_.class);
						intent.putExtra("Type", result.medicines.get(0).medicineId);
						startActivity(intent);							
					}else
					{
						// With code 0 but an empty or missing medicines list, a no-data toast is
						// shown instead of the detail screen.
						showShortToast("暂无数据");
					}
				} else {
					showShortToast(result.message);
				}
			}
		});
	}

	private void initListView() {
		refreshLView.setModel(1);
		refreshLView.setOnRefreshListener(this);
		
		listLView = refreshLView.getListView();
		listLView.setDivider(getResources().getDrawable(R.color.main_bottom_bar_color_driver));
		// The divider is 0.5 dp, converted to pixels for the screen density.
		listLView.setDividerHeight(DensityUtil.dp2px(this, 0.5f));
		refreshLView.setLoadMore();
		adapter = new DrugTypeAdapter(this, list, R.layout.item_drug_type);
		listLView.setAdapter(adapter);
		listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// The clicked entry is looked up in list by the row id cast to int.
				TypeResult.TypesEntity type = list.get((int)id);								
				// hasSubType 1 opens the next level, which gets the category's typeId as "Type"
				// and its name as "Title". Any other value searches with the category's own id and
				// name as the keyword.
				if(type.hasSubType == 1)
				{
					// 进入到下一级界面
					Intent intent = new Intent(MIDrugQueryActivity.this, MIDListActivity_.class);
					intent.putExtra("Type", type.typeId);	
					intent.putExtra("Title", type.name);
					startActivity(intent);
				} else
				{
					// 关键字查询
					search(type.typeId, type.name, 1, 20);
				}				
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads the top-level categories with the same typeId 0 used at start.
		types(0);
	}

	/**
	 * Loading more fetches nothing here, so the list holds only what types returned.
	 */
	@Override
	public void onLoad() {
	}


	@Click(R.id.iv_query_search)
	public void onClick(View v){
		switch(v.getId())
		{
		case R.id.iv_query_search:
			// 关键字查询
			String name = drugnameEText.getText().toString();
			// Same empty check as the keyboard path, so the icon does nothing while the field is
			// empty.
			if (!TextUtils.isEmpty(name)) {
				KeyboardUtil.hideSoftInputView(MIDrugQueryActivity.this);
				search(0, name, 1, 20);
			}
			break;
		}
	}
	
	/**
	 * 用药类别
	 * 
	 * @param typeId
	 */
	private void types(int typeId) {
		MedicineRequest.types(typeId, new ResultCallback<TypeResult>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				
				// The pull-to-refresh state is ended here rather than in onSuccess, so stopping it
				// does not depend on the reply's code.
				refreshLView.finishRefreshing(true);
			}

			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "types=" + e.getMessage());
			}

			@Override
			public void onSuccess(String response, TypeResult result) {
				L.e("http", "types=" + response);
				// A non-zero code or a null types list keeps the previous rows.
				if (result.code == 0) {
					if (result.types != null) {
						list.clear();
						list.addAll(result.types);
						adapter.notifyDataSetChanged();
					}
				}
				
				// Visibility follows the list size after the update. A failed code on the first
				// load leaves list empty and shows the no-data label, while a failed refresh after
				// a good load keeps the old rows on screen.
				if(list.size() == 0)
				{
					nodataTView.setVisibility(View.VISIBLE);
				} else
				{
					nodataTView.setVisibility(View.GONE);					
					listLView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * 药品详情
	 * 
	 * @param medicineId
	 * @param openKey
	 */
	private void details(int medicineId, String openKey) {
		MedicineRequest.details(medicineId, openKey, new ResultCallback<String>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "details=" + e.getMessage());
			}

			@Override
			public void onSuccess(String response, String result) {
				L.e("http", "details=" + response);
			}
		});
	}

	/**
	 * 返回结果
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public static class TypeResult {
		/**
		 * Reply of MedicineRequest.types. Only code 0 counts as success, and message is never
		 * shown for this reply.
		 */
		public int code;
		public String message;
		public List<TypesEntity> types;

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
		public static class TypesEntity {
			/**
			 * Unknown JSON fields are skipped because of the class annotation. hasSubType is
			 * compared with 1 to choose between opening a sub-list and searching.
			 */
			public int typeId;
			public String name;
			public int hasSubType;
		}
	}

	/**
	 * 返回结果
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public static class SearchResult {
		/**
		 * Reply of MedicineRequest.search; onSuccess reads only code, message and medicines.
		 */
		public int code;
		public String message;
		public Paginator paginator;
		public List<MedicinesEntity> medicines;

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
		public static class MedicinesEntity {
			/**
			 * The first entry's medicineId is the value the detail screen receives.
			 */
			public int medicineId;
			public int typeId;
			public String medicineName;
			public int medicineTypeId;
		}
	}
	
	class MyAdapter extends CommonAdapter<TypeResult.TypesEntity> {
		public MyAdapter(Context context, List<TypeResult.TypesEntity> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		public MyAdapter(Context context, List<TypeResult.TypesEntity> mDatas, int itemLayoutId, boolean isOpenItemAlpahAnim) {
			super(context, mDatas, itemLayoutId, isOpenItemAlpahAnim);
		}

		@Override
		public void convert(ViewHolder helper, TypeResult.TypesEntity item) {
			// Rows show only the category name.
			helper.setText(R.id.tv_item_drug_type, item.name);
		}
	}
}
