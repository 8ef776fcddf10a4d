/*
 * Holds a parsed video-list reply that is serializable as a whole: one ad list, three video lists,
 * and a return code and message. All three video lists share the element type
 * VoidListTongBuEntity, so an entry has the same fields whichever list holds it. The entries are
 * non-static inner classes that also implement Serializable. Serializing an entry therefore also
 * writes its enclosing reply.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:视频列表
 */
public class VideosnReply extends AbstractReply implements Serializable {

	public List<UserAdListEntity> userAdList;

	public List<VoidListTongBuEntity> voidListTongBu;

	/**
	 * Same element type as voidListTongBu. The two lists differ only in which field holds them.
	 */
	public List<VoidListTongBuEntity> voidListJingPin;

	public List<VoidListTongBuEntity> voidListTuiJian;

	public String returnCode;

	public String returnMessage;

	public class UserAdListEntity implements Serializable {
		public String picName;

		public String picPath;

		public String picHttp;

		public String clickValue;

		public String clickType;

		public String createDatetimeStr;

		public int createUserId;

		public String lastModifyDatetimeStr;

		public int lastModifyUserId;
	}

	public class VoidListTongBuEntity implements Serializable {
		public int id;

		public String title;

		public String description;

		public String knowledgeCode;

		public int createUserId;

		public String gradeCode;

		public String createDatetimeStr;

		/**
		 * An int, so a missing value reads as 0.
		 */
		public int timeLongPlay;

		public String videoSnType;

		public String picHttp;

		public String createDatetime;

		public String lastModifyDatetimeStr;

		public String videoSnMi;

		public int lastModifyUserId;

		public UserAccEntity userAcc;

		public class UserAccEntity implements Serializable {
			public int id;

			public String nickName;

			public String accountTypeLabel;

			public String gradeCodeLabel;

			public String statusFlagLabel;

			public String pushTagName;

			public String headPicName;

			public String headPicPath;

			public String headPicHttpRead;

			public int createUserId;

			public String createDatetimeStr;

			public int lastModifyUserId;

			public String lastModifyDatetimeStr;
		}
	}
}
