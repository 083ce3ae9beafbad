/*
 * Renders TIFF images whose JPEG data is located by tags 513 to 521. setTags copies the needed tag
 * values into fields, and the loaders read them back through the getters, since each loader is
 * given this renderer. A read builds a tile or strip loader starting at jpegOffset, renders the
 * requested bounds with it, and disposes it in a finally block.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.core.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffEntry;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lifecycle.DisposableObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.oldjpeg.OldJpegLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.oldjpeg.OldJpegStripLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.oldjpeg.OldJpegStripRasterLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.oldjpeg.OldJpegTileLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.oldjpeg.OldJpegTileRasterLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffStripReader;

public class OldJpegRenderer extends TiffStripReader {
    /**
     * Kept as an unsigned 32-bit value.
     */
    private long jpegOffset;
    private long[] qTableOffsets;
    private long[] dcTableOffsets;
    private long[] acTableOffsets;
    private int jpegLength;
    private int restartInterval;
    private int imageWidth;
    private int imageLength;
    private int rowsPerStrip;
    private TiffEntry[] tags;

    public OldJpegRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 format) {
        super(tiffOptions, tileWidth, tileLength, format);
    }

    public final TiffEntry[] getTags() {
        return tags;
    }

    // Picks up the JPEG related values from the TIFF tags.
    public final void setTags(TiffEntry[] tags) {
        // Tags with other ids are ignored. A value of the wrong array type leaves the field
        // unchanged, and a repeated tag overwrites the earlier value. Scalar tags use only the
        // first array element.
        this.tags = tags;
        for (int i = 0; i < this.tags.length; i++) {
            switch (this.tags[i].getId()) {
                case 256: // ImageWidth
                    {
                        int[] values = TypeUtils.as(this.tags[i].getValue(), int[].class);
                        if (values != null) {
                            // Only the low 16 bits are kept; for example, 70000 becomes 4464.
                            imageWidth = values[0] & 0xffff;
                        }
                        break;
                    }
                case 257: // ImageLength
                    {
                        int[] values = TypeUtils.as(this.tags[i].getValue(), int[].class);
                        if (values != null) {
                            imageLength = values[0] & 0xffff;
                        }
                        break;
                    }
                case 278: // RowsPerStrip
                    {
                        int[] values = TypeUtils.as(this.tags[i].getValue(), int[].class);
                        if (values != null) {
                            rowsPerStrip = values[0] & 0xffff;
                        }
                        break;
                    }
                case 513: // JPEGInterchangeFormat
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            // Masked to the unsigned 32-bit range.
                            jpegOffset = values[0] & 0xffffffffL;
                        }
                        break;
                    }
                case 514: // JPEGInterchangeFormatLength
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            jpegLength = (int) values[0];
                        }
                        break;
                    }
                case 515: // JPEGRestartInterval
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            restartInterval = (int) values[0];
                        }
                        break;
                    }
                case 519: // JPEGQTables
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            // The offsets are copied, so later changes to the tag's array do not
                            // reach this object.
                            qTableOffsets = new long[values.length];
                            System.arraycopy(values, 0, qTableOffsets, 0, qTableOffsets.length);
                        }
                        break;
                    }
                case 520: // JPEGDCTables
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            dcTableOffsets = new long[values.length];
                            System.arraycopy(values, 0, dcTableOffsets, 0, dcTableOffsets.length);
                        }
                        break;
                    }
                case 521: // JPEGACTables
                    {
                        long[] values = TypeUtils.as(this.tags[i].getValue(), long[].class);
                        if (values != null) {
                            acTableOffsets = new long[values.length];
                            System.arraycopy(values, 0, acTableOffsets, 0, acTableOffsets.length);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getRowsPerStrip() {
        return rowsPerStrip;
    }

    public final int getJpegLength() {
        return jpegLength;
    }

    /**
     * Narrows the stored unsigned offset to int, so a value above 2147483647 comes out negative.
     */
    public final int getJpegOffset() {
        return (int) jpegOffset;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public final long[] getAcTableOffsets() {
        return acTableOffsets;
    }

    public final long[] getDcTableOffsets() {
        return dcTableOffsets;
    }

    public final long[] getQTableOffsets() {
        return qTableOffsets;
    }

    @Override
    public void readStrips(DataReader reader, Rectangle2 streamBounds, ChangeListener listener) {
        OldJpegLoader loader;
        if (isTiled()) {
            // The loader is given jpegOffset and this renderer, from which it reads the other tag
            // values through the getters.
            loader = new OldJpegTileLoader(reader, listener, jpegOffset, this);
        } else {
            loader = new OldJpegStripLoader(reader, listener, jpegOffset, this);
        }
        try {
            // The cast in the finally block throws ClassCastException for a loader that is not a
            // DisposableObject.
            RegionRenderer.render(streamBounds.copy(), loader, getSource());
        } finally {
            ((DisposableObject) loader).dispose();
        }
    }

    @Override
    public void readStripsWithOptions(DataReader reader, Rectangle2 streamBounds, DitheringFilter ditheringFilter, ClipMode clipMode) {
        OldJpegLoader loader;
        if (isTiled()) {
            loader = new OldJpegTileRasterLoader(reader, jpegOffset, this, ditheringFilter, clipMode);
        } else {
            loader = new OldJpegStripRasterLoader(reader, jpegOffset, this, ditheringFilter, clipMode);
        }
        try {
            RegionRenderer.render(streamBounds.copy(), loader, getSource());
        } finally {
            ((DisposableObject) loader).dispose();
        }
    }
}
