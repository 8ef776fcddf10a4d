/*
 * Minimal account view: id and headPicHttpRead default to empty, while headHXBPicHttpRead defaults
 * to null.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class UserAccFromVo extends AbstractVo {
	public String id = "";
	public String headPicHttpRead = "";

	/**头像图片http**/
	public String headHXBPicHttpRead;
}
