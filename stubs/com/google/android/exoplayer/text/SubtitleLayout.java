// Stands in for ExoPlayer r1's com.google.android.exoplayer.text.SubtitleLayout (ExoPlayer r1 is
// served by no registry): shows the current cues' text at the bottom, in the given style and size.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class SubtitleLayout extends FrameLayout {

    private final TextView textView;
    private float fractionalTextSize = 0.0533f;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        textView.setText(text);
    }

    public void setStyle(CaptionStyleCompat style) {
        textView.setTextColor(style.foregroundColor);
        textView.setBackgroundColor(style.backgroundColor);
    }

    public void setFractionalTextSize(float fractionalTextSize) {
        this.fractionalTextSize = fractionalTextSize;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1f, h * fractionalTextSize));
    }
}
