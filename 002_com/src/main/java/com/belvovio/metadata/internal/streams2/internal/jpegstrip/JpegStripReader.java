/*
 * Decodes JPEG-compressed TIFF strips one after another and writes the pixels of a requested
 * region to a byte sink. decodeRegion walks the strip offsets in order and loads the shared
 * Huffman and quantization tables, when present, into a fresh StripLayout. It then opens a
 * substream at each offset and lets JpegLoader read the strip. A running y offset, grown by each
 * strip's decoded height, turns the image region into strip-local rows on the way in, and
 * ForwardingPixelSink turns them back into image coordinates on the way out. Each strip's
 * substream and any EXIF or JFIF streams are released in finally blocks.
 */
package com.belvovio.metadata.internal.streams2.internal.jpegstrip;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.exif.ExifData;
import com.belvovio.metadata.internal.streams2.fileformats.jpeg.JfifData;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.pixelops.BitReverseTable;
import com.belvovio.metadata.internal.streams2.internal.pixelops.DecodeCallback;
import com.belvovio.metadata.internal.streams2.internal.jpegio.ByteWriter;
import com.belvovio.metadata.internal.streams2.internal.jpegio.HuffmanTable;
import com.belvovio.metadata.internal.streams2.internal.jpegio.QuantTable;
import com.belvovio.metadata.internal.streams2.internal.strips.StripLayout;
import com.belvovio.metadata.internal.streams2.internal.progress.ImageFeatureA;
import com.belvovio.metadata.internal.streams2.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.streams2.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.streams2.internal.rasterdecoding.ColorAware;
import com.belvovio.metadata.internal.streams2.internal.rasterdecoding.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.png.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.streams2.internal.tiffreader.JpegDecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.tiffreader.JpegLoader;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffRawRenderer;
import com.belvovio.metadata.internal.streams2.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class JpegStripReader implements DecodeCallback, ColorAware {
    private final DataInfo dataInfo;
    private final ByteSink sink;
    private final TiffReader imageSource;
    /**
     * Encoded JPEG tables shared by all strips, or null when none are given.
     */
    private final byte[] tables;
    /**
     * Photometric value read once from the strip options.
     */
    private final int photometric;
    private final TiffRawRenderer stripInfo;
    private final ImageOptions imageOptions;

    public JpegStripReader(TiffRawRenderer stripInfo, TiffReader imageSource, byte[] tables, DataInfo dataInfo, ByteSink sink, ImageOptions imageOptions) {
        this.stripInfo = stripInfo;
        this.imageSource = imageSource;
        this.tables = tables;
        this.dataInfo = dataInfo;
        this.sink = sink;
        this.imageOptions = imageOptions;
        photometric = stripInfo.getOptions().getPhotometric();
    }

    @Override
    public final ImageOptions getImageOptions()
    {
        return imageOptions;
    }

    @Override
    public final void setImageOptions(ImageOptions Value)
    {
    }

    @Override
    public final void decodeRegion(Rectangle2 region) {
        // Top row, in image coordinates, of the strip being decoded.
        int y = 0;
        ImageFeatureA imageFeature = stripInfo.getFeatures();
        long[] array = stripInfo.getOffsets();
        // One progress step per strip offset.
        ProgressTracker progress = ProgressTracker.create(array.length, imageFeature);
        for (long offsetLong : array) {
            // Masks the offset to its low 32 bits so it is treated as unsigned.
            long offset = offsetLong & 0xFFFFFFFFL;

            // A new layout is built for each strip, so the tables are set again from the shared
            // bytes every time.
            StripLayout strip = new StripLayout();
            strip.setRowCount(BitReverseTable.forPhotometric(photometric));

            if (tables != null) {
                // Two readers over separate streams on the same bytes let the Huffman and
                // quantization tables each be parsed from the start of the table data.
                ByteWriter tablesIn1 = new ByteWriter(new ByteStream(tables), true);
                try {
                    ByteWriter tablesIn2 = new ByteWriter(new ByteStream(tables), true);
                    try {
                        HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(tablesIn1);
                        QuantTable[] quantTables = ProgressiveJpegDecoder.readQuantTables(tablesIn2);
                        strip.setStrips(huffmanTables);
                        strip.setStripCounts(quantTables);
                    }
                    finally {
                        if (tablesIn2 != null) {
                            tablesIn2.dispose();
                        }
                    }
                }
                finally {
                    if (tablesIn1 != null) {
                        tablesIn1.dispose();
                    }
                }
            }

            ProgressReporter.report(progress, ProgressStage.RelativeProgress);

            OffsetStream stripStream = imageSource.getSubStream(offset);
            try
            {
                // The lock on the stream's sync root is held through loading and decoding of the
                // strip.
                synchronized (stripStream.getSyncRoot())
                {
                    Object userData = null;
                    if (stripInfo.getFeatures() != null) {
                        userData = stripInfo.getFeatures().getUserData();
                    }
                    strip.setUserData(userData);
                    if (imageFeature != null)
                    {
                        strip.setImageLoader(imageFeature.getImageLoader());
                    }

                    JpegDecodeResult decodeResult = JpegLoader.load(stripStream, strip, false, imageOptions);
                    try
                    {
                        // Two components stored in separate planes are rejected before any pixels
                        // are written.
                        if (decodeResult.getDecoder().getComponentCount() == 2 && stripInfo.getOptions().getPlanarConfiguration() == 2)
                        {
                            throw new NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        // Example: with 16-row strips the second strip covers rows 16 to 31. A
                        // region at rows 20 to 29 intersects it and becomes strip-local rows 4 to
                        // 13, and the forwarder adds 16 back.
                        Rectangle2 decodeRegion = new Rectangle2(0, y, decodeResult.getWidth(), decodeResult.getHeight());
                        ForwardingPixelSink forwarder = new ForwardingPixelSink(new Point2(0, y), sink);
                        // Strips outside the region are still loaded, so y advances by their
                        // height.
                        if (decodeRegion.intersects(region))
                        {
                            Rectangle2 forwardRegion = Rectangle2.intersect(decodeRegion, region);
                            Rectangle2 decodedRegion = new Rectangle2(forwardRegion.getX(), forwardRegion.toPoint().getY() - y, forwardRegion.getWidth(), forwardRegion.getHeight());
                            decodeResult.getDecoder().decode(decodedRegion, dataInfo, forwarder);
                        }
                    }
                    finally {
                        // Extra streams from the load result are disposed even when decoding
                        // throws.
                        ExifData exif = decodeResult.getExif();
                        if (exif != null && exif.getStream() != null) {
                            exif.getStream().dispose();
                        }

                        JfifData jfif = decodeResult.getJfif();
                        if (jfif != null && jfif.getStream() != null) {
                            jfif.getStream().dispose();
                        }
                    }

                    y += decodeResult.getHeight();
                }
            }
            finally {
                if (stripStream != null) {
                    stripStream.close();
                }
            }
        }
    }

    /**
     * Shifts everything written by the strip decoder by the strip's origin before passing it on.
     */
    private static class ForwardingPixelSink implements ByteSink {
        private final Point2 origin = new Point2();
        private final ByteSink downstream;

        public ForwardingPixelSink(Point2 offset, ByteSink downstream) {
            offset.copyTo(origin);
            this.downstream = downstream;
        }

        @Override
        public final void write(Rectangle2 destRect, byte[] sourceData, Point2 sourceSize, Point2 sourceLocation) {
            // The four-argument form forwards to the five-argument one with no load options.
            write(destRect.copy(), sourceData, sourceSize.copy(), sourceLocation.copy(), null);
        }

        @Override
        public final void write(Rectangle2 destRect, byte[] sourceData, Point2 sourceSize, Point2 sourceLocation, LoadOptions2 options) {
            Rectangle2 localRect = destRect.copy();
            Point2 localSize = sourceSize.copy();
            Point2 localLocation = sourceLocation.copy();

            // The destination rectangle, the size and the location are all offset by the origin.
            localRect.offsetBy(origin);
            localSize.offsetBy(origin);
            localLocation.offsetBy(origin);
            downstream.write(localRect, sourceData, localSize, localLocation, options);
        }
    }
}
