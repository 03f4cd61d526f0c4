/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final String appsid;

    private BDAdConfig(String appsid) {
        this.appsid = appsid;
    }

    /** Records the network as started when an app sid was given. */
    public void init() {
        if (appsid != null && !appsid.trim().isEmpty()) {
            BDStub.started = true;
        }
    }

    public static class Builder {
        private String appsid;
        private String appName;

        public Builder() {
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
