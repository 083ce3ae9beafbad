/*
 * Decodes a rectangle of a strip-organised raster into int ARGB or, at high bit depth, long
 * pixels, and writes them to the canvas. decodeRegion picks a strip path, either plain or one that
 * upsamples subsampled YCbCr blocks. It then optionally applies colour conversion and
 * premultiplied-alpha compositing before writing. Both decode paths walk rows through the
 * StripTable, read each strip segment with a StreamSegmentReader and feed the bytes to the shared
 * RowDecoder. They advance one pixel index passed by reference in one-element arrays. In
 * data-recovery mode a failed strip is filled with the background colour and remembered in
 * recoveryRow, so later rows of that strip are filled too. Successive calls share lastTopRow and
 * recoveryRow, so regions are expected to be requested in row order.
 */
package com.belvovio.metadata.internal.psd.internal.strips;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelRenderer;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bytes.ByteArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorBits;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.padding.PaddingInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.RasterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.ImageHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StreamSegmentReader;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StripTable;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.BlockDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;

public class StripImageLoader extends RasterBase {
    private final DataReader tiffStream;
    private final long[] stripOffsets;
    private final ChangeListener canvas;
    private final StripTable stripTable;
    private final int bytesPerRow;
    private final RowDecoder rowDecoder;
    private final LoadOptions2 loadOptions;
    /**
     * Fill colour for unreadable strips; replaced by the load options' recovery colour when data
     * recovery mode is non-zero.
     */
    private int backgroundArgb = ColorBits.defaultValue();
    private final ImageHeader source;
    private final ColorConverter colorConverter;
    private final int bitsPerSample;
    private final int regionRight;
    private final int regionLeft;
    private final int lastByteIndex;
    private final boolean highBitDepth;
    /**
     * Top row of the last region written; when the next region starts at the same row, the row
     * decoder is first asked to supply pixels before any strip is read.
     */
    private int lastTopRow;
    /**
     * First row after the strip that last failed to decode; rows before it are filled with the
     * background instead of being read again.
     */
    private int recoveryRow;

