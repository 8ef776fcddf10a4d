package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 提问
 */

public class DelByQIdAndRequest extends AbstractRequest {

	//删除
	public JSONObject userCompetitionQuestionQuery;
	//升级
	public JSONObject userCompetitionAlarm;
	/**
	 * These are three independent payloads; the constructor sets none of them, so each starts
	 * null.
	 */
	public JSONObject userAccRss;



	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public DelByQIdAndRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
