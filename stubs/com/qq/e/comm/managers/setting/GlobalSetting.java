/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {

    private static int sChannel;
    private static boolean sEnableMediationTool;
    private static boolean sAllowLocation = true;

    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
        sChannel = channel;
    }

    public static void setEnableMediationTool(boolean enable) {
        sEnableMediationTool = enable;
    }

    public static void setAllowLocation(boolean allow) {
        sAllowLocation = allow;
    }
}
