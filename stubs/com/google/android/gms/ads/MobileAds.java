// Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server is here:
// every request is answered on the main looper, after the caller returns, with a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Set by a test's own call: every later ad request then answers onAdFailedToLoad. */
    public static boolean noFill = false;
    /** Set by a test's own call: every later interstitial then fails to show, as an expired one does. */
    public static boolean showFails = false;
    /** The last request an ad was loaded with, for a test to read. */
    public static AdRequest lastRequest;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Starts nothing and reports completion with an empty status, while the SDK reports each
        // adapter's state.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** The stand-in ad server: records the request and answers after the caller returns. */
    public static void serve(AdRequest request, Runnable onLoaded, Runnable onFailed) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(noFill ? onFailed : onLoaded);
    }
}
