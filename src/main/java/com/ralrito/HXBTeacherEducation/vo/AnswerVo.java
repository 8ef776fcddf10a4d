/*
 * Holds one student's answer as display strings that default to empty, plus an optional teacher
 * evaluation; evaluationVo starts null and isEvaluation starts false.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class AnswerVo extends AbstractVo {
	/**
	 * 学生姓名
	 */
	public String studentName = "";
	/**
	 * 时间
	 */
	public String time = "";
	/**
	 * 学生头像
	 */
	public String headPic = "";
	/**
	 * 回答内容
	 */
	public String answerContent = "";
	/**
	 * 回答视频
	 */
	public String answerPic = "";
	/**
	 * 回答评分
	 */
	public String star = "";
	/**
	 * 回答状态
	 */
	public String status = "";
	/**
	 * 获取老师评论内容
	 */
	public EvaluationVo evaluationVo;
	/**
	 * 是否获取老师评论内容
	 */
	public boolean isEvaluation = false;
	
	
}
