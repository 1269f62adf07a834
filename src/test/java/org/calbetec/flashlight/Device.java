package org.calbetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

/** Sets up the phone the app runs on and launches it the way the launcher does. */
final class Device {
    private Device() {
    }

    /** A phone with camera "0", a flash or not, CAMERA granted or not. */
    static Application setUp(boolean flash, boolean cameraGranted) {
        // ColorPickerPrefs keeps one instance per process; each test is a new install.
        ReflectionHelpers.setStaticField(ColorPickerPrefs.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // The flash feature decides whether the app shows the no-flash error instead of the
        // controls.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", flash);
        // Camera "0" is the one whose torch mode the tests read.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Without the grant, the app asks for CAMERA as it starts.
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        return app;
    }

    static void battery(Application app, int level, int scale) {
        // Sticky, so a receiver registered later still gets it; the percentage is level over
        // scale, for example 45 of 50 gives 90.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
    }

    /** Launches the app; the battery, at 45 of 50, reports after start-up as on a phone. */
    static ActivityController<ActivityMain> launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops naming ActivityMain.
        assertEquals(ActivityMain.class.getName(), launcher.getComponent().getClassName());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        // Sent after setup, so it reaches the receiver the activity has registered.
        battery(app, 45, 50);
        shadowOf(app.getMainLooper()).idle();
        return controller;
    }
}
