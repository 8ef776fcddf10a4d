/*
 * Serializable notification payload with integer style and open fields. Its custom_content nests a
 * question record: text, timestamps, ids, grade and state, plus the asking account, the assigned
 * clerk and one attached picture. These are typed entities, unlike the generic T of PushMessageVo.
 */
package com.ralrito.HXBTeacherEducation.vo;

import java.io.Serializable;

public class TeacherQuesentVo implements Serializable {

    public int notification_builder_id;
    public int notification_basic_style;
    public int open_type;
    public String pkg_content;

    public Custom_contentEntity custom_content;

    /**
     * A non-static inner class, so each instance belongs to a TeacherQuesentVo and must be created
     * through one, as in outer.new Custom_contentEntity(); serializing it also writes that outer
     * object.
     */
    public class Custom_contentEntity implements Serializable {
        public String content;
        public String createDatetimeStr;
        public int createUserId;
        public String gradeCode;
        public int id;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String stateFlag;

        /**
         * Each nested entity below is likewise an inner class of Custom_contentEntity, so building
         * one needs a Custom_contentEntity instance; all three reference fields start null.
         */
        public UserAccEntity userAcc;

        public UserClerkEntity userClerk;

        public UserQuestionPicEntity userQuestionPic;

        public class UserAccEntity implements Serializable {
            public String account;
            public String accountType;
            public String accountTypeLabel;
            public String createDatetimeStr;
            public int createUserId;
            public String gradeCode;
            public String gradeCodeLabel;
            public String headHXBPicHttpRead;
            public String headPicHttpRead;
            public int id;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String pushTagName;
            public String statusFlagLabel;
        }

        public class UserClerkEntity implements Serializable {
            public String createDatetimeStr;
            public int createUserId;
            public int id;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public int userQuestionId;
        }

        public class UserQuestionPicEntity implements Serializable {
            public String createDatetimeStr;
            public int createUserId;
            public int id;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
            public String picHttp;
            public String picName;
            public String picPath;
            public int userQuestionId;
        }
    }
}
