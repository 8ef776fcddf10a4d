/*
 * Reply that carries a list of messages, each with a title, content, type flag and image link,
 * plus a return code and message.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * 
 * <p>获取消息</p>
 *
 */
public class NewsReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<UserMsgListEntity> userMsgList;

    public class UserMsgListEntity {
        public int id;
        public String title;
        public String content;
        public String typeFlag;
        public String picHttpRead;
        public int createUserId;
        public String createDatetimeStr;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        /**
         * Holds createDatetime next to createDatetimeStr, both as Strings; nothing here keeps the
         * two consistent.
         */
        public String createDatetime;
    }
}
