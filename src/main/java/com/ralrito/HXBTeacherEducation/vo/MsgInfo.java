/*
 * Chat message value holding the text, the sender's name and head image, the sender and recipient
 * account ids, a question id and typeFlag. The fields are public and are also wrapped by getters
 * and setters, so both paths read and write the same values.
 */
package com.ralrito.HXBTeacherEducation.vo;

import com.ralrito.HXBTeacherEducation.net.AbstractVo;

public class MsgInfo extends AbstractVo {

	public String getUserAccIdFrom() {
		return userAccIdFrom;
	}

	public void setUserAccIdFrom(String userAccIdFrom) {
		this.userAccIdFrom = userAccIdFrom;
	}

	public String getUserAccIdTo() {
		return userAccIdTo;
	}

	public void setUserAccIdTo(String userAccIdTo) {
		this.userAccIdTo = userAccIdTo;
	}

	public String getUserQuestionId() {
		return userQuestionId;
	}

	public void setUserQuestionId(String userQuestionId) {
		this.userQuestionId = userQuestionId;
	}

	public String content;

	public String mName;

	public String mHead;

	/**
	 * Not set by the constructor; this and the next two ids stay null until assigned directly or
	 * through their setters.
	 */
	public String userAccIdFrom;
	
	public String userAccIdTo;
	
	public String userQuestionId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmHead() {
		return mHead;
	}

	public void setmHead(String mHead) {
		this.mHead = mHead;
	}

	// 信息的来源 1：自己   2：其他人
	public String typeFlag;

	public String getTypeFlag() {
		return typeFlag;
	}

	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
	}

	/**
	 * This is the only constructor, so the class has no no-argument form, and every instance must
	 * be built with content, name, head and type flag.
	 */
	public MsgInfo(String content, String Name, String head, String typeF) {
		this.content = content;
		mName = Name;
		mHead = head;
		typeFlag = typeF;
	}
}
