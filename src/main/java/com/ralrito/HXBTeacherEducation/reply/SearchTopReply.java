/*
 * Holds a status code, a message and a plain list of strings in bean, which is null until
 * assigned.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

import java.util.List;

public class SearchTopReply extends AbstractReply {

    public String returnCode;
    public String returnMessage;
    public List<String> bean;

}
