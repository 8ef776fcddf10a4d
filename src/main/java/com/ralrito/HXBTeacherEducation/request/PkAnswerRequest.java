package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.PaginationRequest;

/**
 * 回答
 */

public class PkAnswerRequest extends PaginationRequest {

	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public PkAnswerRequest(int appType, String loginToken) {
		// Adds no fields of its own beyond PaginationRequest.
		super(appType, loginToken);
	}
}
