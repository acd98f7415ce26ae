/*
 * Gets a square avatar by taking a photo or picking one from the album, then cropping it.
 * takePhoto or openAlbum starts an activity with this class's request code. The host forwards
 * onActivityResult here, and a camera or album result starts the crop with the image's Uri. The
 * crop result's bitmap is posted on the default EventBus as a CommonEvent with code
 * IEvent.CROP_SUCCESS.
 */
package com.solrino.core.utils.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solrino.core.event.CommonEvent;
import com.solrino.core.event.IEvent;
import com.solrino.core.utils.SDCardUtil;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 头像：拍照或从相册选图，裁剪成正方形后以CommonEvent（code为IEvent.CROP_SUCCESS，t为Bitmap）发到EventBus。
 * 界面的onActivityResult须转给本类。
 */
public class HeadPortraitHelper {
	/**
	 * The three request codes tell the results apart. Codes the host uses for its own requests
	 * match no case and are ignored here.
	 */
	private static final int REQUEST_CAMERA = 0x1001;
	private static final int REQUEST_ALBUM = 0x1002;
	private static final int REQUEST_CROP = 0x1003;
	private static final int CROP_SIZE = 200;

	private final Activity activity;
	private final String photoDir;
	/**
	 * Set by takePhoto and read when the camera result arrives. A new helper, for example one
	 * built after the activity was recreated, starts with null and ignores that result.
	 */
	private File photoFile;

	public HeadPortraitHelper(Activity activity, String photoDir) {
		this.activity = activity;
		this.photoDir = photoDir;
	}

	/** 拍照，照片存为photoDir下的fileName */
	public void takePhoto(String fileName) {
		if (!SDCardUtil.isSDCardEnable()) {
			Toast.makeText(activity, "当前SD卡不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// The camera app writes the full-size photo to this file instead of returning it in the
		// result.
		new File(photoDir).mkdirs();
		photoFile = new File(photoDir, fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 从相册选图 */
	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from any step are dropped, so no event is posted.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CAMERA:
			// A missing file means the camera saved nothing, so no crop is started.
			if (photoFile != null && photoFile.exists())
				crop(Uri.fromFile(photoFile));
			break;
		case REQUEST_ALBUM:
			if (data != null && data.getData() != null)
				crop(data.getData());
			break;
		case REQUEST_CROP:
			// With return-data true, the cropped bitmap comes back in the "data" extra rather than
			// as a file.
			Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap != null) {
				CommonEvent<Bitmap> event = new CommonEvent<Bitmap>(IEvent.CROP_SUCCESS);
				event.t = bitmap;
				// Subscribers receive the bitmap in event.t.
				EventBus.getDefault().post(event);
			}
			break;
		}
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 keep the crop square. The output is scaled to CROP_SIZE x
		// CROP_SIZE (200 x 200 px).
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
