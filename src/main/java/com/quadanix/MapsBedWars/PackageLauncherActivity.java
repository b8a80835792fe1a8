/*
 * Turns the map package copied into the app's files directory into a content URI through the app's
 * FileProvider, whose authority is the package name plus ".fileprovider". It then asks any app
 * that can view that URI to open it, granting read access, and closes whether or not such an app
 * exists.
 */
package com.quadanix.MapsBedWars;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands the map package that MapLoadingActivity copied into internal storage (named by extra
 * "Inmox1ib") to the game, which opens it, then closes.
 */
public class PackageLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: a null name makes the File constructor throw a
        // NullPointerException before anything is shown.
        File mapPackage = new File(getFilesDir(), getIntent().getStringExtra("Inmox1ib"));
        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mapPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without this flag the app that receives the intent gets no permission to read the
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No game installed to open the package.
        }
        // Runs after both outcomes, so this screen never stays on the back stack.
        finish();
    }
}
