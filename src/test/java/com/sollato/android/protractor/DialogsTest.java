/*
 * Checks the two dialogs MainActivity shows, using Robolectric's ShadowDialog to fetch the dialog
 * shown last and to click its buttons. The angle test stores consent first, so the first dialog it
 * opens is the angle dialog. The consent test relies on each Robolectric test starting with empty
 * preferences, so the consent dialog appears on the first start. Every answer must close its
 * dialog.
 */
package com.sollato.android.protractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two dialogs of the protractor screen: typing an angle, and the privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class DialogsTest {

    /**
     * The key UDKPrivacy in this preference file holds the consent answer; writing true before the
     * activity starts keeps the consent dialog away.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MODE_PRIVATE", 0);

    private String text(MainActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the angle dialog with the edit button, types the text, presses the given button and
     * checks that the dialog has closed.
     */
    private void typeAngle(MainActivity activity, String angle, int button)
    {
        activity.findViewById(R.id.edit_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_angle_edittext)).setText(angle);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedAnglePlacesPoint()
    {
        preferences.edit().putBoolean("UDKPrivacy", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        typeAngle(activity, "30", R.id.ok);
        // Typing 30 puts 30° on the point's label and its supplement, 150°, on the other angle
        // label, and the point is then drawn.
        assertEquals("30°", text(activity, R.id.label_angle2));
        assertEquals("150°", text(activity, R.id.label_angle));
        assertTrue(((DrawView) activity.findViewById(R.id.draw_view)).shouldDraw);
        typeAngle(activity, "150", R.id.ok);
        assertEquals("150°", text(activity, R.id.label_angle_point));
        assertEquals("30°", text(activity, R.id.label_angle));
        // Input outside the protractor's span still yields a reading: −370 must show 10°.
        typeAngle(activity, "-370", R.id.ok);
        assertEquals("10°", text(activity, R.id.label_angle2));
        // The draw view's width is odd on this screen.
        typeAngle(activity, "90", R.id.ok);
        assertEquals("90°", text(activity, R.id.label_angle2));
        assertEquals("90°", text(activity, R.id.label_angle));

        // Empty input confirmed with OK keeps the previous 90°, and Cancel discards the typed 45.
        typeAngle(activity, "", R.id.ok);
        assertEquals("90°", text(activity, R.id.label_angle2));
        typeAngle(activity, "45", R.id.cancel);
        assertEquals("90°", text(activity, R.id.label_angle2));
    }

    /**
     * Starts a fresh MainActivity, checks that the consent dialog is up, presses the given button
     * and returns that dialog once it has closed.
     */
    private Dialog startAndAnswerConsent(int button)
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentShowsUntilAccepted()
    {
        startAndAnswerConsent(R.id.cancel);
        // Reading with a default of true returns false only if Cancel actually wrote false.
        assertFalse(preferences.getBoolean("UDKPrivacy", true));
        Dialog lastShown = startAndAnswerConsent(R.id.ok);
        assertTrue(preferences.getBoolean("UDKPrivacy", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        // After acceptance, a third start opens no new dialog, so the latest dialog is still the
        // one answered with OK.
        assertEquals(lastShown, ShadowDialog.getLatestDialog());
    }
}
