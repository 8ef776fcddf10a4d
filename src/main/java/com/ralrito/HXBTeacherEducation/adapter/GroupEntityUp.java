/*
 * Groups UploadInfo children under a name for a grouped list; the name is set only by the
 * constructor, while the child list stays null until setChildEntities supplies it.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import com.ralrito.HXBTeacherEducation.util.uploader.UploadInfo;

import java.util.List;

public class GroupEntityUp {
	private List<UploadInfo> childEntities;
	private String groupName;

	public GroupEntityUp(String groupName) {
		this.groupName = groupName;
	}

	public List<UploadInfo> getChildEntities() {
		return childEntities;
	}

	/**
	 * Stores the given list by reference, so later changes by the caller show through
	 * getChildEntities.
	 */
	public void setChildEntities(List<UploadInfo> childEntities) {
		this.childEntities = childEntities;
	}

	public String getGroupName() {
		return groupName;
	}

}
