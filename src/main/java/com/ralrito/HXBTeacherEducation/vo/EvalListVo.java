/*
 * Holds one comment record's ids, text, name and creation time as strings that default to empty;
 * it does not extend AbstractVo.
 */
package com.ralrito.HXBTeacherEducation.vo;

public class EvalListVo {
	/**
	 * 评论Id
	 */
	public String squareEvalId="";
	/**
	 * 微课信息Id
	 */
	public String squareNewsId="";
	/**
	 * 流程ID
	 */
	public String flowId="";
	/**
	 * 评论内容
	 */
	public String evalContent="";
	/**
	 * 评论名称
	 */
	public String evalName="";
	/**
	 * 创建时间
	 */
	public String createDatetime="";
}
