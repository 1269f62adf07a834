/*
 * Concrete binding for activity_main that pushes ViewModel LiveData into the views. The viewModel
 * variable and each observed LiveData own a bit in mDirtyFlags. Change callbacks and setViewModel
 * set bits and request a rebind; executeBindings then takes and clears the bits, reads only the
 * LiveData whose bits are set, and updates only the views that depend on them. Two reusable click
 * listeners forward button clicks to the ViewModel.
 */
package app.ui.colorpicker;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

import app.flashlight.FabColors;
import app.flashlight.TorchMode;
import app.flashlight.TorchState;
import org.calbetec.flashlight.LayoutScreen;
import org.calbetec.flashlight.ProgressView;
import org.calbetec.flashlight.R;
import org.calbetec.flashlight.ViewModel;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Maps the ids of four views that have no binding expression to slots 9 to 12 of the 13-slot
     * array that mapBindings fills; slots 0 to 8 hold the views the constructor later untags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.imageShare, 10);
        sViewsWithIds.put(R.id.fabScreen, 11);
        sViewsWithIds.put(R.id.layoutScreen, 12);
    }
    // variables
    private TorchClickListener mViewModelOnTorchClickListener;
    private SosClickListener mViewModelOnSosClickListener;

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the 13 views in the order the super call below expects. The 5 passed
        // to super is the number of LiveData fields observed, numbered 0 to 4 in onFieldChange.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5,
                (ConstraintLayout) bindings[0], // rootLayout
                (FloatingActionButton) bindings[7], // fabPower
                (FloatingActionButton) bindings[8], // fabSos
                (FloatingActionButton) bindings[11], // fabScreen
                (ImageView) bindings[10], // imageShare
                (AppCompatImageView) bindings[9], // imageView
                (AppCompatImageView) bindings[5], // imageTorch
                (LayoutScreen) bindings[12], // layoutScreen
                (AppCompatImageView) bindings[1], // imageIcon
                (ProgressView) bindings[3], // progressView
                (AppCompatTextView) bindings[4], // textStatus
                (AppCompatTextView) bindings[6], // textState
                (AppCompatTextView) bindings[2]); // textPercent
        // Clears the tags that mapBindings used to find the bound views, then marks everything
        // dirty so the first executeBindings fills every view.
        this.rootLayout.setTag(null);
        this.fabPower.setTag(null);
        this.fabSos.setTag(null);
        this.imageIcon.setTag(null);
        this.imageTorch.setTag(null);
        this.progressView.setTag(null);
        this.textState.setTag(null);
        this.textStatus.setTag(null);
        this.textPercent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the invalidate-all bit. It falls inside every mask that executeBindings
            // tests, so every view updates on the next pass.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value means some bit set since the last executeBindings has not been
            // applied yet.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(ViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x20 marks the variable itself. It also falls inside every mask, so a new ViewModel
            // re-reads all LiveData and re-registers every observer.
            mDirtyFlags |= 0x20L;
        }
        // 1 is the viewModel property id, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is viewModel, the layout's only variable.
        if (variableId == 1) {
            setViewModel((ViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration in executeBindings: 0
        // state, 1 error message, 2 mode, 3 torch on, 4 battery level.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelState((MutableLiveData<TorchState>) object, fieldId);
            case 1 :
                return onChangeViewModelStatus((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelMode((MutableLiveData<TorchMode>) object, fieldId);
            case 3 :
                return onChangeViewModelEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelProgress((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets one bit: state 0x1, status 0x2, mode 0x4, enabled 0x8, progress 0x10.
     */
    private boolean onChangeViewModelState(MutableLiveData<TorchState> ViewModelState, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, is handled; any other id returns false
        // and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatus(MutableLiveData<String> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMode(MutableLiveData<TorchMode> ViewModelMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(MutableLiveData<Boolean> ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(MutableLiveData<Integer> ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock. A change that arrives while the views
            // update sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewModel viewModel = mViewModel;
        int textStateVisibility;
        int errorVisibility;
        SosClickListener sosClickListener;
        TorchMode viewModelModeGet;
        int viewModelProgressGet;
        String textStateText;
        String viewModelStatusGet;
        String progressText;
        int readyVisibility;
        TorchClickListener torchClickListener;
        float imageIconAlpha;

        // 0x7f covers the five field bits, the variable bit and the invalidate bit. When none of
        // them is set, every local keeps its default and nothing below is applied.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x61 means state, variable or invalidate. Each later mask pairs one field bit with
            // 0x60 the same way: 0x62 status, 0x64 mode, 0x68 enabled, 0x70 progress.
            long stateDirtyFlags = dirtyFlags & 0x61L;
            if (stateDirtyFlags != 0) {
                LiveData viewModelState = (viewModel != null) ? viewModel.getState() : null;
                // Moves the slot-0 observer to the current LiveData, or drops it when the model or
                // the LiveData is null.
                updateLiveDataRegistration(0, viewModelState);

                // A null model, LiveData or value is neither READY nor ERROR, so it renders like
                // LOADING: the "loading" text shows while the buttons and error views are gone.
                TorchState viewModelStateGet = (viewModelState != null) ? (TorchState) viewModelState.getValue() : null;
                boolean notError = viewModelStateGet != TorchState.ERROR;
                boolean ready = viewModelStateGet == TorchState.READY;
                boolean error = viewModelStateGet == TorchState.ERROR;
                boolean safeNotError = ViewDataBinding.safeUnbox(notError);
                boolean safeReady = ViewDataBinding.safeUnbox(ready);
                boolean safeError = ViewDataBinding.safeUnbox(error);
                if (stateDirtyFlags != 0) {
                    dirtyFlags |= safeNotError ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (safeReady) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    dirtyFlags |= safeError ? 0x400L : 0x200L;
                }
                // Example: READY shows both buttons and the state text with the on/off string, and
                // hides the error views. ERROR hides the buttons and the state text, and shows
                // imageTorch and textStatus.
                textStateVisibility = safeNotError ? View.VISIBLE : View.GONE;
                readyVisibility = safeReady ? View.VISIBLE : View.GONE;
                // the state text reads "on/off" once the torch is ready, "loading" before that
                Resources resources = this.textState.getResources();
                textStateText = resources.getString(safeReady ? R.string.on_off : R.string.loading);
                errorVisibility = safeError ? View.VISIBLE : View.GONE;
            }
            else {
                // These defaults never reach a view, because those views are written only under
                // the same 0x61 mask that computes the real values.
                textStateText = null;
                textStateVisibility = 0;
                errorVisibility = 0;
                readyVisibility = 0;
            }

            // The mode read here feeds the button colours applied further down.
            if ((dirtyFlags & 0x64L) != 0) {
                    LiveData viewModelMode = (viewModel != null) ? viewModel.getMode() : null;
                    updateLiveDataRegistration(2, viewModelMode);

                    viewModelModeGet = (viewModelMode != null) ? (TorchMode) viewModelMode.getValue() : null;
            }
            else {
                viewModelModeGet = null;
            }
            long enabledDirtyFlags = dirtyFlags & 0x68L;
            if (enabledDirtyFlags != 0) {
                    LiveData viewModelEnabled = (viewModel != null) ? viewModel.getTorchState() : null;
                    updateLiveDataRegistration(3, viewModelEnabled);

                // safeUnbox turns a missing or null Boolean into false, which dims the icon to 0.1
                // alpha; true gives 0.7.
                boolean enabled = ViewDataBinding.safeUnbox(viewModelEnabled != null ? (Boolean) viewModelEnabled.getValue() : null);
                if (enabledDirtyFlags != 0) {
                    dirtyFlags |= enabled ? 0x10000L : 0x8000L;
                }
                imageIconAlpha = enabled ? 0.7f : 0.1f;
            }
            else {
                imageIconAlpha = 0f;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    LiveData viewModelStatus = (viewModel != null) ? viewModel.getErrorMessage() : null;
                    updateLiveDataRegistration(1, viewModelStatus);

                    viewModelStatusGet = (viewModelStatus != null) ? (String) viewModelStatus.getValue() : null;
            }
            else {
                viewModelStatusGet = null;
            }

                // Listeners are rebuilt only when the model changes or everything is invalidated.
                // With a null model both become null, and the buttons lose their click handlers.
                if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {
                            torchClickListener = ((mViewModelOnTorchClickListener == null) ? (mViewModelOnTorchClickListener = new TorchClickListener()) : mViewModelOnTorchClickListener).setValue(viewModel);
                            sosClickListener = ((mViewModelOnSosClickListener == null) ? (mViewModelOnSosClickListener = new SosClickListener()) : mViewModelOnSosClickListener).setValue(viewModel);
                }
                else {
                    torchClickListener = null;
                    sosClickListener = null;
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        LiveData viewModelProgress = (viewModel != null) ? viewModel.getBatteryLevel() : null;
                        updateLiveDataRegistration(4, viewModelProgress);

                    // A null level unboxes to 0. For 42 the text becomes "42%", with digits
                    // formatted in the default locale.
                    viewModelProgressGet = ViewDataBinding.safeUnbox(viewModelProgress != null ? (Integer) viewModelProgress.getValue() : null);
                    progressText = String.format(Locale.getDefault(), "%d%%", viewModelProgressGet);
                }
                else {
                    progressText = null;
                    viewModelProgressGet = 0;
                }
        }
        else {
            torchClickListener = null;
            sosClickListener = null;
            textStateText = null;
            viewModelModeGet = null;
            progressText = null;
            viewModelStatusGet = null;
            readyVisibility = 0;
            imageIconAlpha = 0f;
            viewModelProgressGet = 0;
            textStateVisibility = 0;
            errorVisibility = 0;
        }

        // Each group of views is written only when its mask matched above, so a LiveData that has
        // not changed leaves its views untouched.
        if ((dirtyFlags & 0x60L) != 0) {
            this.fabPower.setOnClickListener(torchClickListener);
            this.fabSos.setOnClickListener(sosClickListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.fabPower.setVisibility(readyVisibility);
            this.fabSos.setVisibility(readyVisibility);
            this.imageTorch.setVisibility(errorVisibility);
            this.textStatus.setVisibility(errorVisibility);
            TextViewBindingAdapter.setText(this.textState, textStateText);
            this.textState.setVisibility(textStateVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The power button gets both tint and icon colour; the SOS button gets only its tint,
            // which turns red in SOS mode.
            FabColors.applyStateStyle(this.fabPower, viewModelModeGet);
            FabColors.applyBackgroundTint(this.fabSos, viewModelModeGet);
        }
        // View.setAlpha needs API 11, so the call is guarded by the build SDK level.
        if ((dirtyFlags & 0x68L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.imageIcon.setAlpha(imageIconAlpha);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.progressView.setPercentage(viewModelProgressGet);
            TextViewBindingAdapter.setText(this.textPercent, progressText);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.textStatus, viewModelStatusGet);
        }
    }
    // Listener Stub Implementations
    public static class TorchClickListener implements android.view.View.OnClickListener{
        private ViewModel value;
        /**
         * Returns null for a null model, so the caller can pass the result straight to
         * setOnClickListener.
         */
        public TorchClickListener setValue(ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onToggleClick(arg0);
        }
    }
    public static class SosClickListener implements android.view.View.OnClickListener{
        private ViewModel value;
        public SosClickListener setValue(ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSosClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
