/*
 * Holds one competition question as public mutable fields with no logic of its own, nesting the
 * creator's AccountVo and two picture lists, which stay null until filled.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.util.List;

public class UserCompetitionQuestionListVo extends AbstractVo {
	public String id;
	public int createUserId;
	public int lastModifyUserId;
	public String createDatetimeStr;
	public String lastModifyDatetimeStr;
	public String gradeCodeJoin;
	public String gradeCodeJoinLabel;
	/**
	 * A count kept as a String, so callers must parse it before doing arithmetic.
	 */
	public String joinCount;
	public String competitionBegintime;
	public String competitionEndtime;
	public String competitionTimeStr;
	public String content;
	public String picHttp;
	public String stateFlag;
	public String stateFlagLabel;
	public String hardLevel;
	public AccountVo userAcc;
	public List<UserCompetitionQuestionPicQuestionListVo> userCompetitionQuestionPicQuestionList;
	public List<UserCompetitionQuestionPicAnswerListVo> userCompetitionQuestionPicAnswerList;
}
