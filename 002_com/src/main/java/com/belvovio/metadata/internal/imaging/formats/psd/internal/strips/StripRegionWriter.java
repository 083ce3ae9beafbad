package com.belvovio.metadata.internal.imaging.formats.psd.internal.strips;

import com.belvovio.metadata.internal.imaging.formats.psd.BlockReader;
import com.belvovio.metadata.internal.imaging.formats.psd.PixelRenderer;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.formats.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.formats.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.IntConvert;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.AnnotationFilter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.DecodeResult;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.ColorBits;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decoding.RowDecoder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decoding.StreamSegmentReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decoding.StripTable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decoding.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageHeader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.colorconversion.ColorDataConverterBase;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.PaddingInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.sampling.SubsampleBase;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.RasterBase;

/**
 * A surface writer supporting decoding of the multi-planar synchronized strips.
 */
public class StripRegionWriter extends RasterBase {
    /**
     * The stream to decode from.
     */
    private final DataReader stream;
    /**
     * An array of strip offsets for every sample.
     */
    private final long[][] stripOffsets;
    /**
     * The target.
     */
    private final BlockReader target;
    /**
     * The strip row index.
     */
    private final StripTable stripRowIndex;
    /**
     * The bytes per strip row for a single plane(sample).
     */
    private final int bytesPerStripRow;
    /**
     * The decoder.
     */
    private final RowDecoder decoder;
    /**
     * The options.
     */
    private final LoadOptions2 options;
    /**
     * The left boundary of the surface region.
     */
    private final int regionLeft;

    /**
     * The right boundary of the surface region.
     */
    private final int regionRight;
    /**
     * The number of bits per pixel.
     */
    private final int imageWidth;
    /**
     * The last strip column index.
     */
    private final int lastStripColumn;

    /**
     * Represents the color value that is used in case of broken data recovery.
     */
    private int fillColor = ColorBits.getDefaultColor();
    private final ImageHeader context7;
    /**
     * The number of decoded planes.
     */
    private final int planeCount;

    /**
     * The color converter.
     */
    private final ColorConverter colorConverter;
    /**
     * Zero-based top boundary of the last written region.
     */
    private int lastTopRow;
    /**
     * A cached value for a zero-based row index in the decoded strip sequence until which the pixel data has been loaded into a fallback color.
     */
    private int decodedRowEnd;
    private final boolean is16Bit;

    /**
     * Initializes a new instance of the StripRegionWriter class.
     *
     * @param context7 The source frame context.
     * @param stream   The stream to read TIFF strips from.
     * @param target   The target.
     * @param region   The affected region.
     * @param pool The image data allocation pool.
     */
    public StripRegionWriter(ImageHeader context7, DataReader stream, BlockReader target, Rectangle2 region, MemoryScope pool) {
        super(context7.getOptions(), pool);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.target = target;
        this.stream = stream;
        this.context7 = context7;

        is16Bit = RasterBase.isSixteenBit(this.target, this.context7);

        // 273 is the StripOffsets tag.
        long[] stripsOffset = context7.getOptions().getTagValues(273);
        this.planeCount = this.getContext().samplesPerPixel & 0xFFFF;
        // Integer division. The remainder check below rejects offset counts that do not split
        // evenly across the planes.
        int stripsPerPlane = stripsOffset.length / this.planeCount;

        {
            int[][] tables = ColorDataConverterBase.createLookupTable(this.getContext());
            this.decoder = context7.createColorConverter(this.getContext(), tables, region.copy(), is16Bit);
        }

        this.imageWidth = this.getContext().bitsPerPixel;
        // Plane row length in bytes: the bits of a full image row rounded up to whole bytes, then
        // split evenly across planes. imageWidth holds bitsPerPixel here. Example: 24 bits, width
        // 10 and 3 planes give (240 + 7) / 8 / 3 = 10.
        this.bytesPerStripRow = ((this.imageWidth * context7.getWidth()) + 7) / 8 / this.planeCount;
        this.options = context7.getSource();
        // Index of the last byte of a plane row. With the numbers above, 239 / 8 / 3 = 9. A slice
        // whose l is 0 and whose r equals this covers whole rows.
        this.lastStripColumn = ((this.imageWidth * context7.getWidth()) - 1) / 8 / this.planeCount;

        // The fallback color comes from the settings only when recovery mode is on. Otherwise the
        // default color is used.
        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
            this.fillColor = this.options.getSettings().toArgb();
        }

