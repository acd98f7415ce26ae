/*
 * Lets the user write a case with a title, content and up to eight photos, then publish it. The
 * grid is backed by bitmaps, a list of uploaded photo URLs that always ends in the "add_photo"
 * sentinel; tapping that cell opens a popup to take a photo or pick an image. Each image is
 * resampled, saved as photo.jpg under WKConfig.URL_IMG_TMP and uploaded at once; the returned URL
 * is inserted just before the sentinel. Submitting joins the URLs, calls addCase, and on success
 * resets the form and posts COMMIT_CASE_SUCCESS, the event that makes MIDLatestFragment reload its
 * first page.
 */
package com.zalvitor.wk.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.solrino.core.base.BaseFragment;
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
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.CommonRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_midwrite)
public class MIDWriteFragment extends BaseFragment {

  @ViewById(R.id.ll_root) View rootView;
  @ViewById(R.id.et_write_title) EditText titleEText;
  @ViewById(R.id.et_write_content) EditText contentEText;
  @ViewById(R.id.tv_debate_write_submit) TextView submitTView;
  @ViewById(R.id.gv_write_photos) CustomGridView photosGView;

  /**
   * Buttons inside the photo popup, bound in initShowPopupWindow.
   */
  TextView takeTView;
  TextView localTView;

  PopupWindow photoPW;

  private static final int REQUEST_CODE_CAMERA = 3;
  private static final int CAMERA_REQUEST_CODE = 1; //跳转到相机Activity
  private static final int IMAGE_REQUEST_CODE = 0; //跳转到图库Activity
  private static final int LOCAL_REQUEST_CODE = 2;// 跳转到本地

  /**
   * Resampled copy that gets uploaded; the camera writes to the tmp file first.
   */
  private static final String IMAGE_FILE_NAME = "photo.jpg"; //压缩后的图片
  private static final String IMAGE_TMP_FILE_NAME = "tmp_photo.jpg"; //原始的图片

  /**
   * Upper bound on photos; bitmaps.size() counts the sentinel as well.
   */
  private static final int PHOTO_COUNT = 8;

  /**
   * Photo URLs in display order, with "add_photo" kept as the last element; the delete button is
   * hidden for it, so no delete can remove it.
   */
  private List<String> bitmaps = new ArrayList<>();
  private UrbanPhotoAdapter adapter;

  @Override public void onBackPressed() {

  }

  @AfterViews public void init() {
    initShowPopupWindow();
    initGridView();
    // Clears the temp folder left from earlier sessions before any photo is written.
    FileUtil.delete(new File(WKConfig.URL_IMG_TMP));
  }

