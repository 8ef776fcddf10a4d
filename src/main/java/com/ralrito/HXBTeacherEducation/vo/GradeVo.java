package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.util.List;

/**
 * 年级信息
 */
public class GradeVo extends AbstractVo {
	/**
	 * id
	 */
	public String id;
	/**
	 * 年级名称
	 */
	public String name;

	/**
	 * 子项列表
	 */
	public List<GradeVo> childGradeVos = null;
}
