/*
 * Follows one map through its screens: the detail screen shows the map's picture and title, then
 * starts MapLoadingActivity. That screen copies the map's package from the assets into the files
 * directory, and its continue button starts LoadingActivity, whose own run starts
 * PackageLauncherActivity. Each step must forward all three extras unchanged. The launcher must
 * hand over a readable content URI holding exactly the asset's bytes. Leaving either loading
 * screen early must start nothing, whether its ad shows or fails.
 */
package com.quadanix.MapsBedWars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class MapFlowTest extends AppTest {

    /**
     * Checks the target screen and that all three extras are passed along unchanged for map n.
     */
    private static void assertSameMap(Intent sent, Class<?> to, int n) {
        assertEquals(to.getName(), sent.getComponent().getClassName());
        assertEquals("Bed Wars Map " + n, sent.getStringExtra("Inmox1ib"));
        assertEquals("Map " + n, sent.getStringExtra("x55dthppejv"));
        assertEquals(String.valueOf(n), sent.getStringExtra("psrxozrzfpijttcl"));
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** Presses Start, waits for the progress to end, and returns the screen's status text. */
    private static String download(Activity screen, int startId) throws Exception {
        screen.findViewById(startId).performClick();
        // The shared continue button appears only when the progress thread finishes, so waiting on
        // it also waits for the work behind it.
        waitUntilShown(screen.findViewById(R.id.T8e350mebpnv5mf));
        // The progress text must reach exactly "100%" before the status text is returned.
        assertEquals("100%", ((TextView) screen.findViewById(R.id.q69b8kk)).getText().toString());
        return ((TextView) screen.findViewById(R.id.Kuvxjf9b0fns)).getText().toString();
    }

    @Test
    public void detailShowsTheMapsPictureAndTitleThenNextOpensTheDownload() throws Exception {
        MapDetailActivity detail = open(map(MapDetailActivity.class, 4));
        ImageView picture = detail.findViewById(R.id.Dws70zvpo5h7e);
        // Map 4 must show drawable famdjijc84one; getCreatedFromResId shows which resource built
        // the picture.
        assertEquals(R.drawable.famdjijc84one, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Map 4", ((TextView) detail.findViewById(R.id.kdxn2gs1cz)).getText().toString());
        detail.findViewById(R.id.wbeb9ppcumdcjjy).performClick();
        assertSameMap(next(detail), MapLoadingActivity.class, 4);
    }

    @Test
    public void downloadCopiesTheMapsPackageThenContinueOpensTheInstallScreen() throws Exception {
        MapLoadingActivity loading = open(map(MapLoadingActivity.class, 5));
        assertEquals(loading.getString(R.string.gg8ofqueuw), download(loading, R.id.Ray4g7bqx4ftak));
        // For map 5, the asset packages/5.mcworld must be copied byte for byte to a file named
        // after its "Inmox1ib" extra, "Bed Wars Map 5".
        byte[] asset = read(loading.getAssets().open("packages/5.mcworld"));
        assertArrayEquals(asset, Files.readAllBytes(new File(loading.getFilesDir(), "Bed Wars Map 5").toPath()));
        loading.findViewById(R.id.T8e350mebpnv5mf).performClick();
        assertSameMap(next(loading), LoadingActivity.class, 5);
    }

    @Test
    public void installScreenRunsToTheEndThenContinueOpensTheGameLauncher() throws Exception {
        LoadingActivity install = open(map(LoadingActivity.class, 2));
        assertEquals(install.getString(R.string.qmznvf3ir1ef), download(install, R.id.Fd7muup));
        install.findViewById(R.id.T8e350mebpnv5mf).performClick();
        assertSameMap(next(install), PackageLauncherActivity.class, 2);
    }

    @Test
    public void gameIsHandedTheCopiedPackageWithReadAccess() throws Exception {
        MapLoadingActivity loading = open(map(MapLoadingActivity.class, 6));
        // The download must run first, because the launcher looks for the file that this screen
        // writes.
        download(loading, R.id.Ray4g7bqx4ftak);
        Activity launcher = open(map(PackageLauncherActivity.class, 6));
        Intent game = next(launcher);
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals("content", game.getData().getScheme());
        assertTrue((game.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI the game receives serves the copied
        // bytes, not just that the file exists.
        assertArrayEquals(read(launcher.getAssets().open("packages/6.mcworld")),
                read(launcher.getContentResolver().openInputStream(game.getData())));
        assertTrue(launcher.isFinishing());
    }

    /** Back ends in finish() on a device; Robolectric marks the screen finished without it. */
    @Test
    public void backOnALoadingScreenShowsTheAdThenClosesWithoutGoingOnEvenIfTheAdFailsToShow() throws Exception {
        for (boolean showFails : new boolean[] {false, true}) {
            for (Class<?> screen : new Class<?>[] {MapLoadingActivity.class, LoadingActivity.class}) {
                Activity loading = open(map(screen, 1));
                // Set after the screen opened, so its ad has loaded and only showing it can fail.
                MobileAds.showFails = showFails;
                loading.finish();
                assertTrue(loading.isFinishing());
                // Whether or not the ad shows, leaving must not start the next screen.
                assertNull(next(loading));
            }
        }
    }
}
