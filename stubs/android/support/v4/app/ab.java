// Stand-in for the obfuscated support share helper: its builder hands on to support-compat's
// ShareCompat.IntentBuilder.
package android.support.v4.app;

import android.app.Activity;

public class ab {
    public static class a_2 {
        private final ShareCompat.IntentBuilder builder;

        private a_2(Activity activity) {
            builder = ShareCompat.IntentBuilder.from(activity);
        }

        public static a_2 a(Activity activity) {
            return new a_2(activity);
        }

        public a_2 b(CharSequence text) {
            builder.setText(text);
            return this;
        }

        public a_2 a(String type) {
            builder.setType(type);
            return this;
        }

        public a_2 a(int chooserTitleId) {
            builder.setChooserTitle(chooserTitleId);
            return this;
        }

        public void c() {
            builder.startChooser();
        }
    }
}
