/*
 * Request with two optional JSON payloads, a video object and a question object. The constructor
 * only forwards the app type and login token.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class QuestionCancelRequest extends AbstractRequest {

	public JSONObject userVoid;
	//提问
	public JSONObject userQuestion;

	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public QuestionCancelRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
