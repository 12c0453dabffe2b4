/*
 * Shows a short toast through App's context, so no Activity is needed.
 */
package tai.mengzhu.circle.util;

import android.widget.Toast;

import tai.mengzhu.circle.App;

public final class ToastUtils {

    public static void show(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
