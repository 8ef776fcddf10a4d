package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class PostAnswerRequest extends AbstractRequest {

	//发表回答
	public JSONObject userAnswer;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public PostAnswerRequest(int appType, String loginToken) {
		// Forwards only appType and loginToken, so userAnswer stays null until assigned.
		super(appType, loginToken);
	}
}
