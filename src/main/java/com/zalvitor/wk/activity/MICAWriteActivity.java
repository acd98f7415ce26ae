/*
 * Lets the user compose a forum post with a title, a body and up to eight photos, then submits it.
 * Photos come from the camera or the gallery through a full-screen popup; onActivityResult samples
 * the chosen image into photo.jpg in WKConfig.URL_IMG_TMP, and uploadPhoto sends that file. On
 * success uploadPhoto inserts the returned URL into bitmaps just before the trailing "add_photo"
 * entry, which the grid shows as its add cell. The submit click joins the uploaded URLs and calls
 * addPost. When addPost succeeds it resets the form, finishes the activity and posts
 * COMMIT_CASE_SUCCESS on EventBus.
 */
package com.zalvitor.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.base.BaseActivity;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.BitmapUtil;
import com.solrino.core.utils.FileUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.SDCardUtil;
import com.solrino.core.utils.helpers.HeadPortraitHelper2;
import com.solrino.core.widget.CustomGridView;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.BbsRequest;
import com.zalvitor.wk.net.CommonRequest;

import de.greenrobot.event.EventBus;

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

@EActivity(R.layout.activity_micawrite)
public class MICAWriteActivity extends BaseActivity {

    /**
     * Limit on uploaded photos; the "add_photo" sentinel in bitmaps is not counted toward it, as
     * the check in initGridView shows.
     */
    private static final int PHOTO_COUNT = 8;

    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int LOCAL_REQUEST_CODE = 2;
    /**
     * Sampled file that is actually uploaded; it is deleted and rebuilt for every new image.
     */
    private static final String IMAGE_FILE_NAME = "photo.jpg";// 压缩后的照片
    private static final String IMAGE_TMP_FILE_NAME = "tmp_photo.jpg";// 拍照的照片

    @ViewById(R.id.tv_toptitle)
    TextView topTitleTView;
    @ViewById(R.id.ll_root)
    View rootView;
    @ViewById(R.id.et_write_title)
    EditText titleEText;
    @ViewById(R.id.et_write_content)
    EditText contentEText;
    @ViewById(R.id.gv_write_photos)
    CustomGridView photosGView;
    @ViewById(R.id.tv_debate_write_submit)
    TextView submitTView;

    /**
     * Uploaded photo URLs in display order, ending with the "add_photo" sentinel once initGridView
     * has run. The adapter reads this same list, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<String> bitmaps = new ArrayList<>();
    private UrbanPhotoAdapter adapter;

    /**
     * Section id sent to addPost and used by setTopTitle; it stays 1 when the launching intent
     * carries no "Type" extra.
     */
    @Extra("Type")
    int type = 1;// 1学术区,2杂谈,3求职,4活动

    @Override
    protected void processExtraData() {

    }

    @AfterViews
    public void init() {
        setTopTitle();
        initShowPopupWindow();
        initGridView();
        // Clearing the temp folder discards images left over from an earlier visit, so a stale
        // photo.jpg is never uploaded.
        FileUtil.delete(new File(WKConfig.URL_IMG_TMP));
    }

    private void setTopTitle() {
        // Any type outside 1 to 4 keeps the title the layout already has.
        switch (type) {
            case 1:
                topTitleTView.setText("学术交流区发帖");
                break;
            case 2:
                topTitleTView.setText("杂谈议事发帖");
                break;
            case 3:
                topTitleTView.setText("求职招聘发帖");
                break;
            case 4:
                topTitleTView.setText("会议活动发帖");
                break;
            default:
                break;
        }
    }

