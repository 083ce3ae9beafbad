/*
 * Decodes a rectangular region of a strip-organised TIFF frame whose sample planes are stored
 * separately, producing 32-bit ARGB ints or 64-bit longs that it hands to a pixel sink. The
 * constructor splits the strip offset list into one block per sample plane and prepares a row
 * reader, an optional ICC transform and a fill colour. processRegion picks a plain reader or a
 * chroma-upsampling reader; each one reads the same byte range from every plane, interleaves the
 * bytes per pixel and passes them to the row reader, which advances a shared decoded-pixel count.
 * With data recovery on, a failed strip is painted with the fill colour, and its end row is kept
 * in stripEndRow so that later rows of that strip are filled without being read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.imaging.engine.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.LongPixelProcessor;
import com.belvovio.metadata.internal.imaging.engine.core.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ColorUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ReadResult;
import com.belvovio.metadata.internal.imaging.engine.core.internal.loading.RasterImageBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffcolor.TiffRasterConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstrips.BoundedStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstrips.ColorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstrips.OffsetTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormanagement.IccTransform;
import com.belvovio.metadata.internal.imaging.engine.core.internal.memory.ExtraBytesProvider;
import com.belvovio.metadata.internal.imaging.engine.core.internal.allocation.ArrayAllocator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.AnnotationFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.IntegerHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffcontext.TiffDecoderContext;

import java.util.Arrays;

public class TiffStripDecoder extends RasterImageBase {
    
    private final LoadOptions2 options;
    /**
     * Bytes one full image row takes in a single sample plane, rounded up to whole bytes before
     * being divided among the planes.
     */
    private final int bytesPerStripRow;
    private final int imageWidth;
    /**
     * Index of the last byte of a row within one plane. A byte range running from 0 to this value
     * covers the full width, which allows whole strips to be read at once.
     */
    private final int lastByteColumn;
    private final TiffReader dataStream;
    private final TiffDecoderContext context;
    /**
     * Bounds of the rectangle passed to the constructor. regionLeft is compared with each
     * processed region's left edge to decide when the row reader must be restarted.
     */
    private final int regionLeft;
    private final int regionRight;
    private final int samplesPerPixel;
    /**
     * Painted over pixels that could not be decoded. It stays at the default unless data recovery
     * mode is on, in which case it takes the options' background colour.
     */
    private int fillColor = ColorUtils.getDefaultFillColor();
    private final OffsetTable stripTable;
    private final ColorConverter rowReader;
    private final IntPixelSink sink;
    private final boolean isWideSamples;
    /**
     * One array of strip offsets per sample plane, all indexed by the same strip index.
     */
    private final long[][] stripOffsetsPerSample;
    /**
     * Top row of the last region handed to the sink. A later region with the same top first asks
     * the row reader to restore what it already decoded. The field starts at 0, so this also
     * happens for a first region at row 0.
     */
    private int decodedTopRow;
    /**
     * First row after the last strip that failed in recovery mode. Rows before it are filled
     * rather than read, across regions as well, because the field is never reset.
     */
    private int stripEndRow;
    /**
     * Stays null when the options turn ICC conversion off. Disposed in releaseManagedResources.
     */
    private final IccTransform iccTransform;

    public TiffStripDecoder(final TiffDecoderContext context, final TiffReader dataStream, final IntPixelSink sink, final Rectangle2 rectangle2, final ImageOptions imageOptions) {
        super(context.getTiffFrame(), imageOptions);

        this.regionLeft = rectangle2.getLeft();
        this.regionRight = rectangle2.getRight();
        this.sink = sink;
        this.dataStream = dataStream;
        this.context = context;
        this.isWideSamples = RasterImageBase.hasSixteenBitSamples(this.sink, this.context);
        // Read as an unsigned 16-bit value. Zero is rejected here because every plane count below
        // divides by it.
        this.samplesPerPixel = (this.getImageInfo().samplesPerPixel & 0xFFFF);
        if (this.samplesPerPixel == 0) {
            throw new ImageFormatException3(StringHelper.format("Invalid samples per pixel value {0}", new Object[] { Integer.valueOf(this.getImageInfo().samplesPerPixel) }));
        }

        final int[][] lut = TiffRasterConverter.createLut(this.getImageInfo());
        this.rowReader = context.createRowReader(this.getImageInfo(), lut, rectangle2, this.isWideSamples);
        this.imageWidth = this.getImageInfo().imageWidth;
        // Example: width 100, 24 bits per pixel, 3 samples gives (2400 + 7) / 8 = 300 bytes per
        // row, so 100 bytes per plane.
        this.bytesPerStripRow = (this.imageWidth * context.getBitsPerPixel() + 7) / 8 / this.samplesPerPixel;
        this.options = context.getLoadOptions();
        // Same example: (2400 - 1) / 8 = 299, then 299 / 3 = 99, the last byte index of a 100-byte
        // plane row.
        this.lastByteColumn = (this.imageWidth * context.getBitsPerPixel() - 1) / 8 / this.samplesPerPixel;
        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
            this.fillColor = this.options.getBackgroundColor().toArgb();
        }
        // tag 273 holds the strip offsets
        final long[] stripOffsets = context.getTiffFrame().getTagValues(273);
        // Built from the integer quotient before the divisibility check below, so an uneven offset
        // count still throws, just after this line.
        this.stripTable = new OffsetTable(context.getRowsPerStrip(), stripOffsets.length / this.samplesPerPixel, context.getImageHeight());
        if (stripOffsets.length % this.samplesPerPixel != 0) {
            throw new ImageFormatException3(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[] { Integer.valueOf(stripOffsets.length), Integer.valueOf(this.getImageInfo().samplesPerPixel) }));
        }
        // Offsets are taken as consecutive blocks, one per plane. Example: 6 offsets with 3
        // samples gives plane 0 offsets 0..1, plane 1 offsets 2..3 and plane 2 offsets 4..5.
        this.stripOffsetsPerSample = new long[this.samplesPerPixel][];
        final long[] rawOffsets = context.getTiffFrame().getTagValues(273);
        int stripsPerSample = stripOffsets.length / this.samplesPerPixel;
        for (int i = 0; i < this.samplesPerPixel; i++) {
            long[] sampleOffsets = new long[stripsPerSample];
            System.arraycopy(rawOffsets, i * stripsPerSample, sampleOffsets, 0, stripsPerSample);
            this.stripOffsetsPerSample[i] = sampleOffsets;
        }
        // A null options object counts as conversion enabled, the same rule processRegion applies
        // before calling apply.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.iccTransform = createConverter(this.getImageInfo(), rectangle2, this.options);
        }
        else {
            this.iccTransform = null;
        }
    }

    @Override
    public void processRegion(final Rectangle2 region) {
        int topRow = region.getTop();
        Object samples;
        // subsampled chroma is upsampled here unless the compression (6 or 7) handles it
        if (this.getImageInfo().photometric == 6 && this.context.getCompression() != 7 && this.context.getCompression() != 6) {
            samples = this.readSubsampledPixels(region);
        }
        else {
            samples = this.readPixels(region);
        }
        // Wide buffers bypass the ICC transform, and the sink must also implement
        // LongPixelProcessor or the cast throws.
        if (isWideSamples) {
            final long[] buffer = (long[]) ObjectConverter.cast(samples, long[].class);
            if (this.context.requiresPixelCorrection()) {
                this.context.correctPixels(buffer, 0, buffer.length);
            }
            // Recorded only after a successful decode, so a region that threw does not become the
            // resume point.
            this.decodedTopRow = topRow;
            ((LongPixelProcessor) this.sink).process(region, buffer, region.toPoint(), new Point2(region.getRight(), region.getBottom()));
        }
        else {
            final int[] buffer2 = (int[]) ObjectConverter.cast(samples, int[].class);
            // Applied before pixel correction, so correction sees ICC-converted colours.
            if ((this.options == null || this.options.getUseIccProfileConversion()) && this.iccTransform != null && this.iccTransform.isEnabled()) {
                this.iccTransform.apply(buffer2, region);
            }
            if (this.context.requiresPixelCorrection()) {
                this.context.correctPixels(buffer2, 0, buffer2.length);
            }
            this.decodedTopRow = topRow;
            // Passes the region, its top-left point and its (right, bottom) corner along with the
            // row-major buffer of width × height pixels.
            this.sink.process(region, buffer2, region.toPoint(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getBytesPerPixel() {
        // Matches the element size of the buffers built in readPixels: long[] for wide samples,
        // int[] otherwise.
        return isWideSamples ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // The transform is released before the base class releases its own resources.
        if (this.iccTransform != null) {
            this.iccTransform.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Fills a width × height buffer row by row. Decoded and filled pixels share one running index,
     * decoded, which helper calls update through the one-element decodedHolder array.
     */
    private Object readPixels(final Rectangle2 region) {
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int topRow = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        long bufferBytes;
        if (isWideSamples) {
            bufferBytes = pixelCount * 8L;
        }
        else {
            // Only the 32-bit path asks the sink for extra per-pixel memory, and that amount is
            // added to the memory check.
            bufferBytes = pixelCount * 4L;

            final ExtraBytesProvider extraBytes = (ExtraBytesProvider) ObjectConverter.tryCast(this.sink, ExtraBytesProvider.class);
            if (extraBytes != null) {
                bufferBytes += extraBytes.getExtraBytes(pixelCount);
            }
        }

        // Checked before either array is allocated, so an oversized region fails without
        // allocating.
        context.checkMemory(bufferBytes);
        int decoded = 0;

        Object buffer;
        if (isWideSamples) {
            buffer = new long[pixelCount];
        }
        else {
            buffer = new int[pixelCount];
        }

        int[] decodedHolder = new int[] { 0 };
        // Resumes from pixels the row reader kept from the previous call for the same top row.
        // decoded may already equal pixelCount, in which case nothing is read.
        if (decodedTopRow == topRow) {
            rowReader.restoreDecoded(buffer, pixelCount, decodedHolder);
            decoded = decodedHolder[0];
        }

        // True only when every sample is exactly 16 bits. The interleaving below then moves two
        // bytes per sample instead of one.
        boolean allWide = true;
        final int[] bitsPerSample = this.getImageInfo().bitsPerSample;
        for (int bps : bitsPerSample) {
            if ((bps & 0xFFFF) != 0x10) {
                allWide = false;
                break;
            }
        }

        if (decoded < pixelCount) {
            // Byte columns within one plane. Example: left 0, right 100, 24 bits, 3 samples gives
            // stripX0 = 0 and stripX1 = (2399 >> 3) / 3 = 99, so stripSpan = 100.
            int stripX0 = (context.getBitsPerPixel() * (left + decoded) >> 3) / samplesPerPixel;
            int stripX1 = (context.getBitsPerPixel() * right - 1 >> 3) / samplesPerPixel;
            int stripSpan = stripX1 - stripX0 + 1;
            int stripIndex = 0;
            // Row 0 always lies in strip 0, so the table lookup is skipped there.
            if (topRow > 0) {
                stripIndex = stripTable.getStripIndex(topRow);
            }
            int currentRow = topRow;

            while (decoded < pixelCount && currentRow < bottom) {
                // Moves to the next strip once the row reaches that strip's first row.
                if (currentRow == stripTable.getStripStartRow(stripIndex + 1)) {
                    stripIndex++;
                }
                // The row lies in a strip that already failed in recovery mode. Fill up to that
                // strip's end, then derive the row from the advanced pixel count.
                if (currentRow < stripEndRow) {
                    final int remaining = width * (stripEndRow - topRow);
                    decodedHolder[0] = decoded;
                    fillRows(buffer, pixelCount, remaining, decodedHolder);
                    decoded = decodedHolder[0];
                    currentRow = decoded / width + topRow;
                }
                else {
                    // Restarts the row reader only for regions that begin at the constructor
                    // rectangle's left edge.
                    if (left == regionLeft) {
                        rowReader.startRow(left, currentRow);
                    }
                    int rowsInStrip = 1;
                    // Only a full-width byte range is contiguous across rows, so only then are
                    // several rows read at once. Example: 16 rows per strip, currentRow 5, bottom
                    // 100 gives min(16 - 5, 95) = 11 rows.
                    if (stripX0 == 0 && stripX1 == lastByteColumn) {
                        int stripBottom = stripTable.getStripStartRow(stripIndex + 1);
                        rowsInStrip = MathHelper.min(stripBottom - currentRow, bottom - currentRow);
                    }
                    // Pixel index just past the rows read in this step, which the decode loop uses
                    // as its stop point.
                    long rowEndIndex = (long) (currentRow + rowsInStrip - topRow) * width;
                    final long bytesToRead = (long)rowsInStrip * stripSpan;
                    final ReadResult[] results = (ReadResult[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(ReadResult.class), samplesPerPixel));
                    BoundedStreamReader[] readers = new BoundedStreamReader[samplesPerPixel];
                    for (int sIdx = 0; sIdx < samplesPerPixel; sIdx++) {
                        // Plane offset of the strip, plus full rows already passed inside the
                        // strip, plus the starting byte column.
                        long startPosition = stripOffsetsPerSample[sIdx][stripIndex] + (long)(currentRow - stripTable.getStripStartRow(stripIndex)) * bytesPerStripRow + stripX0;
                        readers[sIdx] = new BoundedStreamReader(dataStream, startPosition, bytesToRead);
                    }

                    // Keeps reading chunks from all planes in step until the row reader has
                    // decoded through rowEndIndex, a read fails, or recovery gives up on the
                    // strip.
                    while (true) {
                        for (int sIdx = 0; sIdx < samplesPerPixel; sIdx++) {
                            results[sIdx] = readers[sIdx].read();
                        }

                        if (SystemArray.trueForAll(results, new AnnotationFilter<ReadResult>() {
                            @Override
                            public boolean matches(final ReadResult result) {
                                return result.status == 0;
                            }
                        })) {
                            // Interleaved chunk holding bytesToRead bytes from each plane.
                            final byte[] rowBuffer = (byte[])ArrayAllocator.get(0).allocate((byte.class), bytesToRead * samplesPerPixel);
                            int bufferIndex = 0;

                            // Example with 16-bit RGB: the output order is R0 R1 G0 G1 B0 B1 for
                            // each pixel, keeping each sample's two bytes together.
                            if (allWide) {
                                for (long xx = 0; xx < bytesToRead; xx += 2) {
                                    for (int sIdx = 0; sIdx < samplesPerPixel; sIdx++) {
                                        rowBuffer[bufferIndex++] = results[sIdx].data[(int)xx];
                                        rowBuffer[bufferIndex++] = results[sIdx].data[(int)(xx + 1)];
                                    }
                                }
                            }
                            else {
                                // One byte per sample per step, for example R G B R G B for 8-bit
                                // RGB.
                                for (long xx = 0; xx < bytesToRead; xx++) {
                                    for (int sIdx = 0; sIdx < samplesPerPixel; sIdx++) {
                                        rowBuffer[bufferIndex++] = results[sIdx].data[(int)xx];
                                    }
                                }
                            }

                            decodedHolder[0] = decoded;
                            // Converts the interleaved bytes into pixels starting at index decoded
                            // and writes back the new count.
                            rowReader.decode(rowBuffer, rowBuffer.length, buffer, pixelCount, decodedHolder);
                            decoded = decodedHolder[0];
                            if (decoded >= rowEndIndex) {
                                break;
                            }
                        }
                        else if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                            // Without recovery, the first failing plane's message is reported
                            // together with the strip index.
                            final int failIdx = SystemArray.findIndex(results, new AnnotationFilter<ReadResult>() {
                                @Override
                                public boolean matches(final ReadResult result) {
                                    return result.status != 0;
                                }
                            });
                            throw new ImageFormatException3(StringHelper.concatAll(new String[] { "Failed to decode the image strip ", IntegerHelper.toDecimalString(stripIndex), ". Details: ", results[failIdx].message }));
                        }
                        else {
                            // Recovery: the rest of this strip is filled from the current pixel up
                            // to the strip end, and later iterations fill instead of reading until
                            // stripEndRow.
                            stripEndRow = stripTable.getStripStartRow(stripIndex + 1);
                            int remaining = width * (stripEndRow - topRow);
                            decodedHolder[0] = decoded;
                            fillRows(buffer, pixelCount, remaining, decodedHolder);
                            decoded = decodedHolder[0];
                            break;
                        }
                    }
                    // Any rows this overshoots inside a filled strip are handled by the fill
                    // branch, which recomputes currentRow from decoded.
                    currentRow += rowsInStrip;
                }
            }
        }

        return buffer;
    }

    /**
     * Variant of readPixels for YCbCr data with subsampled chroma. Planes 1 and 2 are read in
     * subsampling blocks and upsampled to pixel resolution before being interleaved with the
     * full-resolution planes.
     */
    private Object readSubsampledPixels(final Rectangle2 region) {
        if (this.isWideSamples) {
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int topRow = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        // Horizontal and vertical subsampling factors, read as unsigned 16-bit values. Each one is
        // the size of a block in pixels.
        final int tileWidth = getImageInfo().yCbCrSubSampling[0] & 0xFFFF;
        final int tileHeight = getImageInfo().yCbCrSubSampling[1] & 0xFFFF;
        // Number of blocks in one image row, used to step through the chroma plane's block rows.
        final int tilesAcross = (int)getImageInfo().pixelWidth / tileWidth;
        final int firstTileCol = left / tileWidth;
        // The max with left keeps the last block column from falling below the first when the
        // region has no width.
        final int lastTileCol = MathHelper.max(left, right - 1) / tileWidth;
        long bufferBytes = pixelCount * 4L;

        final ExtraBytesProvider extraBytes = (ExtraBytesProvider)ObjectConverter.tryCast(sink, ExtraBytesProvider.class);
        if (extraBytes != null) {
            bufferBytes += extraBytes.getExtraBytes(pixelCount);
        }

        context.checkMemory(bufferBytes);
        int decoded = 0;

        Object buffer;

        buffer = new int[pixelCount];

        final int[] decodedHolder = new int[] { 0 };
        if (decodedTopRow == topRow) {
            rowReader.restoreDecoded(buffer, pixelCount, decodedHolder);
            decoded = decodedHolder[0];
        }
        if (decoded < pixelCount) {
            // Same byte range as in readPixels, computed with / 8 instead of >> 3, which gives the
            // same result for non-negative values.
            final int byteStart = context.getBitsPerPixel() * (left + decoded) / 8 / samplesPerPixel;
            final int byteEnd = (context.getBitsPerPixel() * right - 1) / 8 / samplesPerPixel;
            final int byteSpan = byteEnd - byteStart + 1;
            int stripIndex = 0;
            if (topRow > 0) {
                stripIndex = stripTable.getStripIndex(topRow);
            }
            int currentRow = topRow;
            while (decoded < pixelCount && currentRow < bottom) {
                if (currentRow == stripTable.getStripStartRow(stripIndex + 1)) {
                    ++stripIndex;
                }
                if (currentRow < stripEndRow) {
                    final int remaining = width * (stripEndRow - topRow);
                    decodedHolder[0] = decoded;
                    fillRows(buffer, pixelCount, remaining, decodedHolder);
                    decoded = decodedHolder[0];
                    currentRow = decoded / width + topRow;
                }
                else {
                    if (left == regionLeft) {
                        rowReader.startRow(left, currentRow);
                    }
                    final int tileRow = currentRow / tileHeight;
                    int rowsInStrip = 1;
                    boolean stripMode = false;
                    // stripMode marks the full-width case, where several rows are read and the
                    // upsampled chroma is copied as one run.
                    if (byteStart == 0 && byteEnd == lastByteColumn) {
                        final int stripBottom = stripTable.getStripStartRow(stripIndex + 1);
                        stripMode = true;
                        rowsInStrip = MathHelper.min(stripBottom - currentRow, bottom - currentRow);
                    }
                    // Example with 2 × 2 blocks, left 0, right 100, rows 5..15: tileRow 2,
                    // lastTileRow 7, tileRowBytes 50 × 2 = 100, tileRowCount 6 × 2 = 12.
                    final int lastTileRow = (currentRow + rowsInStrip - 1) / tileHeight;
                    final int tileRowBytes = (lastTileCol - firstTileCol + 1) * tileWidth;
                    final int tileRowCount = (lastTileRow - tileRow + 1) * tileHeight;
                    final long rowEndIndex = (long)(currentRow + rowsInStrip - topRow) * width;
                    final long bytesToRead = (long)rowsInStrip * byteSpan;
                    final ReadResult[] results = (ReadResult[])SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(ReadResult.class), samplesPerPixel));
                    final BoundedStreamReader[] readers = new BoundedStreamReader[samplesPerPixel];
                    for (int sIdx = 0; sIdx < samplesPerPixel; ++sIdx) {
                        if (sIdx == 1 || sIdx == 2) {
                            // Block index of the first needed block, counted from the start of the
                            // strip's first block row. It equals the byte offset when there is one
                            // chroma byte per block.
                            final long startPosition = stripOffsetsPerSample[sIdx][stripIndex] + (long)tileRow * tilesAcross + firstTileCol - (long)tilesAcross * stripTable.getStripStartRow(stripIndex) / tileHeight;
                            // The read length is the pixel area of the covered block rows and
                            // columns. Planes 0 and 3+ fall through to the ordinary row
                            // addressing.
                            readers[sIdx] = new BoundedStreamReader(this.dataStream, startPosition, (long)tileRowBytes * tileRowCount);
                        }
                        else {
                            final long startPosition = stripOffsetsPerSample[sIdx][stripIndex] + (long)(currentRow - stripTable.getStripStartRow(stripIndex)) * bytesPerStripRow + byteStart;
                            readers[sIdx] = new BoundedStreamReader(this.dataStream, startPosition, bytesToRead);
                        }
                    }
                    while (true) {
                        for (int i = 0; i < samplesPerPixel; ++i) {
                            results[i] = readers[i].read();
                        }
                        if (SystemArray.trueForAll(results, new AnnotationFilter<ReadResult>() {
                            @Override
                            public boolean matches(final ReadResult result) {
                                return result.status == 0;
                            }
                        })) {
                            final byte[][] rowBuffers = new byte[samplesPerPixel][];
                            for (int i = 0; i < samplesPerPixel; ++i) {
                                if (i != 1 && i != 2) {
                                    rowBuffers[i] = results[i].data;
                                }
                                else {
                                    // Builds a codec sized to the block area and expands the
                                    // chroma bytes to one value per pixel of that area.
                                    final SubsampledCodecBase codec = new SubsampledCodecBase(context.getTiffFrame(), tileRowBytes, tileRowCount);
                                    final byte[] buffer2 = codec.upsampleChroma(results[i].data);
                                    // In stripMode the whole chunk is treated as a single row of
                                    // bytesToRead bytes. Otherwise one row of byteSpan bytes is
                                    // copied per row read.
                                    final long rowLen = stripMode ? bytesToRead : byteSpan;
                                    final int copyRows = stripMode ? 1 : rowsInStrip;
                                    // The upsampled buffer is used as is only when it is exactly
                                    // the chunk size. Otherwise the needed rows are cut out of it.
                                    final boolean direct = stripMode && buffer2.length == rowLen;
                                    final byte[] rowBuffer = direct ? buffer2 : new byte[(int)(rowLen * copyRows)];
                                    if (!direct) {
                                        for (int row = 0; row < copyRows; ++row) {
                                            // Source offset is the row's position inside the block
                                            // area times the area width, plus how far left lies
                                            // past the first block column.
                                            System.arraycopy(buffer2, (int)((currentRow + row - (long)tileRow * tileHeight) * tileRowBytes + left - (long)firstTileCol * tileWidth), rowBuffer, (int)(row * rowLen), (int)rowLen);
                                        }
                                    }
                                    rowBuffers[i] = rowBuffer;
                                }
                            }
                            final byte[] dataChunk = (byte[])ArrayAllocator.get(0).allocate(byte.class, bytesToRead * samplesPerPixel);
                            // One byte per sample per step. Luma and any further plane come
                            // straight from the reads, and chroma comes from the upsampled copies.
                            for (long xx = 0L; xx < bytesToRead; ++xx) {
                                for (long channel = 0L; channel < samplesPerPixel; ++channel) {
                                    dataChunk[(int)(xx * samplesPerPixel + channel)] = rowBuffers[(int)channel][(int)xx];
                                }
                            }
                            decodedHolder[0] = decoded;
                            rowReader.decode(dataChunk, dataChunk.length, buffer, pixelCount, decodedHolder);
                            decoded = decodedHolder[0];
                            if (decoded >= rowEndIndex) {
                                break;
                            }
                        }
                        else if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                            final int failIdx = SystemArray.findIndex(results, new AnnotationFilter<ReadResult>() {
                                @Override
                                public boolean matches(final ReadResult result) {
                                    return result.status != 0;
                                }
                            });
                            throw new ImageFormatException3(StringHelper.concatAll(new String[] { "Failed to decode the image strip ", IntegerHelper.toDecimalString(stripIndex), ". Details: ", results[failIdx].message }));
                        }
                        else {
                            stripEndRow = stripTable.getStripStartRow(stripIndex + 1);
                            final int remaining = width * (stripEndRow - topRow);
                            decodedHolder[0] = decoded;
                            fillRows(buffer, pixelCount, remaining, decodedHolder);
                            decoded = decodedHolder[0];
                            break;
                        }
                    }
                    currentRow += rowsInStrip;
                }
            }
        }
        return buffer;
    }
    
    /**
     * Paints fillColor into buffer from pos[0] and advances pos[0]. The limit is a pixel index
     * such as the end of a failed strip.
     */
    private void fillRows(final Object buffer, final int pixelCount, final int limit, final int[] pos) {
        // Stops at whichever comes first, the end of the buffer or limit. Example: width 10,
        // topRow 20, stripEndRow 32, pos 35 gives limit 120; with 200 pixels, count is 85 and pos
        // ends at 120.
        final int count = MathHelper.min(pixelCount - pos[0], limit - pos[0]);
        final int[] intBuffer = ObjectConverter.tryCast(buffer, int[].class);
        if (intBuffer != null) {
            Arrays.fill(intBuffer, pos[0], pos[0] + count, this.fillColor);
            pos[0] += count;
        }
        else {
            final long[] longBuffer = ObjectConverter.tryCast(buffer, long[].class);
            if (longBuffer != null) {
                // The 32-bit ARGB colour is widened for 64-bit buffers before filling.
                final long fill = ColorUtils.toLongArgb(this.fillColor);
                Arrays.fill(longBuffer, pos[0], pos[0] + count, fill);
                pos[0] += count;
            }
        }
    }
}