        // Its getOffset(i) is used below as the first image row of strip i.
        this.stripRowIndex = new StripTable(context7.getHeight(), stripsOffset.length / this.planeCount, context7.getStripRows());

        if (stripsOffset.length % this.planeCount != 0) {
            throw new ImageFormatException2(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripsOffset.length), Integer.valueOf(this.getContext().samplesPerPixel)}));
        }

        // Offsets are stored plane by plane. Example: 6 offsets and 3 planes give plane i the
        // entries 2i and 2i + 1.
        this.stripOffsets = new long[this.planeCount][];
        long[] val = context7.getOptions().getTagValues(273);
        for (int i = 0; i < this.planeCount; i++) {
            long[] offsets = new long[stripsPerPlane];
            System.arraycopy(val, i * stripsPerPlane, offsets, 0, offsets.length);
            this.stripOffsets[i] = offsets;
        }

        // No converter is created when the options turn ICC conversion off. A null options object
        // still gets one.
        if (this.options != null && !this.options.getUseIccProfileConversion()) {
            this.colorConverter = null;
        } else {
            this.colorConverter = this.createDecoder(this.getContext(), region.copy(), this.options);
        }
    }

    /**
     * Writes the specified region onto the surface.
     *
     * @param region The region to write.
     */
    @Override
    public void writeRegion(Rectangle2 region) {
        int top = region.getTop();
        // YCbCr (6) data that is not JPEG-compressed (6, 7) carries subsampled chroma planes.
        Object buffer = getContext().photometric == 6 && context7.getCompression() != 7 && context7.getCompression() != 6 ? decodeUpsampledToBuffer(region.copy()) : decodeStripsToBuffer(region.copy());

        // 16-bit output skips ICC conversion and is written as ARGB64.
        if (is16Bit) {
            long[] longBuffer = TypeUtils.castOrNull(buffer, long[].class);
            if (context7.hasPremultipliedAlpha()) {
                context7.compositeOnBackground16(longBuffer, 0, longBuffer.length);
            }

            // Stored only after decoding, so the decode methods compare against the top of the
            // previous call.
            this.lastTopRow = top;
            ((PixelRenderer) target).writeArgb64(region.copy(), longBuffer, region.getLocation().copy(), new ChangeSource(region.getRight(), region.getBottom()));
        } else {
            int[] intBuffer = TypeUtils.castOrNull(buffer, int[].class);
            // ICC conversion runs before alpha compositing and only on 32-bit data.
            if ((this.options == null || this.options.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isEnabled()) {
                this.colorConverter.applyTo(intBuffer, region.copy());
            }

            if (context7.hasPremultipliedAlpha()) {
                context7.compositeOnBackground(intBuffer, 0, intBuffer.length);
            }

            this.lastTopRow = top;
            target.writeArgb32(region.copy(), intBuffer, region.getLocation().copy(), new ChangeSource(region.getRight(), region.getBottom()));
        }
    }

    /**
     * Gets the number of bytes for pixel in the surface image data.
     *
     * @return the bytes per pixel
     */
    @Override
    public long getBytesPerPixel() {
        // ARGB64 takes 8 bytes per pixel, ARGB32 takes 4.
        return is16Bit ? 8 : 4;
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The converter is disposed before the base class releases its resources.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Decodes the image stored in strips into a contiguous buffer.
     *
     * @param region The decoding region.
     * @return The buffer containing the decoded pixel data.
     * @throws ImageFormatException2 Failed to decode an image strip.
     */
    private Object decodeStripsToBuffer(Rectangle2 region) {
        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int totalCount = width * height;
        long alignment;
        if (is16Bit) {
            alignment = (long) totalCount * 8L;
        } else {
            alignment = (long) totalCount * 4L;
            PaddingInfo alignable = TypeUtils.castTo(target, PaddingInfo.class);
            if (alignable != null) {
                alignment += alignable.getPadding(totalCount);
            }

        }
        // Byte size of the decoded region passed to the context. Example: 100 x 10 pixels give
        // 4000 bytes at 4 per pixel or 8000 at 8, plus the target's padding in the 32-bit case.
        context7.setOffset(alignment);


        int done = 0;
        Object buffer;
        if (is16Bit) {
            buffer = new long[totalCount];
        } else {
            buffer = new int[totalCount];
        }

        // When the previous region started at the same top row, the decoder is first asked to fill
        // the buffer from its own state. done counts the pixels it supplied. lastTopRow starts at
        // 0, so a first region with top 0 also takes this path.
        if (this.lastTopRow == top) {
            int[] resultDone = new int[]{0};
            this.decoder.decode(buffer, totalCount, resultDone);
            done = resultDone[0];
        }

        // The 2-byte interleave is used only when every sample is 16 bits wide. An empty
        // bitsPerSample array leaves this true.
        boolean is16Bit2 = true;
        int[] colorDepths = this.getContext().bitsPerSample;
        for (int i = 0; i < colorDepths.length; i++) {
            int depth = colorDepths[i] & 0Xffff;
            if (depth != 16) {
                is16Bit2 = false;
                break;
            }
        }

        // Unfold the requested rectangle.
        if (done < totalCount) {
            // Byte index of the first pixel still to decode, within one plane row. The multiply
            // binds before the shift. Example: 24 bits per pixel, left 4, done 0 and 3 planes give
            // 96 >> 3 = 12, then 12 / 3 = 4.
            int l = this.imageWidth * (left + done) >> 3;
            l /= planeCount;

            // Byte index of the last pixel of the region, within one plane row. Example: 24 bits
            // per pixel, right 10 and 3 planes give 239 >> 3 = 29, then 29 / 3 = 9, so stride is 9
            // - 4 + 1 = 6.
            int r = (this.imageWidth * right) - 1 >> 3;
            r /= this.planeCount;
            int stride = r - l + 1;

            int stripRowIndex = 0;
            if (top > 0) {
                stripRowIndex = this.stripRowIndex.findStripIndex(top);
            }

            for (int stripRow = top; done < totalCount && stripRow < bottom; ) {
                // The strip index advances when stripRow reaches the first row of the next strip.
                if (stripRow == this.stripRowIndex.getOffset(stripRowIndex + 1)) {
                    stripRowIndex++;
                }

                // After a strip failed in recovery mode, its remaining rows get the fallback color
                // up to decodedRowEnd. stripRow is then recomputed from done. Example: width 50,
                // top 10 and decodedRowEnd 16 fill up to index 300, so the next row is 300 / 50 +
                // 10 = 16.
                if (stripRow < this.decodedRowEnd) {
                    // Rows of a broken strip are filled with the fallback color.
                    int scanLineEnd = width * (this.decodedRowEnd - top);
                    int[] done_at = new int[]{done};
                    fillPixels(buffer, totalCount, scanLineEnd, done_at);
                    done = done_at[0];

                    stripRow = (done / width) + top;
                    continue;
                }

                // Seek to the scan line required by the requested region.
                // On the first pass this operation can be skipped,
                // since after a TIFF is loaded it points to the first row by default.
                if (left == this.regionLeft) {
                    this.decoder.seekRow(left, stripRow);
                }

                long chunkCharCount = width;
                int chunkRows = 1;

                // Several rows can be read in one pass only when the slice spans the whole plane
                // row. Only then are the rows' bytes contiguous in the strip. Otherwise one row is
                // read per pass.
                if (l == 0 && r == this.lastStripColumn) {
                    // Take the rows left in the current strip at once.
                    chunkRows = MathUtil.min(this.stripRowIndex.getOffset(stripRowIndex + 1) - stripRow, (height));
                }

                // The buffer index at which the current chunk ends.
                long end = (long) (stripRow + chunkRows - top) * chunkCharCount;
                // Number of bytes to read from every plane.
                long scanLineCharCount = (long) (chunkRows) * (long) (stride);

                DecodeResult[] results = (DecodeResult[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(DecodeResult.class), planeCount));
                StreamSegmentReader[] scanline = new StreamSegmentReader[this.planeCount];
                for (int i = 0; i < this.planeCount; i++) {
                    // A plane row starts at its strip's offset, read as unsigned 32 bits, plus the
                    // rows already passed in that strip times bytesPerStripRow, plus the first
                    // byte l. Example: a strip starting at row 8, stripRow 10, bytesPerStripRow 10
                    // and l 4 give strip offset + 24.
                    long offset = (stripOffsets[i][stripRowIndex] & 0xFFFFFFFFL) + (long) (stripRow - this.stripRowIndex.getOffset(stripRowIndex)) * (long) (this.bytesPerStripRow) + l;
                    scanline[i] = new StreamSegmentReader(this.stream, offset, scanLineCharCount);
                }

                for (; ; ) {
                    // Decode the current chunk of every plane.
                    for (int i = 0; i < this.planeCount; i++) {
                        scanline[i].readNext().copyTo(results[i]);
                    }

                    if (!SystemArray.trueForAll(results, new AnnotationFilter<DecodeResult>() {
                        @Override
                        public boolean matches(DecodeResult r) {
                            return r.errorCode == 0;
                        }
                    })) {
                        // Without recovery mode the first plane that reported an error decides the
                        // message, and decoding stops.
                        if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                            int index = SystemArray.findIndex(results, new AnnotationFilter<DecodeResult>() {
                                @Override
                                public boolean matches(DecodeResult r) {
                                    return r.errorCode != 0;
                                }
                            });
                            throw new ImageFormatException2(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntConvert.toString(stripRowIndex), ". Details: ", results[index].details}));
                        }

                        // In recovery mode the rest of the failing strip is marked as broken. Its
                        // rows are filled instead of decoded, here and on later passes that reach
                        // them.
                        this.decodedRowEnd = this.stripRowIndex.getOffset(stripRowIndex + 1);
                        int scanLineEnd = width * (this.decodedRowEnd - top);
                        int[] done_at = new int[]{done};
                        fillPixels(buffer, totalCount, scanLineEnd, done_at);
                        done = done_at[0];
                    } else {
                        // Planar bytes are interleaved per sample: one byte from each plane in
                        // turn. In the 16-bit branch it takes two bytes from each plane. Example
                        // for 3 planes of 8 bits: P0[0] P1[0] P2[0] P0[1] and so on. The merged
                        // length is scanLineCharCount * planeCount.
                        byte[] merged = (byte[]) ArrayAllocator.pool(0).allocate(byte.class, scanLineCharCount * planeCount);
                        if (is16Bit2) {
                            int pos = 0;
                            for (long m = 0; m < scanLineCharCount; m += 2) {
                                for (int i = 0; i < planeCount; i++) {
                                    merged[pos++] = results[i].data[((int) m)];
                                    merged[pos++] = results[i].data[((int) (m + 1))];
                                }
                            }
                        } else {
                            int pos = 0;
                            for (long m = 0; m < scanLineCharCount; m += 1) {
                                for (int i = 0; i < planeCount; i++) {
                                    merged[pos++] = results[i].data[((int) m)];
                                }
                            }
                        }

                        int[] done_at = new int[]{done};
                        this.decoder.decode(merged, merged.length, buffer, totalCount, done_at);
                        done = done_at[0];

                        // The decoder has not yet produced every pixel of this chunk, so the next
                        // segment of each plane is read.
                        if (done < end) {
                            continue;
                        }
                    }

                    stripRow += chunkRows;
                    break;
                }
            }
        }

        return buffer;
    }

    /**
     * Decodes the image stored in strips with subsampled chroma planes into a contiguous buffer.
     *
     * @param region The decoding region.
     * @return The buffer containing the decoded data in the RGBA32 format.
     * @throws UnsupportedFeatureException Upsampling of 16-bit data is not supported.
     * @throws ImageFormatException2 Failed to decode an image strip.
     */
    private Object decodeUpsampledToBuffer(Rectangle2 region) {
        // 16-bit data is rejected before any reading or offset update.
        if (is16Bit) {
            throw new UnsupportedFeatureException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int totalCount = width * height;
        int samplingH = this.getContext().ycbcrSubsampling[0] & 0xFFFF;
        int samplingV = this.getContext().ycbcrSubsampling[1] & 0xFFFF;
        // Chroma samples per image row. Example: width 100 with samplingH 2 gives 50.
        int subsampleW = (int) this.getContext().width / samplingH;
        // Chroma columns covering the region. Example: left 5, right 11 and samplingH 2 give 2..5.
        // The max keeps stripLast at or after stripFirst for an empty region.
        int stripFirst = left / samplingH;
        int stripLast = (MathUtil.max(left, right - 1)) / samplingH;

        long dataOffset = (long) totalCount * 4L;
        PaddingInfo alignable = TypeUtils.castTo(this.target, PaddingInfo.class);
        if (alignable != null) {
            dataOffset += alignable.getPadding(totalCount);
        }

        this.context7.setOffset(dataOffset);

        int done = 0;
        int[] buffer = new int[totalCount];

        if (this.lastTopRow == top) {
            int[] resultDone = new int[]{0};
            this.decoder.decode(buffer, totalCount, resultDone);
            done = resultDone[0];
        }

        if (done < totalCount) {
            int l = this.imageWidth * (left + done) / 8 / this.planeCount;

            int r = ((this.imageWidth * right) - 1) / 8;
            r /= this.planeCount;
            int stride = r - l + 1;

            int stripRowIndex = 0;
            if (top > 0) {
                stripRowIndex = this.stripRowIndex.findStripIndex(top);
            }

            for (int stripRow = top; done < totalCount && stripRow < bottom; ) {
                if (stripRow == this.stripRowIndex.getOffset(stripRowIndex + 1)) {
                    stripRowIndex++;
                }

                if (stripRow < this.decodedRowEnd) {
                    // Rows of a broken strip are filled with the fallback color.
                    int scanLineEnd = width * (this.decodedRowEnd - top);
                    int[] done_at = new int[]{done};
                    this.fillPixels(buffer, totalCount, scanLineEnd, done_at);
                    done = done_at[0];

                    stripRow = (done / width) + top;
                    continue;
                }

                // Seek to the scan line required by the requested region.
                // On the first pass this operation can be skipped,
                // since after a TIFF is loaded it points to the first row by default.
                if (left == this.regionLeft) {
                    this.decoder.seekRow(left, stripRow);
                }

                int chunkRows = 1;

                boolean isWideSlice = l == 0 && r == this.lastStripColumn;
                if (isWideSlice) {
                    // Take the rows left in the current strip at once.
                    chunkRows = MathUtil.min(this.stripRowIndex.getOffset(stripRowIndex + 1) - stripRow, (height));
                }

                int subsampleYFrom = stripRow / samplingV;
                int stripHeight2 = (stripRow + chunkRows - 1) / samplingV;
                // Size of the upsampled chroma block covering the chunk. Example: columns 2..5
                // with samplingH 2 give 8. Rows 10..12 with samplingV 2 give chroma rows 5..6, so
                // chromaHeight is 4.
                int chromaCharCountStride = ((stripLast + 1) - stripFirst) * samplingH;
                int chromaHeight = ((stripHeight2 + 1) - subsampleYFrom) * samplingV;
                // The buffer index at which the current chunk ends.
                long end = (long) (stripRow + chunkRows - top) * width;

                // Number of bytes to read from every full-resolution plane.
                long scanLineCharCount = (long) (chunkRows) * (long) (stride);

                DecodeResult[] results = (DecodeResult[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(DecodeResult.class), this.planeCount));
                StreamSegmentReader[] scanline = new StreamSegmentReader[this.planeCount];
                for (int i = 0; i < this.planeCount; i++) {
                    if (i == 1 || i == 2) {
                        // Chroma planes 1 and 2 hold one sample per samplingH x samplingV block.
                        // The offset is the chroma row and column of this chunk, relative to the
                        // strip's first chroma row. Example: subsampleW 50, subsampleYFrom 5,
                        // stripFirst 2, strip start row 8 and samplingV 2 give 250 + 2 - 200 = 52.
                        long offset = (stripOffsets[i][stripRowIndex] & 0xFFFFFFFFL) + (subsampleYFrom * subsampleW + stripFirst) - subsampleW * this.stripRowIndex.getOffset(stripRowIndex) / samplingV;
                        scanline[i] = new StreamSegmentReader(this.stream, offset, (long) (chromaCharCountStride) * (long) (chromaHeight));
                    } else {
                        long offset = (stripOffsets[i][stripRowIndex] & 0xFFFFFFFFL) + (long) (stripRow - this.stripRowIndex.getOffset(stripRowIndex)) * (long) (this.bytesPerStripRow) + l;
                        scanline[i] = new StreamSegmentReader(this.stream, offset, scanLineCharCount);
                    }
                }

                for (; ; ) {
                    // Decode the current chunk of every plane.
                    for (int i = 0; i < this.planeCount; i++) {
                        scanline[i].readNext().copyTo(results[i]);
                    }

                    if (!SystemArray.trueForAll(results, new AnnotationFilter<DecodeResult>() {
                        @Override
                        public boolean matches(DecodeResult r) {
                            return r.errorCode == 0;
                        }
                    })) {
                        if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                            int index = SystemArray.findIndex(results, new AnnotationFilter<DecodeResult>() {
                                @Override
                                public boolean matches(DecodeResult r) {
                                    return r.errorCode != 0;
                                }
                            });
                            throw new ImageFormatException2(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntConvert.toString(stripRowIndex), ". Details: ", results[index].details}));
                        }

                        this.decodedRowEnd = this.stripRowIndex.getOffset(stripRowIndex + 1);
                        int scanLineEnd = width * (this.decodedRowEnd - top);
                        int[] done_at = new int[]{done};
                        this.fillPixels(buffer, totalCount, scanLineEnd, done_at);
                        done = done_at[0];
                    } else {
                        byte[][] source = new byte[this.planeCount][];
                        for (int i = 0; i < this.planeCount; i++) {
                            if (i == 1 || i == 2) {
                                SubsampleBase subsample = new SubsampleBase(this.context7.getOptions(), chromaCharCountStride, chromaHeight);
                                byte[] temp = subsample.upsample(results[i].data);

                                long outputRowCharCount = isWideSlice ? scanLineCharCount : stride;
                                int outputRowCount = isWideSlice ? 1 : chunkRows;
                                // The upsampled block is used directly only when a wide slice
                                // fills it exactly. Otherwise the needed rows are copied out of
                                // it.
                                boolean useOutputBuffer = isWideSlice && (temp.length == outputRowCharCount);
                                byte[] output = useOutputBuffer ? temp : new byte[(int) (outputRowCharCount * outputRowCount)];

                                if (!useOutputBuffer) {
                                    for (int j = 0; j < outputRowCount; j++) {
                                        // Row stripRow + j relative to the block's first
                                        // full-resolution row, plus the column of left within the
                                        // block. Example: stripRow 10, subsampleYFrom 5 and
                                        // samplingV 2 give row 0. left 5, stripFirst 2 and
                                        // samplingH 2 give column 1.
                                        int sourceOffset = (int) (((long) (stripRow + j) - subsampleYFrom * samplingV) * chromaCharCountStride + left - stripFirst * samplingH);
                                        System.arraycopy(temp, sourceOffset, output, (int) ((long) (j) * (long) (outputRowCharCount)), (int) outputRowCharCount);
                                    }
                                }

                                source[i] = output;
                            } else {
                                source[i] = results[i].data;
                            }
                        }

                        byte[] merged = (byte[]) ArrayAllocator.pool(0).allocate(byte.class, scanLineCharCount * planeCount);
                        // Only 8-bit samples reach this point, so a pixel is one byte from each
                        // plane, stored at m * planeCount + j.
                        for (long m = 0; m < scanLineCharCount; m++) {
                            for (long j = 0; j < source.length; j++) {
                                merged[(int) ((long) (m) * (long) source.length + j)] = source[((int) j)][((int) m)];
                            }
                        }

                        int[] done_at = new int[]{done};
                        this.decoder.decode(merged, merged.length, buffer, totalCount, done_at);
                        done = done_at[0];

                        if (done < end) {
                            continue;
                        }
                    }

                    stripRow += chunkRows;
                    break;
                }
            }
        }

        return buffer;
    }

    /**
     * Fills the specified array with the fallback data.
     *
     * @param buffer     The pixel buffer to fill.
     * @param totalCount The buffer length.
     * @param end        The buffer index to end at.
     * @param done       The iterator to the current index in the buffer.
     */
    private void fillPixels(Object buffer, int totalCount, int end, int[] done) {
        // The fill stops at whichever comes first, the buffer end or end. When end is not past
        // done, count is zero or negative and nothing is written.
        int count = MathUtil.min(totalCount - done[0], end - done[0]);

        // The buffer type chooses the format. long[] buffers get the fallback color converted to
        // ARGB64.
        int[] intBuffer = TypeUtils.castTo(buffer, int[].class);
        if (intBuffer != null) {
            int color = this.fillColor;
            for (int fillPos = 0; fillPos < count; fillPos++) {
                intBuffer[done[0]++] = color;
            }
        } else {
            long[] longBuffer = TypeUtils.castTo(buffer, long[].class);
            if (longBuffer != null) {
                long color = ColorBits.toArgb64(this.fillColor);
                for (int fillPos = 0; fillPos < count; fillPos++) {
                    longBuffer[done[0]++] = color;
                }
            }
        }
    }
}
