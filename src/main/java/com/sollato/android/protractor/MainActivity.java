/*
 * Runs a protractor screen. A point set by touch, by the orientation sensor's pitch or by a typed
 * angle becomes degree-and-minute labels and a ray drawn by DrawView. Every input ends in
 * resetProtractorWithLastPoint, directly or through resetProtractorWithCalPoint, which takes
 * coordinates relative to the pivot at the draw view's bottom centre. Two segmented controls set
 * shared state: select (0 plain, 1 camera preview behind the protractor) and rotate (0 touch, 1
 * sensor, where a tap on the layout toggles isLocked). The camera opens only after a permission
 * check, is released in onPause and is reopened in onResume while select is 1.
 */
package com.sollato.android.protractor;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback, ActivityCompat.OnRequestPermissionsResultCallback, SensorEventListener, View.OnTouchListener {

    private ImageView protractorView;
    private DrawView drawView;
    private TextView labelAngle, labelAngle2, labelAnglePoint;
    private ImageView editButton;

    private View select0, select1;
    private View rotate0, rotate1;
    private Camera camera;
    /**
     * True while camera holds an opened device. It guards each stopPreview and release, and tells
     * startCamera whether it must reopen the camera.
     */
    private boolean isCameraReady = false;
    /**
     * Camera mode, 0 plain or 1 preview. resetSegment reads it to pick the colours and the
     * highlight position.
     */
    private int select = 0;
    /**
     * Input mode, 0 touch or 1 orientation sensor. onResume reads it to decide whether to register
     * the sensor again.
     */
    private int rotate = 0;
    SensorManager sensorManager;
    /**
     * Only toggled in sensor mode. While it is true, onSensorChanged drops every reading, so the
     * ray stays where it is.
     */
    private boolean isLocked = false;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //For Notch Screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        sharedPreferences = getSharedPreferences("MODE_PRIVATE", MODE_PRIVATE);

        ConstraintLayout mainLayout = findViewById(R.id.main_layout);
        protractorView = findViewById(R.id.protractor_imageView);
        drawView = findViewById(R.id.draw_view);
        labelAngle = findViewById(R.id.label_angle);
        labelAngle2 = findViewById(R.id.label_angle2);
        labelAnglePoint = findViewById(R.id.label_angle_point);
        surfaceView = findViewById(R.id.surface_view);
        Display display = getWindowManager().getDefaultDisplay();
        Log.v("height", String.format("%d", display.getHeight()));
        Log.v("width", String.format("%d", display.getWidth()));

        ConstraintSet mainSet = new ConstraintSet();
        mainSet.clone(mainLayout);
        mainSet.clear(R.id.label_angle);
        mainSet.connect(R.id.label_angle, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        mainSet.connect(R.id.label_angle, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // The angle label is centred horizontally, with a bottom margin of a quarter of the
        // display height.
        mainSet.connect(R.id.label_angle, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, display.getHeight() / 4);
        mainSet.constrainHeight(R.id.label_angle, Util.dip2px(MainActivity.this, 20));
        // When the display is narrower than twice its height less 50dp, the frame is pinned to the
        // bottom with a height of half the width. Example: on a 1080x2340 px display, with 50dp as
        // 150 px, 1080 < 2*(2340-150), so the frame is 540 px tall.
        if(display.getWidth() < 2 * (display.getHeight() - Util.dip2px(MainActivity.this, 50))){
            mainSet.clear(R.id.frame_layout);
            mainSet.connect(R.id.frame_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            mainSet.connect(R.id.frame_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            mainSet.connect(R.id.frame_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            mainSet.constrainHeight(R.id.frame_layout, display.getWidth() / 2);
        }
        mainSet.applyTo(mainLayout);



        // Taps only matter in sensor mode. Flipping isLocked and calling cameraSelect repaints the
        // ray red, or back to its mode colour.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rotate == 1){
                    isLocked = !isLocked;
                    drawView.isLocked = isLocked;
                    drawView.cameraSelect(select);
                }
            }
        });

        // Touch mode is the starting state, so the draw view listens to touches from the outset.
        drawView.setOnTouchListener(this);

        select0 = findViewById(R.id.camera_select0);
        select1 = findViewById(R.id.camera_select1);
        select0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopCamera only pauses the preview, so the camera stays open for a quick return
                // to mode 1.
                if(select != 0)
                    stopCamera();
            }
        });
        select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startCamera may ask for permission first; in that case select changes only in
                // onRequestPermissionsResult.
                if(select != 1)
                    startCamera();
            }
        });

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // TYPE_ORIENTATION supplies the pitch in values[1] for onSensorChanged. The listener is
        // registered only while rotate is 1.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotate0 = findViewById(R.id.rotate_select0);
        rotate1 = findViewById(R.id.rotate_select1);

        rotate0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to touch mode unlocks the ray, restores touch handling, stops sensor
                // updates and shows the edit button again.
                if(rotate != 0){
                    isLocked = false;
                    drawView.isLocked = false;
                    drawView.cameraSelect(select);
                    drawView.setOnTouchListener(MainActivity.this);
                    sensorManager.unregisterListener(MainActivity.this);
                    rotate = 0;
                    resetRotateSegment();
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        });

        rotate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching to sensor mode removes the touch listener so that only the sensor
                // moves the point. The edit button is hidden because the next reading would
                // overwrite a typed angle.
                if(rotate != 1){
                    isLocked = false;
                    drawView.isLocked = false;
                    drawView.cameraSelect(select);
                    drawView.setOnTouchListener(null);
                    sensorManager.registerListener(MainActivity.this, sensor, SensorManager.SENSOR_DELAY_UI);
                    rotate = 1;
                    resetRotateSegment();
                    editButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View angleLayout = getLayoutInflater().inflate(R.layout.input_custom_angle, null);
                EditText angleEditText = angleLayout.findViewById(R.id.alert_angle_edittext);
                final AlertDialog alert = new AlertDialog.Builder(MainActivity.this).setView(angleLayout).show();
                Button cancelButton = angleLayout.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
                Button okButton = angleLayout.findViewById(R.id.ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        // Empty input closes the dialog without moving the point.
                        String degreeText = angleEditText.getText().toString();
                        if(degreeText.length() > 0){
                            double degree = Double.parseDouble(degreeText);
                            // Brings the angle into 0..180: take the absolute value, drop whole
                            // turns, then subtract 180 past a half turn. Examples: -400 gives 40,
                            // and 200 gives 20.
                            if(degree < 0)
                                degree = -degree;
                            if(degree > 360)
                                degree = degree - 360* (int)(degree/360);
                            if(degree > 180)
                                degree -= 180;

                            // Reference distances from the pivot: an eighth of the view width and
                            // a quarter of its height.
                            float cal_x = (float)(findViewById(R.id.draw_view).getWidth()/8.0);
                            float cal_y = (float)(findViewById(R.id.draw_view).getHeight()/4.0);

                            // Steep angles, between 45 and 135 degrees, fix the height at cal_y
                            // and solve for x. Shallow angles fix x at ±cal_x and solve for y.
                            // Example for a 400x200 view: 60° gives (28.9, 50) and 30° gives (50,
                            // 28.9).
                            if(Math.abs(Math.tan(Math.PI * degree / 180)) > 1){
                                float cal_x1 = (float)(cal_y/Math.tan(Math.PI * degree / 180));
                                resetProtractorWithCalPoint(cal_x1, cal_y);
                            }else{
                                float cal_y1 = (float)(cal_x* Math.tan(Math.PI * degree / 180));
                                // Past 90 degrees the tangent is negative, so both signs flip to
                                // keep the point above the pivot on the left: 150° gives (-50,
                                // 28.9).
                                if(degree > 90){
                                    resetProtractorWithCalPoint(-cal_x, -cal_y1);
                                }else{
                                    resetProtractorWithCalPoint(cal_x, cal_y1);
                                }

                            }
                        }
                    }
                });


            }
        });

        ImageView settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // The privacy dialog is shown each time the activity is created until OK has been pressed
        // once.
        if(!sharedPreferences.getBoolean("UDKPrivacy", false))
            showPrivacy();
    }

    private void showPrivacy(){
        View layout = getLayoutInflater().inflate(R.layout.privacy, null);
        final AlertDialog alert = new AlertDialog.Builder(MainActivity.this).setView(layout).show();
        Button cancelButton = layout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Cancel stores false, so the dialog comes back the next time onCreate runs.
                editor.putBoolean("UDKPrivacy", false);
                editor.apply();
            }
        });
        Button okButton = layout.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("UDKPrivacy", true);
                editor.apply();
            }
        });
        Button privacyButton = layout.findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        Button agreementButton = layout.findViewById(R.id.agreement_button);
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing on a device without the camera feature, leaving select at 0. Without permission
     * it asks, with request code 1, and onRequestPermissionsResult finishes the job. With
     * permission it opens the camera, starts the preview and switches to mode 1.
     */
    public void buildCamera()
    {
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if(checkCameraPermission != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }else{
                createCameraView();
                surfaceView.setVisibility(View.VISIBLE);
                camera.startPreview();
                select = 1;
                resetSegment();
            }
        }
    }

    public void createCameraView(){
        surfaceHolder = surfaceView.getHolder();
        // Registering as the callback lets surfaceChanged reattach and restart the preview
        // whenever the surface is resized.
        surfaceHolder.addCallback(this);
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        // isCameraReady means the camera is open, even if setPreviewDisplay fails, as surfaceCreated
        // attaches it again. onPause, onDestroy and startCamera rely on it.
        isCameraReady = true;
        try {
            camera.setPreviewDisplay(surfaceHolder);
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reuses an open camera by restarting its preview. Otherwise it goes through the feature and
     * permission checks and opens the camera.
     */
    public void startCamera() {
        if (isCameraReady) {
            camera.startPreview();
            surfaceView.setVisibility(View.VISIBLE);
            select = 1;
            resetSegment();
        } else {
            buildCamera();
        }
    }

    /**
     * Stops the preview but keeps the camera open and isCameraReady true, so a later startCamera
     * only restarts the preview.
     */
    public void stopCamera(){
        camera.stopPreview();
        surfaceView.setVisibility(View.INVISIBLE);
        select = 0;
        resetSegment();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The sensor and the camera are let go while the screen is away, and taken again in
        // onResume.
        sensorManager.unregisterListener(this);
        if(isCameraReady) {
            camera.stopPreview();
            camera.release();
            // Clearing the flag makes onResume reopen the camera if select is still 1.
            isCameraReady = false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers again only in sensor mode, matching the unconditional unregister in onPause.
        if(rotate == 1)
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        // A camera already opened by onRequestPermissionsResult is kept.
        if(select == 1 && !isCameraReady) {
            createCameraView();
            camera.startPreview();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the device if it is still held, for example when the activity is destroyed
        // without a preceding release.
        if(isCameraReady) {
            camera.stopPreview();
            camera.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current permission state instead of grantResults, and treats any requestCode
        // the same way. A denial puts the screen back into plain mode 0.
        int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(checkCameraPermission == PackageManager.PERMISSION_GRANTED)
        {
            createCameraView();
            camera.startPreview();
            surfaceView.setVisibility(View.VISIBLE);
            select = 1;
            resetSegment();
        }else{
            surfaceView.setVisibility(View.INVISIBLE);
            select = 0;
            resetSegment();
        }
    }

    /**
     * Attaches the preview to the new surface and starts it. An IOException is swallowed, leaving
     * the preview unattached.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Before the surface exists there is nothing to attach the preview to.
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        camera.startPreview();
    }
    /**
     * Nothing to do here, because the camera is released in onPause and onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Converts pivot-relative coordinates (x to the right of the bottom centre, y upward) into
     * draw-view pixels. Example: in a 400x200 view, (50, 28.9) becomes (250, 171.1).
     */
    public void resetProtractorWithCalPoint(float cal_x, float cal_y){
        float draw_x = (float)(cal_x + findViewById(R.id.draw_view).getWidth() / 2.0);
        float draw_y = findViewById(R.id.draw_view).getHeight() - cal_y;
        resetProtractorWithLastPoint(draw_x, draw_y);
    }

    /**
     * Stores the point and measures its angle anticlockwise from the right-hand baseline about the
     * pivot. It then writes the angle and supplement labels, redraws the ray and moves the point
     * label beside the point.
     */
    public void resetProtractorWithLastPoint(float draw_x, float draw_y)
    {
        drawView.x = draw_x;
        drawView.y = draw_y;

        float difx = (float) (drawView.getWidth() / 2.0 - draw_x);
        float dify = drawView.getHeight() - draw_y;
        // atan2(difx, dify) measures from the vertical, positive to the left, and adding 90 turns
        // it into a baseline angle. Straight up gives 90, far right on the bottom edge gives 0,
        // and far left gives 180.
        double angle = Math.atan2(difx, dify) / Math.PI *180 + 90;

        // A point below the pivot on the right gives -90..0, and adding 180 folds it into 90..180.
        if(angle < 0)
            angle += 180;

        // Rounding to whole minutes lets degree and minute come from integer division. Example:
        // 30.5° is 1830 minutes, giving 30°30′. The supplement is (10800-1830)/60 = 149 with 60-30
        // = 30 minutes, giving 149°30′.
        long minutes = Math.round(angle * 60);
        int degree = (int)(minutes / 60);
        int supplementDegree = (int)((180 * 60 - minutes) / 60);
        // Angles over 180, from a point below the pivot on the left, make the numerator negative;
        // adding 180 brings the result back into range.
        if(supplementDegree < 0)
            supplementDegree += 180;

        int minute = (int)(minutes % 60);
        int supplementMinute = 60 - minute;
        // At whole degrees no minute is borrowed, so 45° gives a supplement of 135° rather than
        // 135°60′.
        if(minute == 0)
            supplementMinute = 0;

        if(minute == 0){
            // labelAngle2 and labelAnglePoint show the angle, and labelAngle shows its supplement.
            labelAngle2.setText(degree + "°");
            labelAngle.setText(supplementDegree + "°");
            labelAnglePoint.setText(degree + "°");
        }else{
            labelAngle2.setText(degree + "°" + minute + "′");
            labelAngle.setText(supplementDegree + "°" + supplementMinute + "′");
            labelAnglePoint.setText(degree + "°" + minute + "′");
        }

        // shouldDraw is first set here, so DrawView draws nothing until a point has been placed.
        drawView.shouldDraw = true;
        drawView.invalidate();

        ConstraintLayout mainLayout = findViewById(R.id.main_layout);
        ConstraintSet selectPointSet = new ConstraintSet();
        selectPointSet.clone(mainLayout);
        selectPointSet.clear(R.id.label_angle_point);
        // The point label sits 10dp to the right of and 10dp above the point, using draw-view
        // coordinates as margins in the main layout.
        selectPointSet.connect(R.id.label_angle_point, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int)(draw_x + Util.dip2px(MainActivity.this, 10)));
        selectPointSet.connect(R.id.label_angle_point, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int)(draw_y - Util.dip2px(MainActivity.this, 10)));
        selectPointSet.constrainWidth(R.id.label_angle_point, Util.dip2px(MainActivity.this, 80));
        selectPointSet.constrainHeight(R.id.label_angle_point, Util.dip2px(MainActivity.this, 20));
        selectPointSet.applyTo(mainLayout);
    }






    /**
     * Applies the colour scheme for select: label colour and plain images in mode 0, white images
     * over the camera in mode 1. It then slides the highlight to 51dp times select, for example
     * 51dp for the camera.
     */
    public void resetSegment()
    {
        if(select == 0)
        {
            protractorView.setImageResource(R.drawable.protractor);
            drawView.cameraSelect(0);
            labelAngle.setTextColor(getResources().getColor(R.color.label));
            labelAngle2.setTextColor(getResources().getColor(R.color.label));
            labelAnglePoint.setTextColor(getResources().getColor(R.color.label));
            editButton.setImageResource(R.drawable.edit);
        }else{
            protractorView.setImageResource(R.drawable.white_protractor);
            drawView.cameraSelect(1);
            labelAngle.setTextColor(getResources().getColor(R.color.white));
            labelAngle2.setTextColor(getResources().getColor(R.color.white));
            labelAnglePoint.setTextColor(getResources().getColor(R.color.white));
            editButton.setImageResource(R.drawable.edit_white);
        }
        ConstraintLayout segmentLayout = findViewById(R.id.layout_segment_camera);
        ConstraintSet segmentSet = new ConstraintSet();
        segmentSet.clone(segmentLayout);
        // beginDelayedTransition must come before applyTo for the constraint change to animate
        // instead of jumping.
        TransitionManager.beginDelayedTransition(segmentLayout);
        segmentSet.clear(R.id.camera_select_bg);
        segmentSet.constrainWidth(R.id.camera_select_bg, Util.dip2px(MainActivity.this, 50));
        segmentSet.constrainHeight(R.id.camera_select_bg, Util.dip2px(MainActivity.this, 30));
        segmentSet.connect(R.id.camera_select_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        segmentSet.connect(R.id.camera_select_bg, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, Util.dip2px(MainActivity.this, 51 * select));
        segmentSet.applyTo(segmentLayout);
    }

    /**
     * Slides the rotate-mode highlight to 51dp times rotate, in the same way as resetSegment.
     */
    public void resetRotateSegment()
    {
        ConstraintLayout segmentLayout = findViewById(R.id.layout_segment_rotate);
        ConstraintSet segmentSet = new ConstraintSet();
        segmentSet.clone(segmentLayout);
        TransitionManager.beginDelayedTransition(segmentLayout);
        segmentSet.clear(R.id.rotate_select_bg);
        segmentSet.constrainWidth(R.id.rotate_select_bg, Util.dip2px(MainActivity.this, 50));
        segmentSet.constrainHeight(R.id.rotate_select_bg, Util.dip2px(MainActivity.this, 30));
        segmentSet.connect(R.id.rotate_select_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        segmentSet.connect(R.id.rotate_select_bg, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, Util.dip2px(MainActivity.this, 51 * rotate));
        segmentSet.applyTo(segmentLayout);

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only orientation readings are used, and none at all while the ray is locked.
        if(Sensor.TYPE_ORIENTATION != sensorEvent.sensor.getType()){
            return;
        }
        if(isLocked)
            return;

        // values[1] is the pitch. Negative readings keep their size, and positive ones are
        // mirrored to 180 minus their size, so -30 gives 30° and 30 gives 150°.
        double degree = sensorEvent.values[1];
        if(degree < 0)
            degree = -degree;
        if(degree > 360)
            degree = degree - 360* (int)(degree/360);
        if(degree > 180)
            degree -= 180;
        if(sensorEvent.values[1] > 0)
            degree = 180 - degree;

        // Uses the same reference distances and the same steep-or-shallow placement as the
        // typed-angle dialog.
        float cal_x = (float)(findViewById(R.id.draw_view).getWidth()/8.0);
        float cal_y = (float)(findViewById(R.id.draw_view).getHeight()/4.0);

        if(Math.abs(Math.tan(Math.PI * degree / 180)) > 1){
            float cal_x1 = (float)(cal_y/Math.tan(Math.PI * degree / 180));
            resetProtractorWithCalPoint(cal_x1, cal_y);
        }else{
            float cal_y1 = (float)(cal_x* Math.tan(Math.PI * degree / 180));
            if(degree > 90){
                resetProtractorWithCalPoint(-cal_x, -cal_y1);
            }else{
                resetProtractorWithCalPoint(cal_x, cal_y1);
            }

        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Every touch event, moves included, repositions the point. Returning true consumes the down
     * event, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // touch 事件作用于哪个 view 上，就可以通过 event.getX(int) event.getY(int) 获得坐标
        // 横坐标从左往右递增，纵坐标从上往下递增
        resetProtractorWithLastPoint(motionEvent.getX(), motionEvent.getY());
        return true;
    }
}
