/*
 * Defines an uploader. It logs in to a server with a credential and reports through an async HTTP
 * handler. It uploads a file described by UploadInfo with header and parameter maps, reporting to
 * a Handler with a list position. It can cancel.
 */
package com.ralrito.HXBTeacherEducation.util.uploader;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public interface IUploader {

	public void login(String server, String credential, AsyncHttpResponseHandler ashResDetailHandler);

	public void upload(HashMap<String, String> header, HashMap<String, String> params, UploadInfo upload_info,
			Handler handler, int position);

	public void cancel();
}
