/*
 * Wraps a list of SecretaryVo items in bean, which starts as an empty ArrayList rather than null.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.vo.SecretaryVo;

import java.util.ArrayList;
import java.util.List;

public class SecretaryReply extends AbstractReply {

    public List<SecretaryVo> bean = new ArrayList<SecretaryVo>();
}