    private void initGridView() {
        // Seeds the sentinel only when the list is empty, so running this again does not add a
        // second add cell.
        if (bitmaps.size() == 0) {
            bitmaps.add("add_photo");
        }
        L.e("init2");
        adapter = new UrbanPhotoAdapter(MICAWriteActivity.this, bitmaps, R.layout.item_urban_photo);
        photosGView.setAdapter(adapter);
        photosGView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the sentinel, reacts. bitmaps.size() counts the sentinel
                // too: with 7 photos the size is 8 and the picker opens, with 8 photos it is 9 and
                // the toast appears, which caps uploads at eight.
                if (position == bitmaps.size() - 1) {
                    if (bitmaps.size() <= PHOTO_COUNT) {
                        photoPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    } else {
                        showShortToast("最多支持8张哦");
                    }
                }
            }
        });
    }

    /**
     * Full-screen photo-source popup, built once in initShowPopupWindow and shown from the grid's
     * add cell.
     */
    PopupWindow photoPW;
    TextView takeTView, localTView;

    private void initShowPopupWindow() {
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_select_photo, null);
        takeTView = (TextView) layout.findViewById(R.id.tv_popup_take);
        localTView = (TextView) layout.findViewById(R.id.tv_popup_local);
        takeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the popup before starting its picker activity.
                photoPW.dismiss();
                takePhoto();
            }
        });
        localTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPW.dismiss();
                // Both pickers use LOCAL_REQUEST_CODE; onActivityResult repeats the same version
                // check to decide how to read the returned URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    selectImageUriAfterKikat();
                } else {
                    selectImageUriBeforeKikat();
                }
            }
        });
        photoPW = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPW.setFocusable(true);
        // A non-null background lets the focusable popup be dismissed with the back key.
        photoPW.setBackgroundDrawable(new BitmapDrawable());
    }

    private void selectImageUriBeforeKikat() {
        // On older versions the returned URI is resolved through a MediaStore query in
        // sendPicByUri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, LOCAL_REQUEST_CODE);
    }

    // 4.4及以上版本，使用此方法
    private void selectImageUriAfterKikat() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, LOCAL_REQUEST_CODE);
    }

    private void takePhoto() {
        if (SDCardUtil.isSDCardEnable()) {
            // 执行拍照前，应该先判断SD卡是否存在
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size image to tmp_photo.jpg in the temp folder;
            // onActivityResult checks that file rather than the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            // 设置拍照后图片保存的位置
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            showShortToast("当前SD卡不可用");
        }
    }

    /**
     * Same path that onActivityResult rebuilds as sFile, so the two must stay in step.
     */
    private Uri getImageUri() {
        return Uri.fromFile(new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch acts only on a photo taken now, and the gallery branches only when data
        // is non-null. A photo.jpg that a failed upload left is dropped before a new one is made.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:// 如果是调用相机拍照
                File sFile = new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME);
                if (resultCode == RESULT_OK && sFile.exists()) {
                    new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
                    // Rotation angle read from the taken photo; both -1 and 0 leave the bitmap
                    // unrotated below.
                    int degree = BitmapUtil.getBitmapDegree(sFile.getPath());
                    Bitmap photo = BitmapUtil.sample(false, WKConfig.URL_IMG_TMP + "/" + IMAGE_TMP_FILE_NAME, 500, 800, true);
                    if (photo != null) {
                        if (degree != -1 && degree != 0) {
                            photo = BitmapUtil.rotateBitmapByDegree(photo, degree);
                        }
                        // Checked again because rotateBitmapByDegree replaces photo with its own
                        // result.
                        if (photo != null) {
                            BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, photo, true);
                        }
                    }
                    // The upload happens only if saving produced photo.jpg; if sampling failed,
                    // nothing is sent and no message is shown.
                    File file = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
                    if (file.exists()) {
                        // The current time in milliseconds, as a decimal string, is sent as the
                        // photo name.
                        uploadPhoto(new Date().getTime() + "", WKModel.getInstance().openKey, file);
                    }
                }
                break;

            case LOCAL_REQUEST_CODE:// 如果是直接从相册获取
                // 判断手机系统版本号
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 4.4及以上系统使用这个方法处理图片 相册图片返回的不再是真实的Uri,而是分装好的Uri
                    if (data != null) {
                        // The document URI is turned into a file path before it is sampled.
                        String path = HeadPortraitHelper2.getPath(this, data.getData());
                        uploadSelectedPhoto(path);
                    }
                } else {
                    // 如果是直接上传(不截图)
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Gallery counterpart of the camera branch, without the rotation step: it samples the file at
     * path, saves it as photo.jpg and uploads it. A path that does not exist is ignored with no
     * message.
     */
    private void uploadSelectedPhoto(String path) {
        if (new File(path).exists()) {
            new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
            Bitmap photo = BitmapUtil.sample(false, path, 500, 800, true);
            if (photo != null) {
                BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, photo, true);
            }
            File file = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
            if (file.exists()) {
                uploadPhoto(new Date().getTime() + "", WKModel.getInstance().openKey, file);
            }
        }
    }

    /**
     * 通过uri发送图片
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage) {
        // A content URI yields a cursor whose DATA column holds the file path; a null cursor falls
        // through to treating the URI's own path as a file.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The path is null when the cursor has no rows or no DATA column, and the literal
            // string "null" is rejected as well.
            String picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath != null && !picturePath.equals("null")) {
                uploadSelectedPhoto(picturePath);
            } else {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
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

    @Click({R.id.tv_debate_write_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_debate_write_submit:
                String title = titleEText.getText().toString();
                String content = contentEText.getText().toString();
                // The title is checked before the content, so at most one toast appears per tap.
                if (TextUtils.isEmpty(title)) {
                    showShortToast("请输入标题");
                } else if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入内容");
                } else {
                    // Joins every entry except the trailing sentinel, each followed by a comma:
                    // URLs a and b give "a,b,", and no photos gives an empty string.
                    int len = bitmaps.size();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < len - 1; i++) {
                        builder.append(bitmaps.get(i));
                        builder.append(",");
                    }
                    addPost(type, title, content, builder.toString(), WKModel.getInstance().openKey);
                }
                break;
        }
    }

    private void addPost(int sectionId, String title, String content, String pics, String openKey) {
        // onBefore and onAfter bracket the request with the loading dialog.
        BbsRequest.addPost(sectionId, title, content, pics, openKey, new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "addCase=" + e.getMessage());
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
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "addCase=" + string);
                try {
                    // A code of 0 means success, and any other code shows the server's message
                    // field; a missing field lands in the JSONException handler.
                    if (0 == response.getInt("code")) {
                        showShortToast("发布成功");
                        // Resets the list to just the sentinel and clears both fields before
                        // closing.
                        bitmaps.clear();
                        bitmaps.add("add_photo");
                        adapter.notifyDataSetChanged();
                        titleEText.setText(null);
                        contentEText.setText(null);

                        finish();
                        // Posted after finish(); MICAcademicActivity listens for this code to
                        // return to its first tab.
                        EventBus.getDefault().post(new CommonEvent(EventCode.COMMIT_CASE_SUCCESS));
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads one sampled image. On code 0 the temp folder is cleared and the returned photo_url
     * is inserted just before the sentinel, so [a, add_photo] becomes [a, b, add_photo].
     */
    private void uploadPhoto(String name, String openKey, File file) {
        CommonRequest.uploadPhoto(name, openKey, file, new ResultCallback<JSONObject>() {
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
            public void onSuccess(String string, JSONObject response) {
                L.e("http", "uploadPhoto=" + string);
                try {
                    if (0 == response.getInt("code")) {
                        // Clears the temp folder so the next pick starts without leftover files.
                        FileUtil.delete(new File(WKConfig.URL_IMG_TMP));
                        String photoUrl = response.getString("photo_url");
                        bitmaps.add(bitmaps.size() - 1, photoUrl);
                        adapter.notifyDataSetChanged();
                    } else {
                        showShortToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid adapter over bitmaps. The sentinel entry shows the add label and hides the delete
     * button, and every URL entry shows its image with a visible delete button.
     */
    class UrbanPhotoAdapter extends CommonAdapter<String> {
        public UrbanPhotoAdapter(Context context, List<String> items, int layoutId) {
            super(context, items, layoutId);
        }

        public UrbanPhotoAdapter(Context context, List<String> items, int layoutId, boolean isLoadFirstAnim) {
            super(context, items, layoutId, isLoadFirstAnim);
        }

        @Override
        public void convert(ViewHolder viewHolder, final String bitmap) {
            viewHolder.displayImage(R.id.iv_item_urban_photo, bitmap,
                    "add_photo".equals(bitmap) ? R.mipmap.icon_common_img_default_2 : R.mipmap.ic_common_imgerror_default_2);
            viewHolder.setVisibility(R.id.iv_item_del,
                    "add_photo".equals(bitmap) ? View.GONE : View.VISIBLE);
            viewHolder.setVisibility(R.id.tv_item_add,
                    "add_photo".equals(bitmap) ? View.VISIBLE : View.GONE);
            viewHolder.setOnClickListener(R.id.iv_item_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first list entry equal to this URL, so with duplicate URLs the
                    // first copy goes. If the entry is no longer present, indexOf returns -1,
                    // remove throws, and the caught exception leaves the list unchanged.
                    int position = bitmaps.indexOf(bitmap);
                    try {
                        bitmaps.remove(position);
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
            });

        }

    }

}
