/*
 * A top-level ad record with picture, share and click fields. Unlike the nested entity types, it
 * needs no enclosing object and does not extend AbstractReply.
 */
package com.ralrito.HXBTeacherEducation.reply;

public class UserAdListEntity {
    public int id;
    public String title;
    public String picHttp;
    public String picName;
    public String picPath;
    public String description;
    public String sharePicSmallHttp;
    public String playPage;
    public String clickType;
    public int createUserId;
    public String createDatetimeStr;
    public int lastModifyUserId;
    public String lastModifyDatetimeStr;
}
