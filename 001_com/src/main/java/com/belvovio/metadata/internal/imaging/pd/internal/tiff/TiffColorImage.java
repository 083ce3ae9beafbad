/*
 * Decodes one tile of a strip-organised TIFF image into an int pixel array: renderTile builds a
 * ColorStripDecoder for the tile's bounds and passes it to TileProcessor.process. For each row
 * range, decodeStrip finds the owning strip through StripMap, computes where the tile's columns
 * start inside that strip, reads those bytes and lets the predictor turn them into pixels. A
 * failed read throws, unless a background with non-zero mode is set; in that case rows up to the
 * next strip start are filled with the background colour. The filled array is then handed to the
 * PixelLoader.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.StripDecodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.datastream.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ByteRange;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.RasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.StripImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.strips.PredictorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.strips.StripMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;

public class TiffColorImage extends StripImageBase
{
    /**
     * Shared by every instance; decodeStrip throws ImageSizeException when a tile's width times
     * height exceeds it, and zero or a negative value turns the check off.
     */
    private static int maxImagePixels;

    /**
     * Optional; when present with a non-zero mode, its colour replaces corrupt strips instead of
     * an exception being thrown.
     */
    private final ColorInfo background;

    public TiffColorImage(TiffOptions2 options, int left, int top, ColorInfo background) {
        super(options, left, top);

        this.background = background;
    }

    public static int getMaxImagePixels() {
        return maxImagePixels;
    }

    public static void setMaxImagePixels(int value) {
        maxImagePixels = value;
    }

    @Override
    public void renderTile(TiffDataStream stream, ImageRectangle tile, PixelLoader callback) {
        // A new decoder is built per call, so lastRow and skipUntil only persist across the
        // decodeStrip calls made for this one tile.
        ColorStripDecoder decoder = new ColorStripDecoder(this, stream, callback, tile.getBounds());
        TileProcessor.process(tile.getBounds(), decoder);
    }

    /**
     * Holds per-tile geometry derived from the image options, plus lastRow and skipUntil, which
     * carry over between successive decodeStrip calls.
     */
    static class ColorStripDecoder implements StripDecodeHandler {
        private final TiffDataStream stream;
        private final long[] stripOffsets;
        private final PixelLoader callback;
        private final StripMap stripMap;
        private final int bytesPerRow;
        private final PredictorInfo predictor;
        private final int bitsPerPixel;
        private final ColorInfo background;
        private final int left;
        /**
         * Colour used to pad corrupt rows; white unless the constructor sees a background with
         * non-zero mode.
         */
        private int fillColor = Color.WHITE.getRGB();
        /**
         * Start row of the previous decodeStrip call; it begins at 0.
         */
        private int lastRow;
        private final int startColumn;
        /**
         * Rows before this index are padded rather than read; it is set to the next strip's start
         * when a strip fails.
         */
        private int skipUntil;
        /**
         * Byte index of the last pixel in a full scanline: with 24 bits and width 100 this is
         * (2400 - 1) / 8 = 299.
         */
        private final int lastByteIndex;

        public ColorStripDecoder(TiffColorImage image, TiffDataStream stream, PixelLoader callback, ImageRectangle tile) {
            left = tile.getLeft();
            startColumn = tile.getStartColumn();
            this.callback = callback;
            this.stream = stream;

            stripOffsets = image.getOptions().getStripOffsets();

            // Maps a row number to its strip index and gives each strip's first row.
            stripMap = new StripMap(image.getStripRows(), stripOffsets.length, image.getRowsPerStrip());

            // calculate bytes per scanline
            int[][] colorTable = RasterConverter.buildColorTable(image.getOptions());
            // The colour table feeds the converter that later turns row bytes into int pixels.
            predictor = image.createConverter(image.getOptions(), colorTable, tile.getBounds());
            bitsPerPixel = image.getOptions().getBitsPerPixel();
            // Row stride in the strip data, rounded up to whole bytes: 24 bits at width 100 gives
            // (2400 + 7) / 8 = 300, and 1 bit at width 10 gives 2.
            bytesPerRow = (bitsPerPixel * image.getWidth() + 7) / 8;

            background = image.background;
            lastByteIndex = (bitsPerPixel * image.getWidth() - 1) / 8;

            if (background != null && background.getMode() != 0)
                fillColor = background.getRgb();
        }

        @Override
        public void decodeStrip(ImageRectangle tile) {
            int width = tile.getWidth();
            int x = tile.getLeft();
            int height = tile.getHeight();
            int column = tile.getStartColumn();

            int startRow = tile.getStartRow();
            int endRow = tile.getEndRow();
            int tileSize = width * height;

            // Checked before allocation, so an oversized tile fails without allocating its pixel
            // array.
            if (TiffColorImage.getMaxImagePixels() > 0 && tileSize > TiffColorImage.getMaxImagePixels()) {
                throw new ImageSizeException();
            }

            int pixelsAllocated = 0;
            int[] pixels = ArrayCloner.createIntArray(tileSize);

            // When this tile starts on the same row as the previous call, the predictor first
            // writes output it still holds into the array, advancing pixelsAllocated.
            if (lastRow == startRow) {
                // the predictor advances the pixel index held in the array
                int[] allocated = {pixelsAllocated};
                predictor.decodeRow(pixels, allocated);
                pixelsAllocated = allocated[0];
            }

            if (pixelsAllocated < tileSize) {
                // Byte column where the tile's first missing pixel begins within a scanline. With
                // 24 bits, x 10 and nothing decoded this is 30; with column 50, scanByteEnd is
                // (1200 - 1) / 8 = 149, so 120 bytes are read per row.
                int tileColumnOffset = bitsPerPixel * (x + pixelsAllocated) / 8;
                int scanByteEnd = (bitsPerPixel * column - 1) / 8;
                int stripByteLength = scanByteEnd - tileColumnOffset + 1;

                // get a strip offset for starting row
                int stripIndex = 0;
                // Row 0 always lies in strip 0; any other start row is looked up.
                if (startRow > 0)
                    stripIndex = stripMap.findStrip(startRow);

                int row = startRow;
                // Stops once the array is full or the tile's row range is used up.
                while (pixelsAllocated < tileSize && row < endRow) {
                    // check next strip
                    if (row == stripMap.getStripStart(stripIndex + 1)) {
                        // Reaching the next strip's first row advances the index, so the offset
                        // below is measured from the correct strip.
                        stripIndex++;
                    }

                    // fill some rows if need
                    if (row < skipUntil) {
                        // Pads up to skipUntil and derives row from the pixel count: width 10,
                        // startRow 20, skipUntil 23 and 5 pixels done gives 25 more pixels, so row
                        // becomes 23.
                        pixelsAllocated = fillPadding(pixels, pixelsAllocated, startRow, width);
                        row = pixelsAllocated / width + startRow;
                        continue;
                    }

                    if (x == left) {
                        // Only tiles starting at the image's left edge prepare the predictor for a
                        // new row.
                        predictor.prepareRow(x, row);
                    }

                    // The strip offset is read as an unsigned 32-bit value, then advanced by whole
                    // rows into the strip and by the tile's starting byte column.
                    long stripOffset = (stripOffsets[stripIndex] & 0xffffffffL) + (row - stripMap.getStripStart(stripIndex)) * bytesPerRow + tileColumnOffset;
                    int rows = 1;
                    // When the tile covers entire scanlines, consecutive rows are contiguous in
                    // the file, so one read runs to the end of the strip or of the tile, whichever
                    // comes first.
                    if (tileColumnOffset == 0 && scanByteEnd == lastByteIndex) {
                        rows = MathHelper.min(stripMap.getStripStart(stripIndex + 1) - row, endRow - row);
                    }
                    // Pixel count that marks the end of this read: rows already covered plus the
                    // rows read now, times width.
                    long offset = (row + rows - startRow) * width;

                    // Reads exactly rows * stripByteLength bytes starting at the computed offset.
                    StripReader rd = new StripReader(stream.getBaseStream(), stripOffset, rows * stripByteLength);
                    while (true) {
                        ByteRange result = rd.openBlock().read();
                        // A zero length marks a successful block; otherwise the range's label
                        // carries the failure text.
                        if (result.length == 0) {
                            int[] allocated = {pixelsAllocated};
                            predictor.decodeRow(result.data, result.offset, pixels, allocated);
                            pixelsAllocated = allocated[0];
                            // Blocks keep being read until the decoded pixels reach the end of
                            // this read.
                            if (pixelsAllocated >= offset)
                                break;
                        } else {
                            // Without a background of non-zero mode, a corrupt strip aborts the
                            // whole tile.
                            if (background == null || background.getMode() == 0) {

                                throw new InvalidOperationException2(StringHelper.concat(new String[]{"TiffImageException: Failed to decode the image strip ",
                                        IntFormatter.format(stripIndex), ". Details: ", result.label}));
                            } else {
                                // skip corrupted row, even if this rows can contain some data
                                skipUntil = stripMap.getStripStart(stripIndex + 1);

                                // Pads the rest of the failed strip, limited to the array's free
                                // space.
                                pixelsAllocated = fillPadding(pixels, pixelsAllocated, startRow, width);
                                break;
                            }
                        }
                    }
                    // Any later rows of a failed strip are handled by the skip branch above.
                    row += rows;
                }
            }

            // Recorded so the next call can tell whether its tile starts on the same row.
            lastRow = startRow;
            callback.loadPixels(tile.getBounds(), pixels, tile.getRegion().getOffset(), new ImageRegion(tile.getStartColumn(), tile.getEndRow()));
        }

        /**
         * Writes fillColor from pixelsAllocated up to (skipUntil - row) * width, never past the
         * array's end, and returns the new count; nothing is written when that end has already
         * been reached.
         */
        private int fillPadding(int[] pixels, int pixelsAllocated, int row, int width) {
            int end = width * (skipUntil - row);
            int fillLength = MathHelper.min(pixels.length - pixelsAllocated, end - pixelsAllocated);
            for (int i = 0; i < fillLength; i++) {
                pixels[pixelsAllocated++] = this.fillColor;
            }
            return pixelsAllocated;
        }
    }
}
