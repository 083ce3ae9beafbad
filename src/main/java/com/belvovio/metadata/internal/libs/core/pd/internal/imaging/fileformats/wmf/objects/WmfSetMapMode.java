/*
 * Holds one short mode value, which is 0 until set and is never checked against any allowed set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * The set map mode.
 */
public class WmfSetMapMode extends WmfObject {
    private short mapMode;

    public short getMapMode() {
        return this.mapMode;
    }

    public void setMapMode(short value) {
        this.mapMode = value;
    }
}
