/*
 * Shows one medicine's detail fields, fetched by the id passed in the Type extra. The user can
 * favourite or unfavourite the medicine, share it through ShareSDK's OnekeyShare, and jump within
 * the field list using a second catalogue list. init wires both lists and calls details, whose
 * reply fills the list, sets shareUrl, and sets the collect icon and, when favourited, isCollect
 * from isFaved. The collect click reads isCollect to choose cancelFav or addFav. Each of these
 * flips isCollect and the icon only when the server answers code 0. Both ListViews show the same
 * list of field entries, so their row positions match.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.MedicineRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MIDDrugDetailActivity
 * @Description: 药品信息
 */
@EActivity(R.layout.activity_middrug_detail)
public class MIDDrugDetailActivity extends BaseActivity {

    @ViewById(R.id.ll_root)
    LinearLayout rootLLay;
    /**
     * Holds the medicine id even though the key is "Type". MIDListActivity puts a medicineId under
     * that key.
     */
    @Extra("Type")
    int medicineId;
    @ViewById(R.id.iv_drug_collect)
    ImageView collectIView;
    @ViewById(R.id.iv_drug_location)
    ImageView locationIView;
    @ViewById(R.id.lv_list)
    ListView listLView;
    /**
     * Catalogue list. It shows only field names over the same entries as listLView, and is toggled
     * by iv_drug_location.
     */
    @ViewById(R.id.lv_list2)
    ListView locLView;

    MyAdapter adapter;
    MyAdapter2 adapter2;
    /**
     * Shared by adapter and adapter2. A row's position in the catalogue is the position of the
     * same entry in the main list, which the catalogue click relies on.
     */
    List<DetailResult.FileEntity> list = new ArrayList<DetailResult.FileEntity>();
    /**
     * Null until a details reply with a medicine arrives. It may stay null if the reply has none.
     */
    DetailResult.MedicineEntity medicineEntity;

    /**
     * Mirrors the server's favourite state. It changes only inside the details, addFav and
     * cancelFav success branches, and decides which request the collect click sends.
     */
    boolean isCollect = false;
    /**
     * Empty until a details reply with a non-null medicine arrives, which then copies that
     * medicine's shareUrl here.
     */
    String shareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {

        // initListView creates adapter before details starts, and the details reply calls
        // adapter.notifyDataSetChanged.
        initListView();

        //详情
        details(medicineId, WKModel.getInstance().openKey);
    }

