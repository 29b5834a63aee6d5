/*
 * A Robolectric entry point that launches the app as a device would and prints each lesson row in
 * a form such as "Cat | 4 steps | 4 stars | locked".
 */
package xyz.seltalor.drawme;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.seltalor.drawme.ui.LessonsActivity;

/**
 * The README's start command: starts the app through the launcher entry of its manifest and
 * prints the lesson list that it shows, a line a row.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // freshStart is not called here, so the real AsyncTask executor runs and the list has to
        // be awaited.
        LessonsActivity activity = TestSupport.launch();
        // The lessons load on the app's worker thread and reach the list through the main looper.
        TestSupport.await(() -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        // Rows come from findViewHolderForAdapterPosition, so only rows already laid out can be
        // read.
        for (int i = 0; i < TestSupport.lessonList(activity).getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(activity, i);
            // The int cast drops any fraction of the rating, so 3.5 prints as 3.
            System.out.println(((TextView) row.findViewById(R.id.image_title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.image_steps)).getText()
                    + " | " + (int) ((RatingBar) row.findViewById(R.id.image_complexity_rating)).getRating() + " stars"
                    + " | " + (TestSupport.lockShown(row) ? "locked" : "open"));
        }
    }
}
