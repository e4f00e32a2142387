/*
 * A TextView that loads the Montserrat SemiBold asset and sets it as its typeface from every
 * constructor. Inflated and code-created instances therefore look the same.
 */
package com.melvalia.tube.video.app.CustomFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom fonts for textview
 * Font name : Montserrat
 */

public class Montserrat extends TextView {

    public Montserrat(Context context) {
        super(context);
        init();
    }

    public Montserrat(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

    }

    public Montserrat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The asset load is skipped in the layout editor preview, which shows the default
        // typeface.
        if (!isInEditMode()) {
            // Each instance loads its own Typeface from assets/font. A missing asset throws while
            // the view is being constructed.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Montserrat-SemiBold.otf");
            setTypeface(tf);
        }
    }

}
