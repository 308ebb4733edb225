/*
 * Drives MainActivity under Robolectric on a 411 by 891 dp xxhdpi portrait screen, where one dp is
 * three pixels. It checks what the user sees through labels, drawables, layout margins and
 * DrawView fields. A @Before step stores consent so no dialog covers the screen. Touch tests send
 * down events to DrawView, and the tilt test registers a fake orientation sensor and feeds it
 * events. Camera tests set the camera feature flag, click the camera segment and answer the
 * permission request by hand. assertPlain is the shared check for the screen without a camera
 * preview.
 */
package com.sollato.android.protractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

/**
 * The protractor screen's jobs: start, touch, tilt and camera, with consent already given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class MainActivityTest {

    /**
     * Set before each test and reused for system services, colours, the package manager shadow and
     * permission grants.
     */
    private Application app;

    /**
     * Runs before every test so that MainActivity starts without the consent dialog; DialogsTest
     * covers the consent flow itself.
     */
    @Before
    public void acceptConsent()
    {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before any activity is built.
        app.getSharedPreferences("MODE_PRIVATE", 0).edit().putBoolean("UDKPrivacy", true).commit();
    }

    private String text(MainActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id a view's drawable was created from, so a test can tell protractor
     * from white_protractor or edit from edit_white.
     */
    private int image(MainActivity activity, int id)
    {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsProtractorSegmentsAndButtons()
    {
        // setup runs the activity through create, start and resume and lays the views out, so
        // visibility and sizes are real.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPlain(activity);
        // isShown also checks every parent, so each control must really be visible, not just
        // present in the layout.
        for(int id : new int[]{R.id.layout_segment_camera, R.id.layout_segment_rotate, R.id.settings_button, R.id.edit_button})
            assertTrue(activity.findViewById(id).isShown());
    }

    @Test
    public void touchPlacesPointAndLabels()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawView drawView = activity.findViewById(R.id.draw_view);
        // The pivot is the bottom centre of the draw view; every touch below is a pixel offset
        // from it.
        float pivotX = drawView.getWidth() / 2f, pivotY = drawView.getHeight();

        // 300 px right and 300 px up lies on the diagonal, giving a 45° point and its supplement
        // of 135°.
        touch(drawView, pivotX + 300, pivotY - 300);
        assertTrue(drawView.shouldDraw);
        assertEquals("45°", text(activity, R.id.label_angle2));
        assertEquals("45°", text(activity, R.id.label_angle_point));
        assertEquals("135°", text(activity, R.id.label_angle));

        // 120° lies 30° left of the vertical.
        float x = (float) (pivotX - 300 * Math.tan(Math.PI / 6));
        // With x about 173 px left of the pivot (300·tan 30°), the ray lies 30° left of vertical:
        // 120° measured from the right, leaving 60° on the other side.
        touch(drawView, x, pivotY - 300);
        assertEquals("120°", text(activity, R.id.label_angle2));
        assertEquals("60°", text(activity, R.id.label_angle));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.label_angle_point).getLayoutParams();
        // The point label sits 10 dp right of and above the touch; at xxhdpi dip2px(10) is 30 px,
        // and the margins compare as truncated ints.
        assertEquals((int) (x + Util.dip2px(activity, 10)), params.leftMargin);
        assertEquals((int) (pivotY - 300 - Util.dip2px(activity, 10)), params.topMargin);
    }

    private void touch(View view, float x, float y)
    {
        // A single ACTION_DOWN with the same down and event time is enough for the draw view to
        // place the point; no move or up follows.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void tiltMovesPointAndTapTogglesLock()
    {
        // The orientation sensor is added before the activity is built, so it already exists
        // whenever MainActivity looks it up.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(SensorManager.class));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(sensor);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DrawView drawView = activity.findViewById(R.id.draw_view);
        View mainLayout = activity.findViewById(R.id.main_layout);
        int label = app.getColor(R.color.label);

        // In touch mode a tap on the screen does not lock.
        mainLayout.performClick();
        assertFalse(drawView.isLocked);

        // Choosing the rotate segment hides the edit button.
        activity.findViewById(R.id.rotate_select1).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_button).getVisibility());
        // Away from the screen the sensor is let go, and back on it the tilt drives the point again.
        controller.pause();
        assertFalse(sensors.hasListener(activity));
        controller.resume();
        // Only the second orientation value is set: −30 must read as 30°, and +30 as 150° with 30°
        // on the other label.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, -30, 0}).build());
        assertEquals("30°", text(activity, R.id.label_angle2));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 30, 0}).build());
        assertEquals("150°", text(activity, R.id.label_angle2));
        assertEquals("30°", text(activity, R.id.label_angle));

        // In rotate mode a tap locks the point: the draw colour turns red, and the next tilt of
        // −60 leaves the reading at 150°.
        mainLayout.performClick();
        assertEquals(app.getColor(R.color.red), drawView.drawColor);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, -60, 0}).build());
        assertEquals("150°", text(activity, R.id.label_angle2));

        // A second tap unlocks: the colour returns to the label colour, and the same −60 tilt now
        // gives 60°.
        mainLayout.performClick();
        assertEquals(label, drawView.drawColor);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, -60, 0}).build());
        assertEquals("60°", text(activity, R.id.label_angle2));

        // Leaving rotate mode drops the sensor listener and brings back the edit button; touch
        // places the point again, with the 300/300 diagonal giving 45°.
        activity.findViewById(R.id.rotate_select0).performClick();
        assertFalse(sensors.hasListener(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_button).getVisibility());
        touch(drawView, drawView.getWidth() / 2f + 300, drawView.getHeight() - 300);
        assertEquals("45°", text(activity, R.id.label_angle2));
    }

    /**
     * Sets whether the device reports a camera, starts the activity and clicks the camera segment.
     * The tests then expect a camera permission request only when the feature is present.
     */
    private ActivityController<MainActivity> startWithCamera(boolean feature)
    {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, feature);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.camera_select1).performClick();
        return controller;
    }

    private Camera camera(MainActivity activity) throws Exception
    {
        // MainActivity's Camera is held in a field named camera and is read by reflection with
        // access forced.
        Field field = MainActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private void answerPermission(MainActivity activity, boolean grant)
    {
        // Answers the last permission request the activity made, which must ask for the camera
        // first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The grant is recorded on the application shadow before the callback, so a permission
        // check made by the activity sees it.
        if(grant)
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Robolectric shows no system permission dialog, so the result callback is invoked
        // directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private void assertPlain(MainActivity activity)
    {
        // Plain screen: no preview surface, the protractor and edit images, label-coloured text,
        // and the camera slider background at the left edge with a margin of 0.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.surface_view).getVisibility());
        assertEquals(R.drawable.protractor, image(activity, R.id.protractor_imageView));
        assertEquals(R.drawable.edit, image(activity, R.id.edit_button));
        assertEquals(app.getColor(R.color.label), ((TextView) activity.findViewById(R.id.label_angle2)).getCurrentTextColor());
        assertEquals(0, ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.camera_select_bg).getLayoutParams()).leftMargin);
    }

    @Test
    public void cameraShowsPreviewOnceGrantedAndStops() throws Exception
    {
        ActivityController<MainActivity> controller = startWithCamera(true);
        MainActivity activity = controller.get();
        answerPermission(activity, true);
        // Away from the screen the camera is released for other apps, and back on it opens again.
        Camera camera = camera(activity);
        controller.pause();
        // Pause must release the camera the activity held.
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // The field is read again after resume, and that camera must be previewing.
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_view).getVisibility());
        assertEquals(R.drawable.white_protractor, image(activity, R.id.protractor_imageView));
        assertEquals(R.drawable.edit_white, image(activity, R.id.edit_button));
        assertEquals(app.getColor(R.color.white), ((TextView) activity.findViewById(R.id.label_angle2)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.white), ((DrawView) activity.findViewById(R.id.draw_view)).drawColor);
        // In camera mode the slider background moves 51 dp right, which is 153 px at xxhdpi.
        assertEquals(Util.dip2px(activity, 51), ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.camera_select_bg).getLayoutParams()).leftMargin);

        // Clicking the plain segment must undo every camera change checked above.
        activity.findViewById(R.id.camera_select0).performClick();
        assertPlain(activity);
    }

    @Test
    public void cameraDeniedOrMissingLeavesPlainScreen()
    {
        MainActivity activity = startWithCamera(true).get();
        // Denying the permission leaves the plain screen.
        answerPermission(activity, false);
        assertPlain(activity);

        activity = startWithCamera(false).get();
        // Without the camera feature, no permission is requested at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertPlain(activity);
    }
}
