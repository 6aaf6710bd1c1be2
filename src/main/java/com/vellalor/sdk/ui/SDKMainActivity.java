package com.vellalor.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vellalor.sdk.ViewManager;

/**
 * Hosts the account pages in its content view: the fragment named by ViewManager.EXTRA_FRAGMENT,
 * else the username login page.
 */
public class SDKMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(ViewManager.EXTRA_FRAGMENT);
            ViewManager.replace(this, className != null ? className : LoginUserNameFragment.class.getName(), false);
        }
    }
}
