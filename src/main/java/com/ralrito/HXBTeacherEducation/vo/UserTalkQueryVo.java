/*
 * Holds one chat entry and is Serializable, so it can be stored or passed as an object.
 */
package com.ralrito.HXBTeacherEducation.vo;

import java.io.Serializable;

public class UserTalkQueryVo implements Serializable {
	/**
	 * A fixed UID keeps saved instances readable while the field layout stays unchanged.
	 */
	private static final long serialVersionUID = -9004287046003239425L;

	public String id="";
	public String content = "";
	public String contentHttpRead = "";
	public String typeFlag = "";
	public String userQuestionId = "";
	public String msgType = "";
	/**
	 * The only String here left null by default.
	 */
	public String headHXBPicHttpRead;
	public UserAccFromVo userAccFrom=null;
}
