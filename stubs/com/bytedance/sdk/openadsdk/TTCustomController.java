/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public TTCustomController() {
    }

    public abstract boolean isCanUseLocation();
}
