/*
 * Request pairing a question-list query with a paging payload, both raw JSON objects. It extends
 * AbstractRequest, so paging travels as a plain field here.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 描述:给好友提问
 */

public class TeacherToAnswerRequest extends AbstractRequest {

    //质疑列表
    public JSONObject userQuestionQuery;
    public JSONObject pager;


    /**
     * 构造器
     *
     * @param appType    操作系统类型
     * @param loginToken 登录令牌
     */
    public TeacherToAnswerRequest(int appType, String loginToken) {
        super(appType, loginToken);
    }
}
