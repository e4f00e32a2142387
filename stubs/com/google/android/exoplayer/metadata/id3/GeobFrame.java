// Stands in for ExoPlayer r1's com.google.android.exoplayer.metadata.id3.GeobFrame (ExoPlayer r1 is
// served by no registry).
package com.google.android.exoplayer.metadata.id3;

public final class GeobFrame extends Id3Frame {

    public final String mimeType;
    public final String filename;
    public final String description;

    public GeobFrame(String mimeType, String filename, String description) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
