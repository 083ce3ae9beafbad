/*
 * Holds the parts shared by the LUT tag readers: channel counts, up to three curve arrays, a CLUT
 * and a matrix. Subclasses set the channel counts while reading and then call the ensure methods,
 * which create each part on first use and return the same object afterwards. The unified flag
 * decides which channel count sizes each curve array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut.Clut3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut.ColorMatrix;

public abstract class MultiCurveTag extends Tag {
    /**
     * True by default; LutAtoBTag clears it to swap which arrays follow input and which follow
     * output channels.
     */
    protected boolean unified = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;
    protected TransferCurve[] curvesA = null;
    protected TransferCurve[] curvesB = null;
    protected TransferCurve[] curvesM = null;
    private Clut3D clut = null;
    private ColorMatrix matrix = null;

    public boolean isUnified() {
        return unified;
    }

    public byte getInputChannels() {
        return inputChannels;
    }

    public byte getOutputChannels() {
        return outputChannels;
    }

    public TransferCurve[] getCurvesA() {
        return curvesA;
    }

    public TransferCurve[] getCurvesB() {
        return curvesB;
    }

    public TransferCurve[] getCurvesM() {
        return curvesM;
    }

    public Clut3D getClut() {
        return clut;
    }

    public ColorMatrix getMatrix() {
        return matrix;
    }

    /**
     * Lut16Tag overrides this to return true for its two-byte entries.
     */
    public boolean usesWideEntries() {
        return false;
    }

    public TransferCurve[] ensureCurvesA() {
        if (curvesA == null) {
            // Unified gives output channels, otherwise input channels, the reverse of curvesB and
            // curvesM.
            curvesA = new TransferCurve[!isUnified() ? getInputChannels() : getOutputChannels()];
        }
        return curvesA;
    }

    /**
     * gridPoints and entrySize matter only on the first call; later calls return the existing CLUT
     * unchanged.
     */
    public Clut3D ensureClut(byte gridPoints, byte entrySize) {
        if (clut == null) {
            clut = Clut3D.create(getInputChannels(), getOutputChannels(), gridPoints, entrySize);
        }
        return clut;
    }


    public TransferCurve[] ensureCurvesB() {
        if (curvesB == null) {
            curvesB = new TransferCurve[isUnified() ? getInputChannels() : getOutputChannels()];
        }
        return curvesB;
    }

    /**
     * The values are used only when no matrix exists yet.
     */
    public ColorMatrix ensureMatrix(float[] values) {
        if (matrix == null) {
            matrix = new ColorMatrix(values);
        }
        return matrix;
    }

    public TransferCurve[] ensureCurvesM() {
        if (curvesM == null) {
            // An array created here keeps its length, so calling this before the channel counts
            // are read leaves it sized by zero.
            curvesM = new TransferCurve[isUnified() ? getInputChannels() : getOutputChannels()];
        }
        return curvesM;
    }

    /**
     * Does nothing here; Lut8Tag overrides it to install its matrix.
     */
    public void seek(long position, long outPosition) {
    }
}
