/*
 * Decodes a rectangular region of a planar TIFF image, where each colour sample is stored in its
 * own set of strips, into a packed pixel buffer that is handed to a pixel processor. The
 * constructor splits the strip offset and byte-count tables into one StripReader per plane.
 * decodeRegion then either upsamples subsampled YCbCr chroma or decodes strips directly. Both
 * paths read the same amount of bytes from every plane, interleave them into one chunky buffer and
 * feed that to a WideScanlineDecoder. They fill rows with the background colour where strips are
 * skipped. The decoder, its block size and the row limit are fields that persist across the loop
 * and across calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.IntArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcolor.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extensions.Extension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.WideImageTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff3.ImageOptions;

/**
 * Converter for planar TIFF strips; the decoder-related fields below are mutable state shared by
 * decodeStrips and decodeUpsampled, so one instance should serve one decoding sequence at a time.
 */
public class TiffPlanarStripLoader extends ImageConverter {
    private final TiffCodecImage tiffReader;
    private final PixelProcessor loader;
    /**
     * One reader per colour plane, each covering only that plane's slice of the strip tables.
     */
    private final StripReader[] strips;
    private final int rowsPerStrip;
    private final Rectangle2 scratchRegion = new Rectangle2();
    /**
     * Bytes in one packed row of the whole image at the source bit depth, checked in the
     * constructor to fit an int together with rowsPerStrip.
     */
    private final int bytesPerRow;
    private final int[][] sampleBits;
    private final LoadOptions2 options;
    private final PixelBuffer colorConverter;
    /**
     * Starts at 0; the loop sends rows below this value to the background-fill path, and recovery
     * mode raises it past a corrupt strip.
     */
    private int stripRowLimit;
    private WideScanlineDecoder decoder;
    /**
     * Number of bytes per plane that the current decoder block holds; compared with the decoder's
     * row count to decide when a fresh decoder is needed.
     */
    private int decoderRowsPerBlock;
    /**
     * Set after a fill or a recovery so that the next decoding pass reseeks the strips and builds
     * a new decoder.
     */
    private boolean needsNewDecoder;
    /**
     * Chroma upsampler rebuilt with each new decoder in decodeUpsampled, sized to the rows of that
     * block.
     */
    private SubsampledImage predictor;
    private final boolean is16Bit;

    /**
     * Validates the strip geometry and plane count, throwing ImageDecodeException on any mismatch,
     * then builds the per-plane strip readers and an optional colour processor.
     */
    public TiffPlanarStripLoader(TiffCodecImage tiffReader, ImageSource imageSource, PixelProcessor loader,
                                 Rectangle2 region, MemoryScope scope) {
        super(tiffReader.getOptions(), scope);

        // Keeps a private copy of the region; the caller's rectangle is not held.
        region.CloneTo(scratchRegion);
        this.loader = loader;
        this.tiffReader = tiffReader;
        ImageOptions imageOptions = tiffReader.getOptions();
        // 273 = StripOffsets, 279 = StripByteCounts
        long[] stripOffsets = imageOptions.getLongValues(273);
        long[] stripByteCounts = imageOptions.getLongValues(279);
        this.rowsPerStrip = tiffReader.getRowsPerStrip();
        int bitDepth = getSource().bitsPerSample;
        // Rounds bits up to whole bytes, e.g. width 100 at 12 bits gives (1200 + 7) / 8 = 150
        // bytes; the long arithmetic stops the product from wrapping before the check.
        long rowBytes = (((long) tiffReader.getWidth() * bitDepth) + 7) / 8;
        // A negative rowsPerStrip is treated as 0 here, so only the row size itself is bounded in
        // that case.
        if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE
            || rowBytes * Math.max(this.rowsPerStrip, 0) > Integer.MAX_VALUE) {
            throw new ImageDecodeException(StringHelper.format(
                    "Invalid strip size for width {0} and rows per strip {1}",
                new Object[] { tiffReader.getWidth(), this.rowsPerStrip }));
        }

        this.bytesPerRow = (int) rowBytes;
        // The sample count is read as an unsigned 16-bit value.
        int planeCount = (getSource().samplesCount) & 0xFFFF;
        int samplesPerPixel = imageOptions.getSamplesPerPixel();
        if (planeCount == 0) {
            throw new ImageDecodeException(StringHelper.format(
                    "Invalid samples count {0}",
                new Object[] { samplesPerPixel }));
        }

