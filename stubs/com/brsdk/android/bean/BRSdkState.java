// Stand-in for the BR protocol SDK (not served by any registry): result of an SDK step.
package com.brsdk.android.bean;

public class BRSdkState {
    private final boolean success;

    public BRSdkState(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
