/*
 * Shows one level of the medicine category tree. types(typeId) loads the child categories of the
 * Type extra into a list shown by DrugTypeAdapter, under the Title extra as heading. Tapping a
 * category with subtypes opens another MIDListActivity_ for it, so one screen stacks per level.
 * Tapping a leaf searches that type and opens MIDDrugDetailActivity_ on the first medicine found.
 * The response types are reused from MIDrugQueryActivity.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.ActivityManagerUtil;
import com.solrino.core.utils.DensityUtil;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.adapter.DrugTypeAdapter;
import com.zalvitor.wk.net.MedicineRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: MIDListActivity
 * @Description: 药品列表
 */
@EActivity(R.layout.activity_midlist)
public class MIDListActivity extends BaseActivity {

    @ViewById(R.id.tv_common_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.lv_query_type)
    ListView listLView;

    @Extra("Title")
    String title;
    /**
     * Parent category whose children are listed. Each drill-down passes the tapped item's typeId
     * here.
     */
    @Extra("Type")
    int typeId;

    private DrugTypeAdapter adapter;
    /**
     * Backs the adapter and is read again on item click, so rows and indexes must stay in step.
     */
    private List<MIDrugQueryActivity.TypeResult.TypesEntity> list = new ArrayList<MIDrugQueryActivity.TypeResult.TypesEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {

        topTitleTView.setText(title);

        initListView();

        types(typeId);
    }

    public void home(View v) {
        //关闭除查询页面外的所有页面
        ActivityManagerUtil.getInstance().
                popAllActivityExceptionOne(MIDrugQueryActivity_.class);
    }

    private void initListView() {

        listLView.setDivider(getResources().getDrawable(R.color.main_bottom_bar_color_driver));
        // The divider is 0.5dp converted to pixels by DensityUtil.dp2px.
        listLView.setDividerHeight(DensityUtil.dp2px(this, 0.5f));

        adapter = new DrugTypeAdapter(this, list, R.layout.item_drug_type);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id, cast to int, is used as the index into list.
                MIDrugQueryActivity.TypeResult.TypesEntity item = list.get((int) id);
                // Only hasSubType == 1 drills down. Any other value is treated as a leaf and
                // triggers a search.
                if (item.hasSubType == 1) {
                    Intent intent = new Intent(MIDListActivity.this, MIDListActivity_.class);
                    intent.putExtra("Type", item.typeId);
                    intent.putExtra("Title", item.name);
                    startActivity(intent);
                } else {
                    //搜索
                    search(item.typeId, item.name, 1, 20);
                }
            }
        });
    }

    /**
     * 获取药品分类列表
     * 请求参数：
     * typeId
     *
     */
    private void types(int typeId) {

        MedicineRequest.types(typeId, new ResultCallback<MIDrugQueryActivity.TypeResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                // Failures are only logged, so the user sees an unchanged list.
                L.e("http", "types=" + e.getMessage());
            }

            @Override
            public void onSuccess(String responseString, MIDrugQueryActivity.TypeResult response) {
                L.e("http", "types=" + responseString);
                if (response.code == 0) {

                    // A null types array keeps the current rows. A non-null one replaces them
                    // fully, so an empty array clears the list.
                    if (response.types != null) {
                        list.clear();
                        list.addAll(response.types);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 搜索药品
     * 请求参数：
     * typeId:类型Id
     * medicineName:药品名称
     * page:页号
     * perpage:每页多少记录
     *
     */
    private void search(int typeId, String medicineName, int page, int perpage) {

        MedicineRequest.search(typeId, medicineName, page, perpage, new ResultCallback<MIDrugQueryActivity.SearchResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "search=" + e.getMessage());
            }

            @Override
            public void onSuccess(String responseString, MIDrugQueryActivity.SearchResult response) {
                L.e("http", "search=" + responseString);
                if (response.code == 0) {

                    // An empty or missing medicines array shows "暂无数据" instead of navigating.
                    if (response.medicines != null && response.medicines.size() > 0) {
                        Intent intent = new Intent(MIDListActivity.this, MIDDrugDetailActivity_.class);
                        // The id goes under "Type", the key MIDDrugDetailActivity reads into
                        // medicineId.
                        intent.putExtra("Type", response.medicines.get(0).medicineId);
                        startActivity(intent);
                    } else {
                        showShortToast("暂无数据");
                    }

                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
}
