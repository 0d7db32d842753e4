// Stand-in for the obfuscated support alert dialog and its builder: hands on to the framework's
// AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b {
    private final AlertDialog dialog;

    private b(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public a_2 b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public a_2 c(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public a_2 a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public b b() {
            return new b(builder.create());
        }
    }
}
