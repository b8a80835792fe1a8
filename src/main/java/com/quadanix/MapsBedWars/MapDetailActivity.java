/*
 * Shows a map's picture and subtitle from the intent extras, and forwards the same three extras to
 * MapLoadingActivity when the next button is pressed. The options menu opens a privacy address or
 * a consent form. The form's result is saved in the same preference file and key that
 * LoadingActivity reads for its ad requests. No ads are requested here, and the saved choice is
 * not read back in this class.
 */
package com.quadanix.MapsBedWars;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class MapDetailActivity extends AppCompatActivity {

    String mapTitle, mapSubtitle, mapIndex;
    /**
     * Same name and key as LoadingActivity's constants, so both screens share one stored consent
     * choice.
     */
    public static final String CONSENT_PREFS = "Mulftzd7cokqllwz3";
    private static final String NON_PERSONALIZED_KEY = "v3nt2rz16qbaky";

    private Button nextButton;
    private ConsentForm consentForm;

    /**
     * commit() writes synchronously; the value is stored inverted, so true saves false under the
     * key.
     */
    private void savePersonalizedChoice(boolean personalized) {
        getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NON_PERSONALIZED_KEY, !personalized)
                .commit();
    }

    /**
     * The form shows only after loading finishes, through onConsentFormLoaded; load errors are
     * ignored, so in that case nothing appears.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.sovzdgcbas6wnkfi));
        } catch (MalformedURLException e) {
            // ignore
        }

        consentForm = new ConsentForm.Builder(MapDetailActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(final ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown one, is saved
                        // as non-personalized.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ckfsspp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exceptions from either branch, such as no app able to open the address, are swallowed,
        // and true is returned for every item.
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
        setContentView(R.layout.kllh2rt);

        Intent i = getIntent();
        // A missing extra reads as null; mapTitle is not shown here and is only forwarded.
        mapTitle = i.getStringExtra("Inmox1ib");
        mapSubtitle = i.getStringExtra("x55dthppejv");
        mapIndex = i.getStringExtra("psrxozrzfpijttcl");

        nextButton = findViewById(R.id.wbeb9ppcumdcjjy);

        ImageView imageView = findViewById(R.id.Dws70zvpo5h7e);
        // The drawable is looked up by a name built from mapIndex. getIdentifier returns 0 when
        // none exists.
        String imageResName = "famdjijc8" + mapIndex + "one";
        imageView.setImageResource(getResources().getIdentifier(imageResName, "drawable", getPackageName()));

        TextView titleText = findViewById(R.id.kdxn2gs1cz);
        titleText.setText(mapSubtitle);

        // Starts MapLoadingActivity without finishing this one, so going back returns to this
        // screen.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MapDetailActivity.this, MapLoadingActivity.class);
                intent.putExtra("Inmox1ib", mapTitle);
                intent.putExtra("x55dthppejv", mapSubtitle);
                intent.putExtra("psrxozrzfpijttcl", mapIndex);
                startActivity(intent);
            }
        });
    }
}
