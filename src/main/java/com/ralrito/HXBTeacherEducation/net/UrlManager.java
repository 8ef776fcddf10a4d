/*
 * Collects the server endpoint paths as string constants; each value starts with a slash and ends
 * in .do, with no scheme or host. Callers pass one to HttpRequest.sendRequest, as
 * VideoDetailsFragment_rl does with VIDEOSDETAILS_URL. Several constants hold the same path under
 * different names, so editing one path leaves its twins pointing at the old value.
 */
package com.ralrito.HXBTeacherEducation.net;

/**
 * 接口相对路径集合
 */
public class UrlManager {

	// 登录
	public static final String LOGIN_URL = "/mobile/userAcc/login.do";

	// 获取所有年级
	public static final String KNOWLODGE_URL = "/mobile/sysCodes/findListChildren.do";

	// 发送认证码
	public static final String AUTH_CODE_URL = "/mobile/smsCode/send.do";

	// 注册第一步
	public static final String REGISTER_FIRST_STEP_URL = "/mobile/smsCode/check.do";

	// 注册
	public static final String REGISTER_URL = "/mobile/userAcc/register.do";

	// 找回密码发验证码
	public static final String FINDPWD_URL = "/mobile/smsCode/sendPwdRet.do";

	// 找回密码提交
	public static final String COMMIT_URL = "/mobile/userAcc/pwdRetrieve.do";

	// 记录登录信息
	public static final String RECORD_URL = "/mobile/userAcc/openApp.do";
	// 轮播图
	public static final String SHOW_CAROUSEL_URL = "/mobile/information/findCarousel.do";
	// PK赛
	public static final String PKFIRST_URL = "/mobile/userCompetitionQuestion/findPageList.do";
	// 老师身份
	public static final String TEACHER_VIDEOS = "/mobile/userVoid/findPageListByOwner.do";
	/**
	 * Same path as TEACHER_VIDEOS and TEACHER_DETIAL_VIDEOS; all three names reach one endpoint.
	 */
	public static final String TEACHER_INFO = "/mobile/userVoid/findPageListByOwner.do";
	public static final String TEACHER_RECEIVE = "/mobile/userQuestion/findByRand.do";
	public static final String TEACHER_TOANSWER = "/mobile/userQuestion/findPageListByOrderCT.do";
	// 视屏首页
	public static final String VIDEOS_URL = "/mobile/userVoid/referrerPageListByMain.do";
	// 秘书首页
	public static final String SECRETARY_URL = "/mobile/userClerk/find.do";
	// 发送ip
	public static final String SENDIP_URL = "/mobile/userAcc/updVideoServer.do";
	// 提交视屏信息
	public static final String UPLOADINFO_URL = "/mobile/userVoid/add.do";

	public static final String GETVIDEOSN = "/mobile/userVoid/getVoidBySnMi.do";
	// 视屏分类详情
	public static final String VIDEOSDETAILS_URL = "/mobile/userVoid/referrerPageList.do";

    /**
     * Play-page variant of VIDEOSDETAILS_URL on the same controller, using referrerPageListByPlay
     * instead of referrerPageList.
     */
    public static final String VIDEOSDETAILS_PLAY = "/mobile/userVoid/referrerPageListByPlay.do";
	// pk赛列表
	public static final String CHALLENGE_URL = "/mobile/userCompetitionQuestion/findPageList.do";
	// 学生发布问题
	public static final String POST_QUESTION_URL = "/mobile/userQuestion/add.do";
	// 竞赛预约
	public static final String USERCOMPETITIONALARM_URL = "/mobile/userCompetitionAlarm/add.do";
	// 竞赛问题
	public static final String USERCOMPETITIONQUESTION_URL = "/mobile/userCompetitionQuestion/findById.do";
	// 提交评价
	public static final String EVALUATE_URL = "/mobile/userAccEvaluate/add.do";
	// 录制竞赛视屏
	public static final String UPDATE_COMPETITIONQUESTION_URL = "/mobile/userCompetitionQuestion/upd.do";
	// 获取详情页面
	public static final String USERQUESTION_URL = "/mobile/userQuestion/findById.do";
	// 提交回答
	public static final String USERANSWER_URL = "/mobile/userAnswer/add.do";
	// 发布PK赛
	public static final String ADD_COMPETITIONQUESTION_URL = "/mobile/userCompetitionQuestion/add.do";
	// 接单
	public static final String ROBBILL_URL = "/mobile/userQuestion/updQuestionCatch.do";
	// 创建楼层
	public static final String ADD_USERACCRSS_URL = "/mobile/userAccRss/add.do";
	// 取消接单
	public static final String UPDQUESTIONCANCEL_URL = "/mobile/userQuestion/updQuestionCancel.do";
	// 关闭楼层
	public static final String REMOVE_USERACCRSS_URL = "/mobile/userAccRss/remove.do";
	// 能否回答竞赛问题
	public static final String FINDANSWERPERMISSION_URL = "/mobile/userCompetitionQuestion/findAnswerPermission.do";
	// 删除预约竞赛
	public static final String DELBYQIDANDUSER_URL = "/mobile/userCompetitionAlarm/delByQIdAndUser.do";
	// 删除发布竞赛问题
	public static final String DELBYIDANDUSER_URL = "/mobile/userCompetitionQuestion/delByIdAndUser.do";
	// 获取预约列表
	public static final String FINDPAGELISTSUSER_URL = "/mobile/userCompetitionAlarm/findPageListSUser.do";
	// 教师提交视屏详情
	public static final String USERCOMPETITIONEVALUATE_URL = "/mobile/userCompetitionEvaluate/add.do";
	// 个人页面接口
	public static final String PERSONAL_URL = "/mobile/userAcc/findDetailBySession.do";
	// 修改个人信息
	public static final String UPD_USERINFO = "/mobile/userAcc/upd.do";
	// 上传图片
	public static final String PIC_UPLOAD_URL = "/mobile/userPic/picUpload.do";
	// 变更回答
	public static final String CHANGE_ANSWER = "/mobile/userAnswer/upd.do";
	// 学生问题列表
	public static final String STUASK_HISTORY = "/mobile/userQuestion/findPageList.do";
	// 回复
	public static final String TO_USERTALK_URL = "/mobile/userTalk/add.do";

