package k2;

import android.content.DialogInterface;

/**
 * Closes a dialog of a DialogHolder when OK is pressed
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {

    public final DialogHolder dialogHolder;

    public DialogOkListener(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
