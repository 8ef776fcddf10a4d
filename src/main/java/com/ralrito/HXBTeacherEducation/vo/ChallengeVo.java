/*
 * Carries one challenge entry's display fields as strings, each initialised to empty so that a
 * field never assigned reads as "" rather than null.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class ChallengeVo extends AbstractVo {
  /**状态标识*/
	public String stateFlag = "";
	/**游戏名称*/
	public String pkTitle = "";
	/**题示*/
	public String content = "";
	/**游戏难度*/
	public String hardLevel = "";
	/**时间*/
	public String competitionTimeStr = "";
	/**用户头像*/
	public String picHttp = "";
	/**车贴链接地址*/
	public String advertUrl = "";
	/**老师姓名*/
	public String teacherName = "";
}
