/*
 * Common contract for torch backends: set a listener, init, switch the torch, query flash support
 * and release.
 */
package app.flashlight;

public interface TorchController {
    void setListener(StateListener listener);
    void setTorch(boolean enabled);

    void release();
    void init();

    boolean hasFlash();
}
