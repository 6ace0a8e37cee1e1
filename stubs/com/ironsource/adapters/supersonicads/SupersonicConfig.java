// Stand-in for the IronSource SDK's SupersonicConfig: accepts the setting and ignores it.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() { return INSTANCE; }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {}
}
