// Stand-in for the RongCloud IM library's customer-service user details (not served by any registry).
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    private String nickName;

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder nickName(String nickName) {
            info.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return info;
        }
    }
}
