package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * Holds a question payload and a competition answer payload; both start null after construction.
 */
public class PostQuestionRequest extends AbstractRequest {

	//提问
	public JSONObject userQuestion;
	//评论友
	public JSONObject userCompetitionAnswer;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public PostQuestionRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
