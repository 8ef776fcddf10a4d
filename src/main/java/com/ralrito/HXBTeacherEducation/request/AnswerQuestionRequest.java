/*
 * Request carrying one JSON query payload. The constructor forwards the app type and login token
 * to the superclass.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class AnswerQuestionRequest extends AbstractRequest {

	//myanswerlist
	public JSONObject userQuestionQuery;


	public AnswerQuestionRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
