/*
 * Request carrying one JSON payload, userAccEvaluate. The app type and login token go to the
 * superclass constructor.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 描述:用户评价
 */

public class AccEvaluateRequest extends AbstractRequest {
    public JSONObject userAccEvaluate;


    /**
     * 构造器
     *
     * @param appType    操作系统类型
     * @param loginToken 登录令牌
     */
    public AccEvaluateRequest(int appType, String loginToken) {
        super(appType, loginToken);
    }
}
