// Stand-in for the Digits SDK's internal InvertedStateButton (com.digits.sdk.android.internal), which no
// registry serves: a StateButton in the inverted colours, used for the resend and call-me buttons.
package com.digits.sdk.android.internal;

import android.content.Context;
import android.util.AttributeSet;

public class InvertedStateButton extends StateButton {

    public InvertedStateButton(Context context) {
        super(context);
    }

    public InvertedStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
