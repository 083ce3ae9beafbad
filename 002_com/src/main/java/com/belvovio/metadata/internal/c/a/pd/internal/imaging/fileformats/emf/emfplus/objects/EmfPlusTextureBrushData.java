/*
 * Describes a texture brush: two integer codes for flags and wrap mode, plus an optional block
 * holding a transform and an image, kept by reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusTextureBrushData
        extends EmfPlusBaseBrushData {
    private int brushDataFlags;
    private int wrapMode;
    /**
     * Null until set. Nothing here derives it from brushDataFlags, so the two are set separately.
     */
    private EmfPlusTextureBrushOptionalData optionalData;

    public int getBrushDataFlags() {
        return brushDataFlags;
    }

    public void setBrushDataFlags(int brushDataFlags) {
        this.brushDataFlags = brushDataFlags;
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
    }

    public EmfPlusTextureBrushOptionalData getOptionalData() {
        return this.optionalData;
    }

    public void setOptionalData(EmfPlusTextureBrushOptionalData optionalData) {
        this.optionalData = optionalData;
    }
}
