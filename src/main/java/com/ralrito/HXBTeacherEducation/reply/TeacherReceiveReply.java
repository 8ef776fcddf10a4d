/*
 * Models a reply that holds one question with its single picture and author account. Every level
 * is marked Serializable so the whole tree can be written with Java serialization.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;

public class TeacherReceiveReply extends AbstractReply implements Serializable {

    public String returnCode;
    public String returnMessage;

    public UserQuestionEntity userQuestion;

    /**
     * An inner class, so serializing it also writes its hidden reference to the enclosing
     * TeacherReceiveReply. That outer object must be Serializable too, or writing fails with
     * NotSerializableException.
     */
    public class UserQuestionEntity implements Serializable{
        public int id;
        public String content;
        public String stateFlag;
        /**
         * An int, so an absent score reads 0 and cannot be told apart from a real zero.
         */
        public int scoreNum;
        public int createUserId;
        public int lastModifyUserId;

        public UserQuestionPicEntity userQuestionPic;

        public UserAccEntity userAcc;
        public String createDatetimeStr;
        public String lastModifyDatetimeStr;

        public class UserQuestionPicEntity implements Serializable{
            public int id;
            public String picPath;
            public String picName;
            public String picHttp;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;

        }

        public class UserAccEntity implements  Serializable{
            public int id;
            public String headPicHttpRead;
            public String gradeCodeLabel;
            public int createUserId;
            public int lastModifyUserId;
            public String accountTypeLabel;
            public String statusFlagLabel;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String pushTagName;

        }
    }
}
