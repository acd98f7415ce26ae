/*
 * Shows a list of case categories fetched from the server and hands the user's pick to other
 * screens over EventBus. After the views are bound, init sets the title, attaches the adapter to
 * the shared list, and requests categories with typeId 0 and hasSubType 1; a successful reply
 * replaces the list contents. Tapping a row posts CASE_CLASSIC_SELECTED_TYPE with that row's
 * typeId as a string, while the "all" label posts "0". Either way the screen then finishes, so the
 * choice leaves this screen only through the event.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.result.CaseTypesResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类型界面
 * 
 */
@EActivity(R.layout.activity_midtype)
public class MIDTypeActivity extends BaseActivity {
	@ViewById(R.id.lv_list)
	ListView listLView;
	MyAdapter adapter;
	/**
	 * Backing rows for the adapter. Each successful reply refills it in place, so it stays the
	 * same object that was handed to MyAdapter.
	 */
	List<CaseTypesResult.TypesEntity> list = new ArrayList<CaseTypesResult.TypesEntity>();
	@ViewById(R.id.tv_common_toptitle)
	TextView topTitleTView;
	@ViewById(R.id.tv_type_all)
	TextView allTView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {
	}
	
	@AfterViews
	public void init() {
		topTitleTView.setText("病例分类");
		initListView();
		// This one query, category 0 with hasSubType 1, is the only request the screen makes, so
		// the rows change only when the screen is opened again.
		types(0,1);
	}

	private void initListView() {
		adapter = new MyAdapter(this, list, R.layout.item_case_type);
		listLView.setAdapter(adapter);	
		listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 11: 病例分类已选择
				EventBus.getDefault().post(new CommonEvent<String>(EventCode.CASE_CLASSIC_SELECTED_TYPE,""+list.get(position).typeId));	
				// The selection is sent only by the event posted just above, so finishing right
				// after it loses nothing.
				finish();
			}
		});

	}
	
	@Click(R.id.tv_type_all)
	public void onCilck(View v){
		switch (v.getId()) {
		case R.id.tv_type_all:
			// Sends the fixed id "0" in place of a row's typeId, under the same event code a row
			// tap uses.
			EventBus.getDefault().post(new CommonEvent<String>(EventCode.CASE_CLASSIC_SELECTED_TYPE,"0"));	
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 分类
	 * 
	 * @param typeId
	 * @param hasSubType
	 */
	private void types(int typeId, int hasSubType) {
		CaseRequest.types(typeId, hasSubType, new ResultCallback<CaseTypesResult>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// The loading dialog shown here is paired with cancelLoadingDialog in onAfter.
				showLoadingDialog();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				cancelLoadingDialog();
			}

			@Override
			public void onFailed(Request request, Exception e) {
				L.e("http", "types=" + e.getMessage());
			}

			@Override
			public void onSuccess(String response, CaseTypesResult result) {
				L.e("http", "types=" + response);
				// Only code 0 counts as success. Any other code shows the server's message and
				// leaves the current rows as they were.
				if (result.code == 0) {
					list.clear();
					list.addAll(result.types);
					adapter.notifyDataSetChanged();
					
				} else {
					showShortToast(result.message);
				}
			}
		});
	}

	class MyAdapter extends CommonAdapter<CaseTypesResult.TypesEntity> {
		public MyAdapter(Context context, List<CaseTypesResult.TypesEntity> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, CaseTypesResult.TypesEntity item) {
			// Each row shows only typeName; the typeId is read back from list when the row is
			// clicked.
			helper.setText(R.id.tv_item_name, item.typeName);
		}
	}

}
