/*
 * Generic, serializable push payload with string title, description, style and open fields that
 * default to empty, and custom_content of type T that is null by default. Serializing an instance
 * also requires the T value to be serializable.
 */
package com.ralrito.HXBTeacherEducation.vo;

import java.io.Serializable;

public class PushMessageVo <T>  implements Serializable
{
    private static final long serialVersionUID = -7183046231515142856L;
    /**
     * 标题
     */
    public String title = "";
    
    /**
     * 描述
     */
    public String description = ""; 
    
    /**
     * 通知样式,0:系统样式 1:自定义样式
     */
    public String notification_builder_id = "";  
    
    /**
     * 基本样式
     */
    public String notification_basic_style = "";  
    
    /**
     * 打开类型
     */
    public String open_type = "";   
    
    /**
     * 通知栏类型
     */
    public String pkg_content = ""; 
    
    /**
     * 自定义内容
     */
    public T custom_content = null;
    
    
}
