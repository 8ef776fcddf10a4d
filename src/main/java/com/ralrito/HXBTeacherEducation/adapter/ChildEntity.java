/*
 * Plain data holder with public title, progress and tags fields and no behaviour.
 */
package com.ralrito.HXBTeacherEducation.adapter;

public class ChildEntity {
    public String childTitle;
    public int progress;
    public String tags;

}
