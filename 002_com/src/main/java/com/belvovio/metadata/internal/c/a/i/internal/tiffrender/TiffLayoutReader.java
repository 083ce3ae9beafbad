/*
 * Collects the image size, strip layout and old-style JPEG values from a TIFF directory's tags and
 * renders the JPEG data with a tiled or strip loader. readTags has to run before loading, because
 * the loaders receive jpegOffset and this reader, whose getters return the values readTags stored.
 * Both load methods choose their loader from isTiled(), render the area through ImageRenderer, and
 * dispose of the loader when done.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.jpegloaders.JpegByteLoader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegloaders.JpegIntLoader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegloaders.JpegLoaderBase;
import com.belvovio.metadata.internal.c.a.i.internal.jpegloaders.TiledJpegByteLoader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegloaders.TiledJpegIntLoader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.raster.TiffRasterCodec;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

public class TiffLayoutReader extends TiffRasterCodec {
    /**
     * Holds an unsigned 32-bit file offset; getJpegOffset narrows it to int.
     */
    private long jpegOffset;
    /**
     * These three arrays hold one value per table, copied from tags 519, 520 and 521, and stay
     * null when the tag is absent.
     */
    private long[] quantTables;
    private long[] dcTables;
    private long[] acTables;
    private int jpegLength;
    private int restartInterval;
    private int imageWidth;
    private int imageHeight;
    private int rowsPerStrip;
    private TiffDataType[] tagEntries;

    public TiffLayoutReader(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
    }

    public final TiffDataType[] getTagEntries() {
        return tagEntries;
    }

    // Picks the image size, strip layout and old-style JPEG values out of the TIFF tags.
    public final void readTags(TiffDataType[] tiffTags) {
        tagEntries = tiffTags;
        // Tags 256, 257, 278, 513, 514, 515, 519, 520 and 521 are handled, and all other tags are
        // ignored. If a tag appears twice, the later one wins, and a null cast result leaves the
        // field unchanged.
        for (TiffDataType tagEntry : tagEntries) {
            switch (tagEntry.getRawTagId()) {
                case 256:
                {
                    int[] width = ObjectConverter.castTo(tagEntry.getValue(), int[].class);
                    if (width != null) {
                        // Only the first value is used, cut to its low 16 bits, so a width of
                        // 70000 becomes 4464.
                        imageWidth = width[0] & 0xFFFF;
                    }
                    break;
                }
                case 257:
                {
                    int[] height = ObjectConverter.castTo(tagEntry.getValue(), int[].class);
                    if (height != null) {
                        imageHeight = height[0] & 0xFFFF;
                    }
                    break;
                }
                case 278:
                {
                    int[] rps = ObjectConverter.castTo(tagEntry.getValue(), int[].class);
                    if (rps != null) {
                        rowsPerStrip = rps[0] & 0xFFFF;
                    }
                    break;
                }
                case 513:
                {
                    long[] offsets = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (offsets != null) {
                        // Keeps the low 32 bits as an unsigned offset.
                        jpegOffset = offsets[0] & 0xFFFFFFFFL;
                    }
                    break;
                }
                case 514:
                {
                    long[] lengths = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (lengths != null) {
                        // The cast keeps only the low 32 bits of the length.
                        jpegLength = (int) lengths[0];
                    }
                    break;
                }
                case 515:
                {
                    long[] interval = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (interval != null) {
                        restartInterval = (int) interval[0];
                    }
                    break;
                }
                case 519:
                {
                    long[] qTables = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (qTables != null) {
                        // The values are copied into a new array, so the reader's table list does
                        // not share the array returned by the cast.
                        quantTables = new long[qTables.length];
                        System.arraycopy(qTables, 0, quantTables, 0, quantTables.length);
                    }
                    break;
                }
                case 520:
                {
                    long[] dcTbls = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (dcTbls != null) {
                        dcTables = new long[dcTbls.length];
                        System.arraycopy(dcTbls, 0, dcTables, 0, dcTables.length);
                    }
                    break;
                }
                case 521:
                {
                    long[] acTbls = ObjectConverter.castTo(tagEntry.getValue(), long[].class);
                    if (acTbls != null) {
                        acTables = new long[acTbls.length];
                        System.arraycopy(acTbls, 0, acTables, 0, acTables.length);
                    }
                    break;
                }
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

    public final int getJpegOffset() {
        return (int) jpegOffset;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    public final long[] getAcTables() {
        return acTables;
    }

    public final long[] getDcTables() {
        return dcTables;
    }

    public final long[] getQuantTables() {
        return quantTables;
    }

    @Override
    public void loadPixels(TiffReader reader, Rectangle2 area, IntPixelSink intSink) {
        JpegLoaderBase imageLoader;
        // Tiled images use the tiled loader and all others use the strip loader; both receive the
        // JPEG data offset and this reader.
        if (isTiled()) {
            imageLoader = new TiledJpegIntLoader(reader, intSink, jpegOffset, this);
        } else {
            imageLoader = new JpegIntLoader(reader, intSink, jpegOffset, this);
        }

        try {
            ImageRenderer.render(area.copy(), imageLoader, getLoadSettings());
        } finally {
            ((Disposable) imageLoader).dispose();
        }
    }

    @Override
    public void loadRawBytes(TiffReader reader, Rectangle2 area, DataInfo format, ByteSink byteSink) {
        JpegLoaderBase imageLoader;
        if (isTiled()) {
            // The byte loaders also take the requested data format and the sink that receives the
            // raw bytes.
            imageLoader = new TiledJpegByteLoader(reader, jpegOffset, this, format, byteSink);
        } else {
            imageLoader = new JpegByteLoader(reader, jpegOffset, this, format, byteSink);
        }
        
        try {
            ImageRenderer.render(area.copy(), imageLoader, getLoadSettings());
        } finally {
            ((Disposable) imageLoader).dispose();
        }
    }
}
