/*
 * Holds the flashlight screen's state as LiveData: the torch mode chosen by the user, the
 * controller's torch state and errors, and the battery level from a broadcast. Every change to
 * mode goes through onModeChanged, which stops any blinking and then switches the torch, the SOS
 * timer and the keep-screen-on flag to match. SOS blinking runs on a java.util.Timer whose steps
 * are posted back to the UI thread, so patternIndex, flashOn and blinkTimer are only touched
 * there. Lifecycle callbacks release the torch on pause and set it up again on resume.
 */
package org.calbetec.flashlight

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData

import app.flashlight.Camera2TorchController
import app.flashlight.LegacyTorchController
import app.flashlight.StateListener
import app.flashlight.TorchController
import app.flashlight.TorchMode
import app.flashlight.TorchState

import java.util.Timer
import java.util.TimerTask

/**
 * View model of the flashlight screen: torch mode, SOS blinking and battery level.
 */
class ViewModel(private val activity: AppCompatActivity) : LifecycleObserver, StateListener {

    val batteryLevel = MutableLiveData<Int>()
    val torchState = MutableLiveData<Boolean>()
    val mode = MutableLiveData<TorchMode>()
    val state = MutableLiveData<TorchState>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Shared between startBlink and BlinkTask; flashOn is the torch state the blink loop last
     * asked for, not what the controller reports.
     */
    private var patternIndex = 0
    private var flashOn = false
    private var blinkTimer: Timer? = null

    /**
     * One SOS cycle is these 34 steps of blinkPeriod ms each, so 34 × 200 = 6800 ms before the
     * pattern repeats.
     */
    private val pattern = intArrayOf(1, 0, 1, 0, 1, 0, 0, 0, 1, 1, 1, 0, 1, 1, 1, 0,
        1, 1, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0)
    private val blinkPeriod = 200L

    /**
     * Chosen once, at construction, by API level: API 23 and up get the Camera2 controller.
     */
    val torchController: TorchController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Camera2TorchController(activity) else {
        LegacyTorchController(activity)
    }

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // Scaled by 100 before dividing so the result is a percentage; for example level 37
            // and scale 50 give 3700 / 50 = 74.
            val level = (intent.getIntExtra("level", -1) * 100).toFloat()
            val scale = intent.getIntExtra("scale", -1)
            val batteryLevel = (level / scale).toInt()
            this@ViewModel.batteryLevel.value = batteryLevel
        }
    }

    init {
        activity.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        torchController.setListener(this)
        mode.value = TorchMode.OFF
        // Because mode already holds OFF, observeForever delivers it at once, so onModeChanged
        // turns the torch off and clears the screen flag during construction.
        mode.observeForever(this::onModeChanged)
        torchState.value = false
        batteryLevel.value = 0
        state.value = TorchState.LOADING
        errorMessage.value = ""
    }

    private fun onModeChanged(mode: TorchMode?){
        // Stopping first means switching from SOS to ON or OFF never leaves a timer toggling the
        // torch afterwards.
        stopBlink()
        when(mode){
            TorchMode.OFF -> {
                torchController.setTorch(false)
                releaseScreen()
            }
            TorchMode.ON -> {
                torchController.setTorch(true)
                holdScreen()
            }
            TorchMode.SOS -> {
                startBlink(true)
                holdScreen()
            }
            null -> {}
        }
    }

    private fun clearKeepScreenOn() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun keepScreenOn() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun releaseScreen() {
        clearKeepScreenOn()
    }

    private fun holdScreen() {
        keepScreenOn()
    }

    /**
     * run executes on the timer's thread; it only posts blinkStep so that all blink state changes
     * happen on the UI thread.
     */
    private inner class BlinkTask(private val timer: Timer) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(this::blinkStep)
        }

        private fun blinkStep() {
            // A step posted before its timer was cancelled is dropped.
            if (blinkTimer !== timer) return
            // Wraps to the first step after the last, so the pattern loops until the timer is
            // cancelled.
            if (patternIndex >= pattern.size) patternIndex = 0
            val needTorch = pattern[patternIndex] == 1
            // setTorch is called only when the wanted state differs, so a run of equal steps costs
            // no controller calls.
            if (flashOn != needTorch) {
                flashOn = !flashOn
                torchController.setTorch(flashOn)
            }
            patternIndex++
        }
    }

    private fun scheduleBlink(on: Boolean) {
        cancelBlink()
        if (on) {
            // First step fires immediately, then every blinkPeriod ms; the task keeps a reference
            // to its own timer so blinkStep can tell whether it is stale.
            blinkTimer = Timer().apply { schedule(BlinkTask(this), 0L, blinkPeriod) }
        }
    }

    private fun startBlink(on: Boolean) {
        // Each SOS starts the pattern from its first step, with the torch taken as off.
        patternIndex = 0
        flashOn = false
        scheduleBlink(on)
    }
    private fun stopBlink() {
        cancelBlink()
    }
    private fun cancelBlink(){
        blinkTimer?.cancel()
        blinkTimer = null
    }

    fun onToggleClick(view: View) {
        // Any mode other than OFF, SOS included, goes to OFF.
        mode.value = if (mode.value == TorchMode.OFF) TorchMode.ON else TorchMode.OFF
    }

    fun onSosClick(view: View) {
        toggleMode(TorchMode.SOS)
    }

    override fun onStateChanged(state: TorchState) {
        this.state.value = state
    }

    override fun onError(error: String) {
        errorMessage.value = error
    }

    override fun onTorchChanged(isOn: Boolean) {
        torchState.value = isOn
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Pairs with the registration in init. The SOS timer goes too, so no step outlives the screen.
        activity.unregisterReceiver(batteryReceiver)
        stopBlink()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The keep-screen-on flag, the SOS timer and the torch are released on pause, but mode is
        // left unchanged, so resume starts SOS again.
        releaseScreen()
        stopBlink()
        torchController.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Without a flash the controller is not initialised and the error text is published
        // instead.
        if (torchController.hasFlash()){
            state.value = TorchState.LOADING
            torchController.init()
            if (mode.value == TorchMode.SOS) startBlink(true)
        } else {
            state.value = TorchState.ERROR
            errorMessage.value = activity.getString(R.string.no_flashlight)
        }
    }

    fun resumeTorch(autoStart: Boolean) {
        if (autoStart) torchController.init()
    }

    private fun toggleMode(mode: TorchMode?) {
        // Pressing the same mode again turns it off: SOS while in SOS gives OFF, and SOS from ON
        // or OFF gives SOS.
        val on = this.mode.value == mode
        this.mode.value = if (on) TorchMode.OFF else mode
    }
}
