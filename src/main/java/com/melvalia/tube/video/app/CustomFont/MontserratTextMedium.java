/*
 * A TextView that applies the Montserrat Medium asset as its typeface in each of its three
 * constructors. All inflation paths therefore share the font.
 */
package com.melvalia.tube.video.app.CustomFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom fonts for textview
 * Font name : Montserrat Medium
 */

public class MontserratTextMedium extends TextView {

    public MontserratTextMedium(Context context) {
        super(context);
        init();
    }

    public MontserratTextMedium(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

    }

    public MontserratTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Outside edit mode only, so the layout editor renders the view with the default typeface.
        if (!isInEditMode()) {
        // Each view reads the asset again rather than sharing a cached Typeface. A missing file
        // throws during construction.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Montserrat-Medium.otf");
        setTypeface(tf);
    }
    }

}
