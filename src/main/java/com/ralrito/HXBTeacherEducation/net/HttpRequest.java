/*
 * Wraps an HttpAsyncTask around the arguments and starts it at once, returning the running task so
 * the caller holds a handle to it.
 */
package com.ralrito.HXBTeacherEducation.net;

import android.content.Context;

public class HttpRequest {

	/**
	 * 发送异步请求
	 */
	public <K extends AbstractRequest, T extends AbstractReply> HttpAsyncTask<K, T> sendRequest(Context context,K request,
																								Class<T> replyClass, String url,
																								HttpAsyncTask.TaskCallBack callBack) {
        HttpAsyncTask<K, T> httpAsyncTask = new HttpAsyncTask<K, T>(callBack, request, replyClass, url,context);
		httpAsyncTask.execute();
		return httpAsyncTask;
	}
}
