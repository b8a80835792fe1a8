/*
 * Lists six maps and opens a detail screen for the chosen one, showing a full-screen interstitial
 * ad first and a banner ad below the menu. personalizedAds is read once in onCreate from the
 * preferences the consent screen writes, and it sets the non-personalized flag on each ad request.
 * Each onResume without a loaded interstitial hides the menu behind a loading view and loads one.
 * The menu returns whether that load succeeds or fails, and the banner loads then. A map click
 * stores the map's title, subtitle and index in fields that openDetailActivity reads once the ad
 * is dismissed or skipped.
 */
package com.quadanix.MapsBedWars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Same key and file name as in ConsentActivity; true under the key means the user chose
     * non-personalized ads.
     */
    private static final String NON_PERSONALIZED_KEY = "v3nt2rz16qbaky";

    public static final String PREFS_NAME = "Mulftzd7cokqllwz3";

    private LinearLayout menuLayout;
    private LinearLayout loadingLayout;

    /**
     * Set only in onCreate, so a choice made later through the consent menu item takes effect the
     * next time the activity is created.
     */
    private boolean personalizedAds;
    private AdView bannerAd;
    /**
     * Null means no ad is ready: none has loaded, the last load failed, or the loaded one has
     * already been shown. showAdThenOpenDetail and onResume both branch on this.
     */
    private InterstitialAd interstitialAd;

    private ConsentForm consentForm;

    /**
     * Which map the last click chose. These are kept in fields rather than passed along because
     * the detail screen may open later, from the ad's dismiss callback.
     */
    String mapTitle;
    String mapSubtitle;
    String mapIndex;

    /**
     * Same inverted write as the consent screen: passing false stores true, meaning
     * non-personalized.
     */
    private void savePersonalizedChoice(boolean isPersonalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(NON_PERSONALIZED_KEY, !isPersonalized).commit();
    }

    /**
     * Lets the user change the choice from the menu. Only the stored preference changes here; ads
     * in this running activity keep the setting read in onCreate.
     */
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
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {}
                }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * Requests a banner with the current consent setting. The banner view is made visible only
     * when its listener reports a loaded ad.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // "npa" asks AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(LoadAdError error) {}
        });
    }

    /**
     * The banner is hidden here and shown again only when loadBannerAd succeeds after the next
     * interstitial load. With an interstitial ready, the detail screen opens from the ad's dismiss
     * or show-failure callback; without one it opens at once.
     */
    private void showAdThenOpenDetail() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and again after each shown ad, because showing clears
        // interstitialAd. While an unused ad is still held, returning to this screen does not
        // reload.
        if (interstitialAd == null) {
            menuLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    /**
     * Both load outcomes end the same way for the user: the menu replaces the loading view and the
     * banner request starts. This means the screen leaves the loading state once either callback
     * runs.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // "npa" asks AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                menuLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, since a loaded interstitial can be
                        // shown only once; the next onResume then loads a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The detail screen opens only after the user closes the ad, reading the
                        // map fields set by the click.
                        openDetailActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // Cleared as on show, so that the next onResume loads a fresh one.
                        interstitialAd = null;
                        openDetailActivity();
                    }
                });
                // The banner is requested only after the interstitial is settled, on success here
                // and on failure below.
                loadBannerAd();
            }

            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                menuLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loadBannerAd();
            }
        });
    }

    /**
     * Passes the chosen map's title, subtitle and index as string extras; the index is a string
     * from "1" to "6", not a number.
     */
    private void openDetailActivity() {
        Intent intent = new Intent(MainActivity.this, MapDetailActivity.class);
        intent.putExtra("Inmox1ib", mapTitle);
        intent.putExtra("x55dthppejv", mapSubtitle);
        intent.putExtra("psrxozrzfpijttcl", mapIndex);
        startActivity(intent);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every item returns true, including ones no case matches. An exception while opening the
     * privacy page, such as when no app handles the link, is caught so the menu stays usable.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_privacy_policy:
                Uri privacyUri = Uri.parse(getString(R.string.privacy_policy_url));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
                } catch (Exception e) {}
                break;
            case R.id.action_consent:
                try {
                    showConsentForm();
                } catch (Exception e) {}
                break;
        }
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Theme_Main);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so a user with no stored choice gets personalized ads. For
        // example, after launchMainWithChoice(false) the key holds true and personalizedAds
        // becomes false.
        if (prefs.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // These views must be found here because onResume runs right after onCreate and toggles
        // menuLayout and loadingLayout.
        bannerAd = findViewById(R.id.bannerAdView);
        menuLayout = findViewById(R.id.menu_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        // Each map has a card and a button wired the same way: both set the three map fields and
        // call showAdThenOpenDetail, so tapping either opens the map.
        ConstraintLayout map1Layout = findViewById(R.id.map1_layout);
        Button map1Button = findViewById(R.id.map1_button);
        map1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map1_title);
                mapSubtitle = getString(R.string.map1_subtitle);
                mapIndex = "1";
                showAdThenOpenDetail();
            }
        });
        map1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map1_title);
                mapSubtitle = getString(R.string.map1_subtitle);
                mapIndex = "1";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout map2Layout = findViewById(R.id.map2_layout);
        Button map2Button = findViewById(R.id.map2_button);
        map2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map2_title);
                mapSubtitle = getString(R.string.map2_subtitle);
                mapIndex = "2";
                showAdThenOpenDetail();
            }
        });
        map2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map2_title);
                mapSubtitle = getString(R.string.map2_subtitle);
                mapIndex = "2";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout map3Layout = findViewById(R.id.map3_layout);
        Button map3Button = findViewById(R.id.map3_button);
        map3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map3_title);
                mapSubtitle = getString(R.string.map3_subtitle);
                mapIndex = "3";
                showAdThenOpenDetail();
            }
        });
        map3Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map3_title);
                mapSubtitle = getString(R.string.map3_subtitle);
                mapIndex = "3";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout map4Layout = findViewById(R.id.map4_layout);
        Button map4Button = findViewById(R.id.map4_button);
        map4Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map4_title);
                mapSubtitle = getString(R.string.map4_subtitle);
                mapIndex = "4";
                showAdThenOpenDetail();
            }
        });
        map4Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map4_title);
                mapSubtitle = getString(R.string.map4_subtitle);
                mapIndex = "4";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout map5Layout = findViewById(R.id.map5_layout);
        Button map5Button = findViewById(R.id.map5_button);
        map5Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map5_title);
                mapSubtitle = getString(R.string.map5_subtitle);
                mapIndex = "5";
                showAdThenOpenDetail();
            }
        });
        map5Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map5_title);
                mapSubtitle = getString(R.string.map5_subtitle);
                mapIndex = "5";
                showAdThenOpenDetail();
            }
        });

        // Map 6 is the last. Adding a map means adding a layout, a button and this pair of
        // listeners with matching strings and index.
        ConstraintLayout map6Layout = findViewById(R.id.map6_layout);
        Button map6Button = findViewById(R.id.map6_button);
        map6Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map6_title);
                mapSubtitle = getString(R.string.map6_subtitle);
                mapIndex = "6";
                showAdThenOpenDetail();
            }
        });

        map6Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTitle = getString(R.string.map6_title);
                mapSubtitle = getString(R.string.map6_subtitle);
                mapIndex = "6";
                showAdThenOpenDetail();
            }
        });
    }
}
