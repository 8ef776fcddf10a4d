/*
 * Reply that carries a count and a list of ad entries; each entry holds a picture location, click
 * type and value, and display settings.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 获取启动广告图图处理类<br/>
 * </p>
 *
 */
public class GetAdReply extends AbstractReply {

    /**
     * Count sent alongside the list; nothing here ties it to the size of userAdList.
     */
    public int countNum;
    public String returnCode;
    public String returnMessage;

    public List<UserAdListEntity> userAdList;

    /**
     * Non-static and Serializable, so serializing an entry also writes its enclosing GetAdReply.
     */
    public class UserAdListEntity implements Serializable{
        public int id;
        public String title;
        public String description;
        public String picName;
        public String picPath;
        public String picHttp;
        public String clickType;
        public String clickValue;
        public String playPr;
        public String playPage;
        public String sharePicSmallHttp;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
    }
}
