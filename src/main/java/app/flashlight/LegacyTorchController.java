/*
 * Drives the torch through the older android.hardware.Camera API. init opens camera 0 and starts
 * its preview, setTorch switches the flash mode through camera parameters, and release stops the
 * preview and frees the camera; all three share the camera field. Results reach the StateListener:
 * READY on a successful open, onTorchChanged after a mode change, and onError followed by ERROR on
 * failure.
 */
package app.flashlight;

import android.app.Activity;
import android.hardware.Camera;

public final class LegacyTorchController implements TorchController {
    private final Activity activity;
    /**
     * Set by init and cleared by release. While it is null, setTorch does nothing and reports
     * nothing.
     */
    private Camera camera;

    private StateListener listener;

    public LegacyTorchController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTorch(boolean enable) {
        Camera camera = this.camera;
        StateListener listener;
        // With no open camera the call returns silently, with neither onTorchChanged nor an error.
        if (camera != null) {
            try {
                Camera.Parameters parameter = camera.getParameters();
                // FLASH_MODE_TORCH keeps the flash lit continuously, and FLASH_MODE_OFF turns it
                // off.
                parameter.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                // The listener hears the change only once setParameters has taken it.
                camera.setParameters(parameter);
                listener = this.getListener();
                if (listener != null) {
                    listener.onTorchChanged(enable);
                }
            } catch (RuntimeException e) {
                // A device that rejects the mode is reported as onError, then as ERROR.
                listener = this.getListener();
                if (listener != null) {
                    listener.onError(String.valueOf(e.getMessage()));
                }

                listener = this.getListener();
                if (listener != null) {
                    listener.onStateChanged(TorchState.ERROR);
                }
            }
        }

    }

    @Override
    public void release() {
        Camera localCamera = this.camera;
        if (localCamera != null) {
            // The preview is stopped before the camera is released. Clearing the field afterwards
            // makes any later setTorch a no-op until init runs again.
            localCamera.stopPreview();
        }

        localCamera = this.camera;
        if (localCamera != null) {
            localCamera.release();
        }

        this.camera = null;
    }

    @Override
    public void init() {
        StateListener listener;

        try {
            // Any Exception from opening or previewing is caught and reported with a fixed message
            // rather than its own text; the stack trace is printed only after the listener has
            // been told.
            this.camera = Camera.open(0);
            Camera cam = this.camera;
            if (cam != null) {
                cam.startPreview();
            }

            listener = this.getListener();
            if (listener != null) {
                listener.onStateChanged(TorchState.READY);
            }
        } catch (Exception e) {
            listener = this.getListener();
            if (listener != null) {
                listener.onError("Can't open camera");
            }

            listener = this.getListener();
            if (listener != null) {
                listener.onStateChanged(TorchState.ERROR);
            }

            e.printStackTrace();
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
