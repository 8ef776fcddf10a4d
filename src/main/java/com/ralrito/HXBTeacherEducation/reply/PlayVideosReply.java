/*
 * Reply that carries two lists, ads and recommended videos, plus a return code and message; each
 * video nests an uploader account.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * 
 * <p>首页获取广告和视频</p>
 *
 */
public class PlayVideosReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<UserAdListEntity> userAdList;
    public List<VoidListTuiJianEntity> voidListTuiJian;

    /**
     * Ad entries here have no id field, unlike GetAdReply's entries, so they cannot be told apart
     * by id.
     */
    public class UserAdListEntity {
        public int createUserId;
        public String title;
        public String description;
        public String picPath;
        public String picHttp;
        public String clickType;
        public String clickValue;
        public String createDatetimeStr;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String picName;
    }

    /**
     * Video summary with timeLongPlay as an int and no play, like or favorite counts.
     */
    public class VoidListTuiJianEntity {
        public int id;
        public String title;
        public String description;
        public String picHttp;
        public int createUserId;
        public String createDatetimeStr;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String videoSnMi;
        public String videoSnType;
        public int timeLongPlay;
        public String gradeCode;
        public String knowledgeCode;
        public String createDatetime;

        public UserAccEntity userAcc;

        /**
         * Account summary limited to identity, picture and label fields; it is a separate type
         * from the same-named classes in other replies.
         */
        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicPath;
            public String headPicName;
            public String headPicHttpRead;
            public String accountTypeLabel;
            public String statusFlagLabel;
            public String pushTagName;
            public String gradeCodeLabel;
            public String createDatetimeStr;
            public int createUserId;
            public String lastModifyDatetimeStr;
            public int lastModifyUserId;
        }
    }
}
