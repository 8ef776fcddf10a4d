// Stand-in for the Umeng social SDK's SocializeEntity: the share service (by descriptor) a result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
