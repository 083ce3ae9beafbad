/*
 * Decodes lossless JPEG TIFF strips into an integer pixel sink, strip by strip. For each offset it
 * builds a StripLayout, adds the shared Huffman and quantization tables when present, opens a
 * substream and loads it with JpegLoader. The loader also receives whether the photometric value
 * marks white as zero, along with the image options from the base class. A running y offset stacks
 * the strips vertically, and only strips that meet the requested region are decoded into
 * strip-local coordinates. ForwardingSink shifts those coordinates back to image rows, and
 * substreams and EXIF or JFIF streams are released in finally blocks even when a strip fails.
 */
package com.belvovio.metadata.internal.streams2.internal.jpegstrip;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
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
import com.belvovio.metadata.internal.streams2.internal.rasterdecoding.RasterDecoderBase;
import com.belvovio.metadata.internal.c.a.i.internal.png.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.streams2.internal.tiffreader.JpegDecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.tiffreader.JpegLoader;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffRawRenderer;
import com.belvovio.metadata.internal.streams2.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class LosslessJpegStripReader extends RasterDecoderBase implements DecodeCallback {
    /**
     * Receives decoded integer pixels already placed in image coordinates by ForwardingSink.
     */
    private final IntPixelSink sink;
    private final TiffReader imageSource;
    /**
     * Table bytes shared by all strips, or null.
     */
    private final byte[] tables;
    private final int photometric;
    private final TiffRawRenderer stripInfo;

    public LosslessJpegStripReader(TiffRawRenderer stripInfo, TiffReader imageSource, IntPixelSink sink, byte[] tables) {
        this.imageSource = imageSource;
        this.sink = sink;
        this.tables = tables;
        photometric = stripInfo.getOptions().getPhotometric();
        this.stripInfo = stripInfo;
    }

    @Override
    public final void decodeRegion(Rectangle2 region) {
        // Top image row of the current strip, increased by each loaded strip's height.
        int y = 0;
        ImageFeatureA imageFeature = stripInfo.getFeatures();
        // Progress is counted in strips, with one report per offset.
        ProgressTracker progress = ProgressTracker.create(stripInfo.getOffsets().length, imageFeature);
        for (int i = 0; i < stripInfo.getOffsets().length; i++) {
            long offset = stripInfo.getOffsets()[i];

            StripLayout strip = new StripLayout();
            strip.setRowCount(BitReverseTable.forPhotometric(photometric));
            // Photometric 0 is the TIFF WhiteIsZero value; the flag is passed on to JpegLoader.
            boolean whiteIsZero = photometric == 0;

            if (tables != null) {
                // Each table type is parsed by its own reader over a new stream of the same bytes,
                // so both start at the first byte.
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
                // The strip stream's sync root stays locked until the strip is decoded and its
                // height added.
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

                    JpegDecodeResult decodeResult = JpegLoader.load(stripStream, strip, whiteIsZero, getImageOptions());
                    try
                    {
                        // Two components with planar configuration 2 are refused before decoding.
                        if (decodeResult.getDecoder().getComponentCount() == 2 && stripInfo.getOptions().getPlanarConfiguration() == 2)
                        {
                            throw new NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        Rectangle2 decodeRegion = new Rectangle2(0, y, decodeResult.getWidth(), decodeResult.getHeight());
                        ForwardingSink forwarder = new ForwardingSink(new Point2(0, y), sink);
                        // Strips outside the region are loaded but not decoded, so y still moves
                        // past them.
                        if (decodeRegion.intersects(region))
                        {
                            Rectangle2 forwardRegion = Rectangle2.intersect(decodeRegion, region);
                            // Example: a strip at y 32 with height 16 and a region from row 40
                            // with height 20 intersect in rows 40 to 47, which are decoded as
                            // strip rows 8 to 15.
                            Rectangle2 decodedRegion = new Rectangle2(forwardRegion.getX(), forwardRegion.toPoint().getY() - y, forwardRegion.getWidth(), forwardRegion.getHeight());
                            decodeResult.getDecoder().decode(decodedRegion, forwarder);
                        }
                    }
                    finally {
                        // Disposal happens even when the planar check or decoding throws.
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
     * Adds the strip's origin to the rectangle, size and location before passing each write to the
     * wrapped sink.
     */
    private static class ForwardingSink implements IntPixelSink {
        private final Point2 origin = new Point2();
        private final IntPixelSink downstream;

        public ForwardingSink(Point2 offset, IntPixelSink downstream) {
            offset.copyTo(origin);
            this.downstream = downstream;
        }

        @Override
        public final void write(Rectangle2 destRect, int[] sourceData, Point2 sourceSize, Point2 sourceLocation) {
            Rectangle2 localRect = destRect.copy();
            Point2 localSize = sourceSize.copy();
            Point2 localLocation = sourceLocation.copy();

            localRect.offsetBy(origin);
            localSize.offsetBy(origin);
            localLocation.offsetBy(origin);
            downstream.write(localRect, sourceData, localSize, localLocation);
        }
    }
}
