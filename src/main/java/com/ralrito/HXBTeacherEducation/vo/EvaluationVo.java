package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

/**
 * 微课评论
 */
public class EvaluationVo  extends AbstractVo {
	/**
	 * 老师姓名
	 */
	public String teacherName = "";
	
	/**
	 * 老师头像
	 */
	public String headPic = ""; 
	
	/**
	 * 评论内容
	 */
	public String content = ""; 
	
}
