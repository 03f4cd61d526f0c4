/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    private TTAdConstant() {
    }

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
