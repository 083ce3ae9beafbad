/*
 * Decodes strip-organised TIFF raster data for a requested rectangle into packed ARGB pixels and
 * hands them to an ImageDataSink. The constructor splits the StripOffsets and StripByteCounts tags
 * evenly across the sample planes, with one PixelDataReader per plane. render then picks either
 * the plain path or the path that upsamples planes 1 and 2. Both paths read each plane's strip
 * bytes into a sub-buffer, interleave them into one chunky buffer and feed that to a
 * ColorConverter. The result then goes through the optional ICC transform and pixel
 * post-processing before reaching the sink. currentRow, colorConverter, stripBufferBytes and
 * resetPending persist across loop iterations and render calls, so buffered converter output and
 * skipped corrupt strips carry over from one call to the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LongRenderTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelPacker;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.IccTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.strips.PixelDataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.upsampling.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imageinfo.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterContext;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ArrayConverter;

/**
 * Renders raw strip content.
 */
public class TiffStripRenderer extends BaseTileRenderer {
    /**
     * Supplies image dimensions, strip reading, colour converter creation, allocation checks and
     * pixel post-processing for both decode paths.
     */
    private final RasterContext rasterContext;
    private final ImageDataSink dataSink;
    /**
     * One reader per sample plane; reader i covers the i-th contiguous block of stripCountPerPlane
     * entries in the strip tags.
     */
    private final PixelDataReader[] stripReaders;
    private final int rowsPerStrip;
    /**
     * Rectangle filled from the constructor argument; colour converters are created with this
     * area, while render works on its own argument.
     */
    private final Rectangle area = new Rectangle();
    /**
     * Packed bytes for one full-width row, rounded up to whole bytes: width 10 at 12 bits per
     * pixel gives (120 + 7) / 8 = 15.
     */
    private final int bytesPerRow;
    private final int[][] colorTable;
    private final ColorMap colorMap;
    private final IccTransform iccTransform;
    /**
     * Rows above this index lie in a corrupt strip that was skipped in recovery mode; it starts at
     * 0, so nothing is skipped until such a strip is met.
     */
    private int currentRow;
    /**
     * Kept across render calls so that converted but not yet emitted pixels are drained by
     * convertBuffered before new strip data is read.
     */
    private ColorConverter colorConverter;
    /**
     * Bytes per plane in the current strip region; it is multiplied by the plane count and
     * compared with the converter position to detect that the region is used up.
     */
    private int stripBufferBytes;
    /**
     * When set, the next decoded row re-seeks the readers and builds a fresh converter; it is set
     * after background filling and after a corrupt strip.
     */
    private boolean resetPending;
    /**
     * Rebuilt for every new region in decodeUpsampled with that region's row count; it supplies
     * the subsampled plane length and the upsampling.
     */
    private ColorConverterFactory colorConverterFactory;
    /**
     * Selects long[] pixel buffers with 64-bit colours instead of int[] ARGB buffers.
     */
    private final boolean is16Bit;

    /**
     * Validates the strip geometry and builds the per-plane readers, the colour lookup table and
     * the optional ICC transform; any inconsistent size or count throws TiffImageException.
     */
    public TiffStripRenderer(RasterContext rasterContext, TiffStreamReader reader, ImageDataSink dataSink,
                             Rectangle area, ArrayPool arrayPool) {
        super(rasterContext.getImageInfo(), arrayPool);
        area.CloneTo(this.area);
        this.dataSink = dataSink;
        this.rasterContext = rasterContext;
        final ImageInfo imageInfo = rasterContext.getImageInfo();
        // 273 = StripOffsets, 279 = StripByteCounts
        long[] stripOffsets = imageInfo.getTagValues(273);
        long[] stripByteCounts = imageInfo.getTagValues(279);
        this.rowsPerStrip = rasterContext.getRowsPerStrip();
        int bps = getState().bitsPerPixel;
        // Computed in long so that a large width times bits per pixel cannot wrap around before
        // the range check below.
        long rowBytes = ((long) this.rasterContext.getWidth() * bps + 7) / 8;
        if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE) {
            throw new TiffImageException(
                    StringHelper.format("Invalid row size {0} for width {1} and {2} bits per pixel",
                            new Object[]{rowBytes, this.rasterContext.getWidth(), bps}));
        }
        this.bytesPerRow = (int) rowBytes;

