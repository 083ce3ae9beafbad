/*
 * Captures TIFF decoding settings from an ImageOptions once, at construction, into fields that
 * TiffRawReader's converter factory reads. Every field but sampleFormat is public and final;
 * sampleFormat is visible within the package and can be reassigned.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.core.api.imaging.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;

public class DecodeParams {
    public final int photometric;
    public final int byteOrder;
    public final int alphaStorage;
    public final String inkNames;
    public final int bitsPerPixel;
    public final int samplesPerPixel;
    public final long stripSize;
    public final long imageWidth;
    public final int predictor;
    public final ByteStream dataStream;
    public final int planarConfiguration;
    public final TiffRational[] tags;
    public final int[] stripOffsets;
    public final ColorMap colorMap;
    public final int[] bitsPerSample;
    public final int fillOrder;
    int[] sampleFormat;

    /**
     * Several fields take values from getters with other names: stripSize from
     * getExtraSamplesCount, dataStream from getIccProfileStream, tags from getYCbCrCoefficients,
     * stripOffsets from getYCbCrSubsampling and colorMap from getPalette. Primitive values are
     * fixed here, while arrays and objects are kept as the options return them.
     */
    public DecodeParams(ImageOptions options) {
        this.alphaStorage = options.getAlphaStorage();
        this.byteOrder = options.getByteOrder();
        this.photometric = options.getPhotometric();
        this.inkNames = options.getInkNames();
        this.bitsPerPixel = options.getBitsPerPixel();
        this.sampleFormat = options.getSampleFormat();
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.stripSize = options.getExtraSamplesCount();
        this.imageWidth = options.getImageWidth();
        this.predictor = options.getPredictor();
        this.planarConfiguration = options.getPlanarConfiguration();
        this.dataStream = options.getIccProfileStream();
        this.bitsPerSample = options.getBitsPerSample();
        this.tags = options.getYCbCrCoefficients();
        this.stripOffsets = options.getYCbCrSubsampling();
        this.colorMap = options.getPalette();
        this.fillOrder = options.getFillOrder();
    }
}
