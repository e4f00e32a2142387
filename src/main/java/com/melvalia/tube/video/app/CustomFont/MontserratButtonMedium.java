/*
 * A Button that sets its typeface to the Montserrat Medium asset from every constructor. Buttons
 * inflated from XML and buttons built in code therefore get the same font.
 */
package com.melvalia.tube.video.app.CustomFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom Font for button
 * Font name : Montserrat Medium
 */
public class MontserratButtonMedium extends Button {

    public MontserratButtonMedium(Context context) {
        super(context);
        init();
    }

    public MontserratButtonMedium(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

    }

    public MontserratButtonMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The guard skips asset loading in the layout editor, where the default typeface shows
        // instead.
        if (!isInEditMode()) {
        // The typeface is loaded per button. The asset path must exist under assets/font, or
        // construction throws.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Montserrat-Medium.otf");
        setTypeface(tf);
            }
    }

}
