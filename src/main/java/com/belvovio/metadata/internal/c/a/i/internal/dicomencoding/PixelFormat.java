/*
 * Holds the fixed pixel description that HeaderBuilder writes as header tags and that
 * DicomFrameLoader reads for its samples-per-pixel count. Instances are immutable once built and
 * come from PixelFormatFactory.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

public class PixelFormat {
    private final String photometricInterpretation;
    private final int planarConfiguration;
    private final int pixelRepresentation;
    private final int samplesPerPixel;
    private final int bitsAllocated;
    private final int bitsStored;
    private final int highBit;

    /**
     * All six numeric parameters are ints, so passing them in the wrong order still compiles.
     * PixelFormatFactory supplies them in this order: photometric interpretation, planar
     * configuration, pixel representation, samples per pixel, bits allocated, bits stored, high
     * bit.
     */
    public PixelFormat(
            String photometricInterpretation,
            int planarConfiguration,
            int pixelRepresentation,
            int samplesPerPixel,
            int bitsAllocated,
            int bitsStored,
            int highBit) {
        this.photometricInterpretation = photometricInterpretation;
        this.planarConfiguration = planarConfiguration;
        this.pixelRepresentation = pixelRepresentation;
        this.samplesPerPixel = samplesPerPixel;
        this.bitsAllocated = bitsAllocated;
        this.bitsStored = bitsStored;
        this.highBit = highBit;
    }

    public final String getPhotometricInterpretation() {
        return photometricInterpretation;
    }

    public final int getPlanarConfiguration() {
        return planarConfiguration;
    }

    public final int getPixelRepresentation() {
        return pixelRepresentation;
    }

    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public final int getBitsAllocated() {
        return bitsAllocated;
    }

    public final int getBitsStored() {
        return bitsStored;
    }

    public final int getHighBit() {
        return highBit;
    }
}
