/*
 * Reply that carries a return code, a message and a list of path-and-name pairs in bean.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

/**
 * 
 * <p>图片上传</p>
 *
 */
public class PicUploadaReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<BeanEntity> bean;

    /**
     * Each entry holds only path and name strings.
     */
    public class BeanEntity {
        public String path;
        public String name;
    }
}
