package com.sollato.android.protractor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user agreement, opened from the consent dialog and from the settings screen.
 */
public class UserAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }
}
