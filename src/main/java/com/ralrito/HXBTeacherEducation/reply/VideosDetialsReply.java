/*
 * Holds a parsed video-detail reply: a list of ad entries, a list of video entries, and a return
 * code and message kept as strings. The entry types are non-static inner classes, so each instance
 * is tied to an enclosing reply object. Each video entry nests one more inner type for its account
 * data.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * 描述:视频详情
 */
public class VideosDetialsReply extends AbstractReply {

	
	/**
	 * The element type is the inner class below. The list is null until a value is assigned.
	 */
	public List<UserAdListEntity> userAdList;

	public List<VoidListTuiJianEntity> voidListTuiJian;

	
	public String returnCode;

	
	public String returnMessage;


	public class UserAdListEntity {
		public String picName;
		
		public String picPath;
		
		public String picHttp;
		
		public String clickValue;
		
		public String clickType;
		
		public String createDatetimeStr;
		
		/**
		 * Ids are plain int, so an absent value reads as 0 rather than null.
		 */
		public int createUserId;
		
		public String lastModifyDatetimeStr;
		
		public int lastModifyUserId;
	}

	public class VoidListTuiJianEntity {
		public int id;
		
		public String title;
		
		public String description;
		
		public String knowledgeCode;
		
		public int createUserId;
		
		public String gradeCode;
		
		public String createDatetimeStr;
		
		public int timeLongPlay;
		
		public String videoSnType;
		
		public String picHttp;
		
		public String createDatetime;
		
		public String lastModifyDatetimeStr;
		
		public String videoSnMi;
		
		public int lastModifyUserId;
		
		/**
		 * An instance of the nested inner class. It can only be built against an existing video
		 * entry.
		 */
		public UserAccEntity userAcc;

		public class UserAccEntity {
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
