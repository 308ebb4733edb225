/*
 * Walks from MainActivity to the settings and document screens by clicking the same buttons a user
 * would. Robolectric does not start activities itself, so open reads the intent the click queued,
 * checks its target class and builds that activity from it. No consent is stored, so each test
 * starts with the consent dialog showing. The settings test accepts consent first, and the two
 * document tests follow the dialog's own links.
 */
package com.sollato.android.protractor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings, privacy policy and user agreement screens, reached as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ScreensTest {

    /**
     * Clicks the button and starts the activity that the click asked for, as Android would.
     */
    private <T extends AppCompatActivity> T open(Activity from, View button, Class<T> screen)
    {
        button.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A click that starts the wrong screen fails here, and one that starts none leaves a null
        // intent and throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so any extras the click set reach the
        // new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String documentText(Activity document)
    {
        // Each document screen's content view holds a scroll container whose first child is the
        // text view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) document.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    @Test
    public void settingsShowsVersionAndOpensDocuments()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is answered with OK before the settings button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        SettingsActivity settings = open(main, main.findViewById(R.id.settings_button), SettingsActivity.class);
        assertEquals("Version 21.7", ((TextView) settings.findViewById(R.id.version_label)).getText().toString());
        // Both documents are opened from the same settings screen, each click queuing its own
        // intent in turn.
        open(settings, settings.findViewById(R.id.privacy_button), PrivacyActivity.class);
        open(settings, settings.findViewById(R.id.agreement_button), UserAgreementActivity.class);
    }

    @Test
    public void consentDialogOpensPrivacyPolicy()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyActivity privacy = open(main, ShadowDialog.getLatestDialog().findViewById(R.id.privacy_button), PrivacyActivity.class);
        // The screen must show the whole privacy_text string resource, not a part of it.
        assertEquals(privacy.getString(R.string.privacy_text), documentText(privacy));
    }

    @Test
    public void consentDialogOpensUserAgreement()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserAgreementActivity agreement = open(main, ShadowDialog.getLatestDialog().findViewById(R.id.agreement_button), UserAgreementActivity.class);
        assertEquals(agreement.getString(R.string.agreement_text), documentText(agreement));
    }
}
