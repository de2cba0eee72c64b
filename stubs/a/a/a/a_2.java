// Stand-in for an obfuscated library that no registry serves. NotificationBar calls it on every
// status broadcast and uses no result, so it does nothing.
package a.a.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static void b(Context context) {
    }
}
