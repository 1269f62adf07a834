/*
 * Inflates the color picker screen layout and binds its close button, palette button and picker
 * view by ID, with a ConstraintLayout as the root. inflate builds the view tree unattached, adds
 * it to the given parent if asked, then passes it to bind. bind looks each required view up in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find.
 */
package app.ui.colorpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.android.colorpicker.ColorPickerLayout;

import org.calbetec.flashlight.R;

public final class ScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView btnClose;
    @NonNull
    public final AppCompatImageView btnPalette;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ColorPickerLayout layoutPicker;

    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private ScreenBinding(ConstraintLayout rootView,
                          AppCompatImageView btnClose,
                          AppCompatImageView btnPalette,
                          ConstraintLayout container,
                          ColorPickerLayout layoutPicker){
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnPalette = btnPalette;
        this.container = container;
        this.layoutPicker = layoutPicker;
    }

    @NonNull
    public static ScreenBinding inflate(@NonNull LayoutInflater inflater,ViewGroup root, boolean attachToRoot){
      // Inflating with attach set to false lets the parent supply layout params without adding the
      // view; when attachToRoot is true, root must be non-null because addView is called on it.
      View view=inflater.inflate(R.layout.layout_screen, root, false);
      if (attachToRoot) {
          root.addView(view);
      }
      return bind(view);
    }
    @NonNull
    public static ScreenBinding bind(@NonNull View rootView){
      int id;
      // Each failed lookup breaks out of this block with id still holding the ID that was not
      // found, so the code after the block can name it.
      missingId: {
          id =R.id.btnClose;
          AppCompatImageView btnClose=ViewBindings.findChildViewById(rootView,id);
          if (btnClose == null) {
            break missingId;
          }
          id =R.id.btnPalette;
          AppCompatImageView btnPalette=ViewBindings.findChildViewById(rootView,id);
          if (btnPalette == null) {
            break missingId;
          }
          // container is the root view itself, and the cast throws a ClassCastException if the
          // root is not a ConstraintLayout.
          ConstraintLayout container=((ConstraintLayout)rootView);
          id =R.id.layoutPicker;
          ColorPickerLayout colorPickerLayout=ViewBindings.findChildViewById(rootView,id);
          if (colorPickerLayout == null) {
            break missingId;
          }
          return new ScreenBinding(((ConstraintLayout)rootView), btnClose, btnPalette, container, colorPickerLayout);
      }
      // Turns the numeric ID into its resource name so the exception message is readable.
      String missingId=rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
