/*
 * Decodes TIFF image data stored in strips into ARGB pixel arrays for one rectangular region at a
 * time, then writes them to an output canvas. processRegion picks one of two paths. decodeStrips
 * reads raw row bytes per strip through a PixelWriter. upsampleStrips handles subsampled YCbCr
 * strips by reading whole subsampling blocks and converting them to RGB before writing. The
 * currentRow and stripEndRow fields carry state between calls. They let a region that starts on
 * the same row flush output the writer still holds, and let a strip that failed to decode keep
 * being filled with the background colour.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgbHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LongRenderTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.scanlines.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.scanlines.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.scanlines.StripIndex;
import com.belvovio.metadata.internal.c.a.cd.internal.scanlines.IccTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.StripRasterContext;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTileRenderer;

public class TiffStripRasterizer extends BaseTileRenderer {
    private final TiffStreamReader streamReader;
    /**
     * Strip start offsets read from TIFF tag 273 (StripOffsets), one per strip. Each is masked to
     * an unsigned 32-bit value before use.
     */
    private final long[] stripOffsets;
    private final ImageDataSink outputCanvas;
    private final StripIndex stripTable;
    private final int bytesPerRow;
    private final PixelWriter pixelWriter;
    private final ColorMap palette;
    /**
     * Fill colour for rows of strips that fail to decode. It is replaced by the palette's
     * background colour when the palette mode is non-zero.
     */
    private int backgroundColor = ArgbHelper.getDefaultColor();
    private final StripRasterContext imageSource;
    private final IccTransform predictor;
    private final boolean is16Bit;
    private final int imageWidth;
    /**
     * Left and right edges of the available region. A region whose left edge equals leftBound
     * starts a new row in the pixel writer.
     */
    private final int rightBound;
    private final int leftBound;
    /**
     * Index of the last byte holding pixel data within a stored row. Comparing against it shows
     * whether a region covers the full row width.
     */
    private final int lastByteIndex;
    /**
     * Top row of the last region written. decodeStrips and upsampleStrips flush the writer's
     * pending output only when the next region starts at this same row.
     */
    private int currentRow;
    /**
     * First row past a strip that failed to decode in palette mode. Rows before it are filled with
     * the background colour instead of being read again, including in later regions.
     */
    private int stripEndRow;


    public TiffStripRasterizer(StripRasterContext source, TiffStreamReader reader, ImageDataSink canvas, Rectangle availableRegion, ArrayPool pool) {
        super(source.getDirectory(), pool);
        this.leftBound = availableRegion.getLeft();
        this.rightBound = availableRegion.getRight();
        this.outputCanvas = canvas;
        this.streamReader = reader;
        this.imageSource = source;
        this.is16Bit = has16BitSamples(this.outputCanvas, this.imageSource);
        // The number of offsets fixes the strip count that stripTable uses to map rows to strips.
        this.stripOffsets = source.getDirectory().getLongValues(273);
        this.stripTable = new StripIndex(source.getRowsPerStrip(), this.stripOffsets.length, source.getHeight());
        final int[][] colorLut = TiffColorConverterBase.createColorLut(this.getState());
        this.pixelWriter = source.createPixelWriter(this.getState(), colorLut, availableRegion, this.is16Bit);
        // Despite its name, this field holds bits per pixel, and every byte position below is
        // computed from it.
        this.imageWidth = this.getState().bitsPerPixel;
        // Bytes in one stored row, rounded up to whole bytes. For example, 1 bit per pixel and
        // width 10 gives (10 + 7) / 8 = 2.
        this.bytesPerRow = (this.imageWidth * source.getWidth() + 7) / 8;
        this.palette = source.getPalette();
        // For example, 1 bit per pixel and width 10 gives (10 - 1) / 8 = 1, the second and last
        // byte of the row.
        this.lastByteIndex = (this.imageWidth * source.getWidth() - 1) / 8;
        if (this.palette != null && this.palette.getMode() != 0) {
            this.backgroundColor = this.palette.getBackgroundColor().toArgb();
        }
        // A colour transform is only built when there is no palette or the palette uses a colour
        // profile. processRegion applies it only under the same condition.
        if (this.palette == null || this.palette.useColorProfile()) {
            this.predictor = createReader(this.getState(), availableRegion, this.palette);
        } else {
            this.predictor = null;
        }
    }

    @Override
    public void processRegion(final Rectangle tile) {
        final int tileY = tile.getTop();
        final Object data;
        // Photometric 6 is YCbCr in TIFF. Compressions 6 and 7 are the JPEG schemes, so the block
        // upsampling path is used only for YCbCr data that is not JPEG-compressed.
        final boolean upsample = this.getState().photometric == 6 && this.imageSource.getCompression() != 7 && this.imageSource.getCompression() != 6;
        if (upsample) {
            data = this.upsampleStrips(tile);
        }
        else {
            data = this.decodeStrips(tile);
        }
        // The 16-bit path writes 64-bit ARGB through LongRenderTarget and skips the colour
        // transform. Only 32-bit pixels go through the predictor.
        if (this.is16Bit) {
            final long[] longPixels = TypeConverter.checkedCast(data, long[].class);
            if (this.imageSource.needsPostProcessing()) {
                this.imageSource.postProcess(longPixels, 0, longPixels.length);
            }
            // Recording the tile top lets the next region at the same top flush the writer's
            // pending pixels first.
            this.currentRow = tileY;
            ((LongRenderTarget)this.outputCanvas).writeArgb64(tile, longPixels, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
        }
        else {
            final int[] pixels = TypeConverter.checkedCast(data, int[].class);
            // After the transform runs, the options are marked so the colours are not converted a
            // second time.
            if ((this.palette == null || this.palette.useColorProfile()) && this.predictor != null && this.predictor.isEnabled()) {
                this.predictor.apply(pixels, tile);
                this.getOptions().markColorsConverted();
            }
            if (this.imageSource.needsPostProcessing()) {
                this.imageSource.postProcess(pixels, 0, pixels.length);
            }
            this.currentRow = tileY;
            this.outputCanvas.writeArgb(tile, pixels, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
        }
    }

    @Override
    public long getRequiredBytesPerPixel() {
        // Two buffers' worth per pixel: 16 bytes for 64-bit output and 8 bytes for 32-bit output.
        int bytesPerPixel = this.is16Bit ? 8 : 4;
        return bytesPerPixel * 2;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.predictor != null) {
            this.predictor.dispose();
        }
        super.releaseManagedResources();
    }

    // Fills pixels up to the given end with the background color, advancing the position
    private void fillRun(final Object pixels, final int pixelCount, final int end, final int[] position) {
        // Fills up to the smaller of the array end and the given end. If the position is already
        // past end, count is zero or negative and nothing is written. An array that is neither
        // int[] nor long[] is left untouched.
        final int count = MathUtils.min(pixelCount - position[0], end - position[0]);
        final int[] argbPixels;
        if ((argbPixels = TypeConverter.cast(pixels, int[].class)) != null) {
            final int backgroundColor = this.backgroundColor;
            for (int i = 0; i < count; ++i) {
                argbPixels[position[0]++] = backgroundColor;
            }
        }
        else {
            final long[] argb64Pixels;
            if ((argb64Pixels = TypeConverter.cast(pixels, long[].class)) != null) {
                final long color = ArgbHelper.toArgb64(this.backgroundColor);
                for (int j = 0; j < count; ++j) {
                    argb64Pixels[position[0]++] = color;
                }
            }
        }
    }

    private Object decodeStrips(final Rectangle region) {
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        // Memory is reserved for the pixel array: 8 bytes per pixel for 16-bit and 4 for 32-bit.
        // Only the 32-bit case adds the progress tracker's extra memory.
        long additionalSpace;
        if (this.is16Bit) {
            additionalSpace = pixelCount * 8L;
        }
        else {
            additionalSpace = pixelCount * 4L;
            final ProgressTracker progressTracker = TypeConverter.cast(this.outputCanvas, ProgressTracker.class);
            if (progressTracker != null) {
                additionalSpace += progressTracker.getExtraMemory(pixelCount);
            }
        }
        this.imageSource.reserveMemory(additionalSpace);
        int written = 0;
        final Object pixels = this.is16Bit ? new long[pixelCount] : new int[pixelCount];
        // When this region starts on the same row as the previous one, pixels the writer still
        // holds are placed first. Reading then resumes after them.
        if (this.currentRow == top) {
            final int[] position = { 0 };
            this.pixelWriter.flushPending(pixels, pixelCount, position);
            written = position[0];
        }
        final CancellationToken cancellationToken = CancellationTokens.current();
        if (written < pixelCount) {
            // The byte range covers the pixels still to be written in one row. For example, 24
            // bits per pixel, left 10, right 20 and nothing written gives bytes 30 to 59, a span
            // of 30 bytes.
            final int firstByte = this.imageWidth * (left + written) / 8;
            final int lastByte = (this.imageWidth * right - 1) / 8;
            final int byteSpan = lastByte - firstByte + 1;
            int strip = 0;
            // Region tops above zero look up their strip. A region at row 0 always starts in strip
            // 0.
            if (top > 0) {
                strip = this.stripTable.getStripForRow(top);
            }
            int row = top;
            while (written < pixelCount && row < bottom) {
                // The strip advances when the row reaches the first row of the next strip.
                if (row == this.stripTable.getFirstRow(strip + 1)) {
                    ++strip;
                }
                // Rows inside a strip that already failed are filled with background. The row is
                // then recomputed from the number of pixels written.
                if (row < this.stripEndRow) {
                    final int fillEnd = width * (this.stripEndRow - top);
                    final int[] position = { written };
                    this.fillRun(pixels, pixelCount, fillEnd, position);
                    written = position[0];
                    row = written / width + top;
                    continue;
                }
                if (left == this.leftBound) {
                    this.pixelWriter.startRow(left, row);
                }
                // The read starts at the strip offset, plus whole rows from the strip's first row,
                // plus the byte offset of the region's first pixel.
                final long offset = (this.stripOffsets[strip] & 0xFFFFFFFFL) + (long) (row - this.stripTable.getFirstRow(strip)) * this.bytesPerRow + firstByte;
                int rowCount = 1;
                // A region spanning the full row width reads every remaining row of the strip, up
                // to the region bottom, in one request. Otherwise each row is read separately.
                if (firstByte == 0 && lastByte == this.lastByteIndex) {
                    rowCount = MathUtils.min(this.stripTable.getFirstRow(strip + 1) - row, bottom - row);
                }
                // Total pixels that must be written once these rows are done. Decoding continues
                // until this count is reached.
                final long targetCount = (long) (row + rowCount - top) * width;
                // The requested length is scaled by the writer's length factor.
                final long length = (long) rowCount * byteSpan * this.pixelWriter.getLengthFactor();
                final ScanlineDecoder scanlineDecoder = new ScanlineDecoder(this.streamReader, offset, length);
                while (true) {
                    // Cancellation is checked before every decoded buffer, so a long strip can be
                    // stopped partway.
                    if (cancellationToken != null && cancellationToken.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    final BufferInfo buffer = scanlineDecoder.decodeNext();
                    // A failed decode is fatal unless a palette with a non-zero mode is present.
                    // In that case the rest of the strip becomes background and stripEndRow
                    // remembers where it ends.
                    if (buffer.status != 0) {
                        if (this.palette == null || this.palette.getMode() == 0) {
                            throw new TiffImageException(StringHelper.concat(new String[] { "Failed to decode the image strip ", IntFormatter.format(strip), ". Details: ", buffer.details }));
                        }
                        this.stripEndRow = this.stripTable.getFirstRow(strip + 1);
                        final int fillEnd = width * (this.stripEndRow - top);
                        final int[] position = { written };
                        this.fillRun(pixels, pixelCount, fillEnd, position);
                        written = position[0];
                    }
                    else {
                        final int[] position = { written };
                        this.pixelWriter.write(buffer.data, buffer.length, pixels, pixelCount, position);
                        written = position[0];
                        // The decoder may return fewer bytes than the rows need, so decoding
                        // repeats until the target pixel count is reached.
                        if (written < targetCount) {
                            continue;
                        }
                    }
                    row += rowCount;
                    break;
                }
            }
        }
        return pixels;
    }

    private Object upsampleStrips(final Rectangle region) {
        // Only 32-bit output is supported on this path. Any 16-bit request throws before anything
        // is read.
        if (this.is16Bit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        // Samples per pixel and the subsampling factors are read as unsigned 16-bit values.
        final int samplesPerPixel = this.getState().samplesPerPixel & 0xFFFF;
        final int horizontalSubsampling = this.getState().subsampling[0] & 0xFFFF;
        final int verticalSubsampling = this.getState().subsampling[1] & 0xFFFF;
        // Data is stored in blocks of horizontalSubsampling x verticalSubsampling pixels. With
        // width 640 and horizontal factor 2, a block row holds 320 blocks; width 641 gives 321.
        final int blocksPerRow = ((int)this.getState().width + horizontalSubsampling - 1) / horizontalSubsampling;
        // For example, horizontal factor 2, left 5 and right 11 gives blocks 2 to 5. They cover
        // columns 4 to 11, so blockWidth is 8.
        final int firstBlock = left / horizontalSubsampling;
        // The max with left keeps lastBlock valid for a zero-width region.
        final int lastBlock = MathUtils.max(left, right - 1) / horizontalSubsampling;
        long additionalSpace = pixelCount * 4L;
        final ProgressTracker progressTracker = TypeConverter.cast(this.outputCanvas, ProgressTracker.class);
        if (progressTracker != null) {
            additionalSpace += progressTracker.getExtraMemory(pixelCount);
        }
        this.imageSource.reserveMemory(additionalSpace);
        int written = 0;
        final int[] pixels = new int[pixelCount];
        if (this.currentRow == top) {
            final int[] position = { 0 };
            this.pixelWriter.flushPending(pixels, pixelCount, position);
            written = position[0];
        }
        if (written < pixelCount) {
            final int firstByte = this.imageWidth * (left + written) / 8;
            final int lastByte = (this.imageWidth * right - 1) / 8;
            final int byteSpan = lastByte - firstByte + 1;
            int strip = 0;
            if (top > 0) {
                strip = this.stripTable.getStripForRow(top);
            }
            int row = top;
            while (written < pixelCount && row < bottom) {
                if (row == this.stripTable.getFirstRow(strip + 1)) {
                    ++strip;
                }
                if (row < this.stripEndRow) {
                    final int fillEnd = width * (this.stripEndRow - top);
                    final int[] position = { written };
                    this.fillRun(pixels, pixelCount, fillEnd, position);
                    written = position[0];
                    row = written / width + top;
                    continue;
                }
                if (left == this.leftBound) {
                    this.pixelWriter.startRow(left, row);
                }
                final int blockRow = row / verticalSubsampling;
                final long stripOffset = this.stripOffsets[strip] & 0xFFFFFFFFL;
                // Without a full-width read, rows are limited to the end of the current block row.
                // For example, vertical factor 2 and row 3 gives blockRow 1 and rowCount
                // min(bottom - 3, 1) = 1.
                int rowCount = MathUtils.min(MathUtils.max(top, bottom - 1) + 1 - row, (blockRow + 1) * verticalSubsampling - row);
                boolean wholeStrip = false;
                if (firstByte == 0 && lastByte == this.lastByteIndex) {
                    rowCount = MathUtils.min(this.stripTable.getFirstRow(strip + 1) - row, bottom - row);
                    wholeStrip = true;
                }
                // The block rows touched by these rows set the height of the area that is
                // converted. blockWidth and blockHeight are whole multiples of the subsampling
                // factors.
                final int lastBlockRow = (row + rowCount - 1) / verticalSubsampling;
                final int blockWidth = (lastBlock - firstBlock + 1) * horizontalSubsampling;
                final int blockHeight = (lastBlockRow - blockRow + 1) * verticalSubsampling;
                // A new converter is created for each read because the block area changes with
                // rowCount.
                final ColorConverter converter = ColorConverterFactory.create(this.imageSource.getDirectory(), blockWidth, blockHeight, this.getOptions());
                final int bytesPerUnit = converter.getBytesPerUnit();
                // The byte offset is measured in whole blocks from the strip start, adjusted by
                // the strip's first block row.
                final long offset = stripOffset + (blockRow * blocksPerRow + firstBlock) * bytesPerUnit - (long) (this.stripTable.getFirstRow(strip) / verticalSubsampling) * blocksPerRow * bytesPerUnit;
                final long length = (long) blockWidth * blockHeight * bytesPerUnit;
                final long targetCount = (long) (row + rowCount - top) * width;
                final long rowBytes = (long) rowCount * byteSpan;
                final ScanlineDecoder scanlineDecoder = new ScanlineDecoder(this.streamReader, offset, length);
                while (true) {
                    final BufferInfo buffer = scanlineDecoder.decodeNext();
                    if (buffer.status != 0) {
                        if (this.palette == null || this.palette.getMode() == 0) {
                            throw new TiffImageException(StringHelper.concat(new String[] { "Failed to decode the image strip ", IntFormatter.format(strip), ". Details: ", buffer.details }));
                        }
                        this.stripEndRow = this.stripTable.getFirstRow(strip + 1);
                        final int fillEnd = width * (this.stripEndRow - top);
                        final int[] position = { written };
                        this.fillRun(pixels, pixelCount, fillEnd, position);
                        written = position[0];
                    }
                    else {
                        final ArrayHolder converted = converter.convert(buffer.data);
                        // A full-width read copies all rows as one chunk of rowCount * byteSpan
                        // bytes. Otherwise each row is copied as one chunk of byteSpan bytes.
                        final long chunkLength = wholeStrip ? rowBytes : byteSpan;
                        final int chunkCount = wholeStrip ? 1 : rowCount;
                        // When the converted data is exactly the size of the whole-strip chunk, it
                        // is written directly without copying.
                        final boolean direct = wholeStrip && converted.length() == chunkLength;
                        final ArrayHolder chunk = direct ? converted : new ByteArrayBuffer(new byte[(int)chunkLength]);
                        if (direct) {
                            final int[] position = { written };
                            this.pixelWriter.write(chunk, chunk.length(), pixels, pixelCount, position);
                            written = position[0];
                        }
                        else {
                            for (int j = 0; j < chunkCount; ++j) {
                                // Pixel index into the converted block area: the row within the
                                // block rows times blockWidth, plus the column from the first
                                // block's left edge. For example, row 3, blockRow 1, factor 2,
                                // blockWidth 8, left 5, first block column 4 gives 1 * 8 + 1 = 9.
                                // With 3 samples that is byte 27.
                                final long sourceIndex = (long) (row + j - blockRow * verticalSubsampling) * blockWidth + left - firstBlock * horizontalSubsampling;
                                ByteBuffer2.copy(converted, (int)(sourceIndex * samplesPerPixel), chunk, 0L, chunk.capacity());
                                final int[] position = { written };
                                this.pixelWriter.write(chunk, chunk.length(), pixels, pixelCount, position);
                                written = position[0];
                            }
                        }
                        // As in decodeStrips, decoding repeats until the rows' pixel target is
                        // met. Only then does row advance by rowCount.
                        if (written < targetCount) {
                            continue;
                        }
                    }
                    row += rowCount;
                    break;
                }
            }
        }
        return pixels;
    }
}
