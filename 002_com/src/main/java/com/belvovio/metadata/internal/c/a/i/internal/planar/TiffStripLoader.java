/*
 * Decodes pixels of a TIFF image whose samples sit in separate planes, each plane split into
 * strips of a fixed number of rows. The constructor splits the StripOffsets and StripByteCounts
 * arrays into one Watch per plane. loadPixels reads the matching strip bytes of every plane,
 * interleaves them into pixel order and passes them to a decoder from the tile source, which
 * writes 32-bit or 64-bit ARGB values into a buffer covering the requested bounds. The decoder,
 * the strip byte size and the reset flag are fields, so their state carries from one loop pass to
 * the next. YCbCr data that is not JPEG-compressed takes a path that upsamples the chroma planes
 * before interleaving.
 */
package com.belvovio.metadata.internal.c.a.i.internal.planar;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.buffering.ExtraBytesProvider;
import com.belvovio.metadata.internal.c.a.i.internal.collections.IntArrays;
import com.belvovio.metadata.internal.c.a.i.internal.common.ColorUtils;
import com.belvovio.metadata.internal.c.a.i.internal.common.ReadResult;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.icc.IccProfileConverter;
import com.belvovio.metadata.internal.c.a.i.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.loaders.RasterImageBase;
import com.belvovio.metadata.internal.c.a.i.internal.lut.LutBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.memory.AllocationSettings;
import com.belvovio.metadata.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.i.internal.memory.currentColor;
import com.belvovio.metadata.internal.c.a.i.internal.sources.TiffTileSourceBase;
import com.belvovio.metadata.internal.c.a.i.internal.strips.Watch;
import com.belvovio.metadata.internal.c.a.i.internal.subsampling.SubsampledCodecBase;

/**
 * Loads data for TIFF stripped image.
 * Strips is a set of row groups, where each group could be encoded or decoded independently.
 *
 */
public class TiffStripLoader extends RasterImageBase {
    /**
     * Gives image dimensions, options, decoders and strip reads; each strip read goes through it
     * after selectStrip has chosen a plane's Watch.
     */
    private final TiffTileSourceBase source;
    private final IntPixelSink outputSink;
    /**
     * One entry per sample plane, each built from that plane's contiguous slice of the offsets and
     * byte counts, because the tag arrays list all strips of plane 0, then all of plane 1, and so
     * on.
     */
    private final Watch[] strips;
    /**
     * Rows per strip from the source; it also sizes the read buffers and bounds the row count of
     * the last strip.
     */
    private final int stripRows;

    //cached variables
    private final Rectangle2 stripCursor = new Rectangle2();
    /**
     * Packed bytes in one row across all samples, rounded up to whole bytes; width 10 at 12 bits
     * per pixel gives (120 + 7) / 8 = 15.
     */
    private final int bytesPerRow;
    private final int[][] lookupTable;
    private final LoadOptions2 loadOptions;
    /**
     * Null when load options exist and turn ICC conversion off; otherwise built from the image
     * info and the construction bounds.
     */
    private final IccProfileConverter iccConverter;
    /**
     * Reused on every read pass; its target is set to the requested byte count right before
     * IntArrays.all uses it.
     */
    private final ExactIndexMatcher indexMatcher = new ExactIndexMatcher();
    /**
     * Reused on every short read; its limit is set to the requested byte count right before
     * IntArrays.reduce uses it.
     */
    private final MinLimitResolver limitResolver = new MinLimitResolver();

    /**
     * Rows above this index lie in a strip that failed to read and are filled with background
     * instead of decoded; it starts at 0, so nothing is filled until recovery mode raises it.
     */
    private int stripRowLimit;
    /**
     * Kept between loop passes so a strip that is only partly consumed can continue; it is
     * replaced whenever a reset happens.
     */
    private ColorConverter planeDecoder;
    /**
     * Bytes of the current strip in one plane: rows in that strip times bytesPerRow, divided by
     * the plane count.
     */
    private int stripBytes;
    /**
     * Forces a new decoder and a strip seek on the next pass; set after a background fill or a
     * short read.
     */
    private boolean resetPending;

    /**
     * Rebuilt on every reset of the upsampled path to match the height of the current strip.
     */
    private SubsampledCodecBase chromaUpsampler;

