package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 吐槽列表
 */

public class UserTalkQueryRequest extends AbstractRequest {

	//用户吐槽列表
	public JSONObject userTalkQuery;
	/**
	 * Paging is a plain field here, as the class extends AbstractRequest, not PaginationRequest.
	 */
	public JSONObject pager;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public UserTalkQueryRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
