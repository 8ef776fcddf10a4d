package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 评论
 */

public class EvaluateRequest extends AbstractRequest {
	/**
	 * Same field name as in AccEvaluateRequest; the constructor leaves both payloads here null.
	 */
	public JSONObject userAccEvaluate;
	//评论友
	public JSONObject userCompetitionEvaluate;



	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public EvaluateRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
