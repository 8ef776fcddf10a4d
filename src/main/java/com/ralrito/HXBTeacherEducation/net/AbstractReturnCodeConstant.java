package com.ralrito.HXBTeacherEducation.net;

/**
 * 请求返回参数常量
 */
public abstract  class AbstractReturnCodeConstant {
	
	/**成功*/
    public static final String SYS_SUCCESS = "0000";
    /**
	 * session失效
	 */
	public static final String SYS_SESSION_FAIL = "5555";
	/**
	 * 6666-传入参数不全
	 */
	public static final String SYS_PARAM_NOT_COMPLETE = "6666";
	/**
	 * 6661-appType有误
	 */
	public static final String SYS_PARAM_NOT_APP_TYPE = "6661";
	/**
	 * 6662-userName有误
	 */
	public static final String SYS_PARAM_NOT_USER_NAME = "6662";
	/**
     * 网络异常
     */
    public static final String SYS_NET_EXCEPTION = "8888";
	/**
	 * 系统其他异常  
	 */
	public static final String SYS_SERVER_EXCEPTION = "7777";
	
	/**
	 * 未知异常
	 */
	public static final String SYS_ERROR_UNKNOWN = "9999";

}
