/*
 * Asks the user to confirm quitting: Yes finishes the host activity and ends the process, and No
 * cancels the dialog.
 */
package xyz.seltalor.drawme.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import xyz.seltalor.drawme.R;

/**
 * A {@link DialogFragment} shown when user wants to quit the application
 */
public class QuitDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = "QuitDialogFragment";

    public static QuitDialogFragment newInstance() {
        return new QuitDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons use this fragment as their listener, and onClick picks the action by which.
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.quit))
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.no, this)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(R.string.quit_confirm_text);
        return adb.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                getActivity().finish();
                // finish closes the activity first, and then System.exit(0) stops the whole
                // process, including any other activities and background work.
                System.exit(0);
                break;
            case Dialog.BUTTON_NEGATIVE:
                // Only the dialog goes away, and the app keeps running.
                getDialog().cancel();
                break;
        }
    }
}
