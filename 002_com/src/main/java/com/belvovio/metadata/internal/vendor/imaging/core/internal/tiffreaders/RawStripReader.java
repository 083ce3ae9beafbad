package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Block;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.FillColor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ImageDataOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.RegionWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.FrameWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.IntPixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rowdecoding.RowDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rowdecoding.StripMap;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.PixelConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffcodec.StripConverter;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.DecoderException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.InvalidOperationException;

import java.awt.Color;

/**
 * Reads uncompressed strips directly from their offsets, reading only the byte range the region
 * needs.
 */
public class RawStripReader extends StripConverter {

    private static int maxPixels = 0;

    private final FillColor fill;

    public RawStripReader(TiffOptions options, int width, int height, FillColor fillColor) {
        super(options, width, height);
        this.fill = fillColor;
    }

    @Override
    public void decodeRegion(TiffStream source, Rectangle2 region, IntPixelSink sink) {
        RawStripWriter writer = new RawStripWriter(this, source, sink, region.copy());
        RegionWalker.walk(region.copy(), writer);
    }

    static class RawStripWriter implements FrameWriter {

        private final TiffStream stream;

        private final long[] offsets;

        private final IntPixelSink sink;

        private final StripMap stripMap;

        private final RowDecoder rowDecoder;

        private final FillColor fill;

        private final int bitsPerPixel;

        private final int rowBytes;

        private final int lastByte;

        private int lastRow;

        private int skipUntil;

        /**
         * Fill color for unreadable strips is white unless a fill with a nonzero mode supplies
         * one.
         */
        private int fillValue = Color.WHITE.getRGB();

        private final int left;

        private final int right;

        public RawStripWriter(RawStripReader reader, TiffStream stream, IntPixelSink sink, Rectangle2 region) {
            this.left = region.getLeft();
            this.right = region.getRight();
            this.sink = sink;
            this.stream = stream;
            this.offsets = reader.getOptions().getStripOffsets();
            this.stripMap = new StripMap(reader.getHeight(), this.offsets.length, reader.getColorCount());
            int[][] lookup = PixelConverter.buildColorLookup(reader.getOptions());
            this.rowDecoder = reader.createConverter(reader.getOptions(), lookup, region.copy());
            this.bitsPerPixel = reader.getOptions().getBitsPerPixel();
            this.rowBytes = (this.bitsPerPixel * reader.getWidth() + 7) / 8;
            this.fill = reader.fill;
            // Index of the last byte of a full row, e.g. 10 pixels at 1 bit per pixel give 1.
            this.lastByte = ((this.bitsPerPixel * reader.getWidth()) - 1) / 8;
            if (this.fill != null && this.fill.getMode() != 0) {
                this.fillValue = this.fill.getColor();
            }
        }

        @Override
        public void writeRegion(Rectangle2 region) {
            int width = region.getWidth();
            int left = region.getLeft();
            int height = region.getHeight();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int n = width * height;
            if (RawStripReader.maxPixels > 0 && n > RawStripReader.maxPixels) {
                throw new DecoderException();
            }
            int pos = 0;
            int[] pixels = ArrayHelper.newIntArray(n);
            // When the same top row is asked for again, pixels the decoder still holds are used
            // first.
            if (this.lastRow == top) {
                int[] posRef = {0};
                this.rowDecoder.decodeRow(pixels, posRef);
                pos = posRef[0];
            }
            if (pos < n) {
                // Bytes to skip at the start of each row to reach the region's left edge.
                int skip = (this.bitsPerPixel * (left + pos)) / 8;
                // Index, relative to skip, of the last byte the region needs in a row.
                int dw = (((this.bitsPerPixel * right) - 1) / 8) - skip;
                int strip = 0;
                if (top > 0) {
                    strip = this.stripMap.stripIndexOf(top);
                }
                int y = top;
                while (pos < n && y < bottom) {
                    // Moves to the next strip when the row reaches its first row.
                    if (y == this.stripMap.rowStart(strip + 1)) {
                        strip++;
                    }
                    if (y < this.skipUntil) {
                        int[] posRef2 = {pos};
                        fillRun(pixels, top, width, posRef2);
                        pos = posRef2[0];
                        y = (pos / width) + top;
                    } else {
                        if (left == this.left) {
                            this.rowDecoder.seek(left, y);
                        }
                        // Offset masked to unsigned 32 bits, plus whole rows into the strip, plus
                        // the left skip.
                        long position = (this.offsets[strip] & 4294967295L) + (y - this.stripMap.rowStart(strip)) * this.rowBytes + skip;
                        // Full-width rows can be read several at a time
                        int rowCount = 1;
                        // Only when a row is read whole, from byte 0 to lastByte, are rows
                        // contiguous in the file, so several can be read at once, never past the
                        // strip's end.
                        if (skip == 0 && dw == this.lastByte) {
                            rowCount = MathHelper.min(this.stripMap.rowStart(strip + 1) - y, bottom - y);
                        }
                        // Pixel index reached once these rows are decoded; the read loop stops
                        // there.
                        long offset = (y + rowCount - top) * width;
                        ImageData streamHolder = new ImageData(this.stream.getStream(), position, rowCount * (dw + 1));
                        while (true) {
                            Block block = streamHolder.getStream().read();
                            if (block.errorCode != 0) {
                                if (this.fill == null || this.fill.getMode() == 0) {
                                    throw new InvalidOperationException(StringHelper.concatStrings(new String[]{"TiffImageException: Failed to decode the image strip ", IntegerText.toText(strip), ". Details: ", block.message}));
                                }
                                // A failed strip is filled up to the next strip's start, and
                                // decoding resumes after it.
                                this.skipUntil = this.stripMap.rowStart(strip + 1);
                                int[] posRef3 = {pos};
                                fillRun(pixels, top, width, posRef3);
                                pos = posRef3[0];
                                break;
                            } else {
                                int[] posRef4 = {pos};
                                this.rowDecoder.decodeRow(block.data, block.length, pixels, posRef4);
                                pos = posRef4[0];
                                if (pos >= offset) {
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                        y += rowCount;
                    }
                }
            }
            this.lastRow = top;
            this.sink.write(region.copy(), pixels, region.getOrigin().copy(), new ImageDataOptions(region.getRight(), region.getBottom()));
        }

        // Fills pixels with the fill colour up to the row where decoding resumes
        private void fillRun(int[] pixels, int top, int width, int[] pos) {
            // Pixels from the region's top down to skipUntil; fillRun writes only the part past
            // pos and never past the array's end.
            int skipCount = width * (this.skipUntil - top);
            int count = MathHelper.min(pixels.length - pos[0], skipCount - pos[0]);
            for (int k = 0; k < count; k++) {
                pixels[pos[0]++] = this.fillValue;
            }
        }
    }
}
