/*
 * Runs the single fullscreen screen of a flashlight app. onCreate hides the system bars with the
 * flag set 5894 and sets it again from a visibility listener and whenever focus returns. It also
 * builds a ViewModel that observes the activity lifecycle, inflates the data-bound layout with
 * that ViewModel, and asks for the camera permission on API 23 and later. The permission answer is
 * passed to ViewModel.resumeTorch. A second panel, layoutScreen, opens in showScreen with a
 * growing circular reveal and closes in hideWithReveal, which its close listener calls, with a
 * shrinking one.
 */
package org.calbetec.flashlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.ui.colorpicker.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityMain extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Set in onCreate; showScreen and hideWithReveal throw if they run before it is set.
     */
    private ActivityMainBinding binding;
    /**
     * Holds the theme once R.style.FullScreen has been applied to it, so getTheme applies the
     * style only once rather than on every call.
     */
    private Resources.Theme themeCache;
    private ViewModel viewModel;
    /**
     * Tags the camera permission request so onRequestPermissionsResult can pick out its answer
     * among others.
     */
    private final int requestCode = 1001;

    // Re-applies the fullscreen flags once the system bars have become visible.
    private static final void keepFullScreen(View view, int flags, int visibility) {
        Intrinsics.checkNotNullParameter(view, "$decorView");
        // A clear FULLSCREEN bit means the bars came back, so the flag set is restored; while it is
        // still set nothing is done, which avoids re-applying in a loop.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the bars straight away; the listener set below puts the same flags back each time
        // the bars reappear.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                ActivityMain.keepFullScreen(decorView, 5894, visibility);
            }
        });
        // The ViewModel is added as a lifecycle observer before the layout binds to it, so it
        // follows the activity's lifecycle from creation on.
        ViewModel viewModel = new ViewModel(this);
        getLifecycle().addObserver(viewModel);
        this.viewModel = viewModel;
        ActivityMainBinding inflated = ActivityMainBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        this.binding = inflated;
        inflated.setViewModel(this.viewModel);
        // The binding needs a lifecycle owner to observe lifecycle-aware values used in the
        // layout.
        inflated.setLifecycleOwner(this);
        setContentView(inflated.getRoot());
        // Below API 23 no runtime request is made, and none is made when the permission is already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, this.requestCode);
        }
        // Closing layoutScreen runs the shrinking reveal instead of hiding the panel at once.
        inflated.layoutScreen.setListenerClose(new LayoutScreen.OnCloseListener() {
            @Override
            public void onClose() {
                ActivityMain.this.hideWithReveal();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Answers for other request codes are ignored. An empty grantResults, as when the request
        // is cancelled, counts as denied, so resumeTorch gets false.
        if (code == this.requestCode) {
            ViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.resumeTorch(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus returns after dialogs or other windows close, which can bring the bars back,
            // so the flags are set again.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // On the first call FullScreen is applied over the base theme with force true, so its
        // attributes override those already set; later calls reuse the cached theme.
        if (this.themeCache == null) {
            Resources.Theme theme = super.getTheme();
            this.themeCache = theme;
            if (theme != null) {
                theme.applyStyle(R.style.FullScreen, true);
            }
        }
        Resources.Theme theme2 = this.themeCache;
        // If super.getTheme gave null the first time, the cache stays empty and super is asked
        // again on each call.
        if (theme2 == null) {
            theme2 = super.getTheme();
            Intrinsics.checkNotNullExpressionValue(theme2, "super.getTheme()");
        }
        return theme2;
    }

    @Override
    public void onBackPressed() {
        // When RateHelper shows its dialog, the press is consumed and the activity stays open;
        // otherwise the default back behaviour runs.
        if (RateHelper.showRateDialogIfNeeded(this)) {
            return;
        }
        super.onBackPressed();
    }

    public final void onShare(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Shares a store link built from the package name as plain text through a chooser; if no
        // app can take it, the exception is caught and nothing happens.
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(getPackageName());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, "Share via");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public final void showScreen(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Raising layoutScreen one level above the tapped view keeps the reveal drawn on top of
        // it.
        activityMainBinding.layoutScreen.setElevation(view.getElevation() + 1);
        // The circle is centred on the tapped view in parent coordinates. For example, left 100,
        // right 300, top 800 and bottom 1000 give the centre (200, 900) and a final radius of
        // sqrt(200² + 900²) ≈ 922, which is the distance from the layout origin to that centre.
        int centerX = (view.getLeft() + view.getRight()) / 2;
        int centerY = (view.getTop() + view.getBottom()) / 2;
        float radius = (float) Math.sqrt((centerX * centerX) + (centerY * centerY));
        // The circle grows from radius 0 to the computed radius.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(activityMainBinding.layoutScreen, centerX, centerY, 0.0f, radius);
        createCircularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                ActivityMainBinding screenBinding = ActivityMain.this.binding;
                if (screenBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Made visible at the start, not the end, so the reveal is seen as it grows.
                screenBinding.layoutScreen.setVisibility(View.VISIBLE);
                screenBinding.layoutScreen.onShowStart();
            }
        });
        createCircularReveal.start();
    }

    public final void hideWithReveal() {
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Shrinks toward the centre of fabScreen, the view that opened the screen.
        int centerX = (activityMainBinding.fabScreen.getLeft() + activityMainBinding.fabScreen.getRight()) / 2;
        int centerY = (activityMainBinding.fabScreen.getTop() + activityMainBinding.fabScreen.getBottom()) / 2;
        // Computed the same way as in showScreen, so when the panel was opened from fabScreen the
        // circle starts at the size the opening reveal ended with.
        float radius = (float) Math.sqrt((centerX * centerX) + (centerY * centerY));
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(activityMainBinding.layoutScreen, centerX, centerY, radius, 0.0f);
        createCircularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                ActivityMainBinding screenBinding = ActivityMain.this.binding;
                if (screenBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Hidden only after the circle has shrunk to zero; INVISIBLE, so the layout keeps its
                // space.
                screenBinding.layoutScreen.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                ActivityMainBinding screenBinding = ActivityMain.this.binding;
                if (screenBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Notifies layoutScreen as the shrink begins, matching the onShowStart call in
                // showScreen.
                screenBinding.layoutScreen.onHideStart();
            }
        });
        createCircularReveal.start();
    }
}
