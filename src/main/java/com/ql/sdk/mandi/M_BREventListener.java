/*
 * An abstract base over BREventListener that declares no members of its own.
 */
package com.ql.sdk.mandi;

import com.brsdk.android.event.BREventListener;

public abstract class M_BREventListener implements BREventListener {
}
