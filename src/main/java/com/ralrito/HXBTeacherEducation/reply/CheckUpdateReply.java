/*
 * Reply that describes one update-package record in a nested bean, together with its own return
 * code and message strings.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

public class CheckUpdateReply extends AbstractReply {

	public BeanEntity bean;
	public String returnCode;
	public String returnMessage;


	/**
	 * Non-static inner class, so creating one directly needs an enclosing CheckUpdateReply
	 * instance.
	 */
	public class BeanEntity {
		public String createDatetime;
		public String creatorName;
		public String effectiveDatetime;
		public String fileHttpUrl;
		public String fileName;
		public String fileURL;
		public int flagNew;
		public boolean force;
		public int id;
		public String name;
		public String remarks;
		public int type;
		public String version;
	}
}
