package com.ralrito.HXBTeacherEducation.net;

import java.io.Serializable;

/**
 * 公共应答参数
 * <p>
 * The fields are private with public setters on purpose: many replies redeclare public
 * returnCode/returnMessage fields, and fastjson fills these setters (not the subclass fields), so
 * checkSuccess() and the getters see the values the server sent.
 */
public abstract class AbstractReply implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Empty (not null) when the server sent no code. */
    private String returnCode = "";

    private String returnMessage;

    /** The session token, sent at the top level of the login and profile replies. */
    private String loginToken;

    public boolean checkSuccess() {
        return AbstractReturnCodeConstant.SYS_SUCCESS.equals(returnCode);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
