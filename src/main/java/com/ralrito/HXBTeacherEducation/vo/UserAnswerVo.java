/*
 * Reply to a question: string ids, content and timestamps default to empty, while the attached
 * picture and the replying account are both null by default.
 */
package com.ralrito.HXBTeacherEducation.vo;

/**
 * 问题的回复信息
 */
public class UserAnswerVo {
	public String id = "";
	public String createUserId = "";
	public String lastModifyUserId = "";
	public String content = "";
	public String createDatetimeStr = ""; 
	public String lastModifyDatetimeStr = "";
	public UserQuestionPicVo userAnswerPic;
	public AccountVo userAcc;
	
}
