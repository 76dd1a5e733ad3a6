package fit.internal;

import android.content.Context;
import android.content.SharedPreferences;

final public class Utils {
    public static SharedPreferences.Editor getSharedPreferenceEditor(Context context, String name) {
        // MODE_PRIVATE limits the named preferences file to this app.
        final SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        // Edits are saved only when the caller calls apply() or commit() on this editor.
        return settings.edit();
    }

    /**
     * Checks if the object is nonnull
     * @param object object to check
     * @return true if the object is not null
     */
    public static boolean checkNonNull(Object object) {
        return null != object;
    }
}
