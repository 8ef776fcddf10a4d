package com.ralrito.HXBTeacherEducation.vo;

/**
 * 加密后的数据
 */
public class EncryptData {
    /** 经过加密的data数据 */
    public String data = "";
    /** 加密后的key */
    public String key = "";
}
