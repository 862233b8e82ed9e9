// Stand-in for com.unity.dn.x, a closed library that no registry serves and whose work nothing in
// this project shows. Its r(...) takes the activity and does nothing.
package com.unity.dn;

import android.app.Activity;

public class x {
    public static void r(Activity activity) {
    }
}
