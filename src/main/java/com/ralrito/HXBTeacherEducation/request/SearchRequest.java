/*
 * Search request that pairs a video query payload with a paging payload. Both are JSON objects
 * that start null.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 搜索结果
 */
public class SearchRequest extends AbstractRequest {

	public JSONObject userVoidQuery;
	public JSONObject pager;

	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public SearchRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
