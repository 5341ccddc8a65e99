/*
 * Tests BaseFragmentActivity: opened with the FRAGMENT_CLAZZ extra naming FragmentReport, it shows
 * that fragment in R.id.base_fragment with its view attached. The static changeFragment then
 * replaces it with FragmentTarget on the open screen once the main looper is idle, adding one
 * back-stack entry.
 */
package com.telbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caldevel.R;
import com.telbedex.common.Constant;
import com.telbedex.view.fragment.FragmentReport;
import com.telbedex.view.fragment.FragmentTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fragment screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void showsTheNamedFragmentAndStacksAnother() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra(Constant.FRAGMENT_CLAZZ, FragmentReport.class.getName());
        BaseFragmentActivity screen = Screens.open(BaseFragmentActivity.class, intent);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
        assertTrue(shown instanceof FragmentReport);
        // A non-null parent shows the fragment's view is attached, not only created.
        assertTrue(shown.getView().getParent() != null);

        // Called without the screen instance; the idle lets the transaction run.
        BaseFragmentActivity.changeFragment(new FragmentTarget());
        Screens.idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof FragmentTarget);
        // One entry means the replacement went onto the back stack above the report.
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
    }
}
