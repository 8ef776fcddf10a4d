package com.ralrito.HXBTeacherEducation.show.spydroid.ui;

import com.ralrito.HXBTeacherEducation.activity.Main2Activity;

/**
 * The screen-live ("动态秀") screen WebActivity opens; Main2Activity already shows its layout
 * (spydroid), which says the feature is not available yet.
 */
public class SpydroidActivity extends Main2Activity {
}
