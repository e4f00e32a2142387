// Stands in for ExoPlayer r1's com.google.android.exoplayer.metadata.id3.PrivFrame (ExoPlayer r1 is
// served by no registry).
package com.google.android.exoplayer.metadata.id3;

public final class PrivFrame extends Id3Frame {

    public final String owner;

    public PrivFrame(String owner) {
        super("PRIV");
        this.owner = owner;
    }
}
