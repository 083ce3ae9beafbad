/*
 * Copies one ImageInfo's decode settings into fields at construction, so that
 * TiffStripReader.createConverter and its helpers can branch on them. Several fields are filled
 * from getters with other names: predictor from getAlphaStorage, fillOrder from getPredictor,
 * software from getInkNames and orientation from getPlanarConfig. Read the constructor before
 * relying on what a field's name suggests.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class RasterConverterKind {
    /**
     * createPlanarRgbConverter branches on this value being 0, 1 or 2.
     */
    public final int predictor;
    public final int byteOrder;
    public final int photometric;
    public final String software;
    public final int bitsPerPixel;
    public final long byteCountOffset;
    public final long frameOffset;
    public final TiffRational[] rationals;
    public final int[] bitsPerSampleArray;
    public final int[] colorMap;
    public final MemoryStream stripData;
    public final IColorPalette palette;
    public final int sampleFormat;
    public final int orientation;
    public final int fillOrder;
    public final int samplesPerPixel;
    /**
     * This is the only non-final field, so it can be replaced after construction; it starts with
     * the array returned by getSampleFormat.
     */
    public int[] stripOffsets;

    public RasterConverterKind(ImageInfo settings) {
        this.predictor = settings.getAlphaStorage();
        this.byteOrder = settings.getByteOrder();
        this.photometric = settings.getPhotometric();
        this.software = settings.getInkNames();
        this.bitsPerPixel = settings.getBitsPerPixel();
        this.stripOffsets = settings.getSampleFormat();
        this.samplesPerPixel = settings.getSamplesPerPixel();
        this.frameOffset = settings.getExtraSamplesCount();
        this.byteCountOffset = settings.getImageWidth();
        this.fillOrder = settings.getPredictor();
        this.orientation = settings.getPlanarConfig();
        this.stripData = settings.getIccProfile();
        this.bitsPerSampleArray = settings.getBitsPerSample();
        this.rationals = settings.getYCbCrCoefficients();
        this.colorMap = settings.getYCbCrSubsampling();
        this.palette = settings.getColorPalette();
        this.sampleFormat = settings.getSampleFormatCode();
    }
}
