/*
 * Copies the tag values a frame's raw-data converters need out of an ImageOptions instance, so the
 * converter factories can read them as plain fields. The constructor reads each getter once and
 * stores whatever it returns without copying it here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Copies the TIFF tag values of a frame that the raw data readers need.
 */
public class TiffDirectory {
    public final int compression;
    public final int photometricInterpretation;
    public final int planarConfiguration;
    public final int predictor;
    public final int fillOrder;
    public final String text;
    public final int bitsPerPixel;
    public final int rowsPerStrip;
    public final long stripOffsetsPosition;
    public final long stripByteCountsPosition;
    public final Palette palette;
    public final int extraSamples;
    public final int[] bitsPerSample;
    public final int[] stripByteCounts;
    /**
     * Unlike the other fields, this one is neither final nor public, so code in this package can
     * replace the offsets after construction.
     */
    int[] stripOffsets;
    public final MemoryStream2 colorTable;
    public final Rational[] tileInfos;

    /**
     * The options must be non-null, because the constructor dereferences them at once.
     */
    public TiffDirectory(ImageOptions options) {
        this.compression = options.getCompression();
        this.predictor = options.getPredictor();
        this.photometricInterpretation = options.getPhotometricInterpretation();
        this.text = options.getText();
        this.bitsPerPixel = options.getBitsPerPixel();
        this.stripOffsets = options.getStripOffsets();
        this.rowsPerStrip = options.getRowsPerStrip();
        this.stripOffsetsPosition = options.getStripOffsetsPosition();
        this.stripByteCountsPosition = options.getStripByteCountsPosition();
        this.planarConfiguration = options.getPlanarConfiguration();
        this.fillOrder = options.getFillOrder();
        this.colorTable = options.getColorTable();
        this.bitsPerSample = options.getBitsPerSample();
        this.tileInfos = options.getTileInfos();
        this.stripByteCounts = options.getStripByteCounts();
        this.palette = options.getPalette();
        this.extraSamples = options.getExtraSamples();
    }
}
