/*
 * A TextView that always uses the bundled font asset. The font is loaded lazily, once, into a
 * static field that every instance shares. In the layout editor's edit mode the font is not
 * applied.
 */
package com.syvavia.oum.walid.webview.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OcoFont extends AppCompatTextView {
    private static Typeface fontTypeface;

    public OcoFont(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OcoFont(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode())
            applyFont();
    }

    private void applyFont() {
        if (fontTypeface == null) {
            fontTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/spotify.ttf");
        }
        setTypeface(fontTypeface);
    }
}
