/*
 * Runs pay logic tied to its activity: it is created with the view, receives activity results and
 * is released on destroy.
 */
package com.vellalor.sdk.mvp.Iface;

import android.content.Intent;
import android.os.Bundle;

public interface IPayPresenter {
    void onPCreate(IIPayBaseView iBaseView, Bundle savedInstanceState);

    void onPActivityResult(int requestCode, int resultCode, Intent data);

    void onPDestroy();
}
