/*
 * Request bundling eight optional JSON payloads, from favourites and paging to comment and video
 * queries. All start null, and only the app type and login token reach the superclass.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class ReviewRequest extends AbstractRequest {

	public JSONObject userVideoFavorites;
	public JSONObject pager;
	public JSONObject userAccEvaluateQuery;
	public JSONObject userAccRss;
	public JSONObject userVideoComment;
	public JSONObject userVideoCommentQuery;
	public JSONObject userVoid;
	public JSONObject userVoidQuery;



	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public ReviewRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
