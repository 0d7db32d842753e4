// Stand-in for the obfuscated support popup menu: the framework's PopupMenu anchored to a view.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class az extends PopupMenu {
    public interface b {
        boolean a(MenuItem item);
    }

    public az(Context context, View anchor) {
        super(context, anchor);
    }

    public void a(final b listener) {
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    public MenuInflater b() {
        return getMenuInflater();
    }

    public Menu a() {
        return getMenu();
    }

    public void c() {
        show();
    }
}