	/**
	 * Paged read side of the userTalk controller, whose add action is TO_USERTALK_URL.
	 */
	public static final String USERTALK_URL = "/mobile/userTalk/findPageByQId.do";

	/**
	 * Third name for the userVoid findPageListByOwner path, equal to TEACHER_VIDEOS and
	 * TEACHER_INFO.
	 */
	public static final String TEACHER_DETIAL_VIDEOS = "/mobile/userVoid/findPageListByOwner.do";

	/**
	 * One of the BySession paths, with PERSONAL_URL, STUDENTFINDPK_URL and RECORD_VIDEOS; none of
	 * them names a user in the path.
	 */
	public static final String MY_NEWS = "/mobile/userMsg/findPageListBySession.do";

	public static final String STUDENTFINDPK_URL = "/mobile/userCompetitionQuestion/findPageListPKHistoryBySession.do";

	public static final String ZHANJI_URL = "/mobile/userCompetitionQuestion/findByIdOfZhanJi.do";

	/**
	 * Identical to EVALUATE_URL; both post to userAccEvaluate/add.do.
	 */
	public static final String USERACCEVALUATE_URL = "/mobile/userAccEvaluate/add.do";

	/**
	 * Read side of the userAccEvaluate controller that EVALUATE_URL and USERACCEVALUATE_URL add
	 * to.
	 */
	public static final String GET_EVALUATE_URL = "/mobile/userAccEvaluate/findByQId.do";

	/**
	 * Session-scoped paged list from the userVideoPlayLog controller.
	 */
	public static final String RECORD_VIDEOS = "/mobile/userVideoPlayLog/findPageListBySession.do";

	public static final String FINDPAGELISTORDERBYSTATE_URL = "/mobile/userCompetitionQuestion/findPageListOrderByState.do";

	/**
	 * Same path as ADD_USERACCRSS_URL.
	 */
	public static final String SUBVIDEOS_URL = "/mobile/userAccRss/add.do";

	/**
	 * Same path as REMOVE_USERACCRSS_URL; with SUBVIDEOS_URL it forms the add and remove pair on
	 * userAccRss.
	 */
	public static final String DisSUBVIDEOS_URL = "/mobile/userAccRss/remove.do";

	/**
	 * Paged list over the userVideoFavorites controller that COLLECTVIDEOS adds to and
	 * DISCOLLECTVIDEOS removes from.
	 */
	public static final String USERVIDEOFAVORITES_FINDPAGELIST_URL = "/mobile/userVideoFavorites/findPageList.do";

	/**
	 * Paged list over userAccRss, the controller behind the SUBVIDEOS_URL and DisSUBVIDEOS_URL
	 * pair.
	 */
	public static final String USERACCRSS_FINDPAGELIST_URL = "/mobile/userAccRss/findPageList.do";

	public static final String GET_TOP = "/mobile/userVoid/searchLevelList.do";

	/**
	 * GETAD_URL and GETAD_URL1 share the userAd controller but call different actions, findAdList
	 * and findAdMap.
	 */
	public static final String GETAD_URL = "/mobile/userAd/findAdList.do";
	public static final String GETAD_URL1 = "/mobile/userAd/findAdMap.do";

	/**
	 * Paged search on userVoid through searchPageList, separate from the referrerPageList action
	 * used by VIDEOSDETAILS_URL.
	 */
	public static final String SEARCH_URL = "/mobile/userVoid/searchPageList.do";

	public static final String COLLECTVIDEOS = "/mobile/userVideoFavorites/add.do";

	public static final String DISCOLLECTVIDEOS = "/mobile/userVideoFavorites/remove.do";
	// 获取评论
	public static final String GETREVIEW = "/mobile/userVideoComment/findPageList.do";
	/**
	 * Posts to the userVideoComment controller whose paged list is GETREVIEW.
	 */
	public static final String ADDREVIEW = "/mobile/userVideoComment/add.do";

	public static final String SHAREFORRECORD_URL = "/mobile/userAcc/shareInfo.do";
	public static final String ADDJOIN_URL = "/mobile/userCompetitionQuestion/addJoin.do";
	/**
	 * Same path as ADD_COMPETITIONQUESTION_URL, on userCompetitionQuestion;
	 * ADD_COMPETITIONANSWER_URL is the constant on the userCompetitionAnswer controller.
	 */
	public static final String CHANGE_ANWSER = "/mobile/userCompetitionQuestion/add.do";
	public static final String ADD_COMPETITIONANSWER_URL = "/mobile/userCompetitionAnswer/add.do";
	public static final String MODDLEANSWER_URL = "/mobile/userCompetitionQuestion/addAnswerFromStu.do";
	/**
	 * Version check on the appVersion controller; AbstractRequest already puts appVersion in each
	 * request body.
	 */
	public static final String CHECKUPDATE = "/mobile/appVersion/updateVersion.do";
	public static final String TOPRAISE = "/mobile/userVoid/addAdmire.do";
	public static final String UPDATE_DEVICE_TOKEN_URL = "/mobile/appDevice/modify.do";
}
