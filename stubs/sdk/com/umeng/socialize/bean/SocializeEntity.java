// Stand-in for the Umeng social SDK's SocializeEntity: the share service's entity handed to the share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