        // Offsets are stored plane after plane, e.g. 6 offsets over 3 planes gives 2 strips per
        // plane.
        int stripsPerPlane = stripOffsets.length / planeCount;
        if (stripOffsets.length % planeCount != 0) {
            throw new ImageDecodeException(StringHelper.format(
                    "Invalid strip offsets value {0} for samples count {1}",
                new Object[] { stripOffsets.length, samplesPerPixel }));
        }

        if (stripByteCounts.length % planeCount != 0) {
            throw new ImageDecodeException(StringHelper.format(
                    "Invalid strip bytes count {0} for samples count {1}",
                new Object[] { stripByteCounts.length, samplesPerPixel }));
        }

        this.strips = new StripReader[planeCount];
        for (int plane = 0; plane < planeCount; plane++) {
            long[] offsets = new long[stripsPerPlane];
            long[] byteCounts = new long[stripsPerPlane];
            // Copies this plane's slice, e.g. plane 1 of 3 with 2 strips per plane takes entries 2
            // and 3.
            System.arraycopy(imageOptions.getLongValues(273), plane * stripsPerPlane, offsets, 0, stripsPerPlane);
            System.arraycopy(imageOptions.getLongValues(279), plane * stripsPerPlane, byteCounts, 0, stripsPerPlane);
            this.strips[plane] = new StripReader(imageSource, imageOptions, tiffReader.getHeight(), offsets, byteCounts,
                this.rowsPerStrip);
        }

