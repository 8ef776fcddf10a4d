/*
 * Models a reply that lists subscription links, each joining two account records, userAcc and
 * userAccBy, along with the ids and timestamps of the link itself. The two account types have the
 * same field names, but they are separate inner classes and differ in the type of one field. Unset
 * ints read 0, and unset Strings and lists read null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class UserAccRssReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;

    public List<UserAccRssListEntity> userAccRssList;

    public class UserAccRssListEntity {
        public int id;
        public int createUserId;
        public int lastModifyUserId;
        public String lastModifyDatetimeStr;
        public String createDatetimeStr;

        /**
         * userAcc and userAccBy cannot hold each other's objects, because their types differ even
         * where the fields match.
         */
        public UserAccEntity userAcc;

        public UserAccByEntity userAccBy;

        public class UserAccEntity {
            public int id;
            public String nickName;
            public String headPicName;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String headPicHttpRead;
            public String headPicPath;
            /**
             * isUserRss is a String rather than a boolean, so it is compared as text.
             */
            public String isUserRss;
            public String sex;
            public String accountRssLabel;
            public String statusFlagLabel;
            public String gradeCodeLabel;
            public String accountTypeLabel;
            public int accountScore;
            public String accountRssIdolLabel;
            public String accountVideoFavoritesCountLabel;
            public int createUserId;
            public int lastModifyUserId;
            public int accountLevel;
            public int accountRss;
            public String headHXBPicHttpRead;
            public String textbookTypeCodeLabel;
            public String pushTagName;
            public String chengNum;

        }

        public class UserAccByEntity {
            public int id;
            public String nickName;
            public String headPicName;
            public String lastModifyDatetimeStr;
            public String createDatetimeStr;
            public String headPicHttpRead;
            public String headPicPath;
            public String isUserRss;
            public String sex;
            public String accountRssLabel;
            public String statusFlagLabel;
            public String gradeCodeLabel;
            public String accountTypeLabel;
            public int accountScore;
            public String accountRssIdolLabel;
            public String accountVideoFavoritesCountLabel;
            public int createUserId;
            public int lastModifyUserId;
            public int accountLevel;
            /**
             * A String here, while UserAccEntity above holds accountRss as an int. Copying between
             * the two needs a conversion, and code that reads both must handle each type.
             */
            public String accountRss;
            public String headHXBPicHttpRead;
            public String textbookTypeCodeLabel;
            public String pushTagName;
            public String chengNum;

        }
    }
}
