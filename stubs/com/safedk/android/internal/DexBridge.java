// Stand-in for SafeDK's DexBridge (com.safedk.*, not served). The real one starts SafeDK's ad
// monitoring before Application.onCreate; there is nothing to monitor here, so it does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
