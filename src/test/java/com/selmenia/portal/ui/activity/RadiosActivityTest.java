/*
 * Checks RadiosActivity as a user meets it on a fixed 360 by 800 dp screen. It covers the launcher
 * button, the header, ad and player bar, the full station list from radio_names, search filtering,
 * pull-to-refresh and the back button. List contents are read from laid-out rows, so the fixed
 * size keeps every row on screen. Filtering is waited for because it finishes on a later looper
 * turn.
 */
package com.selmenia.portal.ui.activity;

import static com.selmenia.portal.MainLooper.idle;
import static com.selmenia.portal.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selmenia.portal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RadiosActivityTest {

    private RadiosActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(RadiosActivity.class).setup().visible().get();
        // Lets the fragment's posted list layout run before any test reads rows.
        idle();
    }

    @Test
    public void launcherButtonOpensTheLiveRadio() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the intent; its component is compared, and no second activity is
        // started.
        main.findViewById(R.id.button_live_radio).performClick();
        assertEquals(RadiosActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsHeaderAdStationsAndPlayerBar() {
        assertEquals(activity.getString(R.string.live_radio), text(activity.findViewById(R.id.tvTitleHeader)));
        assertTrue(activity.findViewById(R.id.ivBackButton).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(activity.findViewById(R.id.ll_player).isShown());
        // Nothing plays yet, so the player button shows the play icon.
        assertEquals(R.drawable.play, resourceOf(activity.findViewById(R.id.imageView_player_play)));

        // Every name of radio_names appears, in order, as a laid-out row.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.radio_names)), shownNames());
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row's logo still shows the placeholder drawable.
            assertEquals(R.drawable.placeholder, resourceOf(row.findViewById(R.id.row_logo)));
            // The view with id view shows only on the last row: with four rows, it is true for i =
            // 3 and false before it.
            assertEquals(i == list.getChildCount() - 1, row.findViewById(R.id.view).isShown());
        }
    }

    @Test
    public void searchNarrowsTheListCaseInsensitivelyAndClearingRestoresIt() throws Exception {
        EditText search = (EditText) activity.findViewById(R.id.editText_search);
        // An upper-case query matches Jazz Radio and Smooth jazz FM, so matching ignores case; the
        // filter result arrives later, hence waitFor.
        search.setText("JAZZ");
        waitFor(() -> list().getChildCount() == 2);
        assertEquals(Arrays.asList("Jazz Radio", "Smooth jazz FM"), shownNames());

        search.setText("");
        // An empty query restores all four stations.
        waitFor(() -> list().getChildCount() == 4);
    }

    @Test
    public void pullingToRefreshReloadsTheStations() throws Exception {
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ViewGroup swipe = (ViewGroup) activity.findViewById(R.id.swipe_container);
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp; the finger goes down at y = 200 and moves in 20 px
        // steps.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // y runs from 220 to 600, which is twenty moves and a 400 px drag before the finger lifts.
        for (int y = 220; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        // Robolectric draws no frames, so the spinner's animation is ended here as its last frame would.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, so reflection must open it.
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Only children with an animation still attached are ended.
            if (swipe.getChildAt(i).getAnimation() != null) {
                onAnimationEnd.invoke(swipe.getChildAt(i));
            }
        }
        idle();
        // A refresh swaps a new fragment instance into frame_layout, which again lists four
        // stations.
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
        assertEquals(4, shownNames().size());
    }

    @Test
    public void backButtonClosesTheScreen() {
        activity.findViewById(R.id.ivBackButton).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerView_radio);
    }

    /**
     * Reads only laid-out rows, in display order.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(text(list().getChildAt(i).findViewById(R.id.textView_radio_name)));
        }
        return names;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int resourceOf(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}
