/*
 * Base class for request callbacks. A subclass fixes T, and the constructor reads that type
 * argument by reflection into mType. When built with a Context, it creates a loading toast.
 * onBefore shows the toast, onResponse or onError marks it as success or error, and onAfter
 * dismisses it. onResponse and onError then pass the result to the abstract onSuccess or onFailed.
 */
package com.solrino.core.okhttp;

import android.content.Context;

import com.google.gson.internal.$Gson$Types;
import com.solrino.core.utils.L;
import com.solrino.core.utils.ScreenUtil;
import com.solrino.core.widget.LoadToast;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 新的ResultCallBack
 *
 */
public abstract class ResultCallback<T> {
	Type mType;
	Context context;
	LoadToast loadToast;

	public ResultCallback() {
		// Callers must subclass with a concrete type argument, such as new
		// ResultCallback<User>(){}, or getSuperclassTypeParameter throws.
		mType = getSuperclassTypeParameter(getClass());
	}

	public ResultCallback(Context context) {
		this.context = context;
		mType = getSuperclassTypeParameter(getClass());
		loadToast = new LoadToast(context);
		// The toast is moved down by half the screen height.
		loadToast.setText("请稍候...").setTranslationY(ScreenUtil.getScreenHeight(context)/2);
		L.i("height="+ScreenUtil.getScreenHeight(context)/2);
	}

	/**
	 * 获取泛型参数的类型
	 *
	 * @param subclass
	 * @return
	 */
	static Type getSuperclassTypeParameter(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		// A raw superclass, as with an anonymous subclass of plain ResultCallback, carries no type
		// argument to read.
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	/**
	 * 请求网络开始前，UI线程
	 *
	 * @param request
	 */
	public void onBefore(Request request) {
		if (loadToast != null)
			loadToast.show();
	}

	/**
	 * 请求网络结束后，UI线程
	 */
	public void onAfter() {
		if (loadToast != null && !loadToast.isFinish())
			loadToast.dismiss();
	}

	/**
	 * 请求网络失败后，UI线程
	 *
	 * @param request
	 * @param e
	 */
	public void onError(Request request, Exception e) {
		if (loadToast != null)
			loadToast.error();
		onFailed(request, e);
	}

	/**
	 * 请求网络成功(不管对错)后，UI线程
	 *
	 * @param response
	 */
	public void onResponse(String string, T response) {
		if (loadToast != null) {
			loadToast.success();
		}
		onSuccess(string, response);
	}

	public abstract void onFailed(Request request, Exception e);

	public abstract void onSuccess(String string, T response);

	T getT() throws InstantiationException, IllegalAccessException {
		Type sType = getClass().getGenericSuperclass();

		if (sType instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}

		ParameterizedType type = (ParameterizedType) sType;
		// Requires T to be a plain class with an accessible no-argument constructor.
		Class<T> mTClass = (Class<T>) type.getActualTypeArguments()[0];
		return mTClass.newInstance();
	}
}
