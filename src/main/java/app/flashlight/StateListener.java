/*
 * Callbacks a TorchController uses to report its state, its errors and torch on/off changes.
 */
package app.flashlight;

public interface StateListener {
    void onStateChanged(TorchState torchState);

    void onError(String error);

    void onTorchChanged(boolean enabled);
}
