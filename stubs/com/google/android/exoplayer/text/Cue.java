// Stands in for ExoPlayer r1's com.google.android.exoplayer.text.Cue (ExoPlayer r1 is served by no
// registry): one caption cue.
package com.google.android.exoplayer.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
