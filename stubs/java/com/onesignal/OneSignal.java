// Stand-in for OneSignal (com.onesignal:OneSignal): only remembers its arguments.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static Context context;
    static String appId;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        // Only keeps the context; no push service starts.
        OneSignal.context = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }
}
