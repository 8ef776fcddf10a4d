package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

/**
 * 秘书列表
 */
public class UserClerkVo extends AbstractVo {

	/** 秘书ID */
	public String id = "";

	/** 创建人ID */
	public String createUserId = "";

	/** 上次编辑者ID */
	public String lastModifyUserId = "";

	/** 创建时间 */
	public String createDatetimeStr = "";

	/** 修改时间 */
	public String lastModifyDatetimeStr = "";

}
