/*
 * Offers a public static instance field; the constructor ignores its context.
 */
package unnamed;

import android.content.Context;

public final class AppContextHolder {
    public static AppContextHolder instance;

    public AppContextHolder(Context context) {
    }
}
