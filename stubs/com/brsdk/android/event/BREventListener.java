// Stand-in for the BR protocol SDK (not served by any registry): listener of the SDK's events.
package com.brsdk.android.event;

import com.brsdk.android.bean.BRSdkState;

public interface BREventListener {
    void onProtocolEnd(BRSdkState state);
}
