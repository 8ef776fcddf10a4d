/*
 * Groups a message-info id with a list of UserTalkQueryVo entries behind plain getters and
 * setters; the list stays null until setMsgInfos is called.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

import java.util.List;

public class ListMegInfoVo extends AbstractVo {

	private String msgInfoId;

	private List<UserTalkQueryVo> msgInfos;

	public String getMsgInfoId() {
		return msgInfoId;
	}

	public void setMsgInfoId(String msgInfoId) {
		this.msgInfoId = msgInfoId;
	}

	public List<UserTalkQueryVo> getMsgInfos() {
		return msgInfos;
	}

	public void setMsgInfos(List<UserTalkQueryVo> msgInfos) {
		this.msgInfos = msgInfos;
	}

}
