/*
 * Decodes TIFF strips whose rows sit at fixed byte positions, bytesPerRow apart from each strip
 * offset, into int pixel buffers one region at a time. PlainTiffReader.decode builds a
 * PlainStripDecoder over the stream and passes it, with the frame rectangle, to
 * RegionDispatcher.process. Each decodeRegion call finds the strip holding each row, reads only
 * the bytes that cover the region's columns through ChunkReader, and feeds them to the
 * PixelDecoder made by createDecoder. In recovery mode a failed read fills the rest of that strip
 * with a fill color instead of throwing. The fields lastTop and nextStripRow carry that state from
 * one decodeRegion call to the next.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.System.IntegerHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.codec.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.PixelBufferAllocator;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ChunkReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.DataRecoveryOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ReadResult;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RegionDispatcher;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecFactory;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrameReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.StripLayout;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;

import java.awt.Color;

public class PlainTiffReader extends TiffFrameReader {
    /**
     * A positive value caps how many pixels one region may request. Zero or less turns the check
     * off.
     */
    private static int maxPixelCount;
    private final DataRecoveryOptions recoveryOptions;

    public PlainTiffReader(TiffOptions options, int width, int height, DataRecoveryOptions recoveryOptions) {
        super(options, width, height);
        this.recoveryOptions = recoveryOptions;
    }

    @Override
    public void decode(TiffDataStream tiffStream, Rectangle frameContext, RawPixelRegion pixelRegion) {
        // The decoder keeps the frame's left edge so that each region can tell whether it starts
        // at column leftBound and must reposition the codec.
        PlainStripDecoder decoder = new PlainStripDecoder(this, tiffStream, pixelRegion, frameContext.copy());
        RegionDispatcher.process(frameContext.copy(), decoder);
    }

    static class PlainStripDecoder implements com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionDecoder {
        private final TiffDataStream stream;
        private final long[] stripOffsets;
        private final com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion output;
        private final StripLayout stripLayout;
        private final int bytesPerRow;
        private final com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.PixelDecoder codec;
        private final DataRecoveryOptions recoveryOptions;
        /**
         * Opaque white is used for the rows of failed strips unless recovery options with a
         * nonzero mode supply another color.
         */
        private int fillColor = Color.WHITE.getRGB();
        private final int bitsPerPixel;
        private final int rightBound;
        private final int leftBound;
        /**
         * This is the index of the byte that holds a row's last pixel. A region whose bytes run
         * from 0 to this index spans whole rows.
         */
        private final int lastByteIndex;
        /**
         * This is the top row of the previous region. It starts at 0, so a first region at row 0
         * also flushes the codec before reading.
         */
        private int lastTop;
        /**
         * Rows above this value belong to a strip whose read failed and are filled, not read. It
         * starts at 0, so nothing is filled until a failure sets it.
         */
        private int nextStripRow;

        public PlainStripDecoder(PlainTiffReader reader, TiffDataStream tiffStream, RawPixelRegion pixelRegion, Rectangle frameContext) {
            leftBound = frameContext.getLeft();
            rightBound = frameContext.getRight();
            output = pixelRegion;
            stream = tiffStream;
            stripOffsets = reader.getTiffOptions().getStripOffsets();
            this.stripLayout = new StripLayout(reader.getHeight(), this.stripOffsets.length, reader.getRowsPerStrip());
            int[][] colorTable = TiffCodecFactory.createColorTable(reader.getTiffOptions());
            codec = reader.createDecoder(reader.getTiffOptions(), colorTable, frameContext.copy());
            bitsPerPixel = reader.getTiffOptions().getBitsPerPixel();
            // The row length in bytes is rounded up to whole bytes. For example, 1 bit per pixel
            // and width 10 give (10 + 7) / 8 = 2 bytes.
            bytesPerRow = (bitsPerPixel * reader.getWidth() + 7) / 8;
            recoveryOptions = reader.recoveryOptions;
            // With 1 bit per pixel and width 10, (10 - 1) / 8 = 1, so byte 1 holds the last pixel.
            lastByteIndex = (bitsPerPixel * reader.getWidth() - 1) / 8;
            if (recoveryOptions != null && recoveryOptions.getDataRecoveryMode() != 0) {
                fillColor = recoveryOptions.getFillColor();
            }
        }

        @Override
        public void decodeRegion(Rectangle frameContext) {
            int regionWidth = frameContext.getWidth();
            int regionLeft = frameContext.getLeft();
            int regionHeight = frameContext.getHeight();
            int regionRight = frameContext.getRight();
            int regionTop = frameContext.getTop();
            int regionBottom = frameContext.getBottom();
            int pixelCount = regionWidth * regionHeight;
            // The check runs before allocation, so an oversized region throws MarkerRegistry
            // without a buffer being made.
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new MarkerRegistry();
            }

            int pixelIndex = 0;
            int[] pixelBuffer = PixelBufferAllocator.allocate(pixelCount);
            // When the region starts on the same row as the last one, pixels the codec still holds
            // are written first, and pixelIndex moves past them.
            if (lastTop == regionTop) {
                int[] ref = {0};
                codec.flushPending(pixelBuffer, ref);
                pixelIndex = ref[0];
            }

            if (pixelIndex < pixelCount) {
                // minByteOffset is the byte where the first wanted pixel starts within a row, and
                // maxByteOffset is the byte holding pixel regionRight - 1. For example, 4 bits per
                // pixel, left 3, pixelIndex 0 and right 10 give 12 / 8 = 1 and 39 / 8 = 4, so 4
                // bytes per row.
                int minByteOffset = bitsPerPixel * (regionLeft + pixelIndex) / 8;
                int maxByteOffset = (bitsPerPixel * regionRight - 1) / 8;
                int expectedRowBytes = maxByteOffset - minByteOffset + 1;
                int stripIndex = 0;
                // Row 0 always lies in strip 0, so the lookup is skipped there.
                if (regionTop > 0) {
                    stripIndex = stripLayout.getStripIndex(regionTop);
                }

                int nextRow = regionTop;
                // The loop ends when the buffer is full or every row of the region has been
                // handled.
                while (pixelIndex < pixelCount && nextRow < regionBottom) {
                    // The strip index advances when the next row starts a new strip.
                    if (nextRow == stripLayout.getStripStartRow(stripIndex + 1)) {
                        ++stripIndex;
                    }

                    if (nextRow < nextStripRow) {
                        // rows of a corrupt strip are filled with the recovery color
                        int[] ref = {pixelIndex};
                        fillRemaining(pixelBuffer, regionTop, regionWidth, ref);
                        pixelIndex = ref[0];
                        // fillRemaining leaves pixelIndex at the start of row nextStripRow, or at
                        // the end of the buffer. The row is therefore worked out again from the
                        // index instead of being stepped.
                        nextRow = pixelIndex / regionWidth + regionTop;
                    } else {
                        // The codec is repositioned only for regions that start at the frame's
                        // left edge.
                        if (regionLeft == leftBound) {
                            codec.setPosition(regionLeft, nextRow);
                        }

                        // strip offsets are unsigned 32-bit values
                        long stripOffset = (stripOffsets[stripIndex] & 4294967295L) + (nextRow - stripLayout.getStripStartRow(stripIndex)) * bytesPerRow + minByteOffset;
                        // The offset skips whole rows inside the strip and then minByteOffset
                        // bytes in the row. For example, strip offset 1000, strip start row 8,
                        // nextRow 10, bytesPerRow 5 and minByteOffset 1 give 1011. A partial-width
                        // region reads one row at a time, because its row segments are not next to
                        // each other in the file.
                        int rowCount = 1;
                        // When the region spans full rows, the rows up to the strip's end or the
                        // region's bottom are contiguous and are read as one chunk.
                        if (minByteOffset == 0 && maxByteOffset == lastByteIndex) {
                            rowCount = MathHelper.min(stripLayout.getStripStartRow(stripIndex + 1) - nextRow, regionBottom - nextRow);
                        }

                        // This is the pixel index reached once these rows are decoded. For
                        // example, rows 10 and 11 of a region with top 8 and width 20 end at (10 +
                        // 2 - 8) * 20 = 80.
                        long expectedEndIndex = (nextRow + rowCount - regionTop) * regionWidth;
                        // The reader is limited to exactly the bytes for these rows: rowCount *
                        // expectedRowBytes from stripOffset.
                        ChunkReader rowReader = new ChunkReader(stream.getStream(), stripOffset, rowCount * expectedRowBytes);

                        while (true) {
                            ReadResult result = rowReader.read().copy();
                            if (result.status != 0) {
                                // Without recovery, or with mode 0, any read failure stops
                                // decoding with the strip index and error text.
                                if (recoveryOptions == null || recoveryOptions.getDataRecoveryMode() == 0) {
                                    throw new InvalidOperationException(StringHelper.concat("TiffImageException: Failed to decode the image strip ", IntegerHelper.toString(stripIndex), ". Details: ", result.errorMessage));
                                }

                                // The rest of this strip is marked for filling, so later rows in
                                // it, in this call or the next, are filled rather than read.
                                nextStripRow = stripLayout.getStripStartRow(stripIndex + 1);
                                int[] ref = {pixelIndex};
                                fillRemaining(pixelBuffer, regionTop, regionWidth, ref);
                                pixelIndex = ref[0];
                            } else {
                                int[] ref = {pixelIndex};
                                codec.decode(result.data, result.length, pixelBuffer, ref);
                                pixelIndex = ref[0];
                                // A chunk may yield fewer pixels than needed. Reading repeats
                                // until the pixels for all rowCount rows are in the buffer.
                                if (pixelIndex < expectedEndIndex) {
                                    continue;
                                }
                            }

                            nextRow += rowCount;
                            break;
                        }
                    }
                }
            }

            // This is recorded so the next region can tell whether it starts on the same row.
            lastTop = regionTop;
            output.savePixels(frameContext.copy(), pixelBuffer, frameContext.getLocation().copy(), new Point(frameContext.getRight(), frameContext.getBottom()));
        }

        private void fillRemaining(int[] pixelBuffer, int regionTop, int regionWidth, int[] indexRef) {
            // The fill runs up to the first pixel of row nextStripRow, counted from regionTop, and
            // stops at the end of the buffer. For example, width 10, top 4, nextStripRow 8 and
            // index 15 give 40 - 15 = 25 pixels. If nextStripRow is not below regionTop, the count
            // is not positive and nothing is written.
            int fillLength = regionWidth * (nextStripRow - regionTop);
            int fillCount = MathHelper.min(pixelBuffer.length - indexRef[0], fillLength - indexRef[0]);
            for (int i = 0; i < fillCount; ++i) {
                pixelBuffer[indexRef[0]++] = fillColor;
            }

        }
    }
}
