// Stand-in for Facebook's Stetho debug bridge (not served by any registry); there is no inspector here.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
