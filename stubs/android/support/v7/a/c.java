// Stand-in for the obfuscated name of the support library's AlertDialog, standing on the platform's AlertDialog.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class c extends AlertDialog {

    c(Context context, int theme) {
        super(context, theme);
    }

    /** AlertDialog.Builder */
    public static class a {
        private final c dialog;

        public a(Context context, int theme) {
            dialog = new c(context, theme);
        }

        /** setTitle */
        public a a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** setMessage */
        public a b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** setView */
        public a b(View view) {
            dialog.setView(view);
            return this;
        }

        /** setPositiveButton */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** setNegativeButton */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** create */
        public c b() {
            // Gives back the single dialog made in the constructor on every call, unlike the
            // support library, whose create builds a new dialog each time.
            return dialog;
        }

        /** show */
        public c c() {
            dialog.show();
            return dialog;
        }
    }
}
