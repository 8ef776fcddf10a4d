// Stand-in for the Umeng social SDK's QZoneShareContent: what a share to QZone carries.
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {
}
