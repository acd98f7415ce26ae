/*
 * Generic event carrying an int code, optional text and an optional payload t of any type.
 */
package com.solrino.core.event;

/**
 * EventBus上通用的事件：code区分事件，text带文字，t带其它数据（如裁剪好的头像Bitmap）。
 */
public class CommonEvent<T> implements IEvent {
	public int code;
	public String text;
	public T t;

	public CommonEvent(int code) {
		this.code = code;
	}

	public CommonEvent(int code, String text) {
		this.code = code;
		this.text = text;
	}
}
