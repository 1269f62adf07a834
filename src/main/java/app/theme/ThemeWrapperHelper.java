/*
 * Builds the context a view inflates with. It reads an overlay style from the view's attributes,
 * wraps the context in a ContextThemeWrapper for that style, and applies any theme named in the
 * attributes on top. Both readers index their TypedArray by position in their own attribute array
 * and recycle it before returning.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.ThemeAttrs;

/**
 * Wraps a context in the theme overlay declared by a view's attributes and applies the
 * view's own theme on top of that overlay.
 */
public class ThemeWrapperHelper {
    /**
     * Index 0 is android:theme and index 1 is the overlay attribute; readThemeOverlay reads them
     * by those positions.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme,
            ThemeAttrs.THEME_OVERLAY,
    };

    private static final int[] OVERLAY_ATTRS = new int[] {
            ThemeAttrs.OVERLAY_STYLE
    };

    private static int readThemeOverlay(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidTheme = ta.getResourceId(0, 0);
        int themeOverlay = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme wins, and the overlay attribute is used only when android:theme is unset
        // (0).
        return androidTheme == 0 ? themeOverlay : androidTheme;
    }

    private static int readOverlayStyle(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        // Unlike readThemeOverlay, this lookup also consults the default style attribute and
        // resource, so a style can supply the overlay.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlay = ta.getResourceId(0, 0);
        ta.recycle();
        return overlay;
    }

    public static Context wrapWithTheme(Context context,
                                        AttributeSet attrs,
                                        int defStyleAttr,
                                        int defStyleRes) {
        int overlayStyle = readOverlayStyle(context, attrs, defStyleAttr, defStyleRes);
        // A context that is already themed with this exact overlay comes back unchanged rather
        // than being wrapped twice.
        boolean isWrappedTheme = (context instanceof ContextThemeWrapper)
                && (((ContextThemeWrapper) context).getThemeResId() == overlayStyle);

        // With no overlay style (0), the original context is returned even if android:theme is
        // set.
        if (overlayStyle != 0 && !isWrappedTheme) {
            Context wrappedContext = new ContextThemeWrapper(context, overlayStyle);
            int androidTheme = readThemeOverlay(context, attrs);
            // we also check 'theme' from xml
            if (androidTheme != 0) {
                // force=true lets the attribute's theme override values that the overlay already
                // set.
                wrappedContext.getTheme().applyStyle(androidTheme, true);
            }
            return wrappedContext;
        }
        return context;
    }
}
