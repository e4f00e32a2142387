package com.melvalia.tube.video.app.makeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Maketext extends TextView {

    public Maketext(Context context) {
        super(context);
    }

    public Maketext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Maketext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
