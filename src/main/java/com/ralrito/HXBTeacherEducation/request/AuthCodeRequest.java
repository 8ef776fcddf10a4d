package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * Adds no fields, so the body is only what AbstractRequest carries.
 */
public class AuthCodeRequest extends AbstractRequest {

	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public AuthCodeRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
