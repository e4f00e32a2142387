// Stands in for ExoPlayer r1's com.google.android.exoplayer.metadata.id3.Id3Frame (ExoPlayer r1 is
// served by no registry).
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {

    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }
}
