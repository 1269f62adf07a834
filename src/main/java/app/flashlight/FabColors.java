/*
 * Colours the power and SOS floating action buttons for a TorchMode. applyStateStyle sets both the
 * background tint and the icon colour filter, while applyBackgroundTint changes only the
 * background. Each method calls refreshDrawableState afterwards so the button redraws. The mode
 * must not be null, since switching on a null enum throws NullPointerException.
 */
package app.flashlight;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.calbetec.flashlight.R;

public class FabColors {

    /**
     * ON uses the on background and on icon colours, and OFF uses the off pair. SOS keeps the off
     * background but draws the icon in red.
     */
    static public void applyStateStyle(FloatingActionButton fab, TorchMode torchMode) {
        switch (torchMode) {
            case ON: {
                fab.setBackgroundTintList(ColorStateList.valueOf
                        (ContextCompat.getColor(fab.getContext(), R.color.flashlight_on_background)));
                fab.setColorFilter(ContextCompat.getColor(fab.getContext(), R.color.flashlight_on_icon));
                break;
            }

            case OFF: {
                fab.setBackgroundTintList(ColorStateList.valueOf
                        (ContextCompat.getColor(fab.getContext(), R.color.flashlight_off_background)));
                fab.setColorFilter(ContextCompat.getColor(fab.getContext(), R.color.flashlight_off_icon));
                break;
            }

            case SOS: {
                fab.setBackgroundTintList(ColorStateList.valueOf
                        (ContextCompat.getColor(fab.getContext(), R.color.flashlight_off_background)));
                fab.setColorFilter(ContextCompat.getColor(fab.getContext(), R.color.red));
                break;
            }
        }
        fab.refreshDrawableState();
    }

    /**
     * ON and OFF share the off background, so only SOS changes the tint, to red; the icon colour
     * is left as it was.
     */
    static public void applyBackgroundTint(FloatingActionButton fab, TorchMode torchMode) {
        switch (torchMode) {
            case ON:
            case OFF: {
                fab.setBackgroundTintList(ColorStateList.valueOf
                        (ContextCompat.getColor(fab.getContext(), R.color.flashlight_off_background)));
                break;
            }

            case SOS: {
                fab.setBackgroundTintList(ColorStateList.valueOf
                        (ContextCompat.getColor(fab.getContext(), R.color.red)));
                break;
            }
        }
        fab.refreshDrawableState();
    }

}
