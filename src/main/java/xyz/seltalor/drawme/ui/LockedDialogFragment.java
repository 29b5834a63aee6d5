/*
 * Builds an alert asking the user to unlock a lesson by watching a video, with OK and Cancel both
 * handled by one click method. OK shows an Appodeal rewarded video if one is loaded and otherwise
 * a short toast. Cancel cancels the dialog.
 */
package xyz.seltalor.drawme.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import xyz.seltalor.drawme.R;
import xyz.seltalor.drawme.util.IntentUtils;
import xyz.seltalor.drawme.util.PrefUtils;

/**
 * A {@link DialogFragment} offering to unlock a lesson by watching a video.
 */
public class LockedDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = "LockedDialogFragment";

    public static LockedDialogFragment newInstance() {
        return new LockedDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment itself listens to both buttons, so onClick tells them apart by which.
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.locked))
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .setIcon(R.drawable.ic_lock_install)
                .setMessage(R.string.locked_message);
        return adb.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // Only a video that is already loaded gets shown, and otherwise the user sees a
                // toast. Either way the alert closes, as it does for any button.
                if (!(Appodeal.isLoaded(Appodeal.REWARDED_VIDEO))) {
                    Toast.makeText(getActivity(), "Sorry, video could not be loaded.", Toast.LENGTH_SHORT).show();
                }
                else {
                    Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);

                }
                break;
            case Dialog.BUTTON_NEGATIVE:
                // Uses cancel rather than dismiss, so any cancel listener set on the dialog also
                // runs.
                getDialog().cancel();
                break;
        }
    }

    private void startMarketForInstall() {
        PrefUtils.setPromoInstallAlreadyHappened(getActivity(), true);
        IntentUtils.openBrowser(getActivity(), getString(R.string.promo_app_link));
    }

}
