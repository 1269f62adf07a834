/*
 * Abstract data-binding class for the activity_main layout. It holds final references to the
 * layout's views, set once by the constructor, plus the ViewModel variable that a subclass binds.
 * The inflate methods create the concrete binding from the layout resource.
 */
package app.ui.colorpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.calbetec.flashlight.LayoutScreen;
import org.calbetec.flashlight.ProgressView;
import org.calbetec.flashlight.R;
import org.calbetec.flashlight.ViewModel;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final FloatingActionButton fabPower;

  public final FloatingActionButton fabSos;

  public final FloatingActionButton fabScreen;

  public final ImageView imageShare;

  public final AppCompatImageView imageView;

  public final AppCompatImageView imageTorch;

  public final LayoutScreen layoutScreen;

  public final AppCompatImageView imageIcon;

  public final ProgressView progressView;

  public final AppCompatTextView textStatus;

  public final AppCompatTextView textState;

  public final AppCompatTextView textPercent;

  /**
   * Stored by the subclass's setViewModel and read each time the bindings execute.
   */
  protected ViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The
   * subclass has already found the views and passes them in.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, FloatingActionButton fabPower, FloatingActionButton fabSos,
      FloatingActionButton fabScreen, ImageView imageShare, AppCompatImageView imageView,
      AppCompatImageView imageTorch, LayoutScreen layoutScreen, AppCompatImageView imageIcon,
      ProgressView progressView, AppCompatTextView textStatus, AppCompatTextView textState,
      AppCompatTextView textPercent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.fabPower = fabPower;
    this.fabSos = fabSos;
    this.fabScreen = fabScreen;
    this.imageShare = imageShare;
    this.imageView = imageView;
    this.imageTorch = imageTorch;
    this.layoutScreen = layoutScreen;
    this.imageIcon = imageIcon;
    this.progressView = progressView;
    this.textStatus = textStatus;
    this.textState = textState;
    this.textPercent = textPercent;
  }

  /**
   * Implementations store the model and schedule a rebind.
   */
  public abstract void setViewModel(ViewModel viewModel);

  /**
   * Uses whatever default binding component DataBindingUtil holds, which may be null.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and attachToParent false, so the caller must attach the returned
    // root view itself.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }
}
