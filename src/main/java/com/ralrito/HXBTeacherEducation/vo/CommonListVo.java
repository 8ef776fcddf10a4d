package com.ralrito.HXBTeacherEducation.vo;

import java.io.Serializable;

/**
 * One saved reply phrase of the teacher's common-phrase list (FileSaveModel keeps the list).
 * tag is the row's edit state: "begin" (being edited) or "finish".
 */
public class CommonListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private String tag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
