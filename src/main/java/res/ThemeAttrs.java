package res;

/**
 * The theme attributes that ThemeWrapperHelper reads.
 */
public final class ThemeAttrs {
    /** The app's own theme attribute, read beside android:theme. */
    public static final int THEME_OVERLAY = androidx.appcompat.R.attr.theme;
    /** The overlay that a view's style or attributes name. */
    public static final int OVERLAY_STYLE = com.google.android.material.R.attr.materialThemeOverlay;

    /**
     * Only constants live here; the private constructor keeps the class from being instantiated.
     */
    private ThemeAttrs() {
    }
}
