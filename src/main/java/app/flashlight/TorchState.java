/*
 * States a torch controller reports: loading, ready for use, or failed.
 */
package app.flashlight;

public enum TorchState {
    LOADING, READY, ERROR
}
