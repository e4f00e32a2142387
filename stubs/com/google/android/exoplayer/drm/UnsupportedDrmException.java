// Stands in for ExoPlayer r1's com.google.android.exoplayer.drm.UnsupportedDrmException (ExoPlayer r1
// is served by no registry).
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
