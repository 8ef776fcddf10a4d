package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.PaginationRequest;

/**
 * 挑战赛，
 */
public class ChallengeRequest extends PaginationRequest {

	//用户挑战赛问题
	public JSONObject userCompetitionQuestionQuery;
	/**
	 * Declared here as a plain JSONObject; the constructor leaves both this and the query null.
	 */
	public JSONObject pager;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public ChallengeRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
