/*
 * Checks MainActivity's ads. The menu replaces its loading layout once the interstitial load ends,
 * whether it filled or not, and the banner shows only when it filled. A stored non-personalized
 * choice adds extras to the ad request. Tapping a map starts MapDetailActivity with that map's
 * extras whether the interstitial shows or fails, and a new interstitial is requested when the
 * menu resumes.
 */
package com.quadanix.MapsBedWars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainMenuTest extends AppTest {

    private static MainActivity menu() throws ClassNotFoundException {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void menuShowsOnceTheInterstitialLoadEndsAndTheBannerOnlyWhenFilled() throws Exception {
        // Runs once with ads filling and once with every request failing; both runs must end with
        // the menu showing.
        for (boolean noFill : new boolean[] {false, true}) {
            MobileAds.noFill = noFill;
            MainActivity main = menu();
            assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());
            // Filled gives a visible banner; with no fill the banner is GONE, not merely
            // invisible.
            assertEquals(noFill ? View.GONE : View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        }
    }

    @Test
    public void storedNonPersonalizedChoiceAsksForNonPersonalizedAds() throws Exception {
        menu();
        // With no stored choice, the request carries no AdMobAdapter extras bundle at all.
        assertNull(MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        RuntimeEnvironment.getApplication().getSharedPreferences("Mulftzd7cokqllwz3", 0)
                .edit().putBoolean("v3nt2rz16qbaky", true).commit();
        menu();
        // After the preference is stored as true, the next menu's request carries an extras bundle
        // whose "npa" value is "1".
        assertEquals("1", MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void tappingAMapShowsTheAdThenOpensItsDetail() throws Exception {
        for (boolean showFails : new boolean[] {false, true}) {
            // The controller is kept, rather than going through open(), so the screen can be
            // paused and resumed below.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            MainActivity main = controller.get();
            // Set only after setup and idle, so the interstitial has already loaded and only
            // showing it can fail.
            MobileAds.showFails = showFails;
            main.findViewById(R.id.map3_layout).performClick();
            Intent detail = next(main);
            assertEquals(MapDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("Bed Wars Map 3", detail.getStringExtra("Inmox1ib"));
            // Map 3's title comes from the menu itself ("Desert Temple"), not from the pattern
            // that map() uses.
            assertEquals("Desert Temple", detail.getStringExtra("x55dthppejv"));
            assertEquals("3", detail.getStringExtra("psrxozrzfpijttcl"));

            // The ad is used up, shown or not: back on the menu, a new one is asked for.
            MobileAds.lastRequest = null;
            // Pausing and resuming is what makes the menu ask for a new interstitial; the null set
            // just above proves the request is new.
            controller.pause().resume();
            idle();
            assertNotNull(MobileAds.lastRequest);
            // A second map, reached through its button rather than its layout, still opens even
            // though the first ad was used up.
            main.findViewById(R.id.map6_button).performClick();
            assertEquals("Bed Wars Map 6", next(main).getStringExtra("Inmox1ib"));
        }
    }
}
