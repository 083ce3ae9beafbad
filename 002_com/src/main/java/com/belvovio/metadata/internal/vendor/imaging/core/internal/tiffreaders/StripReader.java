/*
 * Base class for TIFF strip decoders that share one region-decoding loop and differ only in the
 * compression they undo. decodeRegion passes a StripWriter to RegionWalker. For each sub-region,
 * the writer walks pixel rows and restarts the subclass decoder through initDecoder at a strip
 * start when needed. It pulls decompressed bytes with decodeStrip and turns them into pixels with
 * a RowDecoder. A corrupt strip either throws or, when a fill mode is set, has its remaining rows
 * painted with the fill color. The finished pixel array goes to the sink in a single write.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ByteArrays;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.DecodeResult;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.FillColor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ImageDataOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.RegionWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.FrameWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.IntPixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rowdecoding.RowDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripLayout;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.PixelConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffcodec.StripConverter;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.DecoderException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.InvalidOperationException;

abstract class StripReader extends StripConverter {
    private final FillColor fill;
    private int stripRows;
    private int stripCount;
    private int stripBytes;
    private int stripIndex;
    // Upper bound on pixels per region; 0 means no limit
    private static int maxPixels = 0;


    public StripReader(TiffOptions options, int width, int height, FillColor fillColor) {
        super(options, width, height);
        this.fill = fillColor;
    }


    public void setStripRows(int value) {
        this.stripRows = value;
    }


    public void setStripCount(int value) {
        this.stripCount = value;
    }


    public void setStripBytes(int value) {
        this.stripBytes = value;
    }


    public void setStripIndex(int value) {
        this.stripIndex = value;
    }

    @Override
    public void decodeRegion(TiffStream source, Rectangle2 region, IntPixelSink sink) {
        // A new writer is made on each call, so fill and restart state never passes from one
        // decodeRegion call to the next, though it does persist across the sub-regions that
        // RegionWalker hands to it.
        StripWriter stripWriter = new StripWriter(this, source, sink, region.copy());
        RegionWalker.walk(region.copy(), stripWriter);
    }

    /**
     * Called at each strip restart; it must build a decoder that reads from the layout's current
     * position.
     */
    protected abstract void initDecoder(StripLayout stripLayout);

    /**
     * Fills buffer with at most length decompressed bytes and reports the count, or a failure with
     * an error message.
     */
    protected abstract DecodeResult decodeStrip(byte[] buffer, int length);

    private static class StripWriter implements FrameWriter {
        private final StripReader reader;
        private final IntPixelSink sink;
        private final Rectangle2 region = new Rectangle2();
        private final int colorCount;
        private final StripLayout layout;
        /**
         * Set after a fill or a decode failure, so the next decoded row restarts the decoder at
         * its strip.
         */
        private boolean reseek;
        private final int rowBytes;
        /**
         * Bytes available in the current strip; reaching this count with a row still incomplete
         * also forces a restart.
         */
        private int rowLimit;
        private final int[][] colorLookup;
        private final FillColor fill;
        /**
         * First row past the corrupt strip; rows above it are filled instead of decoded.
         */
        private int nextRow;
        private RowDecoder rowDecoder;

        public StripWriter(StripReader reader, TiffStream source, IntPixelSink sink, Rectangle2 region) {
            region.copyTo(this.region);
            this.reader = reader;
            this.sink = sink;
            long[] offsets = reader.getOptions().getStripOffsets();
            this.colorCount = reader.getColorCount();
            int bitsPerPixel = this.reader.getOptions().getBitsPerPixel();
            // Bytes per row, rounded up to whole bytes: a width of 10 at 1 bit per pixel gives (10
            // + 7) / 8 = 2.
            this.rowBytes = (this.reader.getWidth() * bitsPerPixel + 7) / 8;
            this.layout = new StripLayout(source.getStream(), reader.getOptions(), reader.getHeight(), offsets.length, this.colorCount);
            this.colorLookup = PixelConverter.buildColorLookup(reader.getOptions());
            this.fill = reader.fill;
        }


        @Override
        public void writeRegion(Rectangle2 region) {
            int n = region.getWidth() * region.getHeight();
            if (StripReader.maxPixels > 0 && n > StripReader.maxPixels) {
                throw new DecoderException();
            }
            int[] pixels = ArrayHelper.newIntArray(n);
            int pos = 0;
            // Each decodeStrip call fills at most rowBytes times colorCount bytes.
            byte[] buffer = ByteArrays.allocate(this.rowBytes * this.colorCount);
            try {
                while (pos < n) {
                    int bytePosition = 0;
                    // Row of the next pixel: with a region width of 100 and a top of 20, pos 250
                    // lies in row 22.
                    int y = (pos / region.getWidth()) + region.getTop();
                    // Rows before nextRow belong to a corrupt strip and are filled instead of decoded
                    if (y < this.nextRow) {
                        // A row already in progress in the decoder is finished before any filling.
                        if (this.rowDecoder != null) {
                            int[] posRef = {pos};
                            this.rowDecoder.decodeRow(pixels, posRef);
                            pos = posRef[0];
                            if (pos == n) {
                                continue;
                            }
                        }
                        int color = this.fill.getColor();
                        // Fills up to the end of row rowAt(y) within this region, or up to the end
                        // of the region if that comes first.
                        int count = MathHelper.min((this.layout.rowAt(y) - region.getTop()) * region.getWidth() - pos, n - pos);
                        for (int k = 0; k < count; k++) {
                            int i = pos;
                            pos++;
                            pixels[i] = color;
                        }
                        this.reseek = true;
                    } else {
                        boolean rowComplete = false;
                        if (this.rowDecoder != null) {
                            bytePosition = this.rowDecoder.getBytePosition();
                            rowComplete = this.rowDecoder.isRowComplete();
                        }
                        if (this.reseek || (bytePosition == this.rowLimit && !rowComplete)) {
                            // startAt returns the first row of the strip that holds y, and that
                            // row seeds both seekRow and the byte limit.
                            int strip = this.layout.startAt(y);
                            this.reader.initDecoder(this.layout);
                            this.rowDecoder = this.reader.createConverter(this.reader.getOptions(), this.colorLookup, this.region.copy());
                            // Caps the byte limit at the rows left in the image: height 100, start
                            // row 96, colorCount 8 and 2 bytes per row give min(4, 8) * 2 = 8.
                            this.rowLimit = MathHelper.min(this.reader.getHeight() - strip, this.colorCount) * this.rowBytes;
                            this.rowDecoder.seekRow(strip);
                            this.reseek = false;
                        }
                        int[] posRef2 = {pos};
                        this.rowDecoder.decodeRow(pixels, posRef2);
                        pos = posRef2[0];
                        if (pos < n) {
                            // Requests no bytes past the strip limit: byte position 6, a 16-byte
                            // buffer and a limit of 8 give a request of 2.
                            int length = MathHelper.min(this.rowDecoder.getBytePosition() + buffer.length, this.rowLimit) - this.rowDecoder.getBytePosition();
                            DecodeResult r = this.reader.decodeStrip(buffer, length).getResult();
                            int decoded = r.count;
                            int[] posRef3 = {pos};
                            // Bytes decoded before a failure are still turned into pixels.
                            this.rowDecoder.decodeRow(buffer, decoded, pixels, posRef3);
                            pos = posRef3[0];
                            if (!r.ok) {
                                // With no fill color, or with fill mode 0, a corrupt strip is
                                // fatal.
                                if (this.fill == null || this.fill.getMode() == 0) {
                                    throw new InvalidOperationException(StringHelper.concatStrings(new String[]{"TiffImageException: The strip ", IntegerText.toText(this.layout.currentStrip()), " has corrupt data and cannot be decoded. Error: ", r.error}));
                                }
                                this.nextRow = this.layout.rowAt(y);
                                this.reseek = true;
                            }
                        }
                    }
                }
                this.sink.write(region.copy(), pixels, region.getOrigin().copy(), new ImageDataOptions(region.getRight(), region.getBottom()));
            } catch (OutOfMemoryError exc) {
                throw new DecoderException("FrameworkException: Fatal error", exc);
            }
        }
    }
}
