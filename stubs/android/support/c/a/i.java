// Stand-in for the obfuscated support vector-drawable loader: hands on to support-compat's
// ResourcesCompat, which loads a <vector> drawable through the framework.
package android.support.c.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

public class i {
    public static Drawable a(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, id, theme);
    }
}
