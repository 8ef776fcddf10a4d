/*
 * Serializable record for one information item, with a numeric id, a title and link and image path
 * fields. The fixed serialVersionUID keeps stored instances readable while the fields stay
 * compatible.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.io.Serializable;

/**
 * 教育信息关连信息
 */
public class InformationVo  extends AbstractVo implements Serializable {
	private static final long serialVersionUID = -497245314571076510L;

	/** id */
	public int id;

	/** 说明 */
	public String title = "";

	/** 内容图片相对路径 */
	public String url = "";

	/** 内容图片路径 */
	public String img_url = "";

	/** 内容图片 */
	public String pic_path = "";

	/** 内容图片 */
	public String pic_name = "";
}
