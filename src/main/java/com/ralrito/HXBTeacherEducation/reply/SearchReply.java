/*
 * Models a search reply that can carry both a list of matching accounts and a list of matching
 * videos, along with resultType and status strings. The video entry type also carries adsize and
 * adurl. Its adurl field reuses the nested UserAdListEntity of GetAdReply rather than the
 * top-level UserAdListEntity in this package. Every nested type is an inner class; unset ints read
 * 0, and unset Strings and lists read null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * @描述：搜索
 */
public class SearchReply extends AbstractReply {

    public List<UserAccListEntity> userAccList;
    /**
     * Either list may be null when not assigned, independently of the other.
     */
    public List<UserVoidListEntity> userVoidList;
    public String returnCode;
    public String returnMessage;
    public String resultType;

    public class UserAccListEntity {
        public int id;
        public String account;
        public String nickName;
        public String headPicPath;
        public String headPicName;
        public String sex;
        public String gradeCode;
        public String school;
        public String chengNum;
        public String catchFlag;
        public String statusFlag;
        public String accountType;
        public String accountLevel;
        public String textbookTypeCode;
        public String textbookTypeCodeLabel;
        public String isUserRss;
        public String accountRssLabel;
        public String lastModifyDatetimeStr;
        public int createUserId;
        public String createDatetimeStr;
        public String statusFlagLabel;
        public String accountTypeLabel;
        public String gradeCodeLabel;
        public String headPicHttpRead;
        public int lastModifyUserId;
        public String pushTagName;

    }

    public class UserVoidListEntity {

        public UserAccEntity userAcc;
        public int timeLongPlay;
        public String knowledgeCode;
        public String picHttp;
        public String createDatetimeStr;
        public String videoSnType;
        public String bookCode;
        public int countPlay;
        public String description;
        public int countAdmire;
        public String picName;
        public int lastModifyUserId;
        public int id;
        public String videoSnMi;
        public int createUserId;
        public String title;
        public String picPath;
        public String videoStateLabel;
        public String classCode;
        public String createDatetime;
        public int countFavorites;
        public String videoState;

        /**
         * Nothing in this class ties adsize to adurl or to the video fields above. When unset,
         * adsize reads 0 and adurl reads null.
         */
        public int adsize;
        /**
         * Typed as GetAdReply.UserAdListEntity, so a top-level UserAdListEntity instance cannot be
         * assigned here even though the simple names match.
         */
        public GetAdReply.UserAdListEntity adurl;

        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicName;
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
