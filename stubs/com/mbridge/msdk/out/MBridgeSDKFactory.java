/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.out;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
