/*
 * Decodes pixel regions of a strip-organized TIFF. decodeTile hands a StripRowSink to
 * RegionIterator, and the sink's decodeRows callback fills an int pixel array for each region it
 * receives, then passes it to the PixelSink. For each row it locates the strip through a
 * cumulative row table and computes that row's byte position from the strip offset. It opens a
 * StripReader there and feeds the decoded segments to a LineConverter. Pixels left pending from a
 * previous region with the same first row are drained first, and strips that fail to decode can be
 * replaced by a background color.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.PixelLimitException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.NumberFormatter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.ArrayEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.BackgroundSpec;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.PortionFormat;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.RegionIterator;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.Size;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.StripReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffdecoding.CumulativeTable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffdecoding.LineConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffinput.TiffInput;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.RegionSink;
import com.belvovio.metadata.internal.pixelconvert.PixelConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffconverters.StripConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.arrays.IntArrays;

import java.awt.Color;

/// <summary>
/// Decodes TIFF strips
/// </summary>
public class TiffStripDecoder extends StripConverter {
    private final BackgroundSpec background;
    /**
     * The pixel limit check below applies only when this is positive.
     */
    private static int maxPixelCount;

    public TiffStripDecoder(TiffOptions options, int frameWidth, int frameHeight, BackgroundSpec background) {
        super(options, frameWidth, frameHeight);
        this.background = background;
    }

    @Override
    public void decodeTile(TiffInput output, ArrayEntry entry, PixelSink pixelSink) {
        StripRowSink rowSink = new StripRowSink(this, output, pixelSink, entry.getRegion());
        RegionIterator.iterate(entry.getRegion(), rowSink);
    }

    /// <summary>
    /// RegionSink implementation that does the decoding
    /// </summary>
    static class StripRowSink implements RegionSink {
        private final TiffInput output;
        private final long[] stripOffsets;

        /**
         * Maps rows to strip indexes and each strip to its first row.
         */
        private final CumulativeTable stripIndex;
        private final int rowBytes;
        private final int lastByteIndex;
        private final LineConverter decoder;
        private final BackgroundSpec stripBackground;
        /**
         * Background used for strips that fail to decode; it is white unless a background with a
         * nonzero mode supplies a color.
         */
        private int fillColor = Color.WHITE.getRGB();

        private final PixelSink sink;
        private final int startColumn;
        private final int startRow;
        private final int imageWidth;
        /**
         * lastRow is the first row of the previous region; decodedRows marks the end of a failed
         * strip whose rows get the background, and is 0 until a failure.
         */
        private int lastRow;
        private int decodedRows;

        public StripRowSink(TiffStripDecoder converter, TiffInput output, PixelSink sink, ArrayEntry region) {
            this.startColumn = region.getStartColumn();
            this.startRow = region.getStartRow();
            this.sink = sink;
            this.output = output;
            this.stripOffsets = converter.getOptions().getStripOffsets();
            this.stripIndex = new CumulativeTable(converter.getHeight(), stripOffsets.length, converter.getBytesPerPixel());

            int[][] lookup = PixelConverter.buildLookupTable(converter.getOptions());
            this.decoder = converter.createConverter(converter.getOptions(), lookup, region.getRegion());

            // Holds the bits per pixel and is used as such in every byte calculation below.
            this.imageWidth = converter.getOptions().getBitsPerPixel();
            this.stripBackground = converter.background;
            // Example: 1 bit per pixel and width 10 give rowBytes 2 and lastByteIndex 1.
            this.rowBytes = (imageWidth * converter.getWidth() + 7) / 8;
            this.lastByteIndex = (imageWidth * converter.getWidth() - 1) / 8;

            if (stripBackground != null) {
                // Mode 0 keeps the white default; below, a failed strip then throws instead of
                // being filled.
                if (stripBackground.getMode() != 0)
                    fillColor = stripBackground.getColor();
            }
        }

        /// <summary>
        /// Decode strip bytes, identified by the region
        /// </summary>
        /// <param name="region">Rows region to decode</param>
        @Override
        public void decodeRows(ArrayEntry region) {
            int width = region.getWidth();
            int startColumn = region.getStartColumn();
            int height = region.getHeight();
            int startRow = region.getStartRow();
            int firstRow = region.getFirstRow();
            int rowLimit = region.getRowLimit();

            // A positive maxPixelCount rejects regions with more pixels than that before any
            // allocation.
            int pixelCount = width * height;

            // check for pixel limit
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new PixelLimitException();
            }

            // allocate pixel array
            int[] pixels = IntArrays.create(pixelCount);

            int decodedPixels = 0; // count of decoded pixels

            // check for row shift, begin decoding
            if (lastRow == firstRow) {
                // Consecutive regions with the same first row first take the pixels the converter
                // still holds from the previous one.
                int[] ref = new int[]{decodedPixels};
                decoder.fillPending(pixels, ref);
                decodedPixels = ref[0];
            }

            //check for rows to decode
            if (decodedPixels < pixelCount) {
                // column shift and padding
                int startByte = imageWidth * (startColumn + decodedPixels) / 8;
                // A row is read from startByte through endByte inclusive; example: 24 bits per
                // pixel with startColumn 2 and nothing pending give startByte 6.
                int endByte = (imageWidth * startRow - 1) / 8;
                int byteCount = endByte - startByte + 1;

                int currentStrip = 0;

                if (firstRow > 0) {
                    // Rows after 0 look up their strip, so decoding can begin mid-image.
                    currentStrip = stripIndex.findIndex(firstRow);
                }

                // row advances only by totalRows or by being recomputed after a background fill,
                // and the loop ends once the array is full or rowLimit is reached.
                for (int row = firstRow; decodedPixels < pixelCount && row < rowLimit; ) {
                    // begin new strip if condition is true
                    if (row == stripIndex.getOffset(currentStrip + 1)
                            && this.startRow == startRow)
                        currentStrip++;

                    // rows of a strip that failed to decode get the background color
                    if (row < decodedRows) {
                        // These rows belong to a failed strip, so they are filled to its end and
                        // row is recomputed from the fill position: width 4, firstRow 10 and a
                        // fill ending at pixel 8 give row 12.
                        int[] ref = new int[]{decodedPixels};
                        fillBackground(pixels, firstRow, width, ref);
                        decodedPixels = ref[0];
                        row = decodedPixels / width + firstRow;
                        continue;
                    }
                    // start of row decoding
                    if (startColumn == this.startColumn)
                        decoder.beginRow(startColumn, row);

                    // The strip offset is read as unsigned 32 bits: offset 1000, strip first row
                    // 8, row 10, rowBytes 30 and startByte 6 give byte 1066.
                    long streamStart = (stripOffsets[currentStrip] & 0xffffffffL)
                            + (row - stripIndex.getOffset(currentStrip)) * rowBytes
                            + startByte;

                    // A partial-width span is read one row at a time.
                    int totalRows = 1;
                    // When the span covers whole rows, the rest of the strip is read as one
                    // stream, capped at rowLimit. Otherwise rows are read one at a time.
                    if (startByte == 0 && endByte == lastByteIndex)
                        totalRows = MathHelper.min(stripIndex.getOffset(currentStrip + 1) - row, rowLimit - row);

                    // Pixel index at which the rows read in this pass are complete.
                    long strideFinish = (row + totalRows - firstRow) * width;
                    // The reader is limited to totalRows × byteCount bytes starting at
                    // streamStart.
                    StripReader reader = new StripReader(
                            output.openStream(), streamStart, totalRows * byteCount);
                    do {
                        // read next segment
                        PortionFormat portion = reader.getCodec().decodeNext();
                        // A failing segment either throws with the strip number or, with a
                        // background of nonzero mode, fills the rest of that strip.
                        if (portion.errorCode != 0) {
                            if (stripBackground != null) {
                                if (stripBackground.getMode() != 0) {
                                    // Every row before the next strip's first row is now treated
                                    // as failed.
                                    decodedRows = stripIndex.getOffset(currentStrip + 1);
                                    // fill background color
                                    int[] ref = new int[]{decodedPixels};
                                    fillBackground(pixels, firstRow, width, ref);
                                    decodedPixels = ref[0];
                                } else {
                                    throw new ArgumentException3(StringHelper.concatAll("TiffImageException: Failed to decode the image strip ", NumberFormatter.formatInt(currentStrip), ". Details: ", portion.errorMessage));
                                }
                            } else {
                                throw new ArgumentException3(StringHelper.concatAll("TiffImageException: Failed to decode the image strip ", NumberFormatter.formatInt(currentStrip), ". Details: ", portion.errorMessage));
                            }
                        } else {
                            // decode segment
                            int[] ref = new int[]{decodedPixels};
                            // Keeps reading segments until the pixels for these rows are decoded.
                            decoder.decodeSegment(portion.segmentStart, portion.segmentLength, pixels, ref);
                            decodedPixels = ref[0];
                            if (decodedPixels < strideFinish) continue;
                        }
                        // next row
                        row += totalRows;
                        // The rows just read are done; the outer loop resumes at the next row.
                        break;
                    } while (true);
                }
            }

            // Recorded so the next call can tell whether to drain pending pixels; the pixels then
            // go to the sink with the region's palette.
            lastRow = firstRow;

            // Write region pixels
            sink.writeRegion(
                    region.getRegion(),
                    pixels,
                    region.getColorSpace().getPalette(),
                    new Size(region.getStartRow(), region.getRowLimit()));
        }

        private void fillBackground(int[] pixels, int firstRow, int width, int[] pos) {
            // Fills from pos up to width × (decodedRows - firstRow), capped at the array end:
            // width 4, firstRow 10, decodedRows 12 and pos 3 fill 5 pixels, up to index 8.
            int fillCount = width * (decodedRows - firstRow);
            int count = MathHelper.min(pixels.length - pos[0], fillCount - pos[0]);
            for (int i = 0; i < count; i++)
                pixels[pos[0]++] = fillColor;
        }
    }
}
