/*
 * Holds one answer picture record as public fields; its int id defaults to zero, not null.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class UserCompetitionQuestionPicAnswerListVo extends AbstractVo {
	public int id;
	public int createUserId;
	public int lastModifyUserId;
	public String createDatetimeStr;
	public String lastModifyDatetimeStr;
	public String picPath;
	public String picName;
	public String picHttp;
	public String typeFlag;
}
