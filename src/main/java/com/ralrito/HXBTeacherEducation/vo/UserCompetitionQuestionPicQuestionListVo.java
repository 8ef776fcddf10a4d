/*
 * Holds one question picture record; its fields match the answer picture class exactly.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class UserCompetitionQuestionPicQuestionListVo extends AbstractVo {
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
