package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

/**
 * 秘书
 */
public class SecretaryVo extends AbstractVo {
	/**
	 * 秘书ID
	 */
	public String id = "";
	/**
	 * 创建人ID
	 */
	public String createUserId = "";
	/**
	 * 上次编辑者ID
	 */
	public String lastModifyUserId = "";
	/**
	 * 签名
	 */
	public String clerkNumber = "";
	/**
	 * 创建时间
	 */
	public String createDatetimeStr = "";
	/**
	 * 修改时间
	 */
	public String lastModifyDatetimeStr = "";
	/**
	 * 用户答疑表ID
	 */
	public String userQuestionId = "";
	/**
	 * 状态ID
	 */
	public String stateFlag = "";
	
	
}
