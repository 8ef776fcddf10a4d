/*
 * Reply that carries a flat list of code records, each with a code, name, status, type and parent
 * code, plus a return code and message.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>获取知识点</p>
 *
 */
public class KnowledgeReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<SysCodesListEntity> sysCodesList;

    public class SysCodesListEntity implements Serializable{
        public int id;
        public String code;
        public String name;
        public String status;
        public String createDatetimeStr;
        public int createUserId;
        public String lastModifyDatetimeStr;
        public int lastModifyUserId;
        public String type;
        public String remark;
        /**
         * Parent link held as a code string, so building a tree means matching code_parent to
         * another entry's code.
         */
        public String code_parent;
    }
}
