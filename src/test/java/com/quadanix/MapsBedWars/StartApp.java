/*
 * Launches the app and renders its first screen into an ARGB bitmap the size of the decor view. If
 * a dialog such as the consent form is showing, the bitmap is dimmed and the dialog drawn centred
 * on top, as a device shows it. The result is written as a PNG.
 */
package com.quadanix.MapsBedWars;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android's launcher does, under Robolectric, and saves what its first screen
 * shows to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity first = launcher();
        View screen = first.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            View dialog = shown.getWindow().getDecorView();
            // Black at alpha 128 of 255 darkens the screen by about half behind the dialog.
            canvas.drawARGB(128, 0, 0, 0);
            // Centres the dialog; for example, a 1080-pixel-wide screen and an 800-pixel-wide
            // dialog give a left offset of 140.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // A relative path from the working directory; FileOutputStream throws if target does not
        // exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + first.getLocalClassName() + "; its screen is in target/start.png");
    }
}
