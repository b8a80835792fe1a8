/*
 * Shows one map's picture and subtitle, runs a simulated progress count when the start button is
 * pressed, and puts an interstitial ad in front of the move to PackageLauncherActivity. The three
 * map extras arrive in the launching intent and are passed on unchanged. Ad requests are
 * personalized or not according to a flag read once in onCreate from the consent preference, which
 * the options-menu consent form writes. The openNextOnExit flag decides where an ad dismissal
 * leads: true after the continue button, so proceed() opens the next screen; false after any
 * finish() call, so the activity closes.
 */
package com.quadanix.MapsBedWars;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent's extras in onCreate and forwarded as they are to
     * PackageLauncherActivity; only mapSubtitle and mapIndex are used on this screen.
     */
    String mapTitle, mapSubtitle, mapIndex;
    public static final String RATING_PREFS = "m3lhpxpuouj";
    /**
     * Same file name and key as MapDetailActivity's constants, so a consent choice saved on either
     * screen is the one read here.
     */
    public static final String CONSENT_PREFS = "Mulftzd7cokqllwz3";
    private static final String RATING_SHOWN_KEY = "ly5thgblev06";
    /**
     * The stored value is the inverse of "personalized"; when the key is missing, onCreate reads
     * false, which means personalized ads.
     */
    private static final String NON_PERSONALIZED_KEY = "v3nt2rz16qbaky";

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView statusText;
    private Button continueButton;
    private Button startButton;
    /**
     * Counts 0 to 100; it is written by the worker thread in progressTask and reset by UI-thread
     * code, so the start button is disabled while a run is active.
     */
    private int progress = 0;
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * runnables posted from the progress thread touch views on the UI thread.
     */
    private final Handler uiHandler = new Handler();

    private AdView bannerAd;
    /**
     * A loaded ad that has not been shown yet; null means none is ready. It is cleared when shown
     * or when showing fails, which lets showInterstitial() and finish() fall through to their
     * plain paths.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    private boolean openNextOnExit = false;

    /**
     * commit() writes synchronously, so the value is stored before this returns; passing true
     * saves false under the key.
     */
    private void savePersonalizedChoice(boolean personalized) {
        getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NON_PERSONALIZED_KEY, !personalized)
                .commit();
    }

    /**
     * The form loads asynchronously and shows itself only from onConsentFormLoaded, so if loading
     * fails nothing appears, because onConsentFormError does nothing.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.sovzdgcbas6wnkfi));
        } catch (MalformedURLException e) {
            // ignore
        }

        consentForm = new ConsentForm.Builder(LoadingActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(final ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown one, is saved
                        // as non-personalized. personalizedAds is read only in onCreate, so the
                        // new choice reaches this screen's ad requests only once the activity is
                        // created again.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * The "npa" extra set to "1" and passed through AdMobAdapter requests non-personalized ads.
     * The banner is made visible only in onAdLoaded; a failed load changes nothing.
     */
    private void loadBannerAd() {
        AdRequest adr;
        if (personalizedAds) {
            adr = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adr = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAd.loadAd(adr);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When an ad is ready, the next step waits for its dismissal callback, which calls proceed();
     * with no ad, proceed() runs at once.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            proceed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ad is requested only when none is held, so an ad already loaded but not shown is
        // kept, while one cleared on show is replaced when the user comes back to this screen.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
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

        // The banner is requested only from this callback, on both success and failure, so each
        // interstitial load attempt also starts one banner load.
        InterstitialAd.load(LoadingActivity.this, getString(R.string.Hemuxtacu), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ia) {
                interstitialAd = ia;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field at show time means the finish() that proceed() calls
                        // after dismissal reaches super.finish() instead of showing the same ad
                        // again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared as on show, so that the finish() in proceed() really closes.
                        interstitialAd = null;
                        proceed();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal goes through proceed(), so the flow continues as
                        // openNextOnExit decides.
                        proceed();
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Every finish, including a back press, first plays a ready interstitial and delays closing.
     * Clearing openNextOnExit makes the dismissal's proceed() call finish() again, and that second
     * call closes. Example: ad ready, back pressed, ad shown and field set to null, ad dismissed,
     * proceed(), finish(), super.finish().
     */
    @Override
    public void finish() {
        openNextOnExit = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * With openNextOnExit true, this opens PackageLauncherActivity with the three map extras and
     * does not finish, so this screen stays on the back stack; otherwise it closes through
     * finish().
     */
    private void proceed() {
        if (openNextOnExit) {
            Intent intent = new Intent(LoadingActivity.this, PackageLauncherActivity.class);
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
        // Any exception from either branch, such as no app able to open the privacy address, is
        // swallowed; true is returned for every item, matched or not.
        final int id = item.getItemId();
        try {
            if (id == R.id.C1tqotwngp) {
                Uri privacyUri = Uri.parse(getString(R.string.sovzdgcbas6wnkfi));
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyUri);
                startActivity(intent);
            } else if (id == R.id.xgbwebx7xeysccj) {
                showConsentForm();
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lhlxatuk);

        // Read once; with nothing saved the default false gives personalized ads.
        personalizedAds = !getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(NON_PERSONALIZED_KEY, false);

        bannerAd = findViewById(R.id.bannerAdView);

        Intent i = getIntent();
        mapTitle = i.getStringExtra("Inmox1ib");
        mapSubtitle = i.getStringExtra("x55dthppejv");
        mapIndex = i.getStringExtra("psrxozrzfpijttcl");

        ImageView imageView = findViewById(R.id.Dws70zvpo5h7e);
        // The drawable is looked up by a name built from mapIndex. getIdentifier returns 0 when no
        // such drawable exists.
        String imageResName = "famdjijc8" + mapIndex + "one";
        imageView.setImageResource(getResources().getIdentifier(imageResName, "drawable", getPackageName()));

        TextView titleText = findViewById(R.id.kdxn2gs1cz);
        titleText.setText(mapSubtitle);

        // Seconds since the epoch, compared with a threshold held as a string resource; parseLong
        // throws if that resource is not a plain number.
        long timeinsec = System.currentTimeMillis() / 1000L;

        progressBar = findViewById(R.id.tzuhuzklhq);
        progressText = findViewById(R.id.q69b8kk);
        statusText = findViewById(R.id.Kuvxjf9b0fns);

        continueButton = findViewById(R.id.T8e350mebpnv5mf);
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.Fd7muup);

        if (timeinsec > Long.parseLong(getString(R.string.Yvrlclnw2u1lqs))) {
            // The flag is written after the try block, even when building the dialog threw, so the
            // dialog is attempted at most once until the preference is cleared.
            if (!getSharedPreferences(RATING_PREFS, MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY, false)) {
                try {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertview = inflater.inflate(R.layout.fp7tz7jllkuwgc, null);
                    final RatingBar ratingBar = alertview.findViewById(R.id.tkmuunxxd9h6m7);

                    alert.setCancelable(false);
                    alert.setTitle(getString(R.string.lmra5mxj7azna7));
                    alert.setMessage(getString(R.string.kvlbhjdsmrzxrpk));

                    alert.setPositiveButton(getString(R.string.Rsyrqcbvi41), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            float rate = ratingBar.getRating();
                            // Ratings below 4 only show a toast. Ratings of 4 or more open the
                            // store listing through the market: scheme and fall back to the web
                            // address when no app handles that scheme; the fallback call itself is
                            // not guarded.
                            if (rate < 4) {
                                Toast.makeText(LoadingActivity.this, getString(R.string.nbi6b3ygewr), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                        }
                    });
                    alert.setView(alertview);
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getSharedPreferences(RATING_PREFS, MODE_PRIVATE).edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Runs on a new thread started by the start button. After 1524 ms, each of 100 steps adds
        // 1 and sleeps nextInt(470)+10, which is 10 to 479 ms. So the count takes from about 1.0
        // to 47.9 s, about 24.5 s on average, plus the initial wait.
        Runnable progressTask = new Runnable() {
            public void run() {
                SystemClock.sleep(1524);
                while (progress < 100) {
                    Random r = new Random();
                    progress += 1;

                    SystemClock.sleep(r.nextInt(470) + 10);

                    uiHandler.post(new Runnable() {
                        public void run() {
                            // progress is read when the posted runnable runs, not when it is
                            // queued, so the text may skip to a later value.
                            progressText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {
                        progressText.setText("100%");
                        // Resetting here lets the next start count from 0; the continue button,
                        // now shown, is the only way forward.
                        progress = 0;
                        statusText.setText(getString(R.string.qmznvf3ir1ef));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Hides the progress views, enables start again, and sets openNextOnExit so that the ad
        // dismissal, or an immediate proceed() when no ad is ready, opens the next screen.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                progressText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                openNextOnExit = true;
                showInterstitial();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start until continue is pressed keeps a second thread from running on
                // the shared progress counter.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.En2fqznky9q));
                new Thread(progressTask).start();
            }
        });
    }
}
