/*
 * Request pairing a relationship-change query with a paging payload. Both JSON objects start null,
 * and the constructor only forwards the app type and login token.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class UserAccRessRequest extends AbstractRequest {

	//关系变更消息
	public JSONObject userAccRssQuery;
	public JSONObject pager;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public UserAccRessRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
