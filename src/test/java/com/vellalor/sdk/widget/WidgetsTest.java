/*
 * Checks TabPageTitleView's width and text size against screen qualifiers. It also checks
 * SimpleDataAdapter's data operations and the change notices they send, and the window setup
 * ExitGameDialog gets from its dialog base. Each test builds its own started Activity through
 * activity().
 */
package com.vellalor.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vellalor.sdk.adapter.SimpleDataAdapter;
import com.vellalor.sdk.mvp.view.ExitGameDialog;
import com.vellalor.sdk.widget.tab.TabPageTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tab titles, list data operations, the dialog base. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tabWidthFollowsTheWindowAndTextSizeTheSelection() {
        // Portrait: (720px - 20dp) / 4; landscape: 375dp / 4.
        TabPageTitleView tab = new TabPageTitleView(activity(), 4);
        // xhdpi is 2 px per dp, so the width is (720 − 40) / 4 = 170 px.
        assertEquals((720 - 40) / 4, tab.getMaxWidth());
        tab.onSelected(1, 4);
        // Selecting enlarges the text; getTextSize is in pixels.
        assertEquals(32f, tab.getTextSize(), 0f);
        tab.onDeselected(1, 4);
        assertEquals(28f, tab.getTextSize(), 0f);

        // +land adds landscape to the current qualifiers, and only a view built afterwards is
        // checked.
        RuntimeEnvironment.setQualifiers("+land");
        // 375 dp is 750 px at xhdpi, and 750 / 4 = 187 by integer division.
        assertEquals(750 / 4, new TabPageTitleView(activity(), 4).getMaxWidth());
    }

    @Test
    public void adapterDataOperationsNotify() {
        SimpleDataAdapter<String> adapter = new SimpleDataAdapter<String>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView;
            }
        };
        // An array, so that the anonymous observer can increment a count the test reads.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        List<String> data = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setData(data);
        adapter.add("c");
        adapter.append(Arrays.asList("d", "e"));
        adapter.remove("a");
        // Notices so far: setData, add c, append d e, remove "a", remove(0), five in all. The list
        // went [a,b] → [a,b,c] → [a,b,c,d,e] → [b,c,d,e] → [c,d,e].
        adapter.remove(0);
        assertEquals(Arrays.asList("c", "d", "e"), data); // the caller's list itself is kept
        assertEquals("d", adapter.getItem(1));
        adapter.add(null);
        adapter.append(Collections.<String>emptyList());
        adapter.setData(null);
        assertEquals(5, changes[0]); // nothing to change: no notice
        adapter.clear();
        assertEquals(6, changes[0]);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void dialogShowsOnALiveActivityWithADimmedBackground() {
        Activity activity = activity();
        ExitGameDialog dialog = new ExitGameDialog(activity, null);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.mContentView.getParent());
        // Cancelling does not dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(0.5f, lp.dimAmount, 0f);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        try {
            new ExitGameDialog(activity.getApplicationContext(), null);
            fail("application context accepted");
        } catch (IllegalArgumentException expected) {
        }
        // After the activity finishes, show() leaves the new dialog unshown instead of throwing.
        activity.finish();
        ExitGameDialog late = new ExitGameDialog(activity, null);
        late.show();
        assertFalse(late.isShowing());
    }
}
