/*
 * Resolves an image Uri from a picker to a file system path, or null when it can't. Document Uris
 * are matched by provider authority. Other content Uris are queried for their _data column, and
 * file Uris return their path.
 */
package com.solrino.core.utils.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选图返回的Uri（4.4以上的文档Uri、content Uri或file Uri）转成文件路径。
 */
public class HeadPortraitHelper2 {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form "type:value". For "image:42", split[0] is "image" and
			// split[1] is "42".
			String[] split = docId.split(":");
			switch (uri.getAuthority()) {
			case "com.android.externalstorage.documents":
				// split[1] is the path relative to external storage: "primary:DCIM/a.jpg" becomes
				// the external storage directory plus "/DCIM/a.jpg".
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			case "com.android.providers.downloads.documents":
				// The whole id must be numeric here, or Long.parseLong throws
				// NumberFormatException.
				return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
			case "com.android.providers.media.documents":
				// "video" and "audio" choose their own tables, and anything else is looked up
				// among images by _id.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			default:
				return null;
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme()))
			return getDataColumn(context, uri, null, null);
		// A file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		// The cursor is closed when the block ends. A null cursor is allowed, and gives null
		// below.
		try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
			// Only the first row is read. No row gives null, and a missing _data column throws
			// IllegalArgumentException.
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		}
		return null;
	}
}
