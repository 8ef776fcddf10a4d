/*
 * Holds one problem record's title, date, image path, question and type as strings that default to
 * empty.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class ProblemRecordVo extends AbstractVo {
	public String title = "";
	public String date = "";
	public String imgpath = "";
	public String question = "";
	public String type = "";
}
