// Stand-in for the Google consent SDK, which no registry here serves. No consent server or
// location service is here: the status is the one the form last stored on this device (UNKNOWN
// at first), answered on the main looper, and every request counts as from the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Builds a new object on every call, unlike the SDK, which returns one shared instance.
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here; the SDK answers from the location its server reported.
        return true;
    }

    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).commit();
    }
}
