/*
 * Decides whether ads may be personalized before the main screen opens, then hands over to
 * MainActivity. onCreate asks the consent SDK for the user's status. A known status, a location
 * outside the EEA, a failed lookup or the consent form's answer each ends in launchMainWithChoice.
 * That method writes the choice to the same preferences file and key that MainActivity reads in
 * its onCreate, so both names must stay identical in the two classes.
 */
package com.quadanix.MapsBedWars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "Mulftzd7cokqllwz3";
    private static final String NON_PERSONALIZED_KEY = "v3nt2rz16qbaky";
    /**
     * Kept in a field because the load listener must call show on this same form once loading
     * finishes.
     */
    private ConsentForm consentForm;

    /**
     * Stores the inverse of the choice, so true under the key means non-personalized:
     * launchMainWithChoice(false) stores true, and MainActivity then sets personalizedAds to
     * false. commit writes synchronously, so the value is saved before MainActivity reads it, and
     * finish keeps Back from returning here.
     */
    private void launchMainWithChoice(boolean isPersonalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(NON_PERSONALIZED_KEY, !isPersonalized).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void requestConsentInfo() {
        String[] publisherIds = {getString(R.string.admob_publisher_id)};
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus status) {
                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());
                // Only users in the EEA, or whose location the SDK cannot tell, go by the stored
                // status; everyone else goes straight on with personalized ads.
                if (info.isRequestLocationInEeaOrUnknown()) {
                    switch(status) {
                        case PERSONALIZED:
                            launchMainWithChoice(true);
                            break;
                        case NON_PERSONALIZED:
                            launchMainWithChoice(false);
                            break;
                        // UNKNOWN means no choice is on record yet, so the form is shown and its
                        // close callback launches the main screen.
                        case UNKNOWN:
                            showConsentForm();
                            break;
                    }
                } else {
                    launchMainWithChoice(true);
                }
            }

            // A failed lookup falls back to non-personalized ads so the main screen still opens.
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                launchMainWithChoice(false);
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            launchMainWithChoice(true);
                        } else {
                            launchMainWithChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        launchMainWithChoice(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        requestConsentInfo();
    }
}
