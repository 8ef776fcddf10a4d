/*
 * Pairs an integer type code with text content; both are given at construction and stay publicly
 * writable.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class AskQuestionsVo extends AbstractVo{
	
	public int type;
	
	public String content;
	
	public AskQuestionsVo(int type, String content) {
		this.type = type;
		this.content = content;
	}
	
}
