/*
 * Robolectric tests of the lesson list screen. They cover the spinner shown while loading, the
 * rows that follow with title, steps, rating and lock, the interstitial requested by a tap on a
 * locked row, the quit dialog, and the margins set when a banner appears. Each test starts from
 * freshStart, so lessons load on the calling thread unless a test replaces the executor.
 */
package xyz.seltalor.drawme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import xyz.seltalor.drawme.ui.DividerItemDecoration;
import xyz.seltalor.drawme.ui.DrawingActivity;
import xyz.seltalor.drawme.ui.LessonsActivity;
import xyz.seltalor.drawme.ui.LessonsRecyclerViewAdapter;

@RunWith(RobolectricTestRunner.class)
public class LessonsActivityTest {

    private LessonsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    /**
     * Holds per-lesson unlock flags keyed by the lesson id as a string; a tap on locked lesson 3
     * stores "3" as true.
     */
    private SharedPreferences lockedItems() {
        return activity.getSharedPreferences("lockedItems", Context.MODE_PRIVATE);
    }

    /**
     * Makes every visible row bind again so that it picks up changed unlock flags or lesson
     * fields. idle then runs the layout pass.
     */
    private void rebindRows() {
        TestSupport.lessonList(activity).getAdapter().notifyDataSetChanged();
        TestSupport.idle();
    }

    @Test
    public void startShowsSpinnerThenOneRowPerLesson() throws Exception {
        List<Runnable> loading = new ArrayList<>();
        // Queues the loading work instead of running it, so the spinner state can be checked
        // before any lesson arrives.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        activity = TestSupport.launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, TestSupport.lessonList(activity).getVisibility());
        // With the stub's values this is 1 | 4 = 5.
        assertEquals(Appodeal.INTERSTITIAL | Appodeal.BANNER, Appodeal.initializedAdTypes);
        assertEquals(List.of(Appodeal.BANNER_BOTTOM), Appodeal.shownAdTypes);

        // Running the queued work posts its result to the main looper, and idle then delivers it.
        loading.forEach(Runnable::run);
        TestSupport.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(4, TestSupport.lessonList(activity).getAdapter().getItemCount());
        assertTrue(TestSupport.lessonList(activity).getItemDecorationAt(0) instanceof DividerItemDecoration);
        // Position 2 holds Cat, which is lesson id 3 and starts locked; position 0 starts open.
        View cat = TestSupport.row(activity, 2);
        assertEquals("Cat", ((TextView) cat.findViewById(R.id.image_title)).getText().toString());
        assertEquals("4 steps", ((TextView) cat.findViewById(R.id.image_steps)).getText().toString());
        assertEquals(4, (int) ((RatingBar) cat.findViewById(R.id.image_complexity_rating)).getRating());
        assertTrue(TestSupport.lockShown(cat));
        assertFalse(TestSupport.lockShown(TestSupport.row(activity, 0)));
        ImageView icon = cat.findViewById(R.id.image_preview);
        TestSupport.await(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void tapOnLockedRowAsksForInterstitialAndUnlocksTheLesson() throws Exception {
        activity = TestSupport.launch();
        Appodeal.shownAdTypes.clear();
        // The tap asks for an interstitial, opens nothing, and stores the unlock flag at once.
        TestSupport.row(activity, 2).performClick();
        assertEquals(List.of(Appodeal.INTERSTITIAL), Appodeal.shownAdTypes);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(lockedItems().getBoolean("3", false));

        rebindRows();
        assertFalse(TestSupport.lockShown(TestSupport.row(activity, 2)));
        // Only the tapped lesson is freed, and row 3 keeps its lock.
        assertTrue(TestSupport.lockShown(TestSupport.row(activity, 3)));
        TestSupport.row(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), started.getComponent().getClassName());
        // The lesson_id extra is the lesson's id, here position 2 plus one.
        assertEquals(3, started.getIntExtra("lesson_id", -1));

        // The close handler must start the restart intent before it calls System.exit(0), because
        // the blocked exit throws and ends the callback at that point.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatusOf(Appodeal.interstitialCallbacks::onInterstitialClosed));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void anotherLockValueShowsTheLockAndATapDoesNothing() throws Exception {
        activity = TestSupport.launch();
        ((LessonsRecyclerViewAdapter.ViewHolder) TestSupport.lessonList(activity).findViewHolderForAdapterPosition(0))
                .getImageLesson().setLock(2);
        rebindRows();
        assertTrue(TestSupport.lockShown(TestSupport.row(activity, 0)));
        Appodeal.shownAdTypes.clear();
        TestSupport.row(activity, 0).performClick();
        assertTrue(Appodeal.shownAdTypes.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(lockedItems().contains("1"));
    }

    @Test
    public void backAsksToQuitNoStaysYesEndsTheApp() throws Exception {
        activity = TestSupport.launch();
        activity.onBackPressed();
        // idle runs posted work so that the dialog is showing before it is read.
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit", TestSupport.dialogText(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Do you really want to quit?", TestSupport.dialogText(dialog, android.R.id.message));
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        TestSupport.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Integer.valueOf(0), TestSupport.exitStatusOf(() -> {
            // Clicking inside the guard, with idle included, traps an exit made in posted work as
            // well as one made directly.
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
        }));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShownMakesRoomAboveAndBelowTheList() throws Exception {
        activity = TestSupport.launch();
        // These are the callbacks of the activity just launched, since the stub keeps only the
        // last set.
        Appodeal.bannerCallbacks.onBannerShown();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) activity.findViewById(R.id.container_list).getLayoutParams();
        int titleHeight = activity.findViewById(R.id.titleBar).getHeight();
        assertTrue(titleHeight > 0);
        // The list's top margin equals the title bar's measured height, which places the list
        // below the bar.
        assertEquals(titleHeight, params.topMargin);
        // The default screen is 470 dp high at density 1: a 50 dp margin.
        assertEquals(50, params.bottomMargin);
    }
}
