/*
 * Persistent key-value cache in the app's cache directory, under "ACache". Each key maps to one
 * file named by the decimal hashCode of the key. Values are written with Java serialization and
 * read back as objects. Read and write errors are logged, and reads then return null.
 */
package com.solrino.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存：每个key一个文件，放在应用的缓存目录下，进程重启后仍在。
 */
public class ACacheUtil {
	private final File cacheDir;

	private ACacheUtil(File cacheDir) {
		this.cacheDir = cacheDir;
		// Runs on every get call. mkdirs does nothing when the folder already exists.
		cacheDir.mkdirs();
	}

	public static ACacheUtil get(Context context) {
		// Each call builds a new instance over the same folder, so instances share their entries.
		return new ACacheUtil(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		// The cast picks the Serializable overload rather than calling this method again.
		put(key, (Serializable) value);
	}

	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (IOException e) {
			L.e("ACacheUtil", "put " + key + ": " + e);
		}
	}

	/** 保存列表；subList之类不可序列化的列表先复制一份 */
	public void put(String key, List<?> value) {
		put(key, (Serializable) new ArrayList<Object>(value));
	}

	public String getAsString(String key) {
		Object value = getAsObject(key);
		// A stored value that is not a String also gives null.
		return value instanceof String ? (String) value : null;
	}

	public Object getAsObject(String key) {
		File file = file(key);
		// A missing key gives null without logging.
		if (!file.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			L.e("ACacheUtil", "get " + key + ": " + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAsList(String key) {
		// Only the List cast is checked at run time. A stored non-List object throws
		// ClassCastException, and element types are not checked.
		return (List<T>) getAsObject(key);
	}

	public boolean remove(String key) {
		// Returns false when nothing was stored under the key.
		return file(key).delete();
	}

	public boolean removeList(String key) {
		return remove(key);
	}

	public void clear() {
		// Deletes only the files directly in the folder and keeps the folder.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	private File file(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}
}
