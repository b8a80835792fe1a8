/*
 * Runs the screen for one map. It reads the map's names and index from the launching intent and
 * shows the map's picture. On Start it copies the map's packaged asset into app-private storage
 * while a separate thread animates a simulated percentage. When the count reaches 100 a Continue
 * button appears, which shows a full-screen ad if one is loaded and then, through proceed(), opens
 * LoadingActivity with the same three extras. Ads are requested as personalized or
 * non-personalized from a flag saved in shared preferences, which the menu's consent form
 * rewrites, and launchNextActivity decides whether an ad's dismissal leads forward or closes this
 * screen.
 */
package com.quadanix.MapsBedWars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MapLoadingActivity extends AppCompatActivity {

    /**
     * Name of the private preference file that holds the consent choice; NON_PERSONALIZED_KEY
     * holds true when non-personalized ads were chosen, and false or nothing otherwise.
     */
    public static final String PREFS_NAME = "Mulftzd7cokqllwz3";
    private static final String NON_PERSONALIZED_KEY = "v3nt2rz16qbaky";
    private ProgressBar progressBar;
    private Button continueButton, startButton;
    private TextView percentText, statusText;
    private AdView bannerAd;
    /**
     * Copied from the launching intent in onCreate and passed on unchanged by proceed(); mapTitle
     * also names the private file the asset is copied into, and mapIndex picks the picture and the
     * asset path.
     */
    String mapTitle, mapSubtitle, mapIndex;
    /**
     * Set true only by the Continue button and reset to false by finish(); proceed() reads it to
     * choose between launching the next screen and closing.
     */
    private boolean launchNextActivity;
    /**
     * Written by the background progress thread and read by its posted UI runnables, so each shown
     * percentage is whatever value the field holds when that runnable runs.
     */
    private int progress = 0;
    /**
     * Created while the activity is instantiated on the main thread, so runnables posted to it
     * from the progress thread update views on that thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Holds a loaded ad only until it is shown; null means none is ready, which makes
     * showInterstitial and finish skip straight on.
     */
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    private ConsentForm consentForm;

    /**
     * Stores the inverse of the choice, so a PERSONALIZED answer stores false; commit writes
     * synchronously, so the value is saved before this returns.
     */
    private void saveConsent(boolean personalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(NON_PERSONALIZED_KEY, !personalized).commit();
    }

    private void loadConsentForm() {
        // If the string resource is not a valid URL, the exception is dropped and the form is
        // built with a null privacy URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.sovzdgcbas6wnkfi));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Shown as soon as it finishes loading, so opening it from the menu needs
                        // no second step.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is saved as non-personalized; the
                        // personalizedAds field only picks this up in the next onCreate.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // Same request shape as in loadInterstitial: the npa=1 network extra asks AdMob for
        // non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad has loaded; a failure leaves its
                // visibility unchanged.
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    private void showInterstitial() {
        // Hides the banner before the full-screen ad; with no ad loaded, proceed() runs at once
        // with launchNextActivity already set by the Continue button.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MapLoadingActivity.this);
        } else {
            proceed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is held, so returning to the activity after an ad was shown and
        // cleared fetches a fresh one.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(MapLoadingActivity.this, getString(R.string.Ec8nvzt7dhuks), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                interstitialAd = loadedInterstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal resumes the flow: proceed() either starts LoadingActivity or,
                        // with the flag false, calls finish() again, which now sees a null ad and
                        // closes.
                        proceed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared as on show, so that the finish() in proceed() really closes.
                        interstitialAd = null;
                        proceed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared on show so the same ad object is not shown twice and later
                        // finish() calls close directly.
                        interstitialAd = null;
                    }
                });
                // The banner is requested only after the interstitial load settles, in both the
                // success and the failure callback.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish, including the one from proceed(), first clears the flag so that a shown
        // ad's dismissal leads back here rather than forward. Example: ad loaded, then shown and
        // cleared, then dismissed, then proceed(), then finish(), then super.finish().
        launchNextActivity = false;
        bannerAd.setVisibility(View.GONE);
        if (this.interstitialAd != null) {
            interstitialAd.show(MapLoadingActivity.this);
        } else {
            super.finish();
        }
    }

    private void proceed() {
        if (launchNextActivity) {
            // Passes on the three extras under the same keys it read them from; this activity is
            // not finished here, so it stays on the back stack.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("Inmox1ib", mapTitle);
            intent.putExtra("x55dthppejv", mapSubtitle);
            intent.putExtra("psrxozrzfpijttcl", mapIndex);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ckfsspp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // One item opens the privacy page in whatever app handles ACTION_VIEW, dropping any
        // exception such as having no handler; the other reopens the consent form. Every item,
        // known or not, is reported as handled.
        if (itemId == R.id.C1tqotwngp) {
            final Uri privacyUri = Uri.parse(getString(R.string.sovzdgcbas6wnkfi));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyUri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (itemId == R.id.xgbwebx7xeysccj) {
            try {
                loadConsentForm();
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hgcdcqfxuo5npyb);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so ads are personalized until a non-personalized choice has been
        // saved.
        boolean savedNonPersonalized = prefs.getBoolean(NON_PERSONALIZED_KEY, false);

        if (savedNonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        Intent intent = getIntent();
        mapTitle = intent.getStringExtra("Inmox1ib");
        mapSubtitle = intent.getStringExtra("x55dthppejv");
        mapIndex = intent.getStringExtra("psrxozrzfpijttcl");

        ImageView mapImage = findViewById(R.id.Dws70zvpo5h7e);
        // The picture is chosen by resource name: for mapIndex "3" it looks up the drawable
        // famdjijc83one, and getIdentifier yields 0 when no such drawable exists.
        String mapImageName = "famdjijc8" + mapIndex + "one";
        int resourceId = getResources().getIdentifier(mapImageName, "drawable", getPackageName());
        mapImage.setImageResource(resourceId);

        TextView titleText = findViewById(R.id.kdxn2gs1cz);
        // The subtitle, not mapTitle, is shown as the heading; mapTitle is kept as the copy's file
        // name.
        titleText.setText(mapSubtitle);

        progressBar = findViewById(R.id.tzuhuzklhq);
        percentText = findViewById(R.id.q69b8kk);
        statusText = findViewById(R.id.Kuvxjf9b0fns);

        continueButton = findViewById(R.id.T8e350mebpnv5mf);
        // Hidden until the progress thread finishes its count.
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.Ray4g7bqx4ftak);

        Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. After a 1725 ms pause, each of the 100 steps sleeps 9 to
                // 571 ms (nextInt gives 0..562, +9), so the bar takes roughly 0.9 to 57 s on
                // top. It does not track the file copy.
                SystemClock.sleep(1725);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(563) + 9);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Resets the counter on the UI thread so a later Start counts from zero
                        // again; the Continue click resets it too.
                        progress = 0;
                        statusText.setText(getString(R.string.gg8ofqueuw));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Marks this exit as going forward, so both the ad's dismissal and the no-ad path
                // in showInterstitial launch the next screen.
                launchNextActivity = true;

                showInterstitial();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Disabled so a second tap cannot start another counting thread while one runs;
                // Continue enables it again.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Vww1t2h));

                new Thread(progressTask).start();

                InputStream inputStream;
                try {
                    // The asset path is packages/ plus mapIndex plus a suffix from string
                    // resources; any failure to open returns before a file is created.
                    inputStream = getAssets().open("packages/" + mapIndex + getString(R.string.qafqzvanrux9hynay));
                } catch (Throwable e) {
                    // a missing asset is silently ignored
                    return;
                }
                FileOutputStream outputStream = null;
                try {
                    // Copies on the UI thread in 1 KB chunks into a private file named by
                    // mapTitle; MODE_PRIVATE replaces any earlier copy instead of appending, and
                    // the loop stops once read returns no more bytes.
                    outputStream = openFileOutput(mapTitle, Context.MODE_PRIVATE);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // other failures are ignored
                } finally {
                    // Both streams are closed whether or not the copy succeeded; outputStream is
                    // still null if openFileOutput itself failed.
                    try {
                        inputStream.close();
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
