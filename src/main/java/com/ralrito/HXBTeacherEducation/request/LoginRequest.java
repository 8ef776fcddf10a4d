/*
 * Request with many optional JSON payloads, covering registration, login, comments, ads,
 * questions, answers, competition questions and favourites. Every field starts null, and the
 * constructor only forwards the app type and login token.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

/**
 * 描述:登录
 */

public class LoginRequest extends AbstractRequest {

    public JSONObject pager;

    //注册
    public JSONObject smsCode;
    //登录
    public JSONObject smsCodeQuery;

    public JSONObject sysCodesQuery;

    //1，升级列表，2.关系变更列表
    public JSONObject userAccRss;


    //升级id
    public JSONObject userAccQuery;


    public JSONObject userVoidQuery;

    //修改人物关系
    public JSONObject userAcc;
    public JSONObject userVideoComment;//发表评论
    public JSONObject userVideoCommentQuery;//评论列表

    //评论评论
    public JSONObject userAccEvaluateQuery;

    //轮播图
    public JSONObject userAdQuery;

    //用户提问视频
    public JSONObject userVoid;


    //质疑列表
    public JSONObject userQuestionQuery;
    public JSONObject userAnswer;


    /**
     * The write payload and the query payload for competition questions sit side by side. Either
     * can be set on its own.
     */
    public JSONObject userCompetitionQuestion;
    public JSONObject userCompetitionQuestionQuery;

    public JSONObject userVideoFavorites;


    /**
     * 构造器
     *
     * @param appType    操作系统类型
     * @param loginToken 登录令牌
     */
    public LoginRequest(int appType, String loginToken) {
        super(appType, loginToken);
    }
}
