/*
 * Models a reply that carries one account profile in bean, with raw codes, display labels,
 * counters and a double average score side by side. Unset ints read 0, unset doubles read 0.0, and
 * unset Strings read null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

public class TeahcerDetailsReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;

    public BeanEntity bean;

    public class BeanEntity {
        public String account;
        public String nickName;
        public String headPicName;
        public String lastModifyDatetimeStr;
        public String createDatetimeStr;
        public String headPicHttpRead;
        public String headPicPath;
        public String gradeCode;
        public String statusFlag;
        public String accountType;
        public int accountLevel;
        public String textbookTypeCode;
        public String isUserRss;
        public String accountRssLabel;
        public String statusFlagLabel;
        public String accountTypeLabel;
        public String gradeCodeLabel;
        /**
         * Counts are held twice, as an int and as a Label string. The class does not keep them in
         * step, so changing one leaves the other as it was.
         */
        public int accountVideoFavoritesCount;
        public int accountScore;
        public String accountVideoFavoritesCountLabel;
        public int accountRssIdol;
        public String accountRssIdolLabel;
        public double comQueAnsEvlScoAVG;
        public String sex;
        public String school;
        public String chengNum;
        public String catchFlag;
        public String textbookTypeCodeLabel;
        public int id;
        public int createUserId;
        public int lastModifyUserId;
        public int accountRss;
        public String headHXBPicHttpRead;
        public String pushTagName;

    }
}
