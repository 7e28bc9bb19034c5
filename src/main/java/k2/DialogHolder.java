/*
 * Shows a one-button AlertDialog whose title is the message.
 */
package k2;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows messages in dialogs
 */
public final class DialogHolder {

    public final Context context;

    public DialogHolder(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message);
        // The listener only dismisses the dialog, so OK does nothing else.
        builder.setPositiveButton("OK", new DialogOkListener(this));
        builder.show();
    }
}
