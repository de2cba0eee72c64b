// Stand-in for Mobvista's ad SDK, which no registry here serves: hands out one MobVistaSDK.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public final class MobVistaSDKFactory {

    private static final MobVistaSDK SDK = new MobVistaSDK();

    private MobVistaSDKFactory() {
    }

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
