/*
 * Models the reply that lists comments on a video, each with its author and a list of second-level
 * replies naming both a sender and a receiver account. Two different classes are both called
 * UserAccEntity, one at each nesting level. Every nested type is an inner class tied to its
 * enclosing object. An int that is never set reads 0, and a String or list that is never set reads
 * null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class ReviewReply extends AbstractReply{

    public String returnCode;
    public String returnMessage;

    public List<UserVideoCommentListEntity> userVideoCommentList;

    public class UserVideoCommentListEntity {
        public int id;
        public int userVideoId;
        public UserAccEntity userAcc;
        public String content;
        public int lastModifyUserId;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public String createDatetimeStr;
        /**
         * The element type UserVideoComment2ListEntity has no list field of its own, so nesting
         * stops at two levels.
         */
        public List<UserVideoComment2ListEntity> userVideoComment2List;
        public String levelNum;

        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicName;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String headPicHttpRead;
            public String headPicPath;
            public String pushTagName;
            public int lastModifyUserId;
            public int createUserId;
            public String statusFlagLabel;
            public String accountTypeLabel;
            public String gradeCodeLabel;

        }

        public class UserVideoComment2ListEntity {
            public int userVideoId;
            public String content;
            /**
             * This type has no id field of its own; parentId is the only int linking it to another
             * record.
             */
            public int parentId;
            public int createUserId;
            public int lastModifyUserId;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;

            /**
             * Inside this class, the simple name UserAccEntity resolves to the class declared just
             * below, which shadows the outer UserAccEntity. The two share fields but are not
             * assignable to each other.
             */
            public UserAccEntity userAcc;

            public ToUserAccEntity toUserAcc;

            public class UserAccEntity {
                public int id;
                public String nickName;
                public String headPicName;
                public String lastModifyDatetimeStr;
                public String createDatetimeStr;
                public String headPicHttpRead;
                public String headPicPath;
                public String pushTagName;
                public int lastModifyUserId;
                public int createUserId;
                public String statusFlagLabel;
                public String accountTypeLabel;
                public String gradeCodeLabel;

            }

            public class ToUserAccEntity {
                public int id;
                public String nickName;
                public String headPicName;
                public String lastModifyDatetimeStr;
                public String createDatetimeStr;
                public String headPicHttpRead;
                public String headPicPath;
                public String pushTagName;
                public int lastModifyUserId;
                public int createUserId;
                public String statusFlagLabel;
                public String accountTypeLabel;
                public String gradeCodeLabel;

            }
        }
    }
}
