/*
 * Launch activity that asks for storage access through SystemUiUtils and goes on only once it is
 * granted, through either of two paths: the runtime-permission result or, on API 30 and up, the
 * settings-screen launcher. Both lead to onStorageReady, and a refusal on either finishes the
 * activity. onStorageReady loads the document store and calls the ad loader's fetch, then shows
 * the language fragment in the splash container if no language is stored, else opens MainActivity
 * and finishes.
 */
package com.zensatec.pdf.reader.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.base.BaseActivity;

import app.imagetopdf.LanguageFragment;
import utils.ReaderPrefs;
import utils.SystemUiUtils;

/** Launcher: gets storage access, loads the document store, then the language screen (first run) or home. */
public class SplashActivity extends BaseActivity {

    /** All-files access settings screen (API 30+): granted goes on, refused closes the app. */
    private final ActivityResultLauncher<Intent> storageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Registered as a field initializer so it exists before the activity starts, as
                // registerForActivityResult requires; the result code is ignored and the access
                // state is checked directly.
                if (Environment.isExternalStorageManager()) {
                    onStorageReady();
                } else {
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The launcher is passed only on API 30 and up, where its callback calls
        // Environment.isExternalStorageManager, which exists only from that level.
        SystemUiUtils.requestStoragePermission(this, true, this::onStorageReady,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? storageLauncher : null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SystemUiUtils.REQUEST_STORAGE) {
            // An empty result array, which Android gives when the request is interrupted, counts
            // as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onStorageReady();
            } else {
                finish();
            }
        }
    }

    private void onStorageReady() {
        media.DocumentStore.Companion.getInstance().load(this);
        cache.AdManager.loader.fetch();
        if (ReaderPrefs.getLanguage(this) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.splash_container, LanguageFragment.Companion.newInstance(true))
                    .commit();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing takes the splash off the stack so Back from home does not return to it.
            finish();
        }
    }
}
