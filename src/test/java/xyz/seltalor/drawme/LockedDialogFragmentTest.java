/*
 * Robolectric test of the locked-lesson dialog: its title, message and icon, the OK path when no
 * video is loaded, and Cancel dismissing it. setUp launches the list and clears the banner request
 * made on start, so only the dialog's ad requests remain.
 */
package xyz.seltalor.drawme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.appodeal.ads.Appodeal;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.seltalor.drawme.ui.LessonsActivity;
import xyz.seltalor.drawme.ui.LockedDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LockedDialogFragmentTest {

    private LessonsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        activity = TestSupport.launch();
        Appodeal.shownAdTypes.clear();
    }

    private AlertDialog show() {
        LockedDialogFragment.newInstance().show(activity.getSupportFragmentManager(), LockedDialogFragment.TAG);
        // show() commits a fragment transaction that runs later on the main looper, so idle is
        // needed before the dialog exists.
        TestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void okWithoutALoadedVideoSaysSoAndCancelCancels() {
        AlertDialog dialog = show();
        assertEquals("Locked lesson", TestSupport.dialogText(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Watch a video to unlock this lesson.", TestSupport.dialogText(dialog, android.R.id.message));
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
        // The stub's isLoaded is always false, so OK shows the apology toast and asks for no ad.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Sorry, video could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), Appodeal.shownAdTypes);

        AlertDialog again = show();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(again.isShowing());
    }
}
