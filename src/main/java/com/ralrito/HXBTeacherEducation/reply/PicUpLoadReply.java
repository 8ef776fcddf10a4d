/*
 * Reply that holds a list of string-to-string maps in bean, preset to an empty list so it starts
 * non-null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicUpLoadReply extends AbstractReply {
    //上传文件所需参数
    public List<HashMap<String, String>> bean = new ArrayList<>();
}
