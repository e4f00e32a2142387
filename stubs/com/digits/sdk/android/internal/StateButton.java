// Stand-in for the Digits SDK's internal StateButton (com.digits.sdk.android.internal), which no
// registry serves: a plain button with the two states the auth presenters switch it to.
package com.digits.sdk.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StateButton extends Button {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ready to be pressed (the screen's normal state). */
    public void showStart() {
        setEnabled(true);
    }

    /** The step is done; the button stays inactive while the screen closes. */
    public void showFinish() {
        setEnabled(false);
    }
}
