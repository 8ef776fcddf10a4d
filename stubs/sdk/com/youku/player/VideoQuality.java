// Stand-in for the Youku player SDK's VideoQuality: the qualities the app offers.
package com.youku.player;

public enum VideoQuality {
    STANDARD,
    HIGHT
}
