/*
 * Checks the rating prompt that LoadingActivity shows when it opens. rate() sets the stars and
 * presses Rate. Four or five stars open the app's store listing, and the prompt never appears
 * again. Three stars only show a thank-you toast. When nothing handles the store URI, the listing
 * opens as a web page instead.
 */
package com.quadanix.MapsBedWars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends AppTest {

    /** Opens the install screen, gives its rating prompt that many stars and presses Rate. */
    private static LoadingActivity rate(float stars) throws Exception {
        LoadingActivity install = open(map(LoadingActivity.class, 1));
        // Opening the install screen shows the prompt, so the latest dialog is taken to be it.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.tkmuunxxd9h6m7)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return install;
    }

    @Test
    public void highRatingOpensTheStoreListingAndThePromptNeverReturns() throws Exception {
        LoadingActivity install = rate(4);
        // A high rating opens the listing for this app's package through a market URI.
        assertEquals("market://details?id=com.quadanix.MapsBedWars", next(install).getDataString());

        Dialog prompt = ShadowDialog.getLatestDialog();
        open(map(LoadingActivity.class, 2));
        // Opening another install screen leaves the same dialog as the latest one, so no new
        // prompt was shown.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowRatingOnlyThanks() throws Exception {
        // Three stars start nothing, so the threshold that opens the store lies above 3; 4 already
        // opens it.
        LoadingActivity install = rate(3);
        assertNull(next(install));
        assertEquals(install.getString(R.string.nbi6b3ygewr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAStoreAppTheListingOpensOnTheWeb() throws Exception {
        // With this on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, so the market URI fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://play.google.com/store/apps/details?id=com.quadanix.MapsBedWars"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI of the listing resolves, to a made-up browser, so the app must fall
        // back to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        LoadingActivity install = rate(5);
        assertEquals(web.getDataString(), next(install).getDataString());
    }
}
