/*
 * Decodes the rows of a strip-organised TIFF that fall inside a requested region into int or long
 * pixels, then hands them to the PixelProcessor. process picks plain or subsampled decoding by the
 * same compression test that TiffSampleReader uses. Both paths walk rows from the region top, find
 * the owning strip through the OffsetTable, read its bytes through a BoundedStreamReader and feed
 * them to one shared WideScanlineDecoder that advances a destination offset. currentRow and
 * stripEndRow persist across process calls; stripEndRow marks rows of a strip abandoned under data
 * recovery, and those rows get the background colour instead of being read again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.OffsetTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ExtraMemoryEstimator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.interrupts.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LongPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;

public class TiffStripConverter extends ImageConverter {
    private final ImageSource source;
    private final long[] stripOffsets;
    private final PixelProcessor processor;
    private final OffsetTable offsetTable;
    /**
     * Byte length of one full stored row; with width 10 and 24 bits per sample, (240+7)/8 = 30.
     */
    private final int bytesPerRow;
    private final WideScanlineDecoder scanlineDecoder;
    private final LoadOptions2 loadOptions;
    /**
     * White unless data recovery is on, in which case the constructor replaces it with the
     * configured background colour.
     */
    private int backgroundArgb = ArgbColorUtils.getWhiteArgb();
    private final TiffImage tiffImage;
    private final PixelBuffer pixelBuffer;

    private final int regionRight;
    private final int imageWidth;
    private final boolean useLongSamples;
    private final int regionLeft;
    /**
     * Index of the last byte holding row data; for width 10 at 24 bits it is (240-1)/8 = 29. A
     * read whose byte range runs from 0 to this index covers whole rows.
     */
    private final int lastByteIndex;
    /**
     * Set to the region top after each process call and starts at 0; readRow is only tried when it
     * equals the top of the next region.
     */
    private int currentRow;
    /**
     * First row of the strip after the last one that failed under data recovery; rows above it are
     * filled with background and not read.
     */
    private int stripEndRow;

    public TiffStripConverter(TiffImage tiffImage, ImageSource source, PixelProcessor processor, Rectangle2 region, MemoryScope memoryScope) {
        super(tiffImage.getDirectory(), memoryScope);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.processor = processor;
        this.source = source;
        this.tiffImage = tiffImage;
        // Chooses long[] buffers and LongPixelProcessor output instead of int[] for the whole life
        // of this converter.
        this.useLongSamples = ImageConverter.is16BitIndexed(this.processor, this.tiffImage);
        // 273 is the StripOffsets tag
        this.stripOffsets = tiffImage.getDirectory().getLongArray(273);
        // Maps rows to strips; decodeRegion treats getOffset(i) as the first row of strip i and
        // moves to the next strip when a row reaches getOffset(i+1).
        this.offsetTable = new OffsetTable(tiffImage.getHeight(), this.stripOffsets.length, tiffImage.getRowsPerStrip());
        int[][] colorMap = TiffColorConverter.buildColorMap(this.getSource());
        this.scanlineDecoder = tiffImage.createConverter(this.getSource(), colorMap, region, this.useLongSamples);
        this.imageWidth = this.getSource().width;
        this.bytesPerRow = (this.imageWidth * tiffImage.getBitsPerSample() + 7) / 8;
        this.loadOptions = tiffImage.getLoadOptions();
        this.lastByteIndex = (this.imageWidth * tiffImage.getBitsPerSample() - 1) / 8;
        if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0) {
            backgroundArgb = loadOptions.getDataBackgroundColor().toArgb();
        }

        // Created only when there are no load options or ICC conversion is requested; otherwise it
        // stays null and process skips it.
        this.pixelBuffer = loadOptions == null || loadOptions.getUseIccProfileConversion() ?
                createPixelBuffer(this.getSource(), region, loadOptions) : null;
    }

    @Override
    public void process(Rectangle2 region) {
        int startIndex = region.getTop();
        Object rowPixels;
        if (getSource().compression == 6 && this.tiffImage.getPhotometric() != 7 && this.tiffImage.getPhotometric() != 6) {
            rowPixels = decodeSubsampled(region);
        } else {
            rowPixels = decodeRegion(region);
        }

        // The predictor and the processor call both work on the buffer type chosen by
        // useLongSamples, so the processor must be a LongPixelProcessor in this branch.
        if (useLongSamples) { // Is16bpp
            long[] buffer = TypeCast.toTypedObject(rowPixels, long[].class);
            if (this.tiffImage.hasPredictor()) {
                this.tiffImage.applyPredictor(buffer, 0, buffer.length);
            }

            currentRow = startIndex;
            ((LongPixelProcessor)processor).process64(region, buffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        } else {
            int[] buffer = TypeCast.toTypedObject(rowPixels, int[].class);
            if ((loadOptions == null || loadOptions.getUseIccProfileConversion()) && pixelBuffer != null && pixelBuffer.isReady()) {
                // Any ready pixel buffer writes into the decoded ints before the predictor runs,
                // and the scope's buffers are released right after.
                pixelBuffer.readInts(buffer, region);
                getMemoryScope().releaseBuffers();
            }
            if (this.tiffImage.hasPredictor()) {
                this.tiffImage.applyPredictor(buffer, 0, buffer.length);
            }

            currentRow = startIndex;
            processor.process(region, buffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getBufferSize() {
        // Two pixels' worth of bytes: 8 per long sample or 4 per int sample.
        return (useLongSamples ? 8 : 4) * 2;
    }

    @Override
    protected void releaseManagedResources() {
        if (pixelBuffer != null) {
            pixelBuffer.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * startIndex is an in/out cursor. With length 100, endIndex 60 and a cursor at 20, it fills 40
     * entries and leaves the cursor at 60; a negative count fills nothing.
     */
    private void fillBackground(Object rowPixels, int length, int endIndex, int[] startIndex) {
        int regionLength = MathUtils.min(length - startIndex[0], endIndex - startIndex[0]);
        int[] intRowPixels = TypeCast.tryCast(rowPixels, int[].class);
        if (intRowPixels != null) {
            // fill with int32 color
            int backgroundInt32 = backgroundArgb;
            for (int i = 0; i < regionLength; i++) {
                intRowPixels[startIndex[0]++] = backgroundInt32;
            }
        } else {
            long[] longRowPixels = TypeCast.tryCast(rowPixels, long[].class);
            if (longRowPixels != null) {
                // fill with int64 color
                long backgroundInt64 = ArgbColorUtils.toLongChannels(backgroundArgb);
                for (int i = 0; i < regionLength; i++) {
                    longRowPixels[startIndex[0]++] = backgroundInt64;
                }
            }
        }
    }

    private Object decodeRegion(Rectangle2 region) {
        Object rowPixels;
        int regionWidth = region.getWidth();
        int regionLeft = region.getLeft();
        int regionHeight = region.getHeight();
        int regionRight = region.getRight();
        int startIndex = region.getTop();
        int endIndex = region.getBottom();

        int length = regionWidth * regionHeight;
        long requiredBytes;
        // Memory is reserved before the buffer is created: 8 bytes per pixel for long output,
        // otherwise 4 plus the processor's extra estimate.
        if (useLongSamples) {
            requiredBytes = length * 8L;
        } else {
            requiredBytes = length * 4L;
            ExtraMemoryEstimator memoryEstimator = TypeCast.tryCast(processor, ExtraMemoryEstimator.class);
            if (memoryEstimator != null) {
                requiredBytes += memoryEstimator.calculateExtraBytes(length);
            }
        }

        tiffImage.reserveMemory(requiredBytes);

        int destOffset = 0;
        if (useLongSamples) {
            rowPixels = new long[length];
        } else {
            rowPixels = new int[length];
        }

        if (currentRow == startIndex) {
            int[] destOffsetBuffer = new int[] {destOffset};
            scanlineDecoder.readRow(rowPixels, length, destOffsetBuffer);
            destOffset = destOffsetBuffer[0];
        }

        CancellationToken cancellation = Cancellation.current();
        if (destOffset < length) {
            // Byte range of the region within a stored row. At 24 bits, left 2 and right 5 give
            // startByte 48/8 = 6 and endByte (120-1)/8 = 14, so each row slice is 9 bytes.
            int totalBytes = tiffImage.getBitsPerSample() * (regionLeft + destOffset);
            int startByte = totalBytes / 8;
            totalBytes = tiffImage.getBitsPerSample() * regionRight - 1;
            int endByte = totalBytes / 8;

            int scanlineLength = endByte - startByte + 1;
            int offsetIndex = 0;
            if (startIndex > 0) {
                // For a nonzero top, the owning strip is looked up once; the loop then only steps
                // forward one strip at a time.
                offsetIndex = offsetTable.findIndex(startIndex);
            }

            int rowIndex = startIndex;
            while (destOffset < length && rowIndex < endIndex) {
                if (rowIndex == offsetTable.getOffset(offsetIndex + 1)) {
                    offsetIndex++;
                }

                // These rows belong to a strip that failed under data recovery, so the rest of
                // that strip inside the region is filled and rowIndex is recomputed from the new
                // cursor.
                if (rowIndex < stripEndRow) {
                    int endIndexRegion = regionWidth * (stripEndRow - startIndex);
                    int[] startOffset = new int[] {destOffset};
                    fillBackground(rowPixels, length, endIndexRegion, startOffset);
                    destOffset = startOffset[0];

                    rowIndex = destOffset / regionWidth + startIndex;
                    continue;
                }

                // Compares the local region left with the left given to the constructor; only then
                // is the decoder repositioned to this row.
                if (regionLeft == this.regionLeft) {
                    scanlineDecoder.setRegion(regionLeft, rowIndex);
                }

                long stripLength = offsetTable.getOffset(offsetIndex);
                // Starts at the strip offset, skips the rows of the strip above rowIndex, then
                // moves startByte into the row.
                long stripOffset = (stripOffsets[offsetIndex] & 0xFFFFFFFFL) + ((rowIndex - stripLength) * bytesPerRow + startByte);
                int remainBytes = 1;
                // When the slice spans whole rows, every remaining row of the strip inside the
                // region is read at once. For a strip of rows 16 to 31, rowIndex 20 and bottom 40,
                // that is min(32-20, 40-20) = 12 rows; otherwise only one row is read.
                if (startByte == 0 && endByte == lastByteIndex) {
                    remainBytes = offsetTable.getOffset(offsetIndex + 1) - rowIndex;
                    remainBytes = MathUtils.min(remainBytes, endIndex - rowIndex);
                }

                // nextEndOffset is the destination index where this read's rows end; the inner
                // loop keeps pulling buffers until the cursor reaches it.
                int destStripOffset = rowIndex + remainBytes - startIndex;
                long nextEndOffset = (long)destStripOffset * regionWidth;
                long presumablyStripLength = (long)remainBytes * scanlineLength;

                // Scaled by the decoder's sample depth, so the reader's byte limit matches what
                // the decoder consumes.
                long stripByteLength = presumablyStripLength * scanlineDecoder.getSampleDepth();


                BoundedStreamReader stripReader = new BoundedStreamReader(this.source, stripOffset, stripByteLength);

                while (true) {
                    // Cancellation is checked before every buffer read, so a long strip can be
                    // interrupted partway through.
                    if (cancellation != null && cancellation.isCancellationRequested()) {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }

                    ImageSettings info = stripReader.readBuffer();
                    // A nonzero height from readBuffer is treated as a failed read whose label
                    // goes into the error message.
                    if (info.height != 0) {
                        if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0) {
                            // Under data recovery the rest of this strip is filled with background
                            // and stripEndRow is set, so later rows of the same strip, including
                            // those in later process calls, are not read again.
                            stripEndRow = offsetTable.getOffset(offsetIndex + 1);
                            int endIndexRegion = regionWidth * (stripEndRow - startIndex);
                            int[] startOffset = new int[] {destOffset};
                            fillBackground(rowPixels, length, endIndexRegion, startOffset);
                            destOffset = startOffset[0];
                        } else {
                            throw new ImageDecodeException(
                                    StringHelper.concatAll(new String[] {"Failed to decode the image strip ",
                                            IntegerFormatter.toStringValue(offsetIndex),
                                            ". Details: ", info.label}));
                        }
                    } else {
                        int[] startOffset = new int[] {destOffset};
                        scanlineDecoder.decodeBytes(info.pixels, info.width, rowPixels, length, startOffset);
                        destOffset = startOffset[0];
                        if (destOffset < nextEndOffset) {
                            continue;
                        }
                    }

                    // Reached after a failure under recovery or once the cursor passes
                    // nextEndOffset; the row then moves past every row this read covered.
                    rowIndex = rowIndex + remainBytes;
                    break;
                }
            }
        }
        return rowPixels;
    }

    private Object decodeSubsampled(Rectangle2 region) {
        if (useLongSamples) {
            // Only int output is handled here, so 16-bit data in this path stops at once.
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int regionWidth = region.getWidth();
        int regionLeft = region.getLeft();
        int regionHeight = region.getHeight();
        int regionRight = region.getRight();
        int startIndex = region.getTop();
        int endIndex = region.getBottom();

        int length = regionWidth * regionHeight;
        int samplesPerPixel = getSource().samplesPerPixel & 0xFFFF;
        int hsub = getSource().subsampling[0] & 0xFFFF;
        int vsub = getSource().subsampling[1] & 0xFFFF;
        int widthInBlocks = (int)getSource().blocksPerRow;
        // Number of subsampled blocks per row, rounded up; 10 blocks with hsub 2 give (10+1)/2 =
        // 5.
        widthInBlocks = (widthInBlocks + hsub - 1) / hsub;
        // Block columns covering the region. With left 3, right 8 and hsub 2, minx is 1 and maxx
        // is 7/2 = 3, so the aligned width below is 3*2 = 6 pixels, starting at x 2.
        int minx = regionLeft / hsub;
        int maxx = MathUtils.max(regionLeft, regionRight - 1) / hsub;
        long requiredBytes = Integer.BYTES * (long)length;
        ExtraMemoryEstimator memoryEstimator = TypeCast.tryCast(processor, ExtraMemoryEstimator.class);
        if (memoryEstimator != null) {
            requiredBytes += memoryEstimator.calculateExtraBytes(length);
        }

        tiffImage.reserveMemory(requiredBytes);

        int destOffset = 0;
        int[] rowPixels = new int[length];

        if (currentRow == startIndex) {
            int[] destOffsetBuffer = new int[] {destOffset};
            scanlineDecoder.readRow(rowPixels, length, destOffsetBuffer);
            destOffset = destOffsetBuffer[0];
        }

        if (destOffset < length) {
            int totalBytes = tiffImage.getBitsPerSample() * (regionLeft + destOffset);
            int startByte = totalBytes / 8;
            totalBytes = tiffImage.getBitsPerSample() * regionRight - 1;
            int endByte = totalBytes / 8;

            int regionLength = endByte - startByte + 1;
            int offsetIndex = 0;
            if (startIndex > 0) {
                offsetIndex = offsetTable.findIndex(startIndex);
            }

            int rowIndex = startIndex;
            while (destOffset < length && rowIndex < endIndex) {
                if (rowIndex == offsetTable.getOffset(offsetIndex + 1)) {
                    offsetIndex++;
                }

                if (rowIndex < stripEndRow) {
                    int endIndexRegion = regionWidth * (stripEndRow - startIndex);
                    int[] endOffset = new int[] {destOffset};
                    fillBackground(rowPixels, length, endIndexRegion, endOffset);
                    destOffset = endOffset[0];

                    rowIndex = destOffset / regionWidth + startIndex;
                    continue;
                }

                if (regionLeft == this.regionLeft) {
                    scanlineDecoder.setRegion(regionLeft, rowIndex);
                }

                int normalizedRowIndex = rowIndex / vsub;

                long stripOffset = stripOffsets[offsetIndex] & 0xFFFFFFFFL;

                // By default a read stops at the end of the current vertical block or at the
                // region bottom. With rowIndex 5, vsub 2 and bottom 10 it is min(10-5, 6-5) = 1
                // row.
                int actualStripLength = MathUtils.min(MathUtils.max(startIndex, endIndex - 1) + 1 - rowIndex,
                        (normalizedRowIndex + 1) * vsub - rowIndex);
                boolean useFullMcuRows = false;
                // A full-width slice instead reads to the end of the strip or the region bottom,
                // and marks the output as whole block rows.
                if (startByte == 0 && endByte == lastByteIndex) {
                    actualStripLength = MathUtils.min(offsetTable.getOffset(offsetIndex + 1) - rowIndex, endIndex - rowIndex);
                    useFullMcuRows = true;
                }

                // draw mcu to MCU-aligned buffer
                int mcuAlignedRegionWidth = (maxx - minx + 1) * hsub;
                // Height rounded out to whole blocks; with rowIndex 5, one row and vsub 2, it is
                // (2-2+1)*2 = 2 rows.
                int mcuAlignedRegionHeight = (((rowIndex + actualStripLength - 1) / vsub) - normalizedRowIndex + 1) * vsub;

                // A new writer is made for each read, sized to the block-aligned rectangle rather
                // than the region.
                Decompressor writer = SubsampledImage.createWriter(tiffImage.getDirectory(), mcuAlignedRegionWidth, mcuAlignedRegionHeight, getMemoryScope());

                int bytesPerSample = writer.getBytesPerSample();

                // Moves from the strip start to block row normalizedRowIndex and block column
                // minx, after subtracting the block rows that come before this strip's first row.
                stripOffset += ((long)normalizedRowIndex * widthInBlocks + minx) * bytesPerSample - ((long)(offsetTable.getOffset(offsetIndex) / vsub) * widthInBlocks * bytesPerSample);

                long baseStripLength = ((long)mcuAlignedRegionWidth * mcuAlignedRegionHeight) * bytesPerSample;
                long nextEndOffset = (rowIndex + actualStripLength - startIndex) * (long)regionWidth;
                long mcuAlignedScanlineLength = (long)actualStripLength * regionLength;

                BoundedStreamReader stripReader = new BoundedStreamReader(source, stripOffset, baseStripLength);

                while (true) {
                    ImageSettings info = stripReader.readBuffer();
                    if (info.height != 0) {
                        if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0) {
                            stripEndRow = offsetTable.getOffset(offsetIndex + 1);
                            int endIndexRegion = regionWidth * (stripEndRow - startIndex);
                            int[] endOffset = new int[] {destOffset};
                            fillBackground(rowPixels, length, endIndexRegion, endOffset);
                            destOffset = endOffset[0];
                        } else {
                            throw new ImageDecodeException(
                                    StringHelper.concatAll(new String[] {"Failed to decode the image strip ",
                                            IntegerFormatter.toStringValue(offsetIndex),
                                            ". Details: ", info.label}));
                        }
                    } else {
                        ByteStreamCollection mcuAlignedBuffer = writer.decompress(info.pixels);
                        long lineByteLength = useFullMcuRows ? mcuAlignedScanlineLength : regionLength;
                        int copyChunkRegionLength = useFullMcuRows ? 1 : actualStripLength;

                        // The decompressed buffer is decoded directly only when whole block rows
                        // were read and its size equals the expected byte count; otherwise rows
                        // are copied out one at a time into a slice.
                        boolean isDataContiguous = useFullMcuRows && mcuAlignedBuffer.size() == lineByteLength;

                        ByteStreamCollection bufferSlice = isDataContiguous ? mcuAlignedBuffer : new ByteArray(new byte[(int)lineByteLength]);
                        if (isDataContiguous) {
                            int[] destSliceOffset = new int[] {destOffset};
                            scanlineDecoder.decodeInto(bufferSlice, bufferSlice.size(), rowPixels, length, destSliceOffset);
                            destOffset = destSliceOffset[0];
                        } else {
                            // copy rows from the MCU-aligned buffer into the slice
                            for (int mcuRowIndex = 0; mcuRowIndex < copyChunkRegionLength; mcuRowIndex++) {
                                // Row within the aligned buffer times its width, plus the region's
                                // column offset from the aligned left edge, times samples per
                                // pixel. With rowIndex 5, vsub 2, width 6, left 3 and minx*hsub 2,
                                // this is (1*6+1)*samplesPerPixel.
                                long srcPos = ((rowIndex + mcuRowIndex - (long)normalizedRowIndex * vsub) * mcuAlignedRegionWidth + regionLeft - (long)minx * hsub) * samplesPerPixel;
                                ByteMemoryBuffer.copy(mcuAlignedBuffer, (int)srcPos, bufferSlice, 0, bufferSlice.longSize());

                                int[] destSliceOffset = new int[] {destOffset};
                                scanlineDecoder.decodeInto(bufferSlice, bufferSlice.size(), rowPixels, length, destSliceOffset);
                                destOffset = destSliceOffset[0];
                            }
                        }

                        // The same buffer loop as in decodeRegion, but without the cancellation
                        // check.
                        if (destOffset < nextEndOffset) {
                            continue;
                        }
                    }

                    // Moves past the rows this read covered; the next pass may start a new
                    // vertical block or strip.
                    rowIndex = rowIndex + actualStripLength;
                    break;
                }
            }
        }
        return rowPixels;
    }
}
