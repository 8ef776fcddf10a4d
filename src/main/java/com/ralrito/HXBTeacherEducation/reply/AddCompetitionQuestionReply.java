/*
 * Declares no fields, so it carries only the members that AbstractReply provides.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

public class AddCompetitionQuestionReply extends AbstractReply{
}
