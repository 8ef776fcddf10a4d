// Stand-in for the screen-live (屏幕直播) streaming screen the app imports and no registry serves
// (camera and screen capture streamed over the network: a device and a server, not rebuilt here).
// It shows Main2Activity's spydroid layout, which says the feature is not available.
package com.ralrito.HXBTeacherEducation.show.spydroid.ui;

import com.ralrito.HXBTeacherEducation.activity.Main2Activity;

public class SpydroidActivity extends Main2Activity {
}