  private void initGridView() {
    // The sentinel is added only when the list is empty, so a list that already holds URLs when
    // the views are rebuilt keeps them.
    if (bitmaps.size() == 0) {
      bitmaps.add("add_photo");
    }
    L.e("init2");
    adapter = new UrbanPhotoAdapter(getContext(), bitmaps, R.layout.item_urban_photo);
    photosGView.setAdapter(adapter);
    photosGView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a tap on the last cell, the sentinel, does anything. With 7 photos plus the
        // sentinel, size is 8 and the popup opens; after an 8th upload size is 9 and the toast
        // shows instead.
        if (position == bitmaps.size()-1) {
          if (bitmaps.size() <= PHOTO_COUNT) {
            photoPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
          } else {
            showShortToast("最多支持"+PHOTO_COUNT+"张哦");
          }
        }
      }
    });
  }

  /**
   * 初始化选择图片的popupwindow
   **/
  private void initShowPopupWindow() {
    View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_photo, null);
    takeTView = (TextView) popupView.findViewById(R.id.tv_popup_take);
    localTView = (TextView) popupView.findViewById(R.id.tv_popup_local);

    takeTView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        photoPW.dismiss();
        takePhoto();
      }
    });

    localTView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        photoPW.dismiss();
        //检查是否为4.4以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          selectImageUriAfterKikat();
        } else {
          selectImageUriBeforeKikat();
        }
      }
    });

    // Full-screen popup shown over rootView.
    photoPW = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    photoPW.setFocusable(true);
    // A background drawable is set because older Android versions dismiss a focusable PopupWindow
    // on an outside touch or Back only when it has one.
    photoPW.setBackgroundDrawable(new BitmapDrawable());
  }

  // 从本地相册选取图片
  private void selectImageUriBeforeKikat() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    startActivityForResult(intent, LOCAL_REQUEST_CODE);
  }

  // 4.4及以上系统使用这个方法处理图片
  private void selectImageUriAfterKikat() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(intent, LOCAL_REQUEST_CODE);
  }

  //调用系统相机拍照
  private void takePhoto() {
    if (SDCardUtil.isSDCardEnable()) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera writes the full-size image to the tmp file instead of returning a thumbnail in
      // the result Intent.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
      intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
      startActivityForResult(intent, CAMERA_REQUEST_CODE);
    } else {
      showShortToast("当前SD卡不可用");
    }
  }

  //获取原始图片的路径.(Uri路径)
  private Uri getImageUri() {
    // The same path is read again in onActivityResult, so the two must stay in step.
    return Uri.fromFile(new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME));
  }

  /**
   * The camera case acts only on a photo taken now, and the gallery case only when data is
   * non-null. A photo.jpg that a failed upload left is dropped before a new one is made.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      //如果是调用相机拍照时
      case CAMERA_REQUEST_CODE:
        File sFile = new File(WKConfig.URL_IMG_TMP, IMAGE_TMP_FILE_NAME);
        if (resultCode == Activity.RESULT_OK && sFile.exists()) {
          new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
          int degree = BitmapUtil.getBitmapDegree(sFile.getPath());
          // Scaled with bounds 500 and 800 before saving, so large camera images are not uploaded
          // at full size.
          Bitmap photo = BitmapUtil.sample(false, WKConfig.URL_IMG_TMP + "/" + IMAGE_TMP_FILE_NAME, 500, 800, true);
          if (photo != null) {
            // Values of 0 and -1 from getBitmapDegree leave the image as it is; any other value
            // rotates it upright.
            if (degree != -1 && degree != 0) {
              photo = BitmapUtil.rotateBitmapByDegree(photo, degree);
            }
            if (photo != null) {
              BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, photo, true);
            }
          }
          // photo.jpg exists here only if saveBitmap just wrote it, because the old copy was
          // deleted above.
          File file = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
          if (file.exists()) {
            // The current time in milliseconds, as a string, is the time argument of the upload.
            uploadPhoto("" + new Date().getTime(), WKModel.getInstance().openKey, file);
          }
        }
        break;

      //如果是本地相册选中作为图片时
      case LOCAL_REQUEST_CODE:
        //4.4及以上的处理方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          if (data != null) {
            // The helper turns the document Uri into a file path, which uploadSelectedPhoto then
            // samples.
            String path = HeadPortraitHelper2.getPath(getContext(), data.getData());
            uploadSelectedPhoto(path);
          }
        } else {// 4.4以下的处理方式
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
   * Same sample, save and upload steps as the camera branch, without rotation; a path with no file
   * behind it does nothing.
   */
  private void uploadSelectedPhoto(String path) {
    File sFile = new File(path);
    if (sFile.exists()) {
      new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME).delete();
      Bitmap photo = BitmapUtil.sample(false, path, 500, 800, true);
      if (photo != null) {
        BitmapUtil.saveBitmap(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME, photo, true);
      }
      File file = new File(WKConfig.URL_IMG_TMP, IMAGE_FILE_NAME);
      if (file.exists()) {
        uploadPhoto("" + new Date().getTime(), WKModel.getInstance().openKey, file);
      }
    }
  }

  private void sendPicByUri(Uri selectedImage) {
    Cursor cursor = getActivity().getContentResolver().query(selectedImage, null, null, null, null);
    if (cursor != null) {
      int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      // Reads the DATA column of the first row; when there is no row or no such column the path is
      // null and the not-found toast shows.
      String picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
      cursor.close();

      // The literal text "null" is treated the same as a missing path.
      if (picturePath != null && !picturePath.equals("null")) {
        uploadSelectedPhoto(picturePath);
      } else {
        Toast toast = Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    } else {
      // With no cursor, the Uri's own path is tried as a file path, as with a file: Uri.
      File file = new File(selectedImage.getPath());
      if (!file.exists()) {
        Toast toast = Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        uploadSelectedPhoto(file.getAbsolutePath());
      }
    }
  }

  @Click(R.id.tv_debate_write_submit)
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_debate_write_submit:
        String title = titleEText.getText().toString();
        String content = contentEText.getText().toString();

        if (TextUtils.isEmpty(title)) {
          showShortToast("请输入标题");
          return;
        }
        if (TextUtils.isEmpty(content)) {
          showShortToast("请输入内容");
          return;
        }
        // The loop stops at len-1 to leave out the sentinel; two URLs a and b give "a,b," with a
        // trailing comma, and no photos give an empty string.
        int len = bitmaps.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len-1; i++) {
          builder.append(bitmaps.get(i));
          builder.append(",");
        }
        // A caseTypeId of 0 is sent; addCase passes its arguments to CaseRequest.addCase with pics
        // before caseTypeId.
        addCase(title, content, 0, builder.toString(), WKModel.getInstance().openKey);
        break;
    }
  }

  private void addCase(String title, String content, int caseTypeId, String pics, String openKey) {
    CaseRequest.addCase(title, content, pics, caseTypeId, openKey, new ResultCallback<JSONObject>() {
      @Override public void onFailed(Request request, Exception e) {
        L.e("http", "addCase=" + e.getMessage());
        showShortToast("请求失败");
      }

      @Override public void onSuccess(String string, JSONObject response) {
        L.e("http", "addCase=" + string);
        try {
          if (response.getInt("code") == 0) {
            showShortToast("发布成功");
            // Resets the grid to just the sentinel, so the photo limit starts over for the next
            // case.
            bitmaps.clear();
            bitmaps.add("add_photo");
            adapter.notifyDataSetChanged();
            L.e("123456","发布成功,bitmaps的个数应为1："+bitmaps.size());
            titleEText.setText(null);
            contentEText.setText(null);
            // Tells listeners such as MIDLatestFragment to reload their first page.
            EventBus.getDefault().post(new CommonEvent<String>(EventCode.COMMIT_CASE_SUCCESS));
          } else {
            showShortToast(response.getString("message"));
          }
        } catch (JSONException e) {
          showShortToast("数据异常");
          e.printStackTrace();
        }
      }

      // The loading dialog spans the request, from onBefore until onAfter.
      @Override public void onBefore(Request request) {
        super.onBefore(request);
        showLoadingDialog();
      }

      @Override public void onAfter() {
        super.onAfter();
        cancelLoadingDialog();
      }
    });
  }

  private void uploadPhoto(String time, String openKey, File file) {
    CommonRequest.uploadPhoto(time, openKey, file, new ResultCallback<JSONObject>() {
      @Override public void onFailed(Request request, Exception e) {
        L.e("http", "uploadPhoto=" + e.getMessage());
        showShortToast("请求失败");
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
        showLoadingDialog();
      }

      @Override public void onAfter() {
        super.onAfter();
        cancelLoadingDialog();
      }

      @Override public void onSuccess(String string, JSONObject response) {
        L.e("http", "uploadPhoto=" + string);
        try {
          if (response.getInt("code") == 0) {
            // Empties the temp folder once the server holds the image, so photo.jpg and
            // tmp_photo.jpg are not kept.
            FileUtil.delete(new File(WKConfig.URL_IMG_TMP));
            String photoUrl = response.getString("photo_url");
            int count = bitmaps.size();
            // Inserting at count-1 puts the new URL just before the sentinel, keeping "add_photo"
            // last.
            bitmaps.add(count-1, photoUrl);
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

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  class UrbanPhotoAdapter extends CommonAdapter<String> {

    public UrbanPhotoAdapter(Context context, List<String> list, int layoutId) {
      super(context, list, layoutId);
    }

    public UrbanPhotoAdapter(Context context, List<String> list, int layoutId, boolean isLoadFirstAnim) {
      super(context, list, layoutId, isLoadFirstAnim);
    }

    @Override public void convert(ViewHolder viewHolder, final String bitmap) {
      // The sentinel shows the default add image; a URL shows the error image as its fallback.
      viewHolder.displayImage(R.id.iv_item_urban_photo, bitmap, "add_photo".equals(bitmap) ? R.mipmap.icon_common_img_default_2 : R.mipmap.ic_common_imgerror_default_2);
      viewHolder.setVisibility(R.id.iv_item_del, "add_photo".equals(bitmap) ? View.GONE : View.VISIBLE);
      viewHolder.setVisibility(R.id.tv_item_add, "add_photo".equals(bitmap) ? View.VISIBLE : View.GONE);
      viewHolder.setOnClickListener(R.id.iv_item_del, new View.OnClickListener() {
        @Override public void onClick(View view) {
          // indexOf finds the first equal entry, so with duplicate URLs the earliest one goes; a
          // value no longer in the list gives -1, and the exception that remove(-1) throws is
          // caught.
          int position = bitmaps.indexOf(bitmap);
          try {
            bitmaps.remove(position);
          } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
          }
          notifyDataSetChanged();
        }
      });
    }
  }
}
