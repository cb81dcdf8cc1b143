// Stand-in for the Umeng social share SDK's entity (not served by any registry): the shared subject, named
// by the service's descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
