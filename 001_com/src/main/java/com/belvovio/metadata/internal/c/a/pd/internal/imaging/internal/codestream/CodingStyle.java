/*
 * Plain holder for an array of marker segments and a 16-bit flags value. The accessors store and
 * return the array reference without validating or copying it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class CodingStyle {
    private MarkerSegment[] markers;
    private short flags;

    public MarkerSegment[] getMarkers() {
        return markers;
    }

    public void setMarkers(MarkerSegment[] markers) {
        this.markers = markers;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }
}
