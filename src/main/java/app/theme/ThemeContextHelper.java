/*
 * Builds a context for a view that applies its Material theme overlay, then lays the view's own
 * theme attribute over that overlay. wrapWithTheme reads the overlay through the default style
 * attribute and style. It skips wrapping when no overlay is set or the context already carries it,
 * and otherwise returns a new wrapper.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeContextHelper {
    private static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    private static final int[] STYLE_ATTRS = {R.attr.materialThemeOverlay};

    private static int resolveThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidTheme = a.getResourceId(0, 0);
        int appTheme = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins over the app theme attribute, and 0 means neither is set.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    private static int resolveStyleResId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleResId = a.getResourceId(0, 0);
        a.recycle();
        return styleResId;
    }

    /**
     * Wraps the context with the style resolved from the attributes, unless there is none
     * or the context is already wrapped with it.
     */
    public static Context wrapWithTheme(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = resolveStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // An equal id means the context already has this overlay, so wrapping again would only
        // repeat it.
        boolean alreadyWrappedWithStyle =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId == 0 || alreadyWrappedWithStyle) {
            return context;
        }

        // The view's theme is applied with force set to true, so its values override matching ones
        // from the overlay.
        Context wrappedContext = new ContextThemeWrapper(context, styleResId);
        int themeResId = resolveThemeResId(context, attrs);
        if (themeResId != 0) {
            wrappedContext.getTheme().applyStyle(themeResId, true);
        }
        return wrappedContext;
    }
}
