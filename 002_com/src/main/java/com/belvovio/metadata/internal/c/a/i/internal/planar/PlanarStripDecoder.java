/*
 * Decodes a TIFF image whose samples are stored in separate planes into an interleaved byte buffer
 * covering a requested area. The constructor splits the strip offsets and byte counts evenly among
 * the planes and gives each plane its own Watch. readSourceRegion loops until every pixel of the
 * area is produced. On each pass it positions a PlaneCursor at the strip of the current row, reads
 * the same byte range from every plane, interleaves the bytes, feeds them to the cursor through
 * fill and appends them to the returned scanline buffer. decodeWithPredictor runs the same loop
 * but reads the two chroma planes at reduced size and upsamples them. The fields resumeRow,
 * stripBytes, needsResync and stripDecoder persist across calls, so a damaged strip under recovery
 * mode affects the rows decoded after it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.planar;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.io.BlockCopy;
import com.belvovio.metadata.internal.streams2.internal.io.DecodeResult;
import com.belvovio.metadata.internal.streams2.internal.arrays.IntArrays;
import com.belvovio.metadata.internal.streams2.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.streams2.internal.conversion.PlaneCursor;
import com.belvovio.metadata.internal.streams2.internal.strips.Watch;
import com.belvovio.metadata.internal.streams2.internal.allocation.ArrayAllocator;
import com.belvovio.metadata.internal.streams2.internal.allocation.BufferPool;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.buffers.BytePlane;
import com.belvovio.metadata.internal.streams2.internal.raster.ConvertingRasterImage;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffTileSourceBase;
import com.belvovio.metadata.internal.streams2.multithreading.CancellationToken;
import com.belvovio.metadata.internal.streams2.multithreading.CancellationTokenProvider;

public class PlanarStripDecoder extends ConvertingRasterImage {
    private final TiffTileSourceBase context;
    /**
     * Holds the constructor's region; every new cursor is created from a copy of it.
     */
    private final Rectangle2 rowCursor = new Rectangle2();
    /**
     * One reader per plane, each seeing only that plane's slice of the strip tables.
     */
    private final Watch[] stripReaders;
    private final int rowsPerStrip;
    /**
     * Row width in bytes, rounded up to whole bytes, e.g. width 100 at 12 bits gives (1200 + 7) /
     * 8 = 150.
     */
    private final int bytesPerPlaneRow;
    /**
     * Rows before this value are only advanced through by the existing cursor, never re-read. It
     * starts at 0 and is moved forward by restartRow in recovery mode.
     */
    private int resumeRow;
    /**
     * Per-plane byte size of the current strip, recomputed whenever a new cursor is created.
     */
    private int stripBytes;
    /**
     * Set when the loop must build a new cursor before reading; cleared right after the cursor is
     * built.
     */
    private boolean needsResync;
    private SubsampledCodecBase predictorHelper;
    private PlaneCursor stripDecoder;

    public PlanarStripDecoder(TiffTileSourceBase context, TiffReader reader, DataInfo memory,
                              ByteSink options, Rectangle2 region) {
        super(reader, memory, options, context);
        this.context = context;
        region.copyTo(this.rowCursor);
        this.rowsPerStrip = context.getRowsPerStrip();
        final int bitsPerSample = getImageInfo().bitsPerSample;
        this.bytesPerPlaneRow = (this.context.getWidth() * bitsPerSample + 7) / 8;
        final int planeCount = getImageInfo().samplesPerPixel & 0xffff;
        final ImageOptions options2 = context.getOptions();
        // The values cached under 273 are used as strip offsets and those under 279 as byte
        // counts, both listed plane after plane.
        final long[] stripOffsets = options2.getCachedLongValues(273);
        // Rejected before the division below; the message reports the count taken from the
        // options.
        if (planeCount == 0) {
            throw new ImageFormatException3(StringHelper.format("Invalid samples count {0}", new Object[] { options2.getSamplesPerPixel() }));
        }
        final int stripsPerPlane = stripOffsets.length / planeCount;
        // Offsets must split evenly across planes, so 10 offsets with 3 planes are refused.
        if (stripOffsets.length % planeCount != 0) {
            throw new ImageFormatException3(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[] { stripOffsets.length, options2.getSamplesPerPixel() }));
        }
        final long[] stripByteCounts = options2.getCachedLongValues(279);
        if (stripByteCounts.length % planeCount != 0) {
            throw new ImageFormatException3(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", new Object[] {stripByteCounts.length, options2.getSamplesPerPixel() }));
        }
        this.stripReaders = new Watch[planeCount];
        for (int i = 0; i < planeCount; i++) {
            final long[] offsets = new long[stripsPerPlane];
            final long[] byteCounts = new long[stripsPerPlane];
            // Plane i takes the slice starting at i * stripsPerPlane, e.g. 6 offsets and 3 planes
            // give plane 1 entries 2 and 3.
            System.arraycopy(options2.getCachedLongValues(273), i * stripsPerPlane, offsets, 0, stripsPerPlane);
            System.arraycopy(options2.getCachedLongValues(279), i * stripsPerPlane, byteCounts, 0, stripsPerPlane);
            this.stripReaders[i] = new Watch(reader, options2, context.getHeight(), offsets, byteCounts, this.rowsPerStrip);
        }
    }

    @Override
    protected byte[] readSourceRegion(final Rectangle2 area) {
        // YCbCr that is not JPEG-compressed carries subsampled chroma planes
        if (this.getImageInfo().photometric == 6 && this.context.getCompression() != 7 && this.context.getCompression() != 6) {
            return this.decodeWithPredictor(area.copy());
        }
        // Output buffer; scanPtr tracks how many interleaved bytes have been appended to it so
        // far.
        final byte[] scanlines = this.allocateBuffer(area.copy());
        int scanPtr = 0;
        int pixelCount2 = 0;
        final int pixels = area.getWidth() * area.getHeight();
        final int planeCount = this.getImageInfo().samplesPerPixel & 0xFFFF;
        // Bytes of one full strip; each plane buffer gets an equal share, e.g. 150 x 8 = 1200
        // split over 3 planes is 400 each.
        final long planeSize = this.bytesPerPlaneRow * (long) this.rowsPerStrip;
        final BufferPool pool  = ArrayAllocator.sharedPool(0);
        final byte[] codedInterleaved = (byte[]) pool.allocate(Byte.TYPE, planeSize);
        final byte[][] planeBuffers = new byte[planeCount][];
        for (int i = 0; i < planeCount; ++i) {
            planeBuffers[i] = (byte[]) pool.allocate(Byte.TYPE, planeSize / planeCount);
        }
        // Cancellation is checked once per pass of the loop, so it takes effect between strip
        // reads.
        final CancellationToken token = CancellationTokenProvider.current();
        final int[] outputOffset = {0};
        // pixelCount2 counts the pixels produced so far; outputOffset carries it into and out of
        // the cursor calls.
        while (pixelCount2 < pixels) {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int restartedStrip = 0;
            final int undecodedPixels = pixelCount2;
            // Current row derived from the pixels done, e.g. width 100, 250 pixels done and top 10
            // give row 12.
            final int rectY = undecodedPixels / area.getWidth() + area.getTop();
            // Rows before resumeRow are skipped by letting the cursor advance over them without
            // reading. If the area is not finished after that, a resync is forced.
            if (rectY < this.resumeRow) {
                if (this.stripDecoder == null) {
                    this.needsResync = true;
                    continue;
                }
                outputOffset[0] = pixelCount2;
                this.stripDecoder.advance(pixels, outputOffset);
                pixelCount2 = outputOffset[0];
                if (pixelCount2 == pixels) {
                    continue;
                }
                this.needsResync = true;
            }
            else {
                boolean atStripBoundary = false;
                int undecodedBytes = 0;
                if (this.stripDecoder != null) {
                    undecodedBytes = this.stripDecoder.available();
                    atStripBoundary = this.stripDecoder.isExhausted();
                }
                // A new cursor is built when a resync is pending, or when the cursor still holds
                // exactly one full strip of unread bytes and is not exhausted.
                if (this.needsResync || (undecodedBytes == this.stripBytes * planeCount && !atStripBoundary)) {
                    restartedStrip = 1;
                    // The strip is looked up on plane 0's reader only; the other readers are
                    // repositioned in the read loop below, and only on a restart.
                    final int stripOffset = this.stripReaders[0].stripForRow(rectY);
                    this.stripDecoder = this.context.createCursor(this.targetFormat, this.getImageInfo(), this.rowCursor.copy());
                    // The value returned by stripForRow is used as the starting row, so the last
                    // strip can be shorter. For example, height 100, 16 rows per strip and start
                    // 96 give 4 rows.
                    this.stripBytes = MathHelper.min(this.context.getHeight() - stripOffset, this.rowsPerStrip) * this.bytesPerPlaneRow / planeCount;
                    this.stripDecoder.seekRow(stripOffset);
                    this.needsResync = false;
                }
                outputOffset[0] = pixelCount2;
                if (this.stripDecoder != null) {
                    // Lets the cursor emit whatever pixels it can from bytes it already holds
                    // before any more are read.
                    this.stripDecoder.advance(pixels, outputOffset);
                }
                pixelCount2 = outputOffset[0];
                if (pixelCount2 < pixels) {
                    final int[] bytesDecoded = new int[planeCount];
                    final DecodeResult[] results = new DecodeResult[planeCount];
                    // Requests enough to fill a plane buffer without passing the strip end, less
                    // what the cursor already holds per plane. For example, 0 held, a 400-byte
                    // buffer and a 150-byte strip give 150. The value sits in a one-element array
                    // so the anonymous matchers can read it.
                    final int[] bytesPerPlane = { MathHelper.min(this.stripDecoder.available() / planeCount + planeBuffers[0].length, this.stripBytes) - this.stripDecoder.available() / planeCount };
                    for (int k = 0; k < planeCount; ++k) {
                        if (restartedStrip != 0) {
                            this.stripReaders[k].stripForRow(rectY);
                        }
                        this.context.bind(this.stripReaders[k]);
                        // Each plane's reader is bound in turn, and every plane is asked for the
                        // same byte count.
                        results[k] = this.context.readStrip(planeBuffers[k], bytesPerPlane[0]);
                        bytesDecoded[k] = results[k].getBytesRead();
                    }
                    final boolean allComplete = IntArrays.allMatch(bytesDecoded, new IntArrays.IntMatcher() {
                        @Override
                        public boolean matches(final int v) {
                            return v == bytesPerPlane[0];
                        }
                    });
                    // When any plane fell short, the counts are combined by taking the minimum and
                    // skipping entries that equal the requested size.
                    final int[] decoded = { bytesPerPlane[0] };
                    if (!allComplete) {
                        decoded[0] = IntArrays.reduce(bytesDecoded, new IntArrays.IntReducer() {
                            @Override
                            public int reduce(final int a, final int b) {
                                if (b != bytesPerPlane[0]) {
                                    return Math.min(a, b);
                                }
                                return a;
                            }
                        });
                    }
                    // Only when every sample is 16 bits are bytes moved in pairs, which keeps each
                    // sample's two bytes adjacent after interleaving.
                    boolean sixteenBitSamples = true;
                    for (final int bits : this.getImageInfo().bitsPerSampleArray) {
                        if ((bits & 0xFFFF) != 0x10) {
                            sixteenBitSamples = false;
                            break;
                        }
                    }
                    int p = 0;
                    if (sixteenBitSamples) {
                        // For three 16-bit planes the output runs R0 R1 G0 G1 B0 B1 for each
                        // pixel.
                        for (int j = 0; j < decoded[0]; j += 2) {
                            for (int i2 = 0; i2 < planeCount; ++i2) {
                                codedInterleaved[p++] = planeBuffers[i2][j];
                                codedInterleaved[p++] = planeBuffers[i2][j + 1];
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < decoded[0]; ++j) {
                            for (int i2 = 0; i2 < planeCount; ++i2) {
                                codedInterleaved[p++] = planeBuffers[i2][j];
                            }
                        }
                    }
                    // The size uses the requested count, not the decoded one, so the cursor and
                    // the scanlines always receive a full block.
                    final int codedSize = planeCount * bytesPerPlane[0];
                    outputOffset[0] = pixelCount2;
                    if (this.stripDecoder != null) {
                        this.stripDecoder.fill(codedInterleaved, codedSize, pixels, outputOffset);
                    }
                    pixelCount2 = outputOffset[0];
                    BlockCopy.copy(new BytePlane(codedInterleaved), 0L, new BytePlane(scanlines), scanPtr, codedSize);
                    scanPtr += codedSize;
                    if (!allComplete) {
                        // The first plane whose count equals the reduced value is the one named in
                        // the error or used for restarting.
                        final int indexOf = IntArrays.indexOf(bytesDecoded, new IntArrays.IntMatcher() {
                            @Override
                            public boolean matches(final int v) {
                                return v == decoded[0];
                            }
                        });
                        // A nonzero recovery mode moves resumeRow to the failing plane's restart
                        // row and forces a resync instead of throwing. The thrown error reports
                        // the strip index, plane index and reader message.
                        if (this.converterState != null && this.converterState.getDataRecoveryMode() != 0) {
                            this.resumeRow = this.stripReaders[indexOf].restartRow(rectY);
                            this.needsResync = true;
                        }
                        else {
                            throw new ImageFormatException3(StringHelper.format("The strip {0} in {1} colour plane has corrupted data and cannot be decoded. Error: {2}", new Object[] { this.stripReaders[indexOf].getStripIndex(), indexOf, results[indexOf].getErrorMessage() }));
                        }
                    }
                }
            }
        }
        return scanlines;
    }

    /**
     * Runs the same strip loop for subsampled chroma. Planes 1 and 2 are read at the helper's
     * blockCount size and upsampled to full size before interleaving.
     */
    private byte[] decodeWithPredictor(final Rectangle2 area) {
        final int pixels = area.getWidth() * area.getHeight();
        final int planeCount = this.getImageInfo().samplesPerPixel & 0xFFFF;
        int pixelCount = 0;
        int scanPtr = 0;
        final long planeSize = this.bytesPerPlaneRow * (long) this.rowsPerStrip;
        final BufferPool pool  = ArrayAllocator.sharedPool(0);
        final byte[] codedInterleaved = (byte[]) pool.allocate(Byte.TYPE, planeSize);
        final byte[][] planeBuffers = new byte[planeCount][];
        for (int i = 0; i < planeCount; ++i) {
            planeBuffers[i] = (byte[]) pool.allocate(Byte.TYPE, planeSize / planeCount);
        }
        final byte[] scanlines = this.allocateBuffer(area.copy());
        final CancellationToken token = CancellationTokenProvider.current();
        final int[] outputOffset = {0};
        while (pixelCount < pixels) {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int restartedStrip = 0;
            final int undecodedPixels = pixelCount;
            final int rectY = undecodedPixels / area.getWidth() + area.getTop();
            // Unlike readSourceRegion, this always restarts the loop after advancing, forcing a
            // resync when pixels remain.
            if (rectY < this.resumeRow) {
                if (this.stripDecoder == null) {
                    this.needsResync = true;
                    continue;
                }
                outputOffset[0] = pixelCount;
                this.stripDecoder.advance(pixels, outputOffset);
                pixelCount = outputOffset[0];
                if (pixelCount == pixels) {
                    continue;
                }
                this.needsResync = true;
                continue;
            }
            else {
                boolean atStripBoundary = false;
                int undecodedBytes = 0;
                if (this.stripDecoder != null) {
                    undecodedBytes = this.stripDecoder.available();
                    atStripBoundary = this.stripDecoder.isExhausted();
                }
                if (this.needsResync || (undecodedBytes == this.stripBytes * planeCount && !atStripBoundary)) {
                    restartedStrip = 1;
                    final int stripOffset = this.stripReaders[0].stripForRow(rectY);
                    this.stripDecoder = this.context.createCursor(this.targetFormat, this.getImageInfo(), this.rowCursor.copy());
                    final int stripHeight = MathHelper.min(this.context.getHeight() - stripOffset, this.rowsPerStrip);
                    this.stripBytes = stripHeight * this.bytesPerPlaneRow / planeCount;
                    this.stripDecoder.seekRow(stripOffset);
                    this.needsResync = false;
                    // The helper is rebuilt on every restart because its height follows the
                    // current strip, which is shorter at the image end.
                    this.predictorHelper = new SubsampledCodecBase(this.context.getOptions(), this.context.getWidth(), stripHeight);
                }
                outputOffset[0] = pixelCount;
                if (this.stripDecoder != null) {
                    this.stripDecoder.advance(pixels, outputOffset);
                }
                pixelCount = outputOffset[0];
                if (pixelCount < pixels) {
                    final int[] bytesDecoded = new int[planeCount];
                    final int[] bytesPerPlane = new int[planeCount];
                    final DecodeResult[] results = new DecodeResult[planeCount];
                    final int bytesPerPlane2 = MathHelper.min(this.stripDecoder.available() / planeCount + planeBuffers[0].length, this.stripBytes) - this.stripDecoder.available() / planeCount;
                    for (int k = 0; k < planeCount; ++k) {
                        if (restartedStrip != 0) {
                            this.stripReaders[k].stripForRow(rectY);
                        }
                        this.context.bind(this.stripReaders[k]);
                        // Chroma planes request blockCount bytes, while the other planes request
                        // the shared per-plane count.
                        bytesPerPlane[k] = ((k == 1 || k == 2) ? this.predictorHelper.blockCount() : bytesPerPlane2);
                        results[k] = this.context.readStrip(planeBuffers[k], bytesPerPlane[k]);
                        bytesDecoded[k] = results[k].getBytesRead();
                    }
                    boolean allComplete = true;
                    int errorPlane = 0;
                    // Stops at the first plane whose read count differs from its own request; that
                    // plane's count becomes the number of bytes interleaved.
                    for (int l = 0; l < planeCount; ++l) {
                        if (bytesDecoded[l] != bytesPerPlane[l]) {
                            errorPlane = l;
                            allComplete = false;
                            break;
                        }
                    }
                    final int decoded = allComplete ? bytesPerPlane2 : bytesDecoded[errorPlane];
                    final byte[][] upsampledPlaneBuffers = new byte[planeCount][];
                    for (int m = 0; m < planeCount; ++m) {
                        // Chroma is expanded to full resolution so that byte index i2 refers to
                        // the same pixel in every plane.
                        upsampledPlaneBuffers[m] = ((m == 1 || m == 2) ? this.predictorHelper.upsampleChroma(planeBuffers[m]) : planeBuffers[m]);
                    }
                    // Bytes are interleaved one at a time here; there is no 16-bit pairing on this
                    // path.
                    for (int i2 = 0; i2 < decoded; ++i2) {
                        for (int j = 0; j < planeCount; ++j) {
                            codedInterleaved[i2 * planeCount + j] = upsampledPlaneBuffers[j][i2];
                        }
                    }
                    final int codedSize = planeCount * bytesPerPlane2;
                    outputOffset[0] = pixelCount;
                    this.stripDecoder.fill(codedInterleaved, codedSize, pixels, outputOffset);
                    pixelCount = outputOffset[0];
                    BlockCopy.copy(new BytePlane(codedInterleaved), 0L, new BytePlane(scanlines), scanPtr, codedSize);
                    scanPtr += codedSize;
                    if (!allComplete) {
                        // Uses the same recovery rule as readSourceRegion, keyed on the first
                        // plane whose read fell short.
                        if (this.converterState != null && this.converterState.getDataRecoveryMode() != 0) {
                            this.resumeRow = this.stripReaders[errorPlane].restartRow(rectY);
                            this.needsResync = true;
                        }
                        else {
                            throw new ImageFormatException3(StringHelper.format("The strip {0} in {1} colour plane has corrupted data and cannot be decoded. Error: {2}", new Object[] { this.stripReaders[errorPlane].getStripIndex(), errorPlane, results[errorPlane].getErrorMessage() }));
                        }
                    }
                }
            }
        }
        return scanlines;
    }
}
