/*
 * Runs phone-registration logic tied to a fragment: it is set up on the fragment's view, receives
 * activity results and is released on destroy.
 */
package com.vellalor.sdk.mvp.Iface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public interface IRegisterPhoneFragmentPresenter {
    void onCreateView(Fragment fragment, View view, Bundle savedInstanceState);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
