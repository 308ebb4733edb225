/*
 * Formats the build's version name into the version label through the version string resource,
 * then gives the screen two buttons. Each button starts a separate document screen on top of this
 * one: the privacy policy or the user agreement.
 */
package com.sollato.android.protractor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's version and keeps the privacy policy and the user agreement at hand once
 * consent is given.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TextView versionLabel = findViewById(R.id.version_label);
        // The version resource takes BuildConfig.VERSION_NAME as its format argument; ScreensTest
        // expects the result to read Version 21.7.
        versionLabel.setText(getString(R.string.version, BuildConfig.VERSION_NAME));

        // The two listeners differ only in the target class; neither finishes this screen, so Back
        // returns here.
        findViewById(R.id.privacy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, PrivacyActivity.class));
            }
        });
        findViewById(R.id.agreement_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, UserAgreementActivity.class));
            }
        });
    }
}