    public StripImageLoader(ImageHeader source, DataReader stream,
                            ChangeListener canvas, Rectangle2 region, MemoryScope memoryScope) {
        super(source.getOptions(), memoryScope);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.canvas = canvas;
        this.tiffStream = stream;
        this.source = source;
        this.highBitDepth = RasterBase.isSixteenBit(this.canvas, this.source);
        // 273 is the StripOffsets tag
        this.stripOffsets = source.getOptions().getLongArray(273);
        // Maps rows to strips: getOffset(i) is the first row of strip i and findStripIndex finds
        // the strip holding a row.
        this.stripTable = new StripTable(source.getHeight(), this.stripOffsets.length, source.getStripRows());
        int[][] lut = ColorDataConverterBase.createLookupTable(this.getContext());
        this.rowDecoder = source.createRowDecoder(this.getContext(), lut, region, this.highBitDepth);
        this.bitsPerSample = this.getContext().bitsPerSample;
        // Bytes per packed row, rounded up; for example 1 bit per sample and width 10 gives (10 +
        // 7) / 8 = 2.
        this.bytesPerRow = (this.bitsPerSample * source.getWidth() + 7) / 8;
        this.loadOptions = source.getLoadOptions();
        // Index of the row's last byte; with the same 1-bit, width-10 example (10 - 1) / 8 = 1. A
        // region whose bytes span 0 to this index covers whole rows.
        this.lastByteIndex = (this.bitsPerSample * source.getWidth() - 1) / 8;
        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
            this.backgroundArgb = this.loadOptions.getRecoveryColor().toArgb();
        }
        // The converter is built when there are no load options or ICC conversion is enabled;
        // otherwise it stays null and decodeRegion skips conversion.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            this.colorConverter = this.createDecoder(this.getContext(), region, this.loadOptions);
        } else {
            this.colorConverter = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 destRect) {
        int top = destRect.getTop();
        Object rasterBytes;
        // YCbCr data (photometric 6) that is not JPEG-compressed (compression 7 or 6) needs upsampling
        rasterBytes = this.getContext().photometric == 6 && this.source.getCompression() != 7
                && this.source.getCompression() != 6 ? this.decodeUpsampled(destRect)
                : this.decodeStrips(destRect);

        // High bit depth pixels are long values and are written through the canvas as a
        // PixelRenderer; the ICC converter is never applied on this path.
        if (this.highBitDepth) {
            long[] result = TypeUtils.<long[]>cast(rasterBytes, long[].class);
            if (this.source.hasPremultipliedAlpha()) {
                this.source.compositeOnBackground16(result, 0, result.length);
            }
            this.lastTopRow = top;
            ((PixelRenderer) this.canvas).write(destRect, result, destRect.getStride(), new ChangeSource(destRect.getRight(), destRect.getBottom()));
            return;
        }
        int[] integers = TypeUtils.<int[]>cast(rasterBytes, int[].class);
        // Conversion runs only when it is enabled, a converter was built and that converter
        // reports it is required.
        if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isRequired()) {
            this.colorConverter.convert(integers, destRect);
            this.getColorSpace().collectIfLowMemory();
        }
        if (this.source.hasPremultipliedAlpha()) {
            this.source.compositeOnBackground(integers, 0, integers.length);
        }
        // Recorded after decoding, so the next call can tell whether it continues from the same
        // top row.
        this.lastTopRow = top;
        this.canvas.write(destRect, integers, destRect.getStride(), new ChangeSource(destRect.getRight(), destRect.getBottom()));
    }

    @Override
    public long getBytesPerPixel() {
        // Pixel size doubled: 16 bytes per pixel at high bit depth and 8 otherwise.
        return (this.highBitDepth ? 8L : 4L) * 2L;
    }

    @Override
    protected void releaseManagedResources() {
        // The converter is disposed before the base class releases its own resources.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    private void fillBackground(Object buffer, int pixelCount, int maxOffset, int[] offsetRef) {
        // Fills up to whichever is smaller, the buffer end or maxOffset, from the current index.
        // If the index is already past both, the count is negative and nothing is written;
        // otherwise offsetRef ends at that limit.
        int fillCount = MathUtil.min(pixelCount - offsetRef[0], maxOffset - offsetRef[0]);
        int[] integers = TypeUtils.<int[]>tryCast(buffer, int[].class);
        if (integers != null) {
            int color = this.backgroundArgb;
            for (int index = 0; index < fillCount; ++index) {
                integers[offsetRef[0]++] = color;
            }
        } else {
            long[] longs = TypeUtils.<long[]>tryCast(buffer, long[].class);
            if (longs != null) {
                long color = ColorBits.toLong(this.backgroundArgb);
                for (int index = 0; index < fillCount; ++index) {
                    longs[offsetRef[0]++] = color;
                }
            }
        }
    }

    private Object decodeStrips(Rectangle2 destRect) {
        int regionWidth = destRect.getWidth();
        int regionLeft = destRect.getLeft();
        int regionHeight = destRect.getHeight();
        int regionRight = destRect.getRight();
        int startRow = destRect.getTop();
        int endRow = destRect.getBottom();
        int totalPixels = regionWidth * regionHeight;
        long reserveBytes;
        // Memory for the output buffer is reserved with the source first; for 8-bit output any
        // padding the canvas reports is added.
        if (this.highBitDepth) {
            reserveBytes = totalPixels * 8L;
        } else {
            reserveBytes = totalPixels * 4L;
            PaddingInfo paddingInfo = TypeUtils.tryCast(this.canvas, PaddingInfo.class);
            if (paddingInfo != null) {
                reserveBytes += paddingInfo.getPaddingBytes(totalPixels);
            }
        }
        this.source.reserve(reserveBytes);
        Object pixels;
        pixels = this.highBitDepth ? new long[totalPixels] : new int[totalPixels];
        int[] pixelIndex = {0};
        // Decoding resumes from whatever index the row decoder reports after filling; strips are
        // read only if pixels remain.
        if (this.lastTopRow == startRow) {
            this.rowDecoder.decodeInto(pixels, totalPixels, pixelIndex);
        }
        CancellationToken token = Cancellation.current();
        if (pixelIndex[0] < totalPixels) {
            // Byte range of the wanted columns within a packed row, starting from the pixel
            // already reached; for example 4 bits per sample with columns 3 to 9 gives bytes 1 to
            // 4, so bytesPerStrip is 4.
            int startByte = this.bitsPerSample * (regionLeft + pixelIndex[0]) / 8;
            int endByte = (this.bitsPerSample * regionRight - 1) / 8;
            int bytesPerStrip = endByte - startByte + 1;
            int stripIndex = 0;
            // Row 0 is always in strip 0, so the lookup is only needed for later start rows.
            if (startRow > 0) {
                stripIndex = this.stripTable.findStripIndex(startRow);
            }
            int rowCursor = startRow;
            while (pixelIndex[0] < totalPixels && rowCursor < endRow) {
                // Moving onto the first row of the next strip switches to that strip; rows are
                // walked in order, so one step is enough.
                if (rowCursor == this.stripTable.getOffset(stripIndex + 1)) {
                    ++stripIndex;
                }
                // rows of a strip that failed before are filled with the background color
                if (rowCursor < this.recoveryRow) {
                    // The fill stops at the pixel that starts recoveryRow; for example width 100,
                    // startRow 10 and recoveryRow 16 fill up to index 600, and the cursor is then
                    // recomputed as 600 / 100 + 10 = 16.
                    int recoveryPixelCount = regionWidth * (this.recoveryRow - startRow);
                    int[] recoveryIndex = {pixelIndex[0]};
                    this.fillBackground(pixels, totalPixels, recoveryPixelCount, recoveryIndex);
                    pixelIndex[0] = recoveryIndex[0];
                    rowCursor = pixelIndex[0] / regionWidth + startRow;
                    continue;
                }
                // The row decoder is restarted at each row only when this region's left edge
                // matches the one given at construction.
                if (regionLeft == this.regionLeft) {
                    this.rowDecoder.startRow(regionLeft, rowCursor);
                }
                // The strip offset is read as unsigned 32-bit. For example, offset 1000, strip
                // starting at row 32, cursor 35, 300 bytes per row and startByte 12 give position
                // 1000 + 3 * 300 + 12 = 1912.
                long stripPos = (this.stripOffsets[stripIndex] & 0xFFFFFFFFL)
                        + (rowCursor - this.stripTable.getOffset(stripIndex)) * (long) this.bytesPerRow + startByte;
                int stripRows = 1;
                // Only when the region spans whole rows are its rows contiguous in the file, so
                // all remaining rows of the strip, up to the region end, are read in one segment;
                // otherwise one row at a time.
                if (startByte == 0 && endByte == this.lastByteIndex) {
                    stripRows = MathUtil.min(this.stripTable.getOffset(stripIndex + 1) - rowCursor, endRow - rowCursor);
                }
                // Pixel index that must be reached once these rows are decoded; the inner loop
                // keeps reading segments until it gets there.
                long expectedPixels = (long) (rowCursor + stripRows - startRow) * regionWidth;
                long stripLength = (long) stripRows * bytesPerStrip * this.rowDecoder.getSampleCount();
                StreamSegmentReader segmentReader = new StreamSegmentReader(
                        this.tiffStream, stripPos, stripLength);
                // Each pass reads the next chunk of the segment, checking for cancellation first.
                // A decode error ends the pass either by throwing or, in recovery mode, by filling
                // the rest of the strip.
                while (true) {
                    if (token != null && token.isCancelled()) {
                        throw new OperationInterruptedException(
                                "The operation has been interrupted.");
                    }
                    DecodeResult decodeResult = segmentReader.readNext();
                    if (decodeResult.status != 0) {
                        if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                            throw new ImageFormatException2(StringFormatter
                                    .format(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ",
                                            decodeResult.message}));
                        }
                        // Later rows of this failed strip, even in later regions, are filled
                        // instead of read until the cursor reaches the next strip's first row.
                        this.recoveryRow = this.stripTable.getOffset(stripIndex + 1);
                        int errorPixelCount = regionWidth * (this.recoveryRow - startRow);
                        int[] errorIndex = {pixelIndex[0]};
                        this.fillBackground(pixels, totalPixels, errorPixelCount, errorIndex);
                        pixelIndex[0] = errorIndex[0];
                    } else {
                        int[] bufferIndex = {pixelIndex[0]};
                        this.rowDecoder.decodeRange(decodeResult.data, decodeResult.start, pixels, totalPixels,
                                bufferIndex);
                        pixelIndex[0] = bufferIndex[0];
                        // More chunks are read until the expected pixel count is reached; after
                        // that the cursor moves past the rows just handled.
                        if (pixelIndex[0] < expectedPixels) {
                            continue;
                        }
                    }
                    rowCursor += stripRows;
                    break;
                }
            }
        }
        return pixels;
    }

    private Object decodeUpsampled(Rectangle2 destRect) {
        // Only the int pixel path supports upsampling, so high bit depth data is rejected here.
        if (this.highBitDepth) {
            throw new UnsupportedFeatureException(
                    "Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        int regionWidth = destRect.getWidth();
        int regionLeft = destRect.getLeft();
        int regionHeight = destRect.getHeight();
        int regionRight = destRect.getRight();
        int startRow = destRect.getTop();
        int endRow = destRect.getBottom();
        int totalPixels = regionWidth * regionHeight;
        int samplesPerPixel = this.getContext().samplesPerPixel & 0xFFFF;
        int subsampleX = this.getContext().subsampling[0] & 0xFFFF;
        int subsampleY = this.getContext().subsampling[1] & 0xFFFF;
        // Subsampling blocks per padded row, rounded up; for example padded width 101 with
        // horizontal subsampling 2 gives 51.
        int blocksPerRow = ((int) this.getContext().paddedWidth + subsampleX - 1) / subsampleX;
        int firstBlockX = regionLeft / subsampleX;
        // Taking the maximum with regionLeft keeps lastBlockX no smaller than firstBlockX when the
        // region is empty.
        int lastBlockX = MathUtil.max(regionLeft, regionRight - 1) / subsampleX;
        long reserveBytes = totalPixels * 4L;
        PaddingInfo paddingInfo = TypeUtils.tryCast(this.canvas, PaddingInfo.class);
        if (paddingInfo != null) {
            reserveBytes += paddingInfo.getPaddingBytes(totalPixels);
        }
        this.source.reserve(reserveBytes);
        int[] pixels = new int[totalPixels];
        int[] pixelIndex = {0};
        if (this.lastTopRow == startRow) {
            this.rowDecoder.decodeInto(pixels, totalPixels, pixelIndex);
        }
        if (pixelIndex[0] < totalPixels) {
            int startByte = this.bitsPerSample * (regionLeft + pixelIndex[0]) / 8;
            int endByte = (this.bitsPerSample * regionRight - 1) / 8;
            int bytesPerStrip = endByte - startByte + 1;
            int stripIndex = 0;
            if (startRow > 0) {
                stripIndex = this.stripTable.findStripIndex(startRow);
            }
            int rowCursor = startRow;
            while (pixelIndex[0] < totalPixels && rowCursor < endRow) {
                if (rowCursor == this.stripTable.getOffset(stripIndex + 1)) {
                    ++stripIndex;
                }
                // rows of a strip that failed before are filled with the background color
                if (rowCursor < this.recoveryRow) {
                    int recoveryPixelCount = regionWidth * (this.recoveryRow - startRow);
                    int[] recoveryIndex = {pixelIndex[0]};
                    this.fillBackground(pixels, totalPixels, recoveryPixelCount, recoveryIndex);
                    pixelIndex[0] = recoveryIndex[0];
                    rowCursor = pixelIndex[0] / regionWidth + startRow;
                    continue;
                }
                if (regionLeft == this.regionLeft) {
                    this.rowDecoder.startRow(regionLeft, rowCursor);
                }
                int blockY = rowCursor / subsampleY;
                long stripOffset = this.stripOffsets[stripIndex] & 0xFFFFFFFFL;
                // Reads up to the end of the current block row, capped at the region end; for
                // example vertical subsampling 2, cursor 5 and endRow 20 give min(15, 6 - 5) = 1
                // row.
                int stripRows = MathUtil.min(
                        MathUtil.max(startRow, endRow - 1) + 1 - rowCursor,
                        (blockY + 1) * subsampleY - rowCursor);
                boolean fullStripRead = false;
                // When whole rows are wanted, all remaining rows of the strip are read at once and
                // the block is decoded in one pass.
                if (startByte == 0 && endByte == this.lastByteIndex) {
                    stripRows = MathUtil.min(this.stripTable.getOffset(stripIndex + 1) - rowCursor, endRow - rowCursor);
                    fullStripRead = true;
                }
                int lastBlockRow = (rowCursor + stripRows - 1) / subsampleY;
                int blockFullWidth = (lastBlockX - firstBlockX + 1) * subsampleX;
                int blockHeight = (lastBlockRow - blockY + 1) * subsampleY;
                BlockDecoder decoder = SubsampleBase
                        .createDecoder(this.source.getOptions(), blockFullWidth, blockHeight, this.getColorSpace());
                int bytesPerSample = decoder.getBytesPerSample();
                // Block rows are counted from the strip's first block row. For example, 51 blocks
                // per row, 6 bytes per sample, a strip starting at row 16 with vertical
                // subsampling 2, cursor row 20 and firstBlockX 3 give offset + (2 * 51 + 3) * 6 =
                // offset + 630.
                long stripPos = stripOffset + ((long) blockY * blocksPerRow + firstBlockX) * bytesPerSample
                        - (long) (this.stripTable.getOffset(stripIndex) / subsampleY) * blocksPerRow * bytesPerSample;
                // The segment covers every block touched horizontally and vertically, which can
                // include columns and rows outside the region.
                long stripLength = (long) blockFullWidth * blockHeight * bytesPerSample;
                long expectedPixels = (long) (rowCursor + stripRows - startRow) * regionWidth;
                long requiredBytes = (long) stripRows * bytesPerStrip;
                StreamSegmentReader segmentReader = new StreamSegmentReader(
                        this.tiffStream, stripPos, stripLength);
                while (true) {
                    DecodeResult decodeResult = segmentReader.readNext();
                    if (decodeResult.status != 0) {
                        if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                            throw new ImageFormatException2(StringFormatter
                                    .format(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ",
                                            decodeResult.message}));
                        }
                        this.recoveryRow = this.stripTable.getOffset(stripIndex + 1);
                        int errorPixelCount = regionWidth * (this.recoveryRow - startRow);
                        int[] errorIndex = {pixelIndex[0]};
                        this.fillBackground(pixels, totalPixels, errorPixelCount, errorIndex);
                        pixelIndex[0] = errorIndex[0];
                    } else {
                        ByteBuffer2 blockBuffer = decoder.decodeBlock(decodeResult.data);
                        long pixelBytes = fullStripRead ? requiredBytes : bytesPerStrip;
                        int linesToRead = fullStripRead ? 1 : stripRows;
                        // The upsampled block is passed straight to the row decoder only when its
                        // length equals the bytes those rows need; otherwise rows are copied into
                        // a separate buffer.
                        boolean decodeLarge = fullStripRead && blockBuffer.getLength() == pixelBytes;
                        ByteBuffer2 rowBuffer = decodeLarge
                                ? blockBuffer
                                : new ByteArrayBuffer(new byte[(int) pixelBytes]);
                        if (decodeLarge) {
                            int[] bufferIndex = {pixelIndex[0]};
                            this.rowDecoder.decodeRange(rowBuffer, rowBuffer.getLength(), pixels, totalPixels, bufferIndex);
                            pixelIndex[0] = bufferIndex[0];
                        } else {
                            // copy the needed part of each row out of the upsampled block
                            for (int line = 0; line < linesToRead; ++line) {
                                // Pixel offset of the region's first column in this line of the
                                // block: row within the block times block width plus the column
                                // within the block; it is multiplied by samplesPerPixel to get the
                                // byte position.
                                long sourceOffset = (long) ((rowCursor + line) - (long) blockY * subsampleY) * blockFullWidth
                                        + regionLeft - (long) firstBlockX * subsampleX;
                                BufferCopier.copy(blockBuffer,
                                        (int) (sourceOffset * samplesPerPixel),
                                        rowBuffer,
                                        0L,
                                        rowBuffer.getCapacity());
                                int[] bufferIndex = {pixelIndex[0]};
                                this.rowDecoder.decodeRange(rowBuffer, rowBuffer.getLength(), pixels, totalPixels, bufferIndex);
                                pixelIndex[0] = bufferIndex[0];
                            }
                        }
                        // As in the plain path, reading continues until the pixels expected for
                        // these rows have been produced.
                        if (pixelIndex[0] < expectedPixels) {
                            continue;
                        }
                    }
                    rowCursor += stripRows;
                    break;
                }
            }
        }
        return pixels;
    }
}
