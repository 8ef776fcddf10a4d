/*
 * Request with two optional JSON payloads, one for each action named in the field comments. Both
 * start null, and the constructor only forwards the app type and token.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class AddCompetitionQuestionRequest extends AbstractRequest {

	//addQuestion
	public JSONObject userCompetitionQuestion;
	//addAnswer
	public JSONObject userAnswer;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public AddCompetitionQuestionRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
