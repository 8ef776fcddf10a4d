package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * Adds no fields beyond what AbstractRequest holds.
 */
public class SecretaryRequest extends AbstractRequest {



	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public SecretaryRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