        // Masks the value as unsigned 16-bit, so a stored -1 becomes 65535 rather than a negative
        // plane count.
        int samplesPerPixel = getState().samplesPerPixel & 0xffff;
        int samplesCount = imageInfo.getSamplesCount();
        // Guards the divisions by samplesPerPixel below against a zero value.
        if (samplesPerPixel == 0) {
            throw new TiffImageException(
                    StringHelper.format("Invalid samples per pixel value {0}",
                            new Object[]{samplesPerPixel}));
        }
        // With 12 strip offsets and 3 samples per pixel, each plane gets 4 strips, and plane 1
        // uses entries 4 to 7.
        int stripCountPerPlane = stripOffsets.length / samplesPerPixel;

        // The offsets must divide evenly among the planes, or the slices taken below would not
        // line up.
        if (stripOffsets.length % samplesPerPixel != 0) {
            throw new TiffImageException(
                    StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                            new Object[]{stripOffsets.length, samplesCount}));
        }
        if (stripByteCounts.length % samplesPerPixel != 0) {
            throw new TiffImageException(
                    StringHelper.format("Invalid strip bytes count {0} for samples count {1}",
                            new Object[]{stripByteCounts.length, samplesCount}));
        }

        // creates readers for each colour plane
        this.stripReaders = new PixelDataReader[samplesPerPixel];
        // Copies each plane's slice of both tags so that every reader only sees its own strips.
        for (int i = 0; i < samplesPerPixel; i++) {
            long[] stripOffsetsCopy = new long[stripCountPerPlane];
            long[] stripByteCountsCopy = new long[stripCountPerPlane];

            System.arraycopy(imageInfo.getTagValues(273), i * stripCountPerPlane, stripOffsetsCopy, 0,
                    stripCountPerPlane);
            System.arraycopy(imageInfo.getTagValues(279), i * stripCountPerPlane, stripByteCountsCopy, 0,
                    stripCountPerPlane);

            // Every reader is given the full image height and the same rowsPerStrip, so strip
            // boundaries fall on the same rows in all planes.
            stripReaders[i] = new PixelDataReader(reader, imageInfo, rasterContext.getHeight(), stripOffsetsCopy,
                    stripByteCountsCopy, this.rowsPerStrip);
        }

        this.colorTable = TiffColorConverterBase.createColorLut(getState());

        this.colorMap = rasterContext.getColorMap();
        // Decided once here and reused by getBytesPerPixel and both decode paths.
        this.is16Bit = BaseTileRenderer.has16BitSamples(dataSink, this.rasterContext);

        // initializes embedded ICC transform
        if (colorMap != null && !colorMap.useIccProfile()) {
            iccTransform = null;
        } else {
            iccTransform = createReader(getState(), area, colorMap);
        }
    }

    /**
     * Renders specified area and writes result in data buffer
     *
     * @param area Area to render in pixels
     */
    @Override
    public void render(Rectangle area) {
        // YCbCr data that is not JPEG compressed is upsampled here
        if (getState().photometric == 6 && (this.rasterContext.getCompression() != 7) &&
                (this.rasterContext.getCompression() != 6)) {
            // upsample when needed
            decodeUpsampled(area);
        } else {
            // Every other combination of photometric and compression values goes through the
            // per-plane interleaving path without upsampling.
            decodeRows(area);
        }
    }


    /**
     * Must stay in step with the long[] or int[] buffer that decodeRows allocates for the same
     * is16Bit value.
     */
    @Override
    public long getBytesPerPixel() {
        // 16-bit decoding will allocate long pixel buffers whereas
        // 8-bit decoding will allocate int pixel buffers
        return is16Bit ? 8L : 4L;
    }

    /**
     * The ICC transform is null when it was disabled, hence the check before the base class
     * releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (iccTransform != null) {
            iccTransform.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Returns the byte size of a full strip across all planes, for example 15 bytes per row times
     * 16 rows gives 240; throws if the product is negative or exceeds the int range.
     */
    private static int getStripBufferSize(int bytesPerRow, int rowsPerStrip) {
        long size = (long) bytesPerRow * rowsPerStrip;
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new TiffImageException(
                    StringHelper.format("Invalid strip size {0} for {1} rows per strip",
                            new Object[]{size, rowsPerStrip}));
        }
        return (int) size;
    }


    /**
     * Fills a row-major pixel array for the area, starting at its top-left corner, by alternating
     * between draining converted pixels and reading further strip data, until pixelOffset reaches
     * the pixel count.
     */
    private void decodeRows(final Rectangle area) {
        // Local copy of the field for the whole decode.
        final boolean is16Bit = this.is16Bit;

        int pixelsCount = area.getWidth() * area.getHeight();

        int bytesPerPixel = is16Bit ? 8 : 4;
        // Computed in long so that the product cannot overflow; only the int path passes this
        // total, plus any extra bytes reported by the progress tracker, to checkAllocation.
        long bytesAllocation = pixelsCount * (long) bytesPerPixel;
        if (!is16Bit) {
            ProgressTracker progressTracker = TypeConverter.cast(this.dataSink, ProgressTracker.class);
            if (progressTracker != null) {
                bytesAllocation += progressTracker.getAdditionalBytes(bytesAllocation);
            }
            this.rasterContext.checkAllocation(bytesAllocation);
        }

        Object pixels;
        if (is16Bit) {
            pixels = new long[pixelsCount];
        } else {
            pixels = new int[pixelsCount];
        }

        // writes area to target data buffer
        int pixelOffset = 0;
        int plane = 0;
        int samplesPerPixel = this.getState().samplesPerPixel & 0xffff;

        // Each plane's sub-buffer receives an equal share of a full strip: 240 bytes over 3 planes
        // gives 80 bytes per plane, while buf holds the interleaved bytes of all planes.
        final int bytesPerPlain = getStripBufferSize(this.bytesPerRow, this.rowsPerStrip);
        final byte[] buf = (byte[]) ArrayFactory.getInstance(0).allocate(Byte.TYPE, bytesPerPlain);

        final byte[][] subBuffer = new byte[samplesPerPixel][];
        for (int i = 0; i < samplesPerPixel; i++) {
            subBuffer[i] = (byte[]) ArrayFactory.getInstance(0).allocate(Byte.TYPE,
                    bytesPerPlain / samplesPerPixel);
        }

        // Rows skipped after a corrupt strip are painted with the colour map's background colour,
        // or black when there is no colour map.
        int backgroundArgb;
        if (this.colorMap != null) {
            backgroundArgb = this.colorMap.getBackgroundColor().toArgb();
        } else {
            backgroundArgb = Color.getBlack().toArgb();
        }

        // The same background colour in the 64-bit form used by the long[] buffer.
        final long backgroundColor = PixelPacker.toLongArgb(backgroundArgb);

        while (pixelOffset < pixelsCount) {
            int bytesAvailable = 0;
            // Image row of the next pixel to write: with width 100, top 20 and pixelOffset 250, y
            // is 22.
            int y = pixelOffset / area.getWidth() + area.getTop();
            // Rows before currentRow belong to a strip that was abandoned as corrupt.
            if (y < this.currentRow) {
                // fills rows skipped after a corrupt strip with the background colour
                if (this.colorConverter != null) {
                    int[] pixelOffsetRef = {pixelOffset};
                    this.colorConverter.convertBuffered(pixels, pixelsCount, pixelOffsetRef);
                    pixelOffset = pixelOffsetRef[0];
                    if (pixelOffset == pixelsCount) {
                        continue;
                    }
                }

                // Fills up to the end of the strip containing y, capped by the remaining pixels: a
                // strip ending at row 32 with top 20, width 100 and offset 250 gives 12 * 100 -
                // 250 = 950.
                int count = MathUtils.min((this.stripReaders[plane].getStripEndRow(y) - area.getTop()) * area.getWidth() - pixelOffset,
                        pixelsCount - pixelOffset);
                if (is16Bit) {
                    long[] data = TypeConverter.castTo(pixels, long[].class);
                    for (int j = 0; j < count; j++) {
                        data[pixelOffset++] = backgroundColor;
                    }
                } else {
                    int[] data = TypeConverter.castTo(pixels, int[].class);
                    for (int j = 0; j < count; j++) {
                        data[pixelOffset++] = backgroundArgb;
                    }
                }

                // Forces a re-seek and a new converter once rows past the corrupt strip are
                // reached.
                this.resetPending = true;
                continue;
            }

            // check whether we need to create a new color converter
            boolean isNextRegionNeeded = false;
            // The converter position counts interleaved bytes already supplied to it for the
            // current region.
            if (this.colorConverter != null) {
                bytesAvailable = this.colorConverter.getPosition();
                isNextRegionNeeded = this.colorConverter.needsNextRegion();
            }

            boolean regionStarted = false;
            // A new region starts when a reset is pending or when all of the strip's bytes
            // (per-plane size times plane count) were consumed and the converter does not need
            // continuation. On the first call both values are 0, so a region always starts.
            if (this.resetPending || (bytesAvailable == stripBufferBytes * samplesPerPixel && !isNextRegionNeeded)) {
                regionStarted = true;
                // information about where the strip begins
                PixelDataReader reader = this.stripReaders[0];

                // Returns the top row of the strip holding y; reader 0 serves all planes because
                // their strips span the same rows.
                final int nextRegionTop = reader.seekRow(y);

                this.colorConverter = this.rasterContext.createColorConverter(this.getState(), colorTable,
                        this.area, is16Bit);

                // The last strip can be short: height 100, rowsPerStrip 16 and region top 96 leave
                // 4 rows, so with 15 bytes per row and 3 planes stripBufferBytes is 20.
                final int unreadRows = this.rasterContext.getHeight() - nextRegionTop;
                this.stripBufferBytes = MathUtils.min(unreadRows, this.rowsPerStrip) * this.bytesPerRow /
                        samplesPerPixel;
                this.colorConverter.setStartRow(nextRegionTop);
                this.resetPending = false;
            }

            // Emits pixels from data already fed to the converter before any new bytes are read.
            int[] pixelOffsetRef = {pixelOffset};
            this.colorConverter.convertBuffered(pixels, pixelsCount, pixelOffsetRef);
            pixelOffset = pixelOffsetRef[0];

            // converts image area (not enough data in buffer)
            if (pixelOffset < pixelsCount) {
                int[] planeEnd = new int[samplesPerPixel];
                final DecodeResult[] decodeResult = (DecodeResult[]) SystemArray.initializeElements(
                        SystemArray.createInstance(TypeConverter.typeOf(DecodeResult.class), samplesPerPixel));
                // Bytes to request per plane: the rest of the strip, capped by the sub-buffer
                // size. With position 60 over 3 planes (20 consumed), a strip size of 80 and a
                // sub-buffer of 80, this is min(100, 80) - 20 = 60.
                final int[] neededRow = {
                        MathUtils.min(
                                this.colorConverter.getPosition() / samplesPerPixel + subBuffer[0].length,
                                this.stripBufferBytes) - this.colorConverter.getPosition() / samplesPerPixel
                };

                // reads strip data of each colour plane
                for (int i = 0; i < samplesPerPixel; i++) {
                    // Only a new region needs every plane's reader positioned at y; otherwise each
                    // reader continues where it stopped.
                    if (regionStarted) {
                        // positions strip decoder
                        this.stripReaders[i].seekRow(y);
                    }

                    // readStrip reads through the reader set on the context, so this call must
                    // come first for each plane.
                    this.rasterContext.setStripReader(this.stripReaders[i]);
                    this.rasterContext.readStrip(subBuffer[i], neededRow[0]).copyTo(decodeResult[i]);

                    planeEnd[i] = decodeResult[i].getBytesRead();
                }

                // True only when every plane returned exactly the requested byte count.
                final boolean isEndReached = ArrayConverter.all(
                        planeEnd,
                        new ArrayConverter.Condition() {
                            @Override
                            public boolean test(int n) {
                                return n == neededRow[0];
                            }
                        }
                );
                final int[] minLength = new int[]{neededRow[0]};
                if (!isEndReached) {
                    // Planes that delivered the full amount are ignored, and the smallest short
                    // count among the others limits how many bytes are interleaved.
                    minLength[0] = ArrayConverter.aggregate(
                            planeEnd,
                            new ArrayConverter.Accumulator() {
                                @Override
                                public int apply(int prev, int curr) {
                                    return curr == neededRow[0] ? prev : Math.min(prev, curr);
                                }
                            }
                    );
                }

                // creates interleaved data block for color converter
                boolean hasAdditional = true;

                // Byte-pair interleaving is used only when every sample is exactly 16 bits deep,
                // the depth being masked as unsigned.
                int[] bps = this.getState().bitsPerSample;
                for (int depth : bps) {
                    if ((depth & 0xffff) != 16) {
                        hasAdditional = false;
                        break;
                    }
                }
                int currentPos = 0;
                if (hasAdditional) {
                    // Keeps each 16-bit sample's two bytes together: with 3 planes the output runs
                    // P0[0] P0[1] P1[0] P1[1] P2[0] P2[1], then continues at j + 2.
                    for (int j = 0; j < minLength[0]; j += 2) {
                        // 16-bit samples are copied as byte pairs
                        for (int i = 0; i < samplesPerPixel; i++) {
                            buf[currentPos++] = subBuffer[i][j];
                            buf[currentPos++] = subBuffer[i][j + 1];
                        }
                    }
                } else {
                    // Builds chunky data byte by byte: byte j of plane 0, then of plane 1, and so
                    // on.
                    for (int j = 0; j < minLength[0]; j++) {
                        for (int i = 0; i < samplesPerPixel; i++) {
                            buf[currentPos++] = subBuffer[i][j];
                        }
                    }
                }

                // The offset is passed in a one-element array so that the converter can advance
                // it.
                int[] pixelOffsetFinalRef = {pixelOffset};
                this.colorConverter.convert(buf, samplesPerPixel * neededRow[0], pixels, pixelsCount, pixelOffsetFinalRef);
                pixelOffset = pixelOffsetFinalRef[0];

                if (!isEndReached) {
                    // finds the colour plane whose strip data ended early
                    final int[] finalMinLength = minLength;
                    // Records the first plane with the shortest read; the background-fill branch
                    // later uses it to find where the corrupt strip ends.
                    plane = ArrayConverter.findIndex(
                            planeEnd,
                            new ArrayConverter.Condition() {
                                @Override
                                public boolean test(int n) {
                                    return n == finalMinLength[0];
                                }
                            }
                    );
                    // With no colour map, or with recovery mode 0, a short read aborts the render
                    // with the strip index, the plane and the reader's error.
                    if (this.colorMap == null || this.colorMap.getDataRecoveryMode() == 0) {
                        throw new TiffImageException(StringHelper.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{this.stripReaders[plane].getStripIndex(),
                                        plane,
                                        decodeResult[plane].getError()}));
                    }
                    // skips the rest of the corrupt strip
                    this.currentRow = this.stripReaders[plane].getStripEndRow(y);
                    // currentRow now marks the end of the corrupt strip, so the rows up to it are
                    // filled with background on the following iterations.
                    this.resetPending = true;
                }
            }
        }

        // applies pixel post-processing when necessary
        if (is16Bit) {
            // The 64-bit path applies pixel processing but no ICC transform, and requires the sink
            // to be a LongRenderTarget.
            long[] pixelData = TypeConverter.castTo(pixels, long[].class);
            if (rasterContext.hasPixelProcessing()) {
                rasterContext.processPixels64(pixelData, 0, pixelData.length);
            }
            ((LongRenderTarget) dataSink).loadPixels64(area, pixelData, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        } else {
            // On the int path the ICC transform runs before the generic pixel processing, and only
            // when ICC use is not disabled and the transform is ready.
            int[] pixelData = TypeConverter.castTo(pixels, int[].class);
            // processes transformation when possible
            if ((colorMap == null || colorMap.useIccProfile()) &&
                    iccTransform != null && iccTransform.isReady()) {
                // applies ICC transformation
                iccTransform.apply(pixelData, area);
            }
            if (rasterContext.hasPixelProcessing()) {
                rasterContext.processPixels(pixelData, 0, pixelData.length);
            }
            // The target region is given by its top-left location and its right-bottom corner.
            dataSink.loadPixels(area, pixelData, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }
    }


    /**
     * Works like decodeRows for 8-bit data, except that planes 1 and 2 are read at their
     * subsampled length and upsampled to full resolution before interleaving; 16-bit data is
     * rejected up front.
     */
    private void decodeUpsampled(final Rectangle area) {
        if (is16Bit) {
            throw new NotImplementedException(
                    "Upsampling 16-bit TIFF data is not supported at the moment. " +
                            "Please use IPartialArgb32PixelLoader instead.");
        }

        int pixelsCount = area.getWidth() * area.getHeight();

        // Four bytes per ARGB pixel, plus any extra bytes the progress tracker reports, are
        // checked before the pixel buffer is allocated.
        long bytesAllocation = pixelsCount * (long) 4;
        ProgressTracker progressTracker = TypeConverter.cast(this.dataSink, ProgressTracker.class);
        if (progressTracker != null) {
            bytesAllocation += progressTracker.getAdditionalBytes(bytesAllocation);
        }
        this.rasterContext.checkAllocation(bytesAllocation);

        final int[] pixels = new int[pixelsCount];

        // writes area to target data buffer
        int pixelOffset = 0;
        int plane = 0;

        final int subPixelsCount = this.getState().samplesPerPixel & 0xffff;

        // Uses the same strip sizing as decodeRows: one full strip for the interleaved buffer and
        // an equal share of it for each plane.
        final int bytesPerPlain = getStripBufferSize(this.bytesPerRow, this.rowsPerStrip);
        final byte[] buf = (byte[]) ArrayFactory.getInstance(0).allocate(Byte.TYPE, bytesPerPlain);

        final byte[][] subBuffer = new byte[subPixelsCount][];

        for (int i = 0; i < subPixelsCount; i++) {
            subBuffer[i] = (byte[]) ArrayFactory.getInstance(0).allocate(Byte.TYPE,
                    bytesPerPlain / subPixelsCount);
        }

        while (pixelOffset < pixels.length) {
            int bytesAvailable = 0;
            int y = pixelOffset / area.getWidth() + area.getTop();
            // Rows inside a skipped corrupt strip are drained from the converter first and then
            // painted with the colour map's background colour.
            if (y < this.currentRow) {
                // fills rows skipped after a corrupt strip with the background colour
                if (this.colorConverter != null) {
                    int[] pixelOffsetRef = {pixelOffset};
                    this.colorConverter.convertBuffered(pixels, pixels.length, pixelOffsetRef);
                    pixelOffset = pixelOffsetRef[0];
                    if (pixelOffset == pixels.length) {
                        continue;
                    }
                }

                final int argb = this.colorMap.getBackgroundColor().toArgb();
                int count = MathUtils.min((this.stripReaders[plane].getStripEndRow(y) - area.getTop()) *
                        area.getWidth() - pixelOffset, pixels.length - pixelOffset);
                for (int j = 0; j < count; j++) {
                    pixels[pixelOffset++] = argb;
                }

                this.resetPending = true;
                continue;
            }

            // check whether we need to create a new color converter
            boolean isNextRegionNeeded = false;
            if (this.colorConverter != null) {
                bytesAvailable = this.colorConverter.getPosition();
                isNextRegionNeeded = this.colorConverter.needsNextRegion();
            }

            boolean regionStarted = false;
            // The region test matches decodeRows, with the plane count taken from samplesPerPixel.
            if (this.resetPending || (bytesAvailable == stripBufferBytes * subPixelsCount && !isNextRegionNeeded)) {
                regionStarted = true;
                // information about where the strip begins
                PixelDataReader reader = this.stripReaders[0];

                final int nextRegionTop = reader.seekRow(y);

                this.colorConverter = this.rasterContext.createColorConverter(this.getState(), this.colorTable,
                        this.area, false);

                final int unreadRows = this.rasterContext.getHeight() - nextRegionTop;
                // Rows in this region, shorter for the last strip; the factory below is sized with
                // the same value.
                final int rows = MathUtils.min(unreadRows, this.rowsPerStrip);
                this.stripBufferBytes = rows * this.bytesPerRow / subPixelsCount;
                this.colorConverter.setStartRow(nextRegionTop);
                this.resetPending = false;

                // Built per region so that the subsampled length and the upsampling match this
                // strip's row count.
                colorConverterFactory = new ColorConverterFactory(this.rasterContext.getImageInfo(),
                        this.rasterContext.getWidth(), rows);
            }

            // converts samples using cached color converter when possible
            int[] pixelOffsetRef = {pixelOffset};
            this.colorConverter.convertBuffered(pixels, pixels.length, pixelOffsetRef);
            pixelOffset = pixelOffsetRef[0];

            // converts image area (not enough data in buffer)
            if (pixelOffset < pixels.length) {
                int[] planeEnd = new int[subPixelsCount];
                final int[] expectedSampleCount = new int[subPixelsCount];

                final DecodeResult[] decodeResult = new DecodeResult[subPixelsCount];
                // Requested full-resolution bytes per plane, computed the same way as in
                // decodeRows.
                final int neededRow = MathUtils.min(
                        this.colorConverter.getPosition() / subPixelsCount + subBuffer[0].length,
                        this.stripBufferBytes) - this.colorConverter.getPosition() / subPixelsCount;

                // reads strip data of each colour plane
                for (int i = 0; i < subPixelsCount; i++) {
                    if (regionStarted) {
                        // positions strip decoder
                        this.stripReaders[i].seekRow(y);
                    }

                    this.rasterContext.setStripReader(this.stripReaders[i]);
                    // Planes 1 and 2 are stored subsampled, so they expect the factory's shorter
                    // length; every other plane expects the full request.
                    expectedSampleCount[i] = i == 1 || i == 2
                            ? this.colorConverterFactory.getSubsampledLength()
                            : neededRow;
                    decodeResult[i] = this.rasterContext.readStrip(subBuffer[i],
                            expectedSampleCount[i]);
                    planeEnd[i] = decodeResult[i].getBytesRead();
                }

                // Unlike decodeRows, this takes the first plane whose byte count differs from its
                // expected count, not the shortest one.
                boolean isEndReached = true;
                int prepreviousPlane = 0;
                for (int i = 0; i < subPixelsCount; i++) {
                    if (planeEnd[i] != expectedSampleCount[i]) {
                        // strip has different length
                        prepreviousPlane = i;
                        isEndReached = false;
                        break;
                    }
                }

                // number of samples per plane to interleave
                final int minLength = isEndReached ? neededRow : planeEnd[prepreviousPlane];
                // Planes 1 and 2 are upsampled so that index j addresses the same pixel in every
                // plane during interleaving.
                final byte[][] subsampledPixels = new byte[subPixelsCount][];
                for (int i = 0; i < subPixelsCount; i++) {
                    subsampledPixels[i] = i == 1 || i == 2
                            ? this.colorConverterFactory.upsample(subBuffer[i])
                            : subBuffer[i];
                }

                // creates interleaved data block for color converter
                int currentPos = 0;
                // Interleaves one byte from each plane per step, producing chunky data for the
                // converter.
                for (int j = 0; j < minLength; j++) {
                    for (int i = 0; i < subPixelsCount; i++) {
                        buf[currentPos++] = subsampledPixels[i][j];
                    }
                }

                int[] pixelOffsetFinalRef = {pixelOffset};
                this.colorConverter.convert(buf, subPixelsCount * neededRow, pixels,
                        pixels.length, pixelOffsetFinalRef);
                pixelOffset = pixelOffsetFinalRef[0];

                if (!isEndReached) {
                    // Kept so that later background filling uses this plane's strip end.
                    plane = prepreviousPlane;
                    if (this.colorMap == null || this.colorMap.getDataRecoveryMode() == 0) {
                        throw new TiffImageException(StringHelper.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{this.stripReaders[plane].getStripIndex(),
                                        plane,
                                        decodeResult[plane].getError()}));
                    }
                    // skips the rest of the corrupt strip
                    this.currentRow = this.stripReaders[plane].getStripEndRow(y);
                    // Forces a fresh region once decoding resumes below the corrupt strip.
                    this.resetPending = true;
                }
            }
        }

        // processes transformation when possible
        if ((colorMap == null || colorMap.useIccProfile()) && iccTransform != null && iccTransform.isReady()) {
            // applies ICC transformation
            iccTransform.apply(pixels, area.Clone());
        }

        // applies pixel post-processing when necessary
        if (rasterContext.hasPixelProcessing()) {
            // Pixel processing runs after the ICC transform and before the pixels are handed to
            // the sink.
            rasterContext.processPixels(pixels, 0, pixels.length);
        }
        // Sends the whole area to the sink at once, after all rows have been decoded or filled.
        dataSink.loadPixels(area, pixels, area.getLocation(), new Point(area.getRight(), area.getBottom()));
    }
}
