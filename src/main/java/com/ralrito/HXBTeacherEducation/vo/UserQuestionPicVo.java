/*
 * Each String field starts empty rather than null, so an unfilled record's fields can be read
 * safely.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class UserQuestionPicVo extends AbstractVo {
	public String createUserId = "";
	public String lastModifyUserId = "";
	public String picPath = "";
	public String picName = "";
	public String picHttp = "";
	public String createDatetimeStr = "";
	public String lastModifyDatetimeStr = "";
}
