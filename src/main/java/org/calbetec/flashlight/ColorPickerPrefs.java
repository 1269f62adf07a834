/*
 * A lazily created singleton over one private SharedPreferences file that stores two ints: the
 * picked colour, and the countdown RateHelper uses to decide when to ask for a rating. Both
 * setters go through save, which writes with apply.
 */
package org.calbetec.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

class ColorPickerPrefs {
    private static ColorPickerPrefs instance;
    private SharedPreferences prefs;
    private final String colorPickerKey = "color_picker";
    private final String rateKey = "rate";

    static ColorPickerPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ColorPickerPrefs(context);
        }
        return instance;
    }

    private ColorPickerPrefs(Context context) {
        // Uses the application context; only the preferences object is kept.
        this.prefs = context.getApplicationContext().getSharedPreferences("color_picker_settings", Context.MODE_PRIVATE);
    }

    public int getRateCount() {
        // Defaults to 1, so on a fresh install the first showRateDialogIfNeeded call shows the
        // dialog.
        return this.prefs.getInt(this.rateKey, 1);
    }

    public void setRateCount(int count) {
        save(this.rateKey, count);
    }

    public void setColor(int color) {
        save(this.colorPickerKey, color);
    }

    public int getColor() {
        // Returns -1 when no colour has been saved.
        return this.prefs.getInt(this.colorPickerKey, -1);
    }

    private void save(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
