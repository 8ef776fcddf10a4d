/*
 * Reply that carries one account's profile in bean together with a login token, return code and
 * message. The profile mixes raw codes with display labels for the same data, such as accountType
 * with accountTypeLabel and gradeCode with gradeCodeLabel, and nothing here keeps each pair in
 * step.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

/**
 * 
 * <p>个人信息展示</p>
 *
 */
public class PersonalReply extends AbstractReply {

    public String returnCode;
    public BeanEntity bean;
    /**
     * The token sits on the reply itself rather than inside bean, so reading it does not need bean
     * to be non-null.
     */
    public String loginToken;
    public String returnMessage;

    public class BeanEntity {
        public String account;
        public String nickName;
        public String sex;
        public String headPicPath;
        public String headPicName;
        public String catchFlag;
        public String accountType;
        public String gradeCode;
        public String statusFlag;
        public String pushTagName;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        /**
         * Level, subscription count and score are ints, while chengNum and inviteNum next to them
         * are Strings.
         */
        public int accountLevel;
        public int accountRss;
        public String chengNum;
        public String inviteNum;
        public int id;
        public String headPicHttpRead;
        public String statusFlagLabel;
        public String accountTypeLabel;
        public String gradeCodeLabel;
        public String accountRssIdolLabel;
        public String accountRssLabel;
        public String isUserRss;
        public String accountVideoFavoritesCountLabel;
        public int accountScore;
        public String school;
        public String textbookTypeCode;
        public String textbookTypeCodeLabel;
    }
}
