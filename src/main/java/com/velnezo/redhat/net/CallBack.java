/*
 * Generic result callback: a typed success value, an error code with a message, or progress.
 */
package com.velnezo.redhat.net;

public interface CallBack<T> {
	void onSuccess(T entity);

	void onError(int code, String msg);

	void onProgress(int current, String msg);

}
