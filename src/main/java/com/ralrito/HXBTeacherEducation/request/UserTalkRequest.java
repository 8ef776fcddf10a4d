package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 发表吐槽
 */

public class UserTalkRequest extends AbstractRequest {

	//用户吐槽
	public JSONObject userTalk;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public UserTalkRequest(int appType, String loginToken) {
		// Forwards only appType and loginToken, so userTalk stays null until assigned.
		super(appType, loginToken);
	}
}
