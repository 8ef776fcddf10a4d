/*
 * Base for request bodies: each instance carries the app version, read from the application when
 * the object is built, an app type and login token from the two-argument constructor, and a
 * timestamp string. It is Serializable, and subclasses add their own fields.
 */
package com.ralrito.HXBTeacherEducation.net;

import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 公共请求参数
 */
public abstract class AbstractRequest implements Serializable {

	private static final long serialVersionUID = 8449764075107592415L;

	/**
	 * 应用版本
	 */
	private String appVersion = UniversalUtil.getInstance().getLocalVersion(BaseApplication.instance);
	/**
	 * 交易时间
	 */
	private String dt;

	/**
	 * 应用类型
	 */
	private int appType;
	/**
	 * 登录凭证
	 */
	private String loginToken;

	public AbstractRequest() {
		super();
	}

	public AbstractRequest(int appType,String loginToken) {
		super();
		this.appType = appType;
		this.loginToken = loginToken;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Ignores the dt field and returns the current time in epoch milliseconds as a decimal string,
	 * taken afresh on each call.
	 */
	public String getDt() {
		Date dt = new Date();
		return "" + dt.getTime();
	}

	

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

}
