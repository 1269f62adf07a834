/*
 * Drives the torch through the camera2 CameraManager on API 23 and up. init must run first: it
 * looks up the manager, but only when camera permission is granted, and picks the first camera id.
 * setTorch then switches that camera's torch mode, and release drops the manager. Outcomes go to
 * the StateListener given to setListener: READY after init, onTorchChanged after each setTorch,
 * and onError followed by ERROR when a camera call throws.
 */
package app.flashlight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.core.content.ContextCompat;

@TargetApi(23)
public final class Camera2TorchController implements TorchController {
    private final Activity activity;
    /**
     * Set by init to the first entry of the camera id list; every later setTorch call uses it.
     */
    private String cameraId;
    /**
     * Null until init runs with permission granted, and null again after release; setTorch skips
     * the hardware call while it is null.
     */
    private CameraManager cameraManager;

    private StateListener listener;

    public Camera2TorchController(Activity activity) {
        this.activity = activity;
        this.cameraId = "";
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTorch(boolean enable) {
        StateListener listener;

        try {
            CameraManager manager = this.cameraManager;
            if (manager != null) {
                // A CameraAccessException goes to the first catch; any RuntimeException, such as
                // an IllegalArgumentException for an id the manager doesn't know, goes to the
                // second. Both report onError first and then ERROR.
                manager.setTorchMode(this.cameraId, enable);
            }

            listener = this.getListener();
            if (listener != null) {
                listener.onTorchChanged(enable);
            }
        } catch (CameraAccessException e) {
            listener = this.getListener();
            if (listener != null) {
                listener.onError(e.toString());
            }

            // With no listener, the early return ends the call; with one, it is told ERROR right
            // after the onError message.
            listener = this.getListener();
            if (listener == null) {
                return;
            }

            listener.onStateChanged(TorchState.ERROR);
        } catch (RuntimeException e) {
            listener = this.getListener();
            if (listener != null) {
                // String.valueOf turns a null message into the text "null", so onError never
                // receives null.
                listener.onError(String.valueOf(e.getMessage()));
            }

            listener = this.getListener();
            if (listener == null) {
                return;
            }

            listener.onStateChanged(TorchState.ERROR);
        }

    }

    @Override
    public void release() {
        this.cameraManager = null;
    }

    @Override
    public void init() {
        // Without camera permission, init does nothing: the manager stays null and the listener
        // hears nothing, neither READY nor ERROR.
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            CameraManager manager = (CameraManager)this.activity.getSystemService("camera");
            this.cameraManager = manager;
            if (manager != null) {
                try {
                    // Takes index 0 of the id list, and the listener is told READY only once that
                    // lookup succeeds.
                    this.cameraId = manager.getCameraIdList()[0];
                    StateListener listener = this.getListener();
                    if (listener != null) {
                        listener.onStateChanged(TorchState.READY);
                    }
                } catch (CameraAccessException e) {
                    StateListener listener = this.getListener();
                    if (listener != null) {
                        listener.onError(e.toString());
                    }

                    listener = this.getListener();
                    if (listener != null) {
                        listener.onStateChanged(TorchState.ERROR);
                    }
                }
            }
        }

    }

    @Override
    public boolean hasFlash() {
        return this.activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
    }

    public StateListener getListener() {
        return this.listener;
    }

}
