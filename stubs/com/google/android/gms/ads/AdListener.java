// Stand-in for the ads SDK's listener of an ad's life.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
