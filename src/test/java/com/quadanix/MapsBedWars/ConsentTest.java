/*
 * Covers the consent choice. The first launch shows the consent form, and the answer is stored as
 * a boolean in the preferences that choice() opens; that boolean is true after the
 * Non-personalized button. Later launches skip the form and go straight to MainActivity. Every
 * screen's privacy and consent menu items are also checked. choose() drives a menu the way the
 * action bar does, and screens() opens one of each screen for map 1 so both loops cover all four.
 */
package com.quadanix.MapsBedWars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsentTest extends AppTest {

    /**
     * The same preferences file and key the app reads its ad choice from, so tests can both preset
     * it and check it.
     */
    private static SharedPreferences choice() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mulftzd7cokqllwz3", 0);
    }

    @Test
    public void firstStartAsksOnceAndLaterStartsGoStraightToTheMenu() throws Exception {
        Activity consent = launcher();
        assertTrue(consent instanceof ConsentActivity);
        // Nothing starts until the player answers, so the menu opens only once the form closes.
        assertNull(next(consent));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the form's Non-personalized option.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets whatever the form's answer posts run before the intent and preferences are checked.
        idle();
        assertEquals(MainActivity.class.getName(), next(consent).getComponent().getClassName());
        assertTrue(consent.isFinishing());
        // The default false makes this fail both when the key is missing and when it holds false.
        assertTrue(choice().getBoolean("v3nt2rz16qbaky", false));

        // The latest-dialog record is cleared so the null check below proves the second launch
        // shows no form at all.
        ShadowAlertDialog.reset();
        Activity again = launcher();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Each screen's menu inflated as the action bar does, then its item chosen. */
    private static void choose(Activity screen, int itemId) {
        // A bare MenuBuilder stands in for the action bar's menu; onCreateOptionsMenu inflates the
        // screen's items into it, so findItem can return them.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    private static Activity[] screens() throws ClassNotFoundException {
        return new Activity[] {open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)),
                open(map(MapDetailActivity.class, 1)), open(map(MapLoadingActivity.class, 1)),
                open(map(LoadingActivity.class, 1))};
    }

    @Test
    public void privacyItemOpensThePolicyOnEveryScreen() throws Exception {
        for (Activity screen : screens()) {
            boolean main = screen instanceof MainActivity;
            // MainActivity's items use different ids from the other three screens, so the id is
            // chosen per screen.
            choose(screen, main ? R.id.action_privacy_policy : R.id.C1tqotwngp);
            Intent browser = next(screen);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://example.com/privacy-policy", browser.getDataString());
        }
    }

    @Test
    public void consentItemStoresTheNewChoiceOnEveryScreen() throws Exception {
        for (Activity screen : screens()) {
            boolean main = screen instanceof MainActivity;
            // Presetting true means that pressing the positive, Personalized, button must actively
            // write false for the check below to pass.
            choice().edit().putBoolean("v3nt2rz16qbaky", true).commit();
            choose(screen, main ? R.id.action_consent : R.id.xgbwebx7xeysccj);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The default is true so a missing key fails too, and the screen's class name appears
            // in the failure message.
            assertFalse(screen.getClass().getSimpleName(), choice().getBoolean("v3nt2rz16qbaky", true));
            // Changing the choice from a menu leaves the current screen open.
            assertFalse(screen.isFinishing());
        }
    }
}