        // Per-sample bit layout derived from the source, passed to every decoder this class
        // creates.
        this.sampleBits = TiffColorConverter.setOptions(getSource());
        this.options = tiffReader.getLoadOptions();
        // Decides whether pixels travel as 64-bit longs or 32-bit ARGB ints for the rest of the
        // loader's life.
        this.is16Bit = is16BitIndexed(this.loader, this.tiffReader);
        // With no load options, ICC conversion is treated as enabled.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.colorConverter = createProcessor(getSource(), region, this.options);
        } else {
            this.colorConverter = null;
        }
    }

    /**
     * Entry point per region; the choice of path depends only on the photometric interpretation
     * and the compression code.
     */
    @Override
    public void decodeRegion(Rectangle2 region) {
        // YCbCr data that is not JPEG (7) or old-style JPEG (6) compressed needs chroma upsampling
        if (getSource().photometricInterpretation == 6 && tiffReader.getCompression() != 7
            && tiffReader.getCompression() != 6) {
            decodeUpsampled(region);
        } else {
            decodeStrips(region);
        }
    }

    /**
     * Eight bytes per pixel when pixels are packed into longs, four when they are ARGB ints.
     */
    @Override
    public long getBytesPerSample() {
        return this.is16Bit ? 8 : 4;
    }

    /**
     * Disposes the colour processor before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Fills a buffer of one pixel per region cell row by row, alternating between decoder reads,
     * background fills and fresh strip decoding, then applies colour conversion and predictor and
     * passes the buffer to the loader.
     */
    private void decodeStrips(Rectangle2 region) {
        boolean wide = this.is16Bit;
        // Total pixel count of the region; the loop index scanline runs from 0 to this value.
        int numberScanlines = (region.getWidth() * region.getHeight());

        long length;
        if (wide) {
            length = (long)numberScanlines * 8L;
        } else {
            length = (long)numberScanlines * 4L;
        }

        // A loader that implements Extension may ask for extra bytes on top of the pixel buffer
        // before memory is reserved.
        Extension extension = TypeCast.tryCast(this.loader, Extension.class);
        if (extension != null) {
            length += extension.getExtraBytes(length);
        }

        this.tiffReader.reserveBytes(length);
        Object colorBuffer;
        if (wide) {
            colorBuffer = new long[numberScanlines];
        } else {
            colorBuffer = new int[numberScanlines];
        }

        int scanline = 0;
        int planeIndex = 0;
        int planeCount = getSource().samplesCount & 0xffff;
        // One strip's worth of interleaved bytes; each plane buffer gets an equal share of it.
        int stripSize = this.bytesPerRow * this.rowsPerStrip;
        byte[] interleavedBuffer = (byte[])AllocatorFactory.get(0).allocateArray(byte.class, stripSize);
        byte[][] planeBuffers = new byte[planeCount][];
        for (int i = 0; i < planeCount; i++) {
            planeBuffers[i] = (byte[])AllocatorFactory.get(0).allocateArray(byte.class, stripSize / planeCount);
        }

        // Background is black when there are no load options; the 64-bit form is derived from the
        // same ARGB value.
        int argbBackgroundColor = this.options != null ? this.options.getDataBackgroundColor().toArgb() : Color2.getBlack().toArgb();
        long longBackgroundColor = ArgbColorUtils.toLongChannels(argbBackgroundColor);

        while (scanline < numberScanlines) {
            int existingRowCount = 0;
            // Maps the flat pixel index to an image row, e.g. width 10, top 5, scanline 23 gives
            // row 7.
            int requestedRow = scanline / region.getWidth() + region.getTop();
            // Rows below stripRowLimit take the fill branch; at the start the limit is 0, so every
            // row goes to decoding.
            boolean backgroundColorFill = requestedRow >= this.stripRowLimit;
            if (!backgroundColorFill) {
                // Rows the existing decoder still holds are drained first; if that completes the
                // region there is nothing to fill.
                if (this.decoder != null) {
                    int[] scanlineRef = new int[] { scanline };
                    this.decoder.readRow(colorBuffer, numberScanlines, scanlineRef);
                    scanline = scanlineRef[0];
                    if (scanline == numberScanlines) {
                        continue;
                    }
                }

                requestedRow = this.strips[planeIndex].getNextIndex(requestedRow);
                // Fills up to the row returned by the strip reader, capped at the end of the
                // buffer, e.g. top 5, width 10, next row 9, scanline 23 gives min(40 - 23, 100 -
                // 23) = 17 pixels.
                int numberPixelsToFill = MathUtils.min(
                    (requestedRow - region.getTop()) * region.getWidth() - scanline,
                    numberScanlines - scanline);
                if (wide) {
                    long[] longColorBuffer = TypeCast.toTypedObject(colorBuffer, long[].class);
                    for (int i = 0; i < numberPixelsToFill; i++) {
                        longColorBuffer[scanline++] = longBackgroundColor;
                    }
                } else {
                    int[] intColorBuffer = TypeCast.toTypedObject(colorBuffer, int[].class);
                    for (int i = 0; i < numberPixelsToFill; i++) {
                        intColorBuffer[scanline++] = argbBackgroundColor;
                    }
                }

                // After a gap the decoder position no longer matches the strips, so decoding
                // restarts with a new decoder.
                this.needsNewDecoder = true;
                continue;
            }

            boolean areAlphaChannels = false;
            if (this.decoder != null) {
                existingRowCount = this.decoder.getRowCount();
                areAlphaChannels = this.decoder.hasAlpha();
            }

            // A new decoder is also needed when the current one has consumed a full block for all
            // planes, unless it reports alpha.
            boolean needNewDecoder = this.needsNewDecoder ||
                existingRowCount == this.decoderRowsPerBlock * planeCount && !areAlphaChannels;
            if (needNewDecoder) {
                // Plane 0 decides the seek position; the other planes are sought to the same row
                // inside the plane loop below.
                int storedStripIndex = strips[0].seekToStrip(requestedRow);
                this.decoder = this.tiffReader.createReader(this.getSource(), this.sampleBits, this.scratchRegion, wide);
                // Bytes per plane in this block: the rows left in the image, capped at
                // rowsPerStrip, times bytesPerRow, split over planes, e.g. height 100, returned
                // row 96, 8 rows per strip, 150 bytes, 3 planes gives 4 * 150 / 3 = 200.
                this.decoderRowsPerBlock =
                    (MathUtils.min(this.tiffReader.getHeight() - storedStripIndex, this.rowsPerStrip) * bytesPerRow) / planeCount;
                this.decoder.skipRows(storedStripIndex);
                this.needsNewDecoder = false;
            }

            int[] scanlineRef = new int[] { scanline };
            this.decoder.readRow(colorBuffer, numberScanlines, scanlineRef);
            scanline = scanlineRef[0];
            if (scanline < numberScanlines) {
                int[] planeBufferSizes = new int[planeCount];
                DecodeResult[] planeResults = (DecodeResult[])SystemArray.unboxArray(
                    SystemArray.newArray(TypeCast.getTypeDescriptor(DecodeResult.class), planeCount));
                // Bytes to read from each plane now: what remains of the block, capped by the
                // plane buffer size, e.g. block 200 and row count 300 over 3 planes gives min(100
                // + 400, 200) - 100 = 100.
                final int[] limit = new int[] {
                    MathUtils.min(decoder.getRowCount() / planeCount + planeBuffers[0].length, this.decoderRowsPerBlock) - decoder.getRowCount()
                        / planeCount };

                for(int plane = 0; plane < planeCount; ++plane) {
                    if (needNewDecoder) {
                        this.strips[plane].seekToStrip(requestedRow);
                    }

                    // The reader is pointed at each plane's strips in turn, so every plane is
                    // decoded with the same byte count.
                    this.tiffReader.initialize(this.strips[plane]);
                    this.tiffReader.decodeBytes(planeBuffers[plane], limit[0]).decodeInto(planeResults[plane]);
                    planeBufferSizes[plane] = planeResults[plane].getSize();
                }

                // Any plane returning fewer bytes than requested marks the block as damaged.
                boolean allDecodedSuccessfully =
                    IntArrays.trueForAll(planeBufferSizes, new IntArrays.IntPredicate() {
                        @Override
                        public boolean test(int element) {
                            return element == limit[0];
                        }
                    });

                // On damage, only the bytes every plane could supply are interleaved, taken from
                // the smallest short size.
                final int[] bound = new int[] { limit[0] };
                if (!allDecodedSuccessfully) {
                    bound[0] = IntArrays.aggregate(planeBufferSizes, new IntArrays.IntAggregator() {
                        @Override
                        public int apply(int max, int element) {
                            return element != limit[0] ? Math.min(max, element) : max;
                        }
                    });
                }

                // Sixteen-bit samples must be interleaved in byte pairs so that no sample is split
                // across planes.
                boolean allSamples16Bit = true;
                int[] bitsPerSample = getSource().bitsPerSampleArray;

                for (int bps : bitsPerSample)
                {
                    if ((bps & 0xFFFF) != 16)
                    {
                        allSamples16Bit = false;
                        break;
                    }
                }

                int indexer = 0;
                // Produces plane order per sample, e.g. three 16-bit planes give R0 R1 G0 G1 B0
                // B1, then the next pixel.
                if (allSamples16Bit) {
                    for(int planeBit = 0; planeBit < bound[0]; planeBit += 2) {
                        for(int plane = 0; plane < planeCount; ++plane) {
                            interleavedBuffer[indexer++] = planeBuffers[plane][planeBit];
                            interleavedBuffer[indexer++] = planeBuffers[plane][planeBit + 1];
                        }
                    }
                } else {
                    // One byte per plane per step, e.g. R G B R G B.
                    for(int planeBit = 0; planeBit < bound[0]; ++planeBit) {
                        for(int plane = 0; plane < planeCount; ++plane) {
                            interleavedBuffer[indexer++] = planeBuffers[plane][planeBit];
                        }
                    }
                }

                scanlineRef[0] = scanline;
                // The decoder receives planeCount times limit bytes even when fewer were
                // interleaved after a short read.
                this.decoder.decodeBytes(interleavedBuffer, planeCount * limit[0], colorBuffer, numberScanlines,
                    scanlineRef);
                scanline = scanlineRef[0];
                if (!allDecodedSuccessfully) {
                    // The first plane whose size equals the short bound is blamed and used for the
                    // error message and for recovery.
                    planeIndex = IntArrays.findIndex(planeBufferSizes, new IntArrays.IntPredicate() {
                        @Override
                        public boolean test(int element) {
                            return element == bound[0];
                        }
                    });
                    // In recovery mode the row limit moves to the row after the damaged strip and
                    // decoding restarts there instead of failing.
                    if (this.options != null && this.options.getDataRecoveryMode() != 0) {
                        this.stripRowLimit = this.strips[planeIndex].getNextIndex(requestedRow);
                        this.needsNewDecoder = true;
                        continue;
                    }

                    throw new ImageDecodeException(StringHelper
                        .format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}"
                        , new Object[] { this.strips[planeIndex].getStripIndex(), planeIndex, planeResults[planeIndex].getError() }));
                }
            }
         }

         // Post-processing runs once on the whole buffer after the loop.
         if (wide) {
             long[] longColorBuffer = TypeCast.toTypedObject(colorBuffer, long[].class);
             // The predictor is applied to decoded pixel values over the full buffer length.
             if (this.tiffReader.isPredictorEnabled()) {
                 this.tiffReader.applyPredictor(longColorBuffer, 0, longColorBuffer.length);
             }

             ((WideImageTarget) this.loader).process64(region, longColorBuffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
         } else {
             int[] intColorBuffer = TypeCast.toTypedObject(colorBuffer, int[].class);
             // ICC conversion is used only on the 32-bit path and only when a processor exists and
             // reports ready.
             if ((this.options == null || this.options.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isReady()) {
                 this.colorConverter.readInts(intColorBuffer, region);
             }

             if (this.tiffReader.isPredictorEnabled()) {
                 this.tiffReader.applyPredictor(intColorBuffer, 0, intColorBuffer.length);
             }

             // Hands the whole region to the loader with its top-left corner and its right-bottom
             // corner.
             this.loader.process(region, intColorBuffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
         }
    }

    /**
     * Same strip walk as decodeStrips, but planes 1 and 2 are read at the subsampled size and
     * expanded by the SubsampledImage before interleaving.
     */
    private void decodeUpsampled(Rectangle2 region) {

        boolean is16Bit = this.is16Bit;
        // Only the 32-bit ARGB path supports chroma upsampling.
        if (is16Bit) {
            throw new NotImplementedException(
                "Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        int scanCount = region.getWidth() * region.getHeight();
        long length = (long) scanCount * 4L;
        Extension extension = TypeCast.tryCast(this.loader, Extension.class);
        if (extension != null) {
            length += extension.getExtraBytes(length);
        }

        this.tiffReader.reserveBytes(length);
        int[] colorBuffer = new int[scanCount];
        int scanline = 0;
        int planeIndex = 0;
        int planeCount = (getSource().samplesCount) & 0xFFFF;
        // Buffers are sized from the full-resolution strip even though the chroma planes need
        // fewer bytes.
        int stripSize = this.bytesPerRow * this.rowsPerStrip;
        byte[] interleavedBuffer = (byte[])AllocatorFactory.get(0).allocateArray(byte.class, stripSize);
        byte[][] planeBuffers = new byte[planeCount][];

        for (int scanBit = 0; scanBit < planeCount; scanBit++) {
            planeBuffers[scanBit] = (byte[])AllocatorFactory.get(0).allocateArray(byte.class, stripSize / planeCount);
        }

        while (scanline < scanCount) {
            int existingRowCount = 0;
            int requestedRow = scanline / region.getWidth() + region.getTop();
            boolean backroundColorFill = requestedRow >= this.stripRowLimit;
            if (!backroundColorFill) {
                if (decoder != null) {
                    int[] scanlineRef = new int[] { scanline };
                    decoder.readRow(colorBuffer, scanCount, scanlineRef);
                    scanline = scanlineRef[0];
                    if (scanline == scanCount) {
                        continue;
                    }
                }

                // Unlike decodeStrips, this path reads the background colour from options without
                // a default.
                requestedRow = this.strips[planeIndex].getNextIndex(requestedRow);

                int argb = this.options.getDataBackgroundColor().toArgb();
                int numberPixelsToFill = MathUtils.min((requestedRow - region.getTop())
                    * region.getWidth() - scanline, scanCount - scanline);
                for (int planeBit = 0; planeBit < numberPixelsToFill; planeBit++) {
                    colorBuffer[scanline++] = argb;
                }

                needsNewDecoder = true;
                continue;
            } else {
                boolean areAlphaChannels = false;
                if (decoder != null) {
                    existingRowCount = decoder.getRowCount();
                    areAlphaChannels = decoder.hasAlpha();
                }

                boolean createNewDecoder = needsNewDecoder ||
                    existingRowCount == this.decoderRowsPerBlock * planeCount && !areAlphaChannels;
                // Each new decoder gets a matching upsampler sized to the rows in its block.
                if (createNewDecoder) {
                    int storedStripIndex = this.strips[0].seekToStrip(requestedRow);
                    this.decoder = this.tiffReader.createReader(this.getSource(), this.sampleBits, this.scratchRegion, is16Bit);
                    int decodeRows = MathUtils.min(this.tiffReader.getHeight() - storedStripIndex,
                        this.rowsPerStrip);
                    decoderRowsPerBlock = (decodeRows * bytesPerRow) / planeCount;
                    this.decoder.skipRows(storedStripIndex);
                    needsNewDecoder = false;
                    this.predictor = new SubsampledImage(this.tiffReader.getOptions(),
                        this.tiffReader.getWidth(), decodeRows);
                }

                int[] scanlineRef = new int[] { scanline };
                decoder.readRow(colorBuffer, scanCount, scanlineRef);
                scanline = scanlineRef[0];
                if (scanline < scanCount) {
                    int[] planeBufferSizes = new int[planeCount];
                    int[] unalignedLengths = new int[planeCount];
                    DecodeResult[] planeResults = new DecodeResult[planeCount];
                    // Same per-plane byte budget as in decodeStrips, e.g. block 200 and row count
                    // 300 over 3 planes gives 100.
                    int limit = MathUtils.min(decoder.getRowCount() / planeCount + planeBuffers[0].length,
                        decoderRowsPerBlock) - decoder.getRowCount() / planeCount;

                    for (int blockCount = 0; blockCount < planeCount; blockCount++) {
                        if (createNewDecoder) {
                            strips[blockCount].seekToStrip(requestedRow);
                        }

                        tiffReader.initialize(strips[blockCount]);
                        // Planes 1 and 2 carry the subsampled chroma, so they request the
                        // upsampler's block count instead of limit.
                        unalignedLengths[blockCount] =
                            blockCount == 1 || blockCount == 2 ? predictor.getBlockCount() : limit;
                        planeResults[blockCount] = tiffReader.decodeBytes(planeBuffers[blockCount], unalignedLengths[blockCount]);
                        planeBufferSizes[blockCount] = planeResults[blockCount].getSize();
                    }

                    boolean allDecodedSuccessfully = true;
                    int positionToThrowException = 0;

                    // The first plane that returned a size different from its own request is
                    // recorded as the failing one.
                    for (int blockOffset = 0; blockOffset < planeCount; blockOffset++) {
                        if (planeBufferSizes[blockOffset] != unalignedLengths[blockOffset]) {
                            positionToThrowException = blockOffset;
                            allDecodedSuccessfully = false;
                            break;
                        }
                    }

                    // Interleaving covers limit bytes on success, or only the failing plane's
                    // returned size.
                    int defaultValue = allDecodedSuccessfully ? limit : planeBufferSizes[positionToThrowException];
                    byte[][] unsubsampledPlanes = new byte[planeCount][];

                    for (int indexer = 0; indexer < planeCount; indexer++) {
                        // Only planes 1 and 2 are expanded; all other planes are used as decoded.
                        unsubsampledPlanes[indexer] = indexer != 1 && indexer != 2
                            ? planeBuffers[indexer]
                            : predictor.upsample(planeBuffers[indexer]);
                    }

                    // Builds chunky pixels one byte per plane, e.g. Y Cb Cr Y Cb Cr for three
                    // planes.
                    for (int ordinal = 0; ordinal < defaultValue; ordinal++) {
                        for (int plane = 0; plane < planeCount; plane++) {
                            interleavedBuffer[ordinal * planeCount + plane] = unsubsampledPlanes[plane][ordinal];
                        }
                    }

                    scanlineRef[0] = scanline;
                    // As in decodeStrips, the decoder is told planeCount times limit bytes
                    // regardless of how many were interleaved.
                    decoder.decodeBytes(interleavedBuffer, planeCount * limit, colorBuffer, scanCount, scanlineRef);
                    scanline = scanlineRef[0];
                    if (!allDecodedSuccessfully) {
                        planeIndex = positionToThrowException;
                        // Without options or with recovery mode 0 a short plane is fatal.
                        if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                            throw new ImageDecodeException(StringHelper.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[] { strips[planeIndex].getStripIndex(), planeIndex,
                                planeResults[planeIndex].getError() }));
                        }

                        // Recovery moves the row limit past the damaged strip and forces a new
                        // decoder for the next pass.
                        stripRowLimit = strips[planeIndex].getNextIndex(requestedRow);
                        needsNewDecoder = true;
                    }
                }
            }

            // Colour conversion works on a copy of the region rectangle.
            if ((options == null || options.getUseIccProfileConversion()) &&
                colorConverter != null && colorConverter.isReady()) {
                colorConverter.readInts(colorBuffer, region.Clone());
            }

            if (tiffReader.isPredictorEnabled()) {
                tiffReader.applyPredictor(colorBuffer, 0, colorBuffer.length);
            }

            // Passes the buffer to the loader with the region's top-left and right-bottom corners.
            loader.process(region, colorBuffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
