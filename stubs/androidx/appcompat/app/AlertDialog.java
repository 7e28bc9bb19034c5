// Stand-in for androidx.appcompat's AlertDialog, which no registry here serves: the Builder
// members this app calls, handed on to android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Params {
        public CharSequence d;
    }

    public static class Builder {
        public final Params a = new Params();
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder c(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public android.app.AlertDialog d() {
            return builder.setTitle(a.d).show();
        }
    }
}
