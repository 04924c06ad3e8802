// Stand-in for the mobile ads SDK, which no registry serves: there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialized " + applicationId);
    }
}
