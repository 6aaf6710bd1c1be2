package com.vellalor.sdk;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens the SDK's pages: fragments inside com.vellalor.sdk.ui.SDKMainActivity (its content
 * view holds them) and the H5 pay page.
 */
public class ViewManager {
    public static final String MAIN_ACTIVITY = "com.vellalor.sdk.ui.SDKMainActivity";
    public static final String EXTRA_FRAGMENT = "fragment";

    /**
     * Shows the fragment in place when the activity already is SDKMainActivity, else opens
     * SDKMainActivity showing it.
     */
    public static void startFragment(Activity activity, String className) {
        if (activity.getClass().getName().equals(MAIN_ACTIVITY)) {
            replace((FragmentActivity) activity, className, false);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        intent.putExtra(EXTRA_FRAGMENT, className);
        activity.startActivity(intent);
    }

    /**
     * Replaces the fragment's page in its activity; back returns to it.
     */
    public static void startFragmentAddToBack(Fragment fragment, String className) {
        replace(fragment.requireActivity(), className, true);
    }

    public static void replace(FragmentActivity activity, String className, boolean addToBack) {
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), className);
        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction().replace(android.R.id.content, fragment);
        if (addToBack) {
            transaction.addToBackStack(className);
        }
        transaction.commit();
    }

    /**
     * Opens com.vellalor.sdk.ui.H5PayWebActivity on the pay URL, sent with its Referer.
     */
    public static void startH5PayWebActivity(boolean isPay, String url, String title, Activity activity,
                                             String referer, String orderId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.vellalor.sdk.ui.H5PayWebActivity");
        intent.putExtra("is_pay", isPay);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("referer", referer);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }
}
