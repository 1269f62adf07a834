/*
 * A full-screen colour panel: when shown, its container takes the colour saved in
 * ColorPickerPrefs, and a colour picked from its palette both recolours the container at once and
 * is saved there. The constructor inflates ScreenBinding into this FrameLayout and wires three
 * controls: the palette button toggles the picker, the picker recolours and saves, and the close
 * button calls the optional close listener. onShowStart reapplies the saved colour and onHideStart
 * folds the picker away; neither changes the visibility of the panel itself.
 */
package org.calbetec.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.colorpicker.ColorPickerLayout;

import app.ui.colorpicker.ScreenBinding;

/**
 * The screen light: fills the screen with the colour saved in ColorPickerPrefs, with a palette
 * to pick another and a button that closes it.
 */
public final class LayoutScreen extends FrameLayout {
    public interface OnCloseListener {
        void onClose();
    }

    private final ScreenBinding binding;
    private OnCloseListener listenerClose;

    public LayoutScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.binding = ScreenBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding.btnPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerLayout picker = LayoutScreen.this.binding.layoutPicker;
                // Any state but VISIBLE, GONE or INVISIBLE alike, becomes VISIBLE, and VISIBLE
                // becomes GONE, so two taps return the picker to hidden.
                picker.setVisibility(picker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        this.binding.layoutPicker.setOnColorSelectedListener(new ColorPickerLayout.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                LayoutScreen.this.binding.container.setBackgroundColor(color);
                // Saved through the preferences, so the next onShowStart restores this colour even
                // after ColorPickerPrefs is rebuilt in a new process.
                ColorPickerPrefs.getInstance(getContext()).setColor(color);
            }
        });
        this.binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the close button does nothing.
                if (LayoutScreen.this.listenerClose != null) {
                    LayoutScreen.this.listenerClose.onClose();
                }
            }
        });
    }

    public void setListenerClose(OnCloseListener listener) {
        this.listenerClose = listener;
    }

    public void onShowStart() {
        // With no colour saved getColor gives -1, which is white.
        this.binding.container.setBackgroundColor(ColorPickerPrefs.getInstance(getContext()).getColor());
    }

    public void onHideStart() {
        // Folding the picker here means the next show starts with only the colour and the two
        // buttons.
        this.binding.layoutPicker.setVisibility(View.GONE);
    }
}
