/*
 * Shows the conversation with the user given by the UserId extra and lets the current user send
 * text or pictures to them. init builds the photo popup, the input box and the list, then loads
 * the records into list, which MyAdapter draws as incoming or outgoing rows. A picture from the
 * camera or the picker is scaled into a temporary photo.jpg and uploaded by uploadPhoto, and the
 * returned URL is then sent through send as a contentType 2 message. Each send that the server
 * accepts reloads the records, which replaces list as a whole and updates chatRecordsResult, the
 * last good response that the adapter and the delete dialog read.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.BitmapUtil;
import com.solrino.core.utils.FileUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.SDCardUtil;
import com.solrino.core.utils.helpers.HeadPortraitHelper2;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.ChatRecordsResult;
import com.zalvitor.wk.domain.result.ChatResult;
import com.zalvitor.wk.net.CommonRequest;
import com.zalvitor.wk.net.IMRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

//好友聊天
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {
    @ViewById(R.id.tv_chat_title)
    TextView titleTView;
    @ViewById(R.id.ll_root)
    LinearLayout rootView;
    @ViewById(R.id.iv_chat_delete)
    ImageView deleteIView;
    @ViewById(R.id.srl_chat_refresh)
    SwipeRefreshLayout refreshSRL;
    @ViewById(R.id.lv_chat_list)
    ListView listLView;
    @ViewById(R.id.iv_chat_add)
    ImageView addIView;
    @ViewById(R.id.et_chat_edit)
    EditText editEText;
    @ViewById(R.id.tv_chat_send)
    TextView sendTView;

    /**
     * Optional extra. The title is set from it only when present; the delete dialog reads its
     * nickname from chatRecordsResult instead, and opens only once that has come.
     */
    @Extra("ChatsEntity")
    ChatResult.ChatsEntity chatsEntity;
    @Extra("UserId")
    int userId;//聊天用户ID

    /**
     * Options inside the photo popup. They are built once in initShowPopupWindow, and each one
     * dismisses photoPW before it starts its own flow.
     */
    TextView takeTView;
    TextView localTView;
    PopupWindow photoPW;//选择图片窗口

    /**
     * Renders list. Every change to list is followed by adapter.notifyDataSetChanged so the
     * ListView stays in step with it.
     */
    MyAdapter adapter;
    /**
     * Backing list shared with adapter. chatRrecords replaces its contents and the delete dialog
     * empties it.
     */
    List<ChatRecordsResult.RecordsEntity> list = new ArrayList<>();

    /**
     * Null until the first records load with code 0. The list only gets rows in that same
     * callback, so convert can read chatHeaderIconUrl from it without a null check.
     */
    ChatRecordsResult chatRecordsResult;//聊天数据

    /**
     * Scaled copy that is actually uploaded. Both image paths delete it before they write it
     * again.
     */
    private static final String IMAGE_FILE_NAME = "photo.jpg";//本地拍照图片
    /**
     * File the camera writes its full-size output into, through EXTRA_OUTPUT.
     */
    private static final String IMAGE_TMP_FILE_NAME = "tmp_photo.jpg";//临时图片拍照名称
    private static final int IMAGE_REQUEST_CODE = 0;//头像选择图片
    /**
     * Request codes let onActivityResult tell a camera result from a gallery or document pick.
     */
    private static final int CAMERA_REQUEST_CODE = 1;//头像拍照
    private static final int LOCAL_REQUEST_CODE = 2;//文件部分图片选择

    @Override
    protected void processExtraData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        if (chatsEntity != null) {
            titleTView.setText(chatsEntity.chatNickname);
        }
        initShowPopupWindow();
        initEditText();
        initListView();

        chatRrecords(userId);
    }

    private void initEditText() {
        editEText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's send action or on an Enter key event. Returning true
                // consumes the action; returning false on empty text lets the default handling go
                // on.
                if (actionId == EditorInfo.IME_ACTION_SEND || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = editEText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        showShortToast("内容不能为空");
                        return false;
                    }

                    send(userId, content, 1, "");
                    return true;
                }
                return false;
            }
        });

        editEText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input scrolls to the newest row. A list with one row or none is left
                // as it is.
                if (listLView.getCount() > 1) {
                    listLView.setSelection(listLView.getCount() - 1);
                }
            }
        });
    }

    private void initShowPopupWindow() {
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below and not from the layout.
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_select_photo, null);
        takeTView = (TextView) layout.findViewById(R.id.tv_popup_take);
        localTView = (TextView) layout.findViewById(R.id.tv_popup_local);
        takeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPW.dismiss();
                takePhoto();
            }
        });
        localTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPW.dismiss();
                // Below KitKat the picker uses ACTION_GET_CONTENT, and onActivityResult then
                // resolves the result with a MediaStore query instead of HeadPortraitHelper2.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    selectImageUriBeforeKikat();
                } else {
                    selectImageUriAfterKikat();
                }
            }
        });
        // Full-screen and focusable. The empty BitmapDrawable background lets back and outside
        // touches dismiss it on older platform versions.
        photoPW = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPW.setFocusable(true);
        photoPW.setBackgroundDrawable(new BitmapDrawable());
    }

    private void selectImageUriBeforeKikat() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, LOCAL_REQUEST_CODE);
    }

    private void selectImageUriAfterKikat() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, LOCAL_REQUEST_CODE);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // 判断存储卡是否可用，存储照片文件
        if (SDCardUtil.isSDCardEnable()) {
            // The camera writes to the file behind getImageUri, so the returned Intent is not
            // read. onActivityResult checks whether that temporary file exists instead.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else {
            showShortToast("当前SD卡不可用");
        }
    }


    private Uri getImageUri() {
        // file: Uri in WKConfig.URL_IMG_TMP. The same path is rebuilt by hand in onActivityResult,
        // so the two must stay in step.
        return Uri.fromFile(new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch acts only on a photo taken now, and the pick branch only on data being
        // non-null. A photo.jpg that a failed upload left is dropped before a new one is made.
        switch (requestCode) {
            // 如果是调用相机拍照时
            case CAMERA_REQUEST_CODE: {
                File tmpFile = new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME);
                if (resultCode == RESULT_OK && tmpFile.exists()) {
                    new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
                    // The rotation comes from the temporary file before scaling. Values -1 and 0
                    // mean no rotation is applied, so only a real angle such as 90 causes a
                    // rotated copy.
                    int digress = BitmapUtil.getBitmapDegree(tmpFile.getPath());
                    // Same scaling arguments, 500 and 800, as the picked-image path in
                    // uploadSelectedPhoto.
                    Bitmap bitmap = BitmapUtil.sample(false, WKConfig.URL_IMG_TMP + "/" + IMAGE_TMP_FILE_NAME, 500, 800, true);
                    if (bitmap != null) {
                        if (digress != -1 && digress != 0) {
                            bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, digress);
                        }
                        // Checked again because the rotation returns a new bitmap that is stored
                        // over the sampled one.
                        if (bitmap != null) {
                            BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, bitmap, true);
                        }
                    }
                    // Upload runs only if saving produced the file; otherwise the result is
                    // dropped without a message.
                    File photoFile = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
                    if (photoFile.exists()) {
                        //上传图片
                        uploadPhoto(new Date().getTime() + "", WKModel.getInstance().openKey, photoFile);
                    }
                }
                break;
            }
            // 如果是在文件夹中选择了相片
            case LOCAL_REQUEST_CODE: {
                // From KitKat on, the document Uri is turned into a file path by
                // HeadPortraitHelper2.getPath. Earlier versions go through sendPicByUri, which
                // reads the MediaStore DATA column.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (data != null) {
                        String imagePath = HeadPortraitHelper2.getPath(this, data.getData());
                        uploadSelectedPhoto(imagePath);
                    }
                } else {
                    if (null != data) {
                        Uri imgUri = data.getData();
                        if (null != imgUri) {
                            sendPicByUri(imgUri);
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * 根据图片路径发送图片
     */
    private void uploadSelectedPhoto(String imagePath) {
        // Picked images go through the same scale-save-upload steps as camera photos, but without
        // the rotation fix. A path that does not exist is ignored silently.
        File uploadFile = new File(imagePath);//选择的文件
        if (uploadFile.exists()) {
            new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
            Bitmap bitmap = BitmapUtil.sample(false, imagePath, 500, 800, true);
            if (bitmap != null) {
                BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, bitmap, true);
            }

            File photoFile = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
            if (photoFile.exists()) {
                //上传图片
                uploadPhoto(new Date().getTime() + "", WKModel.getInstance().openKey, photoFile);
            }
        }
    }

    /**
     * 根据图库图片uri发送图片
     */
    private void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // A null projection returns every column, so DATA is looked up by name. A provider without
        // it gives -1 and leads to the "not found" toast.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null,
                null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();

            // A literal "null" string is handled the same as a missing path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            uploadSelectedPhoto(picturePath);
        } else {
            // With no cursor, for example for a file: Uri, the Uri's own path is used as the file
            // path.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            uploadSelectedPhoto(file.getAbsolutePath());
        }
    }

    private void initListView() {
        //支持下拉刷新
        refreshSRL.setColorSchemeResources(R.color.app_color);
        refreshSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off in chatRrecords' onAfter, so it stops after success
                // and after failure.
                refreshSRL.setRefreshing(true);

                chatRrecords(userId);
            }
        });

        // item_chat_send holds both the incoming and the outgoing layout. convert shows one and
        // hides the other for each row.
        adapter = new MyAdapter(this, list, R.layout.item_chat_send);
        listLView.setAdapter(adapter);
        listLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    class MyAdapter extends CommonAdapter<ChatRecordsResult.RecordsEntity> {

        public MyAdapter(Context context, List<ChatRecordsResult.RecordsEntity> listDatas, int layoutResId) {
            super(context, listDatas, layoutResId);
        }

        public MyAdapter(Context context, List<ChatRecordsResult.RecordsEntity> listDatas, int layoutResId, boolean isLoadFirstAnim) {
            super(context, listDatas, layoutResId, isLoadFirstAnim);
        }

        @Override
        public void convert(ViewHolder viewHolder, final ChatRecordsResult.RecordsEntity recordsEntity) {
            // Keeps only the text before the first dot, so "10:15:30.000" is shown as "10:15:30".
            // A value with no dot is shown unchanged.
            viewHolder.setText(R.id.tv_item_time, recordsEntity.sendTime.date.split("\\.")[0]);
            // sendType 0 rows use the peer's avatar from chatRecordsResult; all other values count
            // as the user's own and use WKModel's userInfo avatar. Every branch sets both
            // visibility states because a row view can be reused for a message of the other kind.
            if (recordsEntity.sendType == 0) {//0-对方发送，1-自己发送
                viewHolder.displayImage(R.id.iv_item_from, chatRecordsResult.chatHeaderIconUrl, R.mipmap.icon_common_headphoto);
                viewHolder.setVisibility(R.id.ll_item_from, View.VISIBLE);
                viewHolder.setVisibility(R.id.ll_item_send, View.GONE);
                // contentType 2 shows imageUrl with an error placeholder; any other value is shown
                // as text.
                if (recordsEntity.contentType == 2) {//2-图片
                    viewHolder.displayImage(R.id.iv_item_img_from, recordsEntity.imageUrl, R.mipmap.ic_common_imgerror_default_2).setVisibility(R.id.iv_item_img_from, View.VISIBLE).setVisibility(R.id.tv_item_content_from, View.GONE);
                } else {
                    viewHolder.setText(R.id.tv_item_content_from, recordsEntity.content).setVisibility(R.id.tv_item_content_from, View.VISIBLE).setVisibility(R.id.iv_item_img_from, View.GONE);
                }
            } else {
                viewHolder.setVisibility(R.id.ll_item_from, View.GONE);
                viewHolder.setVisibility(R.id.ll_item_send, View.VISIBLE);
                viewHolder.displayImage(R.id.iv_item_send, WKModel.getInstance().userInfo.headerIconUrl, R.mipmap.icon_common_headphoto);
                if (recordsEntity.contentType == 2) {//2-图片
                    viewHolder.displayImage(R.id.iv_item_img_send, recordsEntity.imageUrl, R.mipmap.ic_common_imgerror_default_2).setVisibility(R.id.iv_item_img_send, View.VISIBLE).setVisibility(R.id.tv_item_content_send, View.GONE);
                } else {
                    viewHolder.setText(R.id.tv_item_content_send, recordsEntity.content).setVisibility(R.id.tv_item_content_send, View.VISIBLE).setVisibility(R.id.iv_item_img_send, View.GONE);
                }
            }

            //点击查看会员详情
            viewHolder.setOnClickListener(R.id.iv_item_from, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The peer's avatar opens the detail screen for the chat partner's userId. The
                    // own avatar below opens it for WKModel's userId.
                    Intent intent = new Intent(context, MPFriendDetailActivity_.class);
                    intent.putExtra("UserId", userId);
                    context.startActivity(intent);
                }
            });
            viewHolder.setOnClickListener(R.id.iv_item_send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MPFriendDetailActivity_.class);
                    intent.putExtra("UserId", WKModel.getInstance().userId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Click({R.id.iv_chat_delete, R.id.iv_chat_add, R.id.tv_chat_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_delete://清除对话
                // Confirming only empties the local list. Nothing is sent to the server, so the
                // next records load brings the messages back. Before any records have come there
                // is nothing to clear.
                if (chatRecordsResult == null) {
                    break;
                }
                SweetAlertDialog dailog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                // Only chatRecordsResult.chatNickname is used, so the dialog works even when the
                // chatsEntity extra is absent.
                dailog.setContentText("是否清除与“" + chatRecordsResult.chatNickname + "”的全部对话？").setTitleText("").setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.iv_chat_add://照片选择
                // Shown over rootView; the popup's own options dismiss it before they act.
                photoPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_chat_send:
                String content = editEText.getText().toString();
                // Same empty check as the keyboard send action, so both paths reject empty text
                // the same way.
                if (TextUtils.isEmpty(content)) {
                    showShortToast("内容不能为空");
                    return;
                }

                send(userId, content, 1, "");
                break;
        }
    }

    /**
     * 上传聊天照片
     *
     * @param name
     * @param openKey
     * @param photo
     */
    private void uploadPhoto(String name, String openKey, File photo) {
        // onBefore shows the loading dialog and onAfter cancels it, so the dialog covers the whole
        // request on both success and failure.
        CommonRequest.uploadPhoto(name, openKey, photo, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "uploadPhoto=" + e.getMessage());
                showShortToast("请求失败");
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

            @Override
            public void onSuccess(String result, JSONObject data) {
                L.e("http", "uploadPhoto=" + result);

                try {
                    // On code 0 the whole temporary directory is deleted, removing both photo.jpg
                    // and tmp_photo.jpg, and then the photo_url is sent as an image message with
                    // empty content. On other codes the server message is shown and photo.jpg
                    // stays until the next image overwrites it.
                    if (data.getInt("code") == 0) {
                        FileUtil.delete(new File(WKConfig.URL_IMG_TMP));
                        String imageUrl = data.getString("photo_url");
                        send(userId, "", 2, imageUrl);
                    } else {
                        showShortToast(data.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送聊天
     *
     * @param chatUserId  聊天对象ID
     * @param content     聊天内容
     * @param contentType 聊天类型：1-文字，2-图片
     * @param imageUrl    聊天图片链接
     */
    private void send(int chatUserId, String content, final int contentType, String imageUrl) {
        // contentType is 1 for text from the input box and 2 for an uploaded image URL with empty
        // content. The loading dialog spans the request through onBefore and onAfter.
        IMRequest.send(chatUserId, content, contentType, imageUrl, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "send=" + e.getMessage());
            }

            @Override
            public void onSuccess(String result, JSONObject data) {
                L.e("http", "send=" + result);
                try {
                    // The input is cleared only on code 0, so rejected text stays in the box.
                    // Records are reloaded so the sent message comes from the server and is not
                    // added locally.
                    if (data.getInt("code") == 0) {
                        showShortToast("发送成功");

                        //刷新聊天记录
                        chatRrecords(userId);
                        editEText.setText(null);
                    } else {
                        showShortToast(data.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoadingDialog();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }
        });
    }

    /**
     * 获取聊天记录
     *
     * @param chatUserId 聊天好友用户ID
     */
    private void chatRrecords(int chatUserId) {
        // Called from init, pull-to-refresh and every accepted send. It shows no loading dialog;
        // onAfter only stops the refresh spinner.
        IMRequest.chatRrecords(chatUserId, new ResultCallback<ChatRecordsResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "chatRrecords=" + e.getMessage());
            }

            @Override
            public void onSuccess(String result, ChatRecordsResult chatRecordsResult) {
                L.e("http", "chatRrecords=" + result);

                // A non-zero code leaves both chatRecordsResult and list as they were and shows
                // the server message.
                if (chatRecordsResult.code == 0) {
                    ChatActivity.this.chatRecordsResult = chatRecordsResult;
                    // A null records field keeps the current rows. A non-null one replaces them
                    // fully, so repeated loads do not duplicate messages.
                    if (chatRecordsResult.records != null) {
                        list.clear();
                        list.addAll(chatRecordsResult.records);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the end at once and again 800 ms later, each time only when
                        // there are at least two rows.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (listLView.getCount() > 1) {
                                    listLView.setSelection(listLView.getCount() - 1);
                                }
                            }
                        }, 800);
                        if (listLView.getCount() > 1) {
                            listLView.setSelection(listLView.getCount() - 1);
                        }
                    }
                } else {
                    showShortToast(chatRecordsResult.message);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                refreshSRL.setRefreshing(false);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
        });
    }
}