    /**
     * Selects long pixels over int pixels, and with that the buffer type, the bytes per pixel and
     * the sink call.
     */
    private final boolean sixteenBit;

    /**
     * The offsets array length must be a multiple of the plane count, otherwise
     * ImageFormatException3 is thrown; 3 planes with 30 offsets give 10 strips per plane, and
     * plane 1 takes offsets 10 to 19.
     */
    public TiffStripLoader(TiffTileSourceBase source, TiffReader reader, IntPixelSink sink, Rectangle2 bounds, AllocationSettings settings) {
        super(source.getOptions(), settings);
        bounds.copyTo(stripCursor);
        outputSink = sink;
        TiffTileSourceBase source1 = source;
        this.source = source1;
        this.stripRows = source1.getRowsPerStrip();
        int bitsPerPixel = getImageInfo().bitsPerPixel, width = this.source.getWidth();
        bytesPerRow = (width * bitsPerPixel + 7) / 8;
        // Masked to an unsigned 16-bit value; this is the number of sample planes.
        int depth = getImageInfo().samplesPerPixel & 0xFFFF;
        ImageOptions options1 = source1.getOptions();
        // 273 is the StripOffsets tag
        long[] offsets = options1.getCachedLongValues(273);
        int stripsCount = offsets.length / depth;
        int samplesCount = options1.getSamplesPerPixel();
        if (offsets.length % depth != 0)
            throw new ImageFormatException3(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", offsets.length, samplesCount));

        // 279 is the StripByteCounts tag
        long[] counts = options1.getCachedLongValues(279);
        if (counts.length % depth != 0)
            throw new ImageFormatException3(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", counts.length, samplesCount));

        strips = new Watch[depth];
        for (int i = 0; i < depth; i++) {
            long[] off = new long[stripsCount], cnt = new long[stripsCount];
            System.arraycopy(options1.getCachedLongValues(273), i * stripsCount, off, 0, stripsCount);
            System.arraycopy(options1.getCachedLongValues(279), i * stripsCount, cnt, 0, stripsCount);

            // Each Watch gets the image height and rows per strip, so it can map a row to a strip
            // of its own plane.
            strips[i] = new Watch(reader, options1, source1.getHeight(), off, cnt, stripRows);
        }
        lookupTable = LutBuilder.createLut(getImageInfo());
        loadOptions = source1.getLoadOptions();
        sixteenBit = hasSixteenBitSamples(outputSink, this.source);

        if (loadOptions != null && !loadOptions.getUseIccProfileConversion())
            iccConverter = null;
        else
            iccConverter = createConverter(getImageInfo(), bounds, this.loadOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadPixels(Rectangle2 bounds) {
        // YCbCr data (photometric 6) needs chroma upsampling unless it is JPEG (7) or old-style JPEG (6) compressed
        if (getImageInfo().photometric == 6 && source.getCompression() != 7 && source.getCompression() != 6) {
            decodeStripsUpsampled(bounds);
        } else {
            decodeStrips(bounds);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getBytesPerPixel() {
        // Matches the element size of the buffers decodeStrips allocates: 8 bytes per long pixel,
        // 4 per int pixel.
        return sixteenBit ? 8 : 4;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void releaseManagedResources() {
        // Only present when ICC conversion was allowed at construction.
        if (iccConverter != null)
            iccConverter.dispose();

        super.releaseManagedResources();
    }

    /**
     * Fills the rectangle in strip-sized steps: each pass either pours background over rows of a
     * failed strip, or resets the decoder at a strip start when needed, reads the missing bytes of
     * every plane, interleaves them and decodes; a short read either throws or marks that strip
     * for background fill.
     */
    private void decodeStrips(Rectangle2 bounds) {
        boolean sixteen = sixteenBit;

        // For 1000 by 1000 bounds this is 1,000,000 pixels, so the 64-bit case asks for 8,000,000
        // bytes before any extra the sink adds.
        int pixels = bounds.getWidth() * bounds.getHeight();
        long requiredBytes;
        if (sixteen) {
            requiredBytes = pixels * 8L;
        } else {
            requiredBytes = pixels * 4L;
        }

        // A sink that also implements ExtraBytesProvider adds its own need, so checkMemory sees
        // the full amount before the large pixel array is allocated.
        ExtraBytesProvider extraProvider = ObjectConverter.castTo(outputSink, ExtraBytesProvider.class);
        if (extraProvider != null) {
            requiredBytes += extraProvider.getExtraBytes(requiredBytes);
        }
        source.checkMemory(requiredBytes);

        //decoded pixels
        Object data;
        if (sixteen)
            data = new long[pixels];
        else
            data = new int[pixels];

        //number of colour planes
        int colorPlanes = getImageInfo().samplesPerPixel & 0xFFFF;
        int pixelsRead = 0, plane = 0;

        //for separate planes of 16 bpp data needs to loaded by planes
        long stripBytesCount = ((long) (bytesPerRow)) * stripRows;
        currentColor defaultCache = ArrayAllocator.getCache(0);
        // The interleave buffer holds one whole strip, and each plane buffer gets an equal share;
        // bytesPerRow 300, stripRows 8 and 3 planes give 2400 bytes and 800 bytes per plane.
        byte[] intermediateValue = (byte[]) defaultCache.allocate(byte.class, stripBytesCount);
        byte[][] tiffStripData = new byte[colorPlanes][];
        for (int i = 0; i < colorPlanes; i++)
            tiffStripData[i] = (byte[]) defaultCache.allocate(byte.class, stripBytesCount / colorPlanes);

        //fill strip with background colour in case of invalid data
        int bgColor = loadOptions != null
            ? loadOptions.getPageSettings().toArgb()
            : Color2.getDefaultColor().toArgb();
        long bgColor16 = ColorUtils.toArgb64(bgColor);

        // A one-element array lets flush and decode move the pixel position forward in place.
        int[] idx = new int[1];
        while (pixelsRead < pixels) {
            int rowNumber = 0;
            // Image row of the next pixel; width 50, top 20 and pixelsRead 120 give row 22.
            int y = pixelsRead / bounds.getWidth() + bounds.getTop();
            if (y < stripRowLimit) {
                // Output the decoder still holds is written first, so pixels it already decoded
                // are not overwritten by background.
                if (planeDecoder != null) {
                    idx[0] = pixelsRead;
                    planeDecoder.flush(data, pixels, idx);
                    pixelsRead = idx[0];
                    if (pixelsRead == pixels) {
                        continue;
                    }
                }
                // Fills up to the end of the strip that holds y, capped by what remains; end row
                // 32, top 20, width 50 and pixelsRead 120 give 12 * 50 - 120 = 480 pixels.
                int count = MathHelper.min((strips[plane].getEndRow(y) - bounds.getTop()) * bounds.getWidth() - pixelsRead, pixels - pixelsRead);
                if (sixteen) {
                    long[] values16 = ObjectConverter.coerceTo(data, long[].class);
                    for (int p = 0; p < count; p++) {
                        values16[pixelsRead++] = bgColor16;
                    }
                } else {
                    int[] values32 = ObjectConverter.coerceTo(data, int[].class);
                    for (int p = 0; p < count; p++) {
                        values32[pixelsRead++] = bgColor;
                    }
                }
                //resetPending is made for resetting encoded data after decoding section
                resetPending = true;
                continue;
            }
            //checks if infill mode is on
            boolean infillStripData = false;
            if (planeDecoder != null) {
                // The consumed count covers all planes, which is why it is compared against
                // stripBytes times the plane count below.
                rowNumber = planeDecoder.getBytesConsumed();
                infillStripData = planeDecoder.isInfilling();
            }
            //the decoder is recreated when a reset is pending or the strip data is used up outside infill mode
            boolean isResetPending = false;
            if (resetPending || rowNumber == stripBytes * colorPlanes && !infillStripData) {
                isResetPending = true;

                // The row returned by plane 0 sets the decoder start row and the strip size; the
                // other planes are positioned to the same row in the read loop.
                int offset = strips[0].seekRow(y);

                planeDecoder = source.createDecoder(getImageInfo(), lookupTable, stripCursor, sixteen);
                // The last strip may be shorter: height 100, stripRows 8 and offset 96 give 4
                // rows, so 4 * 300 / 3 = 400 bytes per plane.
                stripBytes = MathHelper.min(source.getHeight() - offset, stripRows) * bytesPerRow / colorPlanes;
                planeDecoder.setStartRow(offset);
                resetPending = false;
            }

            idx[0] = pixelsRead;
            planeDecoder.flush(data, pixels, idx);
            pixelsRead = idx[0];
            if (pixelsRead < pixels) {
                //gets bytes read for each plane
                final int[] sums = new int[colorPlanes];
                final ReadResult[] dataObj = new ReadResult[colorPlanes];
                // Per-plane bytes still missing from the current strip, capped by one plane
                // buffer; 1200 bytes consumed over 3 planes is 400 each, so with an 800-byte
                // buffer and stripBytes 800 this gives min(1200, 800) - 400 = 400.
                int[] neededStripBytes = new int[]{
                    MathHelper.min(planeDecoder.getBytesConsumed() / colorPlanes + tiffStripData[0].length, stripBytes) -
                        planeDecoder.getBytesConsumed() / colorPlanes
                };
                for (int plane1 = 0; plane1 < colorPlanes; plane1++) {
                    // Planes are repositioned to row y only right after a reset; otherwise each
                    // Watch is left where it is.
                    if (isResetPending) {
                        strips[plane1].seekRow(y);
                    }
                    // readStrip reads from the strip picked here, so the selection must come first
                    // for every plane.
                    source.selectStrip(strips[plane1]);

                    dataObj[plane1] = source.readStrip(tiffStripData[plane1], neededStripBytes[0]);
                    sums[plane1] = dataObj[plane1].getBytesRead();
                }

                indexMatcher.setTarget(neededStripBytes[0]);
                // True only when every plane returned exactly the requested number of bytes.
                boolean eqCount = IntArrays.all(sums, indexMatcher);

                //gets point of data end
                int[] idxL = {neededStripBytes[0]};
                if (!eqCount) {
                    limitResolver.setLimit(neededStripBytes[0]);
                    // After a short read the reduce keeps the smallest count that differs from the
                    // request; sums {400, 256, 400} with request 400 give 256, the number of
                    // positions that can be interleaved.
                    idxL[0] = IntArrays.reduce(sums, limitResolver);
                }

                //fills intermediate array with values
                boolean is16 = true;
                // Bytes are moved in pairs only when every sample is 16 bits wide, so both bytes
                // of a sample stay together.
                for (int i : getImageInfo().bitsPerSample) {
                    if ((i & 65535) != 16) {
                        is16 = false;
                        break;
                    }
                }
                int imCounter = 0;
                if (!is16) {
                    // One byte per plane per position, so planes R, G and B become R0 G0 B0 R1 G1
                    // B1.
                    for (int i = 0; i < idxL[0]; i++) {
                        for (int i1 = 0; i1 < colorPlanes; i1++) {
                            intermediateValue[imCounter++] = tiffStripData[i1][i];
                        }
                    }
                } else {
                    // Two bytes per plane per step, so the order becomes R0 R1 G0 G1 B0 B1 R2 R3
                    // and so on.
                    for (int i = 0; i < idxL[0]; i += 2) {
                        for (int i1 = 0; i1 < colorPlanes; i1++) {
                            intermediateValue[imCounter++] = tiffStripData[i1][i];
                            intermediateValue[imCounter++] = tiffStripData[i1][i + 1];
                        }
                    }
                }

                idx[0] = pixelsRead;
                planeDecoder.decode(intermediateValue, colorPlanes * neededStripBytes[0], data, pixels, idx);
                pixelsRead = idx[0];
                if (!eqCount) {
                    //gets plane number and checks DataRecoveryMode setting
                    plane = IntArrays.indexOf(sums,
                        new IntArrays.IntCondition() {
                            @Override
                            public boolean matches(int value) {
                                return value == idxL[0];
                            }
                        });
                    // Without recovery options this aborts; with recovery, rows up to the end of
                    // that strip are filled with background on later passes and the decoder
                    // restarts at the next strip.
                    if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                        throw new ImageFormatException3(StringHelper.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}", strips[plane].getIndex(), plane, dataObj[plane].getError()));
                    }
                    stripRowLimit = strips[plane].getEndRow(y);
                    resetPending = true;
                    continue;
                }
            }
        }

        // The 64-bit buffer skips ICC conversion and reaches the sink through LongPixelProcessor,
        // so the sink must implement that type or the cast throws ClassCastException.
        if (sixteen) {
            long[] pixelData = ObjectConverter.coerceTo(data, long[].class);
            if (source.requiresPostProcessing()) {
                source.postProcess(pixelData, 0, pixelData.length);
            }
            ((LongPixelProcessor) outputSink).process(bounds, pixelData, bounds.toPoint(), new Point2(bounds.getRight(), bounds.getBottom()));
        } else {
            int[] pixelData = ObjectConverter.coerceTo(data, int[].class);
            // ICC conversion runs before post-processing, and only when the options allow it and
            // the converter reports that it applies.
            if ((loadOptions == null || loadOptions.getUseIccProfileConversion()) && iccConverter != null && iccConverter.isApplicable())
                iccConverter.convert(pixelData, bounds);

            if (source.requiresPostProcessing()) {
                source.postProcess(pixelData, 0, pixelData.length);
            }
            outputSink.process(bounds, pixelData, bounds.toPoint(), new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    /**
     * Runs the same strip loop as decodeStrips for 32-bit YCbCr data, but reads planes 1 and 2 at
     * their subsampled size and expands them with chromaUpsampler before interleaving.
     */
    private void decodeStripsUpsampled(Rectangle2 bounds) {
        boolean sixteen = sixteenBit;

        if (sixteen) {
            // The upsampler path only produces int pixels, so 64-bit output is refused before any
            // memory check or allocation.
            throw new NotSupportedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        int pixels = bounds.getWidth() * bounds.getHeight();
        long requiredBytes = pixels * 4L;

        ExtraBytesProvider extraProvider = ObjectConverter.castTo(outputSink, ExtraBytesProvider.class);
        if (extraProvider != null) {
            requiredBytes += extraProvider.getExtraBytes(requiredBytes);
        }
        source.checkMemory(requiredBytes);

        //decoded pixels
        int[] data = new int[pixels];

        //number of colour planes
        int colorPlanes = getImageInfo().samplesPerPixel & 0xFFFF;
        int pixelsRead = 0, plane = 0;

        //For separate planes of 16 bpp data needs to be loaded by planes
        long stripBytesCount = ((long) (bytesPerRow)) * stripRows;
        currentColor defaultCache = ArrayAllocator.getCache(0);
        byte[] intermediateValue = (byte[]) defaultCache.allocate(byte.class, stripBytesCount);
        byte[][] tiffStripData = new byte[colorPlanes][];
        for (int i = 0; i < colorPlanes; i++)
            tiffStripData[i] = (byte[]) defaultCache.allocate(byte.class, stripBytesCount / colorPlanes);

        int[] idx = new int[1];
        while (pixelsRead < pixels) {
            int rowNumber = 0;
            int y = pixelsRead / bounds.getWidth() + bounds.getTop();
            if (y < stripRowLimit) {
                if (planeDecoder != null) {
                    idx[0] = pixelsRead;
                    planeDecoder.flush(data, pixels, idx);
                    pixelsRead = idx[0];
                    if (pixelsRead == pixels) {
                        continue;
                    }
                }
                int bgColor = loadOptions.getPageSettings().toArgb();
                int count = MathHelper.min((strips[plane].getEndRow(y) - bounds.getTop()) * bounds.getWidth() - pixelsRead, pixels - pixelsRead);
                for (int p = 0; p < count; p++) {
                    data[pixelsRead++] = bgColor;
                }

                //resetPending is made for resetting encoded data after decoding section
                resetPending = true;
                continue;
            }
            //checks if infill mode is on
            boolean infillStripData = false;
            if (planeDecoder != null) {
                rowNumber = planeDecoder.getBytesConsumed();
                infillStripData = planeDecoder.isInfilling();
            }
            //the decoder is recreated when a reset is pending or the strip data is used up outside infill mode
            boolean isResetPending = false;
            if (resetPending || rowNumber == stripBytes * colorPlanes && !infillStripData) {
                isResetPending = true;

                int offset = strips[0].seekRow(y);

                planeDecoder = source.createDecoder(getImageInfo(), lookupTable, stripCursor, sixteen);
                int h = MathHelper.min(source.getHeight() - offset, stripRows);
                stripBytes = h * bytesPerRow / colorPlanes;
                planeDecoder.setStartRow(offset);
                resetPending = false;
                // Sized for the full image width and this strip's row count h, so its block count
                // and upsampled output match the strip just seeked.
                chromaUpsampler = new SubsampledCodecBase(source.getOptions(), source.getWidth(), h);
            }

            idx[0] = pixelsRead;
            planeDecoder.flush(data, pixels, idx);
            pixelsRead = idx[0];
            if (pixelsRead < pixels) {
                //gets bytes read for each plane
                final int[] sums = new int[colorPlanes];
                final int[] planeDataLength = new int[colorPlanes];
                final ReadResult[] dataObj = new ReadResult[colorPlanes];
                int neededStripBytes = MathHelper.min(planeDecoder.getBytesConsumed() / colorPlanes + tiffStripData[0].length, stripBytes) - planeDecoder.getBytesConsumed() / colorPlanes;
                for (int plane1 = 0; plane1 < colorPlanes; plane1++) {
                    if (isResetPending) {
                        strips[plane1].seekRow(y);
                    }
                    source.selectStrip(strips[plane1]);

                    // Planes 1 and 2 hold chroma; they are read at the upsampler's block count,
                    // while the other planes read the full missing byte count.
                    planeDataLength[plane1] = plane1 == 1 || plane1 == 2 ? chromaUpsampler.blockCount() : neededStripBytes;
                    dataObj[plane1] = source.readStrip(tiffStripData[plane1], planeDataLength[plane1]);

                    sums[plane1] = dataObj[plane1].getBytesRead();
                }

                //gets point of data end
                boolean eqCount = true;
                int idxError = 0;
                // The first plane whose read fell short decides both the interleave length and the
                // plane named in the error.
                for (int i = 0; i < colorPlanes; i++) {
                    if (sums[i] != planeDataLength[i]) {
                        eqCount = false;
                        idxError = i;
                        break;
                    }
                }

                // A full read interleaves all missing bytes; a short one stops at the byte count
                // of the failing plane.
                int ix = eqCount ? neededStripBytes : sums[idxError];
                byte[][] upsampledChromas = new byte[colorPlanes][];
                for (int i = 0; i < colorPlanes; i++) {
                    // Plane 0 and any plane beyond 2 pass through as read; only the two chroma
                    // planes are expanded.
                    upsampledChromas[i] = i == 1 || i == 2 ? chromaUpsampler.upsampleChroma(tiffStripData[i]) : tiffStripData[i];
                }
                for (int i = 0; i < ix; i++) {
                    for (int i1 = 0; i1 < colorPlanes; i1++) {
                        // One byte per plane per position, since 16-bit data never reaches this
                        // path.
                        intermediateValue[i * colorPlanes + i1] = upsampledChromas[i1][i];
                    }
                }

                idx[0] = pixelsRead;
                planeDecoder.decode(intermediateValue, colorPlanes * neededStripBytes, data, pixels, idx);
                pixelsRead = idx[0];
                if (!eqCount) {
                    //gets plane number and checks DataRecoveryMode setting
                    plane = idxError;
                    if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                        throw new ImageFormatException3(StringHelper.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}", strips[plane].getIndex(), plane, dataObj[plane].getError()));
                    }
                    // Rows up to the end of the failed strip are filled with background on later
                    // passes before the decoder restarts.
                    stripRowLimit = strips[plane].getEndRow(y);
                    resetPending = true;
                }
            }

            if ((loadOptions == null || loadOptions.getUseIccProfileConversion()) && iccConverter != null && iccConverter.isApplicable())
                iccConverter.convert(data, bounds.copy());
            if (source.requiresPostProcessing()) {
                source.postProcess(data, 0, data.length);
            }
            outputSink.process(bounds, data, bounds.toPoint(), new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    //Takes the smaller value, skipping values equal to the limit
    private static class MinLimitResolver implements IntArrays.IntCombiner {

        /**
         * The requested byte count; reads that returned exactly this much are not treated as the
         * short count.
         */
        private int limit;

        public void setLimit(int value) {
            limit = value;
        }

        @Override
        public int combine(int left, int right) {
            if (right != limit) {
                return Math.min(left, right);
            }
            return left;
        }
    }

    //Matches values equal to the target
    private static class ExactIndexMatcher implements IntArrays.IntCondition {

        /**
         * The byte count every plane was asked to read.
         */
        private int target;

        public void setTarget(int value) {
            target = value;
        }

        @Override
        public boolean matches(int value) {
            // Used with IntArrays.all, so a single plane that returned a different count makes the
            // whole read count as short.
            return value == target;
        }
    }
}
