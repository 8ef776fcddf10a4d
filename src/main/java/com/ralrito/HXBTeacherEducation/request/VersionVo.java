/*
 * Version-update value object whose fields default to empty strings and 0 rather than null.
 */
package com.ralrito.HXBTeacherEducation.request;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

/**
 * 描述:版本更新信息
 */

public class VersionVo extends AbstractVo {

	/**
	 * Fixed so that serialized instances stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -2292288040692225049L;

	/** 版本更新日志 */
	public String remark = "";

	/** 版本名称 */
	public String versionName = "";

	/** 版本号 */
	public int versionNo = 0;

	/** url */
	public String url = "";

}
