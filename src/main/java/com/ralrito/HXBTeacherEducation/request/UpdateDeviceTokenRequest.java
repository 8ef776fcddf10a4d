/*
 * Request carrying one JSON device payload, appDevice. The app type and login token are passed to
 * the superclass.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

public class UpdateDeviceTokenRequest extends AbstractRequest {
	public JSONObject appDevice;


	/**
	 * 构造器
	 *
	 * @param appType    操作系统类型
	 * @param loginToken 登录令牌
	 */
	public UpdateDeviceTokenRequest(int appType, String loginToken) {
		super(appType, loginToken);
	}
}
