/*
 * Robolectric tests of ActivityMain's torch screen: start-up, the camera permission answer, the
 * power and SOS buttons, the battery gauge, camera errors, lifecycle release and the legacy camera
 * path. Each test sets up a phone through Device and launches the app, reading the private binding
 * and viewModel fields by reflection and the torch state from the shadow CameraManager for camera
 * "0". click and idle run the main looper after each action so posted work lands before the
 * asserts, and the SOS checks also wait in real time with Thread.sleep. The legacy tests force
 * SDK_INT to 22, and the After method sets it back to 35 after every test.
 */
package org.calbetec.flashlight;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import app.flashlight.LegacyTorchController;
import app.ui.colorpicker.ActivityMainBinding;
import app.ui.colorpicker.ActivityMainBindingImpl;

/** The torch screen: start, permission answer, power, SOS, battery, errors, lifecycle, legacy. */
@RunWith(RobolectricTestRunner.class)
public class TorchScreenTest {
    private Application app;
    private ActivityMain activity;
    private ActivityMainBinding binding;

    private void launch(boolean flash, boolean cameraGranted) {
        // A new device each call: flash feature and camera grant as given.
        app = Device.setUp(flash, cameraGranted);
        launch();
    }

    /**
     * Reuses the current app, so a test can change the device first; the controller is returned
     * for driving the lifecycle.
     */
    private ActivityController<ActivityMain> launch() {
        ActivityController<ActivityMain> controller = Device.launch(app);
        activity = controller.get();
        binding = ReflectionHelpers.getField(activity, "binding");
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private boolean torch() {
        try {
            // A NullPointerException from the shadow, caught here when no torch mode has been
            // recorded for camera "0", is treated as off.
            return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    private boolean screenKeptOn() {
        // Checks the keep-screen-on bit in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private int tint(FloatingActionButton fab) {
        // The tint list's default colour is what the button shows in its normal state.
        return fab.getBackgroundTintList().getDefaultColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void startsFullScreenWithItsBindingAndAsksForTheCamera() {
        launch(true, false);
        // The binding is the generated implementation class.
        assertTrue(binding instanceof ActivityMainBindingImpl);
        // The binding's root is the content view's first child.
        assertEquals(binding.getRoot(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
        // Without the camera granted, launch asks for CAMERA, and the state text stays "loading"
        // with no power button.
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("loading", binding.textState.getText().toString());
        assertEquals(View.GONE, binding.fabPower.getVisibility());
    }

    @Test
    public void permissionAnswerInitialisesTheTorchOnlyWhenGranted() {
        launch(true, false);
        shadowOf(app).grantPermissions(CAMERA);
        // The shadow now grants CAMERA, yet a DENIED result and then an empty result, as a
        // cancelled request gives, must both leave the torch uninitialised.
        activity.onRequestPermissionsResult(1001, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1001, new String[] {CAMERA}, new int[0]);
        idle();
        assertEquals(View.GONE, binding.fabPower.getVisibility());
        assertEquals("loading", binding.textState.getText().toString());

        // Only a GRANTED result initialises the torch and shows both buttons.
        activity.onRequestPermissionsResult(1001, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, binding.fabPower.getVisibility());
        assertEquals(View.VISIBLE, binding.fabSos.getVisibility());
        assertEquals(activity.getString(R.string.on_off), binding.textState.getText().toString());
    }

    @Test
    public void powerButtonSwitchesTheTorchAndKeepsTheScreenOn() {
        launch(true, true);
        click(binding.fabPower);
        // On: torch lit, screen kept on, icon at 0.7 alpha, button tinted with the on colour.
        assertTrue(torch());
        assertTrue(screenKeptOn());
        assertEquals(0.7f, binding.imageIcon.getAlpha(), 0.001f);
        assertEquals(color(R.color.flashlight_on_background), tint(binding.fabPower));

        click(binding.fabPower);
        // Off reverses each of them: icon back to 0.1 alpha and the off tint.
        assertFalse(torch());
        assertFalse(screenKeptOn());
        assertEquals(0.1f, binding.imageIcon.getAlpha(), 0.001f);
        assertEquals(color(R.color.flashlight_off_background), tint(binding.fabPower));
    }

    @Test
    public void sosBlinksThePatternUntilSosOrPowerIsTapped() throws Exception {
        launch(true, true);
        click(binding.fabSos);
        assertEquals(color(R.color.red), tint(binding.fabSos));
        assertTrue(screenKeptOn());
        // From off, the pattern starts 1, 0, 1: on at once, off 200 ms later, on again after that.
        StringBuilder seen = new StringBuilder("0");
        // Polls every 20 ms for up to 2 s and stops once four states are recorded.
        for (long end = System.currentTimeMillis() + 2000; seen.length() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
            String now = torch() ? "1" : "0";
            // Records only changes, so "0101" means off, on, off, on.
            if (seen.charAt(seen.length() - 1) != now.charAt(0)) {
                seen.append(now);
            }
        }
        assertEquals("0101", seen.toString());

        // A second SOS tap turns the torch off; still off 450 ms later shows no blink step is left
        // pending.
        click(binding.fabSos);
        assertFalse(torch());
        assertEquals(color(R.color.flashlight_off_background), tint(binding.fabSos));
        Thread.sleep(450);
        idle();
        assertFalse(torch());

        click(binding.fabSos);
        // Starting SOS and then tapping power also stops the blinking, drops keep-screen-on and
        // resets the SOS tint.
        click(binding.fabPower);
        Thread.sleep(450);
        idle();
        assertFalse(torch());
        assertFalse(screenKeptOn());
        assertEquals(color(R.color.flashlight_off_background), tint(binding.fabSos));
    }

    @Test
    public void batteryGaugeFollowsTheLevel() {
        launch(true, true);
        // Device.launch reports 45 of 50, which shows as 90% both in the text and the progress
        // view's private percentage.
        assertEquals("90%", binding.textPercent.getText().toString());
        assertEquals(90, (int) ReflectionHelpers.getField(binding.progressView, "percentage"));

        // 30 of 50 gives 60%.
        Device.battery(app, 30, 50);
        idle();
        assertEquals("60%", binding.textPercent.getText().toString());
        assertEquals(60, (int) ReflectionHelpers.getField(binding.progressView, "percentage"));
    }

    @Test
    public void withoutAFlashTheScreenShowsTheError() {
        // No flash feature, so the error image and text show and neither button does.
        launch(false, true);
        assertEquals(View.VISIBLE, binding.imageTorch.getVisibility());
        assertEquals(View.VISIBLE, binding.textStatus.getVisibility());
        assertEquals(activity.getString(R.string.no_flashlight), binding.textStatus.getText().toString());
        assertEquals(View.GONE, binding.fabPower.getVisibility());
        assertEquals(View.GONE, binding.fabSos.getVisibility());
    }

    @Test
    public void aCameraThatRefusesPutsItsMessageInTheStatus() {
        launch(true, true);
        // Removing camera "0" makes the next torch switch fail.
        shadowOf(app.getSystemService(CameraManager.class)).removeCamera("0");
        click(binding.fabPower);
        assertEquals(View.VISIBLE, binding.textStatus.getVisibility());
        // Robolectric's CameraManager refuses an unknown camera with a message-less exception.
        assertEquals("null", binding.textStatus.getText().toString());
        // After the failure the power button is hidden.
        assertEquals(View.GONE, binding.fabPower.getVisibility());
    }

    @Test
    public void pauseReleasesResumeInitialisesDestroyUnregisters() throws Exception {
        app = Device.setUp(true, true);
        ActivityController<ActivityMain> controller = launch();
        click(binding.fabPower);
        assertTrue(screenKeptOn());

        // Pause releases the controller and drops keep-screen-on.
        controller.pause();
        assertFalse(screenKeptOn());
        click(binding.fabPower);
        // The torch was on before the pause; after the tap it is still on, because the released
        // controller no longer changes the camera.
        assertTrue("a released controller no longer reaches the camera", torch());

        // Resume initialises again, so two taps end with the torch off.
        controller.resume();
        idle();
        click(binding.fabPower);
        click(binding.fabPower);
        assertFalse(torch());

        ViewModel viewModel = ReflectionHelpers.getField(activity, "viewModel");
        click(binding.fabSos);
        // Destroying must unregister the battery receiver.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        idle();
        // patternIndex is read after destroy; the same value after 450 ms shows the SOS blinking
        // stopped.
        int step = ReflectionHelpers.getField(viewModel, "patternIndex");
        Thread.sleep(450);
        idle();
        assertEquals("SOS stops blinking with the screen", step, (int) ReflectionHelpers.getField(viewModel, "patternIndex"));
    }

    /** Launches on a phone that reports API 22, where the ViewModel picks LegacyTorchController. */
    private ActivityController<ActivityMain> launchOnApi22() {
        app = Device.setUp(true, true);
        // The faked API level makes the ViewModel choose LegacyTorchController.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        return launch();
    }

    @After
    public void restoreApiLevel() {
        // Set back after every test, so later tests do not run as API 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void olderDevicesSwitchTheTorchThroughTheCameraApi() {
        ActivityController<ActivityMain> controller = launchOnApi22();
        ViewModel viewModel = ReflectionHelpers.getField(activity, "viewModel");
        assertTrue(viewModel.getTorchController() instanceof LegacyTorchController);
        Camera camera = ReflectionHelpers.getField(viewModel.getTorchController(), "camera");
        // At start the legacy controller opens camera 0 and starts its preview.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, binding.fabPower.getVisibility());

        click(binding.fabPower);
        // The legacy path switches the torch through the camera's flash mode parameter.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(binding.fabPower);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        controller.pause();
        // Pause stops the preview and releases the camera.
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    /** A camera that the older API cannot open. */
    @Implements(Camera.class)
    public static class UnopenableCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open fails, whatever the camera id.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Installs UnopenableCamera as the Camera shadow for this test only.
     */
    @Test
    @Config(shadows = UnopenableCamera.class)
    public void anOlderCameraThatCannotOpenGivesTheError() {
        launchOnApi22();
        assertEquals(View.VISIBLE, binding.imageTorch.getVisibility());
        // The failure to open shows the fixed message in the status text and hides the power
        // button.
        assertEquals("Can't open camera", binding.textStatus.getText().toString());
        assertEquals(View.GONE, binding.fabPower.getVisibility());
    }

    /** An older camera that rejects the torch flash mode. */
    @Implements(Camera.class)
    public static class TorchlessCamera extends ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Every setParameters call fails, so the switch to torch mode fails.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = TorchlessCamera.class)
    public void anOlderCameraThatRejectsTheTorchGivesTheError() {
        launchOnApi22();
        click(binding.fabPower);
        // The exception's message goes to the status text, and the torch state stays false.
        assertEquals("setParameters failed", binding.textStatus.getText().toString());
        assertEquals(View.GONE, binding.fabPower.getVisibility());
        assertFalse(((ViewModel) ReflectionHelpers.getField(activity, "viewModel")).getTorchState().getValue());
    }
}
