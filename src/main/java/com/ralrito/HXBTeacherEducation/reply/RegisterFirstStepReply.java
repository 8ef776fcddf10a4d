/*
 * Declares no fields of its own; only what AbstractReply carries is available.
 */
package com.ralrito.HXBTeacherEducation.reply;

import com.ralrito.HXBTeacherEducation.net.AbstractReply;

public class RegisterFirstStepReply extends AbstractReply {
}
