/*
 * Reply that holds a String-keyed map of entries, a version number, a count, a return code and a
 * message.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.HashMap;

/**
 * 
 * <p>获取主题包</p>
 *
 */
public class GetThemeReply extends AbstractReply {

    public HashMap<String, UserAdListEntity> userAdMap;
    public int versionNum;
    public int countNum;
    public String returnCode;
    public String returnMessage;

    
}
