package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 描述:注册第一步
 */

public class RegisterFirstStepRequest extends AbstractRequest {

    /**
     * 构造器
     *
     * @param appType    操作系统类型
     * @param loginToken 登录令牌
     */
    public RegisterFirstStepRequest(int appType, String loginToken) {
        // Adds no fields; only appType and loginToken reach AbstractRequest.
        super(appType, loginToken);
    }
}
