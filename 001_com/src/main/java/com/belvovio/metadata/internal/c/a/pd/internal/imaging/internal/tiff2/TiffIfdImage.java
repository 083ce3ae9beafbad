/*
 * Image backed by a TIFF directory's tag list whose pixel data is decoded by JPEG-oriented
 * loaders. setTags walks the tags once and caches width, height, rows per strip, the JPEG
 * interchange offset and length, the restart interval and the three JPEG table arrays, all exposed
 * through getters. Both decode paths choose a tiled or strip loader by the tiling flag, give it
 * the cached interchange offset and this image, render a clone of the requested bounds over the
 * data stream and dispose the loader in a finally block. Until tags are set, every cached value
 * keeps its default of zero or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.StripLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.StripRegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.TiledLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.TiledRegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class TiffIfdImage extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage {
    private TiffTag[] tags;
    private int rowsPerStrip;
    private int jpegInterchangeLength;
    /**
     * Kept as long so the unsigned 32-bit tag value survives; getJpegInterchangeOffset narrows it
     * to int, while both loaders receive this long field directly.
     */
    private long jpegInterchangeOffset;
    private int jpegRestartInterval;
    private int imageHeight;
    private int imageWidth;
    /**
     * Copies of the JPEG table tag arrays; each stays null until a matching tag with a long[]
     * value is seen.
     */
    private long[] jpegAcTables;
    private long[] jpegDcTables;
    private long[] jpegQuantTables;

    public TiffIfdImage(ImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    public final TiffTag[] getTags() {
        return this.tags;
    }

    public final void setTags(TiffTag[] value) {
        this.tags = value;
        // detect key parameters
        for (TiffTag tag : this.tags) {
            switch (tag.getId()) {
                case 256: // ImageWidth
                    // tryCast yields null when the value is not an int array, and the tag is then
                    // ignored. Only the first element counts, masked to its low 16 bits: a stored
                    // -1 becomes 65535.
                    int[] intArray = TypeCast.tryCast(tag.getValue(), int[].class);
                    if (intArray != null)
                        this.imageWidth = intArray[0] & 0xFFFF;
                    break;
                case 257: // ImageLength
                    intArray = TypeCast.tryCast(tag.getValue(), int[].class);
                    if (intArray != null)
                        this.imageHeight = intArray[0] & 0xFFFF;
                    break;
                // The mask keeps the low 32 bits as an unsigned value, so a first element of -1
                // becomes 4294967295 rather than staying negative.
                case 513: // JPEGInterchangeFormat
                    long[] longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null)
                        this.jpegInterchangeOffset = longArray1[0] & 0xFFFFFFFFL;
                    break;
                // The length is narrowed with a plain cast and no mask, keeping the low 32 bits of
                // the first element as a signed int.
                case 514: // JPEGInterchangeFormatLength
                    longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null)
                        this.jpegInterchangeLength = (int) (longArray1[0]);
                    break;
                case 278: // RowsPerStrip
                    intArray = TypeCast.tryCast(tag.getValue(), int[].class);
                    if (intArray != null)
                        this.rowsPerStrip = intArray[0] & 0xFFFF;
                    break;
                case 515: // JPEGRestartInterval
                    longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null)
                        this.jpegRestartInterval = (int) longArray1[0];
                    break;
                // Each table tag is copied into a fresh array of the same length, so later changes
                // to the tag's own array do not reach these fields; the getters, however, return
                // these arrays themselves, not copies.
                case 519: // JPEGQTables
                    longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null) {
                        this.jpegQuantTables = new long[longArray1.length];
                        // copy
                        System.arraycopy(longArray1, 0, this.jpegQuantTables, 0, jpegQuantTables.length);
                    }
                    break;
                case 520: // JPEGDCTables
                    longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null) {
                        this.jpegDcTables = new long[longArray1.length];
                        // copy
                        System.arraycopy(longArray1, 0, this.jpegDcTables, 0, jpegDcTables.length);
                    }
                    break;
                case 521: // JPEGACTables
                    longArray1 = TypeCast.tryCast(tag.getValue(), long[].class);
                    if (longArray1 != null) {
                        this.jpegAcTables = new long[longArray1.length];
                        // copy
                        System.arraycopy(longArray1, 0, this.jpegAcTables, 0, jpegAcTables.length);
                    }
                    break;
            }
        }
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    public final int getJpegInterchangeLength() {
        return this.jpegInterchangeLength;
    }

    public final int getJpegInterchangeOffset() {
        return (int) this.jpegInterchangeOffset;
    }

    public final int getJpegRestartInterval() {
        return this.jpegRestartInterval;
    }

    public final long[] getJpegAcTables() {
        return this.jpegAcTables;
    }

    public final long[] getJpegDcTables() {
        return this.jpegDcTables;
    }

    public final long[] getJpegQuantTables() {
        return this.jpegQuantTables;
    }

    @Override
    public void decodeRaw(ImageSource arrangedAccessor, Rectangle2 bounds, PixelProcessor action) {
        // Both loaders get the long offset field, not the int getter value, together with this
        // image itself.
        final ImageLoader renderer;
        if (this.isTiled()) {
            renderer = new TiledLoader(arrangedAccessor, action, this.jpegInterchangeOffset, this);
        } else {
            renderer = new StripLoader(arrangedAccessor, action, this.jpegInterchangeOffset, this);
        }
        // 2. Render with specified pixel bounds
        try {
            // A clone of the bounds goes to render; the finally block casts the loader to
            // Disposable and disposes it even when rendering throws.
            DrawingUtils.render(bounds.Clone(), renderer, this.getDataStream());
        } finally {
            ((Disposable) renderer).dispose();
        }
    }

    @Override
    public void decodeRawWithOptions(ImageSource arrangedAccessor, Rectangle2 bounds, RawDataSettings2 rawdata, BytePixelProcessor action) {
        // Same selection as decodeRaw, using the region loaders that also take the raw-data
        // settings and the byte-level processor.
        final ImageLoader renderer;
        if (this.isTiled()) {
            renderer = new TiledRegionLoader(arrangedAccessor, this.jpegInterchangeOffset, this, rawdata, action);
        } else {
            renderer = new StripRegionLoader(arrangedAccessor, this.jpegInterchangeOffset, this, rawdata, action);
        }
        // 2. Render with specified pixel bounds
        try {
            DrawingUtils.render(bounds.Clone(), renderer, this.getDataStream());
        } finally {
            ((Disposable) renderer).dispose();
        }
    }


}
