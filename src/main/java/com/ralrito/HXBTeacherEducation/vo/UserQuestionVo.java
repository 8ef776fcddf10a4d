/*
 * Unlike the picture classes, does not extend AbstractVo; its strings start empty, its three
 * nested objects null.
 */
package com.ralrito.HXBTeacherEducation.vo;

public class UserQuestionVo {

	public String id = "";
	public String createUserId = "";
	public String lastModifyUserId = "";
	public String createDatetimeStr = "";
	public String lastModifyDatetimeStr = "";
	public String content = "";
	public AccountVo userAcc;
	public UserClerkVo userClerk;
	public UserQuestionPicVo userQuestionPic;

}
