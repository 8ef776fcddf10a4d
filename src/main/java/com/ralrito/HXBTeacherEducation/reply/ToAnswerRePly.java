/*
 * Models a reply that lists questions, each with one picture record and one author account, plus
 * status strings. Its field set matches StudentHistoryReply, but the nested types are distinct
 * classes, so entries from one cannot be assigned to the other's lists.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class ToAnswerRePly extends AbstractReply {
    public String returnCode;
    public String returnMessage;
    public List<UserQuestionListEntity> userQuestionList;

    public class UserQuestionListEntity {
        public int id;
        public String content;
        public String createDatetime;
        public String stateFlag;
        /**
         * One picture object per question, not a list; it reads null when unset.
         */
        public UserQuestionPicEntity userQuestionPic;
        public UserAccEntity userAcc;
        public String createDatetimeStr;
        public String lastModifyDatetimeStr;

        public class UserQuestionPicEntity {
            public int id;
            public String picPath;
            public String picName;
            public String picHttp;

        }

        public class UserAccEntity {
            public int id;
            public String nickName;
            public String gradeCode;
            public String headPicHttpRead;
            public String gradeCodeLabel;
            public String createDatetimeStr;
            public String lastModifyDatetimeStr;

            public String pushTagName;

        }
    }
}
