package k2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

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
        builder.a.d = message;
        builder.c("OK", new DialogOkListener(this));
        builder.d();
    }
}
