package com.ralrito.HXBTeacherEducation.vo;

/**
 * 翻页用实体类
 */
public class PageVo {
	/** 页  */
	public int currentPage = 1;
	
	/**1页面最大数量*/
	public int pageSize = 10;
	
	
}