    private void initListView() {

        adapter = new MyAdapter(this, list, R.layout.item_drug_detail);
        listLView.setAdapter(adapter);

        adapter2 = new MyAdapter2(this, list, R.layout.item_drug_detail);
        locLView.setAdapter(adapter2);
        locLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lists hold the same entries in the same order, so the catalogue position can
                // be used directly to scroll the main list. The catalogue is then hidden.
                listLView.smoothScrollToPosition(position);//滚动到position
                locLView.setVisibility(View.GONE);
            }
        });
    }

    @Click({R.id.iv_drug_collect, R.id.iv_drug_share, R.id.iv_drug_location})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_drug_collect://收藏
                // Both branches send the same medicineId with contentType 2. The icon and
                // isCollect change only in the success callback, not here.
                if (isCollect) {
                    //取消收藏
                    cancelFav(medicineId, 2, WKModel.getInstance().openKey);
                } else {
                    //添加收藏
                    addFav(medicineId, 2, WKModel.getInstance().openKey);
                }
                break;
            case R.id.iv_drug_share://分享
                L.e("123456", "分享shareurl=" + shareUrl);
                // Uses whatever shareUrl holds at click time, which is empty if details has not
                // succeeded yet.
                shareApp("给你分享个好东西喲", shareUrl);
                break;
            case R.id.iv_drug_location://显示或隐藏目录列表
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE
                // becomes GONE.
                locLView.setVisibility(locLView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 分享App
     *
     * @param shareContent shareContent
     * @param shareUrl     shareUrl
     */
    private void shareApp(String shareContent, String shareUrl) {

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // The title, text, url and site url set below all reuse the same shareUrl. The text is
        // shareContent with shareUrl appended directly, with no separator.
        oks.disableSSOWhenAuthorize();

        oks.setSilent(true);

        // 取得分享图片
        oks.setViewToShare(rootLLay);

        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用，新浪微博不用
        oks.setTitle(getString(R.string.app_name));

        // 分享连接。titleUrl是标题的网络链接，仅在人人网和QQ空间使用。
        oks.setTitleUrl(shareUrl);

        // text是分享文本
        oks.setText(shareContent + shareUrl);

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);

        // comment是对分享的评论，仅在人人网和QQ空间使用
        oks.setComment(shareContent);

        // sit是分享此内容的网站名称，仅在QQ空间使用。
        oks.setSite(getString(R.string.app_name));

        // siteUrl是分享此内容的网站地址，仅在QQ空间使用。
        oks.setSiteUrl(shareUrl);

        // 启动分享
        oks.show(this);
    }

    /**
     * 获取药品详情
     * 请求参数：
     * id, openKey
     *
     */
    private void details(int id, String openKey) {
        MedicineRequest.details(id, openKey, new ResultCallback<DetailResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "details=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String responseString, DetailResult response) {
                L.e("http", "details=" + responseString);
                if (response.code == 0) {

                    // A code-0 reply may still lack a medicine, so shareUrl and isFaved are read
                    // only when it is present.
                    medicineEntity = response.medicine;
                    if (medicineEntity != null) {
                        shareUrl = medicineEntity.shareUrl;
                    }

                    // Only isFaved == 1 counts as favourited. Any other value, or a missing
                    // medicine, shows the normal icon, and this branch does not reset isCollect.
                    if (medicineEntity != null && medicineEntity.isFaved == 1) {
                        isCollect = true;
                        collectIView.setImageResource(R.drawable.ic_collect_pressed);
                    } else {
                        collectIView.setImageResource(R.drawable.ic_collect_normal);
                    }

                    if (response.fieldItemLists != null) {
                        // Appends rather than replaces. details runs once from init, so the list
                        // is empty beforehand, and a null field list leaves it empty.
                        list.addAll(response.fieldItemLists);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    showShortToast(response.message);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                // Opens a blocking loading dialog that onAfter closes. addFav and cancelFav follow
                // the same pattern.
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();

                cancelLoadingDialog();
            }
        });
    }

    /**
     * 添加收藏
     * 请求参数：
     * openKey:用户标识
     * contentId
     * contentType
     *
     * @param contentId 收藏内容ID
     * @param contentType
     */
    private void addFav(int contentId, int contentType, String openKey) {

        CaseRequest.addFav(contentId, contentType, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addFav=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String responseString, JSONObject response) {
                L.e("http", "addFav=" + responseString);
                try {
                    // getInt and getString throw JSONException when a key is missing or of the
                    // wrong type, which ends in the "数据异常" toast and leaves isCollect unchanged.
                    int code = response.getInt("code");
                    if (code == 0) {
                        isCollect = true;
                        collectIView.setImageResource(R.drawable.ic_collect_pressed);
                    } else {
                        String message = response.getString("message");
                        showShortToast(message);
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();

                cancelLoadingDialog();
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param contentId 收藏内容ID
     * @param contentType
     */
    private void cancelFav(int contentId, int contentType, String openKey) {

        CaseRequest.cancelFav(contentId, contentType, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "cancelFav=" + e.getMessage());
                showShortToast("请求失败");
            }

            @Override
            public void onSuccess(String responseString, JSONObject response) {
                L.e("http", "cancelFav=" + responseString);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // The reverse of addFav: the icon returns to normal and the next collect
                        // click will send addFav.
                        isCollect = false;
                        collectIView.setImageResource(R.drawable.ic_collect_normal);
                    } else {
                        String message = response.getString("message");
                        showShortToast(message);
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();

                cancelLoadingDialog();
            }
        });
    }

    /**
     * Jackson binding for the details reply. Unknown JSON keys are ignored, and public field names
     * must match the response keys (code, message, medicine, fieldItemLists). NON_NULL affects
     * only serialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class DetailResult {

        public int code;
        public String message;
        public MedicineEntity medicine;
        public List<FileEntity> fieldItemLists;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
        public static class MedicineEntity {
            public int medicineId;
            public String medicineName;
            public int typeId;
            /**
             * Read as 1 for favourited, and any other value as not.
             */
            public int isFaved;
            public String shareUrl;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
        public static class FileEntity {
            public String fieldName;
            public String fieldValue;
        }
    }

    /**
     * Main list rows, which set both the field name and the field value.
     */
    class MyAdapter extends CommonAdapter<DetailResult.FileEntity> {

        public MyAdapter(Context context, List<DetailResult.FileEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        public MyAdapter(Context context, List<DetailResult.FileEntity> list, int layoutId, boolean isLoadFirstAnim) {
            super(context, list, layoutId, isLoadFirstAnim);
        }

        @Override
        public void convert(ViewHolder holder, DetailResult.FileEntity itemData) {
            holder.setText(R.id.tv_item_name, itemData.fieldName)
                    .setText(R.id.tv_item_value, itemData.fieldValue);
        }
    }

    /**
     * Catalogue rows, which reuse the item_drug_detail layout but hide the value view so only
     * names show.
     */
    class MyAdapter2 extends CommonAdapter<DetailResult.FileEntity> {

        public MyAdapter2(Context context, List<DetailResult.FileEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        public MyAdapter2(Context context, List<DetailResult.FileEntity> list, int layoutId, boolean isLoadFirstAnim) {
            super(context, list, layoutId, isLoadFirstAnim);
        }

        @Override
        public void convert(ViewHolder holder, DetailResult.FileEntity itemData) {
            holder.setText(R.id.tv_item_name, itemData.fieldName)
                    .setVisibility(R.id.tv_item_value, View.GONE);
        }
    }
}
