package com.sollato.android.protractor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The privacy policy, opened from the consent dialog and from the settings screen.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
