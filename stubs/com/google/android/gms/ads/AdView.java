// Stand-in for the Google Mobile Ads SDK's banner: a plain View that the layout colours. loadAd
// answers the listener set at the time of the answer, after loadAd has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs no ad size or unit ID, while the SDK's banner throws if either is unset when loadAd is
     * called.
     */
    public void loadAd(AdRequest request) {
        MobileAds.serve(request,
                () -> { if (adListener != null) adListener.onAdLoaded(); },
                () -> { if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError()); });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
