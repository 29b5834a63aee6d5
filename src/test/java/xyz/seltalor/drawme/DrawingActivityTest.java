/*
 * Robolectric tests of the lesson drawing screen. Opening a lesson from the list gives one pager
 * page per step picture, Next and Back move one page at a time, and a shown banner raises the
 * button bar by an amount tied to screen height. Each test starts from freshStart, so lessons load
 * synchronously unless a test swaps the executor.
 */
package xyz.seltalor.drawme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import xyz.seltalor.drawme.ui.DrawingActivity;
import xyz.seltalor.drawme.ui.LessonsActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    /**
     * Builds the screen from the activity's own start intent and runs it through create, start and
     * resume.
     */
    private static DrawingActivity open(int lessonId) {
        return Robolectric.buildActivity(DrawingActivity.class,
                DrawingActivity.getStartIntent(RuntimeEnvironment.getApplication(), lessonId)).setup().get();
    }

    @Test
    public void tapOnOpenRowShowsEachStepPictureOnItsOwnPage() throws Exception {
        LessonsActivity lessons = TestSupport.launch();
        TestSupport.row(lessons, 0).performClick();
        // The row tap only records the intent, so the test builds the drawing screen from it to
        // see what the list really passed.
        Intent started = shadowOf(lessons).getNextStartedActivity();
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class, started).setup().get();
        ViewPager pager = activity.findViewById(R.id.drawing_view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        for (int step = 0; step < 3; step++) {
            // instantiateItem returns the page fragment, whose argument holds the asset URI; for
            // example, step 0 maps to lesson1/1.png.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, step);
            assertEquals("file:///android_asset/lessons/lesson1/" + (step + 1) + ".png",
                    page.getArguments().getString("image_uri"));
            ImageView picture = (ImageView) page.getView();
            TestSupport.await(() -> picture.getDrawable() != null);
            assertNotNull(picture.getDrawable());
        }

        // A drag from x 300 to x 10 is a leftward swipe that a default ViewPager would turn into a
        // move to page 1. Here the pager must stay on page 0.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        TestSupport.idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void nextAndBackMoveOnePageWithinTheLesson() throws Exception {
        // Opened with no lessons loaded yet, as when Android restores this screen in a new
        // process: the lesson arrives from the repository's worker thread.
        ShadowPausedAsyncTask.overrideExecutor(loading -> new Thread(loading).start());
        DrawingActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.drawing_view_pager);
        // Polls until the three page views are attached, because the lesson reaches the pager only
        // after the worker thread posts it back.
        TestSupport.await(() -> pager.getChildCount() == 3);
        assertEquals(3, pager.getChildCount());
        Button back = activity.findViewById(R.id.button_back);
        Button next = activity.findViewById(R.id.button_next);
        assertFalse(back.isEnabled());
        // Cleared so that the list holds only what the button clicks request.
        Appodeal.shownAdTypes.clear();

        next.performClick();
        // The first Next asks for the bottom banner. After all four clicks the list still has only
        // that entry, so the later clicks request nothing.
        assertEquals(List.of(Appodeal.BANNER_BOTTOM), Appodeal.shownAdTypes);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(back.isEnabled());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(next.isEnabled());
        back.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(next.isEnabled());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(back.isEnabled());
        assertEquals(List.of(Appodeal.BANNER_BOTTOM), Appodeal.shownAdTypes);
    }

    @Test
    public void bannerShownLiftsTheButtonsByScreenHeight() {
        // Qualifiers apply only to activities built afterwards, so each screen is opened after its
        // height is set. The margins are pixels at density 1: 90 for 800 dp and 32 for 380 dp.
        RuntimeEnvironment.setQualifiers("h800dp");
        DrawingActivity tall = open(1);
        // The stub keeps only the last callbacks set, so this fires those of the activity just
        // opened.
        Appodeal.bannerCallbacks.onBannerShown();
        FrameLayout tallButtons = tall.findViewById(R.id.bottom_container);
        assertEquals(90, ((LinearLayout.LayoutParams) tallButtons.getLayoutParams()).bottomMargin);

        RuntimeEnvironment.setQualifiers("h380dp");
        DrawingActivity small = open(1);
        Appodeal.bannerCallbacks.onBannerShown();
        FrameLayout smallButtons = small.findViewById(R.id.bottom_container);
        assertEquals(32, ((LinearLayout.LayoutParams) smallButtons.getLayoutParams()).bottomMargin);
    }
}
