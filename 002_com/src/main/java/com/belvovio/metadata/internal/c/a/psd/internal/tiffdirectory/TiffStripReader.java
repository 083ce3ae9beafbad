/*
 * Decodes a rectangular region of a strip-organised raster into 32-bit or 64-bit ARGB pixels and
 * stores them through the block reader. The constructor splits the two strip tag arrays evenly
 * among the sample planes and builds one StripDecoder per plane. It also prepares lookup tables
 * and an optional colour converter. readRegion takes the direct path, or, for photometric value 6
 * with a compression other than 6 or 7, a path that expands planes 1 and 2 through a
 * SubsampleBase. Both paths advance a running pixel index by reading a chunk per plane,
 * interleaving the planes and passing the bytes to a RowDecoder. rowDecoder, chunkSize,
 * resetDecoder, stripLimit and subsampler carry state between loop iterations and between calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.libs.imaging.psd.BlockReader;
import com.belvovio.metadata.internal.libs.imaging.psd.Color2;
import com.belvovio.metadata.internal.libs.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.libs.imaging.psd.ImageData;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.libs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.common.ColorBits;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.codecs.ColorConverter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.codecs.RowDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.strips.StripDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.raster.RasterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageSource;
import com.belvovio.metadata.internal.libs.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.padding.PaddingInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.collections.ArrayQueries;

/**
 * The Tiff strip raster reader.
 */
public class TiffStripReader extends RasterBase {
    private final ImageSource imageSource;
    private final BlockReader blockReader;
    private final StripDecoder[] stripDecoders;
    private final int stripRows;
    /**
     * Private copy of the constructor's sub-rectangle, handed to every RowDecoder created later,
     * so later changes to the caller's rectangle do not reach the decoders.
     */
    private final Rectangle2 scratch = new Rectangle2();
    /**
     * Bytes in one unpacked row of all samples, rounded up to whole bytes; the constructor keeps
     * rowBytes * stripRows within int range.
     */
    private final int rowBytes;
    private final int[][] tables;
    private final LoadOptions2 options;
    private final ColorConverter converter;
    /**
     * Selects long[] 64-bit ARGB output instead of int[] 32-bit ARGB, and with it the value
     * reported by getBytesPerPixel.
     */
    private final boolean sixteenBit;

    /**
     * Rows above this index are filled with the background colour instead of being decoded; it
     * starts at 0 and is raised only in data recovery mode after a corrupt strip.
     */
    private int stripLimit;
    /**
     * Kept across readRegion calls so pixels it has already decoded but not yet written are
     * drained first by fillPixels.
     */
    private RowDecoder rowDecoder;
    /**
     * Bytes per plane in the strip now being decoded; a decoder position of chunkSize * planes
     * means the strip is used up.
     */
    private int chunkSize;
    /**
     * Set after background filling or after a corrupt strip, so the next decoded row re-seeks the
     * strip decoders and gets a fresh RowDecoder.
     */
    private boolean resetDecoder;
    private SubsampleBase subsampler;

    /**
     * Initializes a new instance of the Tiff strip raster reader class.
     *
     * @param imageSource The image source.
     * @param stream The file data reader.
     * @param image The tiff image.
     * @param subRectangle The sub rectangle.
     * @param memory The memory.
     */
    public TiffStripReader(ImageSource imageSource, DataReader stream, BlockReader image, Rectangle2 subRectangle, MemoryScope memory) {
        super(imageSource.getTiffOptions(), memory);
        subRectangle.copyTo(this.scratch);
        blockReader = image;
        this.imageSource = imageSource;

        TiffOptions options = imageSource.getTiffOptions();
        long[] offsets = options.getTagValues(0x111);
        long[] bytes = options.getTagValues(0x117);

        this.stripRows = imageSource.getRowsPerStrip();
        int bpp = getContext().bitsPerPixel;
        int width = imageSource.getWidth();
        if (width < 0 || bpp < 0) {
            throw new ImageFormatException2(StringFormatter.format("Invalid image width {0} or bits per pixel {1}",
                    new Object[] {Integer.valueOf(width), Integer.valueOf(bpp)}));
        }
        // Widened to long before multiplying, then rounded up to bytes; for example width 10 at 12
        // bits gives (120 + 7) / 8 = 15 bytes.
        long rowBytesValue = ((long) width * bpp + 0x07) / 8;
        if (rowBytesValue > Integer.MAX_VALUE) {
            throw new ImageFormatException2(StringFormatter.format("Invalid image width {0} for bits per pixel {1}",
                    new Object[] {Integer.valueOf(width), Integer.valueOf(bpp)}));
        }
        this.rowBytes = (int) rowBytesValue;

        // The product is checked in long because the direct and upsampled paths allocate rowBytes
        // * stripRows bytes as one array.
        if (stripRows <= 0 || (long) rowBytes * stripRows > Integer.MAX_VALUE) {
            throw new ImageFormatException2(StringFormatter.format("Invalid rows per strip value {0}",
                    new Object[] {Integer.valueOf(stripRows)}));
        }

        // The mask reads the sample count as an unsigned 16-bit value, so a negative stored value
        // cannot turn into a negative plane count.
        int planes = ((int)getContext().samplesPerPixel) & 0xFFFF;
        int samples = options.getSamplesPerPixel();
        if (planes == 0) {
            throw new ImageFormatException2(StringFormatter.format("Invalid samples count {0}",
                    new Object[] {Integer.valueOf(samples)}));
        }
        // Strips per plane; for example 12 offsets and 3 planes give 4 strips, and plane 1 then
        // takes entries 4 to 7 in the loop below.
        int i = offsets.length / planes;

        if (offsets.length % planes != 0)
            throw new ImageFormatException2(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[] {Integer.valueOf(offsets.length), Integer.valueOf(samples)}));

        if (bytes.length % planes != 0)
            throw new ImageFormatException2(StringFormatter.format("Invalid strip bytes count {0} for samples count {1}",
                    new Object[] {Integer.valueOf(bytes.length), Integer.valueOf(samples)}));

        this.stripDecoders = new StripDecoder[planes];

        for (int p = 0; p < planes; p++) {
            long[] planeOffsets = new long[i];
            long[] planeBytes = new long[i];
            System.arraycopy(options.getTagValues(0x111), p * i, planeOffsets, 0, i);
            System.arraycopy(options.getTagValues(0x117), p * i, planeBytes, 0, i);
            this.stripDecoders[p] = new StripDecoder(stream, options, imageSource.getHeight(), planeOffsets, planeBytes, stripRows);
        }

        tables = ColorDataConverterBase.createLookupTable(getContext());
        this.options = imageSource.getLoadOptions();
        this.sixteenBit = RasterBase.isSixteenBit(blockReader, imageSource);

        // A converter is built only when there are no load options or ICC conversion is turned on;
        // decodeDirect and decodeUpsampled check the same condition again before using it.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.converter = createConverter(getContext(), subRectangle, this.options);
        } else {
            this.converter = null;
        }
    }

    /**
     * Reads pixels into the specified region in 32-bit ARGB or 64-bit ARGB format.
     *
     * @param targetRectangle The target rectangle.
     */
    @Override
    public void readRegion(Rectangle2 targetRectangle) {
        // Photometric value 6 with a compression other than 7 or 6 takes the path that expands
        // planes 1 and 2; every other combination is decoded directly.
        if (getContext().photometric == 6 && imageSource.getCompression() != 7 && imageSource.getCompression() != 6) {
            decodeUpsampled(targetRectangle);
        } else {
            decodeDirect(targetRectangle);
        }
    }

    /**
     * Gets the number of bytes per pixel.
     * @return The number of bytes per pixel.
     */
    @Override
    public long getBytesPerPixel() {
        // Matches the pixel element size used in decodeDirect: 8 bytes per long ARGB64 pixel, 4
        // bytes per int ARGB32 pixel.
        return sixteenBit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // converter is null when ICC conversion was disabled at construction, so it is disposed
        // only if it was built.
        if (converter != null) {
            converter.dispose();
        }
        super.releaseManagedResources();
    }

    private void decodeDirect(Rectangle2 targetRectangle) {
        boolean sixteen = sixteenBit;

        // c is the number of target pixels, and ci below counts how many of them have been written
        // so far.
        int c = targetRectangle.getWidth() * targetRectangle.getHeight();

        if (sixteen) {
            long px = c * 8L;
        } else {
            // Only the 32-bit branch adds the block reader's padding and reserves the memory with
            // the image source.
            long px = c * 4L;
            PaddingInfo paddingInfo = TypeUtils.asType(blockReader, PaddingInfo.class);
            if (paddingInfo != null) {
                px += paddingInfo.getPadding(px);
            }
            imageSource.reserveMemory(px);
        }

        Object pixels = sixteen ? new long[c] : new int[c];

        int ci = 0, si = 0, planes = ((int)getContext().samplesPerPixel) & 0xFFFF;
        // One strip's worth of bytes for all planes; each plane buffer below gets an equal share
        // of it.
        int i = rowBytes * stripRows;
        byte[] chunks = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, i);
        byte[][] planarChunks = new byte[planes][];

        for (int p = 0; p < planes; p++) {
            planarChunks[p] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, (i / planes));
        }

        // With no load options, the background is taken from Color2.getEmpty(); abl is the same
        // colour widened to 64 bits for the long[] output.
        int ab = options != null ? options.getDataBackgroundColor().toArgb() : Color2.getEmpty().toArgb();

        long abl = ColorBits.toArgb64(ab);

        while (ci < c) {
            int ri = 0;
            // Maps the running pixel index to an absolute image row, for example ci 25 in a
            // 10-wide region with top 4 gives row 6.
            int row = (ci / targetRectangle.getWidth()) + targetRectangle.getTop();
            boolean resetFlag;
            // Rows inside a skipped corrupt strip: first drain any pixels the old decoder still
            // holds, then fill the rest of that strip with the background.
            if (row < stripLimit) {
                if (rowDecoder != null) {
                    // fillPixels takes and returns the pixel index through a one-element array,
                    // and decode below does the same.
                    int[] _si = new int[] {ci};
                    rowDecoder.fillPixels(pixels, c, _si);
                    ci = _si[0];
                    if (ci == c)
                        continue;
                }

                // Pixels left to the end of the strip after row, limited by what remains; for
                // example stripAfter 16, top 0, width 10 and ci 50 give 110 pixels.
                int l = MathUtil.min(((stripDecoders[si].stripAfter(row) - targetRectangle.getTop()) * targetRectangle.getWidth()) - ci, c - ci);

                if (sixteen) {
                    long[] cl = TypeUtils.castTo(pixels, long[].class);
                    for (int i2 = 0; i2 < l; i2++) {
                        cl[ci++] = abl;
                    }
                } else {
                    int[] cd = TypeUtils.castTo(pixels, int[].class);
                    for (int i2 = 0; i2 < l; i2++) {
                        cd[ci++] = ab;
                    }
                }

                resetDecoder = true;
                continue;
            } else {
                resetFlag = false;
                boolean endOfData = false;
                if (rowDecoder != null) {
                    ri = rowDecoder.getPosition();
                    endOfData = rowDecoder.isEndOfData();
                }

                // A new decoder is made when reset is flagged or when the current one has used a
                // whole strip (position equals chunkSize * planes) without reaching end of data.
                if (resetDecoder || ((ri == (chunkSize * planes)) && !endOfData)) {
                    resetFlag = true;

                    // Plane 0 decides the start row r; the other planes are moved to the same row
                    // further down, when resetFlag is set.
                    int r = stripDecoders[0].seekRow(row);
                    rowDecoder = imageSource.createRowDecoder(getContext(), tables, this.scratch, sixteen);
                    // For the last strip only the remaining rows count; for example height 100, r
                    // 96, 8 rows per strip, 30 row bytes and 3 planes give 4 * 30 / 3 = 40 bytes.
                    chunkSize = MathUtil.min(imageSource.getHeight() - r, stripRows) * rowBytes / planes;

                    rowDecoder.setStartRow(r);
                    resetDecoder = false;
                }
            }

            int[] _ci = new int[] {ci};

            // The decoder first writes any pixels left over from its previous chunk; new bytes are
            // read only if target pixels remain after that.
            rowDecoder.fillPixels(pixels, c, _ci);
            ci = _ci[0];

            if (ci < c) {
                int[] limit = new int[planes];
                BitWriter[] writers = (BitWriter[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtils.typeOf(BitWriter.class), planes));

                // Bytes to read per plane: the rest of the current chunk, capped by the plane
                // buffer size; for example position 60 with 3 planes, buffer 80 and chunkSize 40
                // gives min(20 + 80, 40) - 20 = 20.
                int[] sc = new int[] {MathUtil.min((rowDecoder.getPosition() / planes) + planarChunks[0].length, chunkSize) - (rowDecoder.getPosition() / planes)};

                for (int p = 0; p < planes; p++) {
                    if (resetFlag) {
                        stripDecoders[p].seekRow(row);
                    }
                    imageSource.readRows(stripDecoders[p]);
                    // Each plane's strip data is decoded into its own buffer, and the number of
                    // bytes produced is kept in limit[p] for the check below.
                    imageSource.decodeBytes(planarChunks[p], sc[0]).copyTo(writers[p]);
                    limit[p] = writers[p].getCount();
                }

                // A plane that produced fewer bytes than requested marks a corrupt strip; l then
                // becomes the smallest such short count.
                boolean matching = ArrayQueries.all(limit,
                        new ArrayQueries.IntPredicate() {
                    @Override
                    public boolean matches(int value) {
                        return value == sc[0];
                    }
                });

                int[] l = new int[] {sc[0]};

                if (!matching) {
                    l[0] = ArrayQueries.aggregate(limit, new ArrayQueries.IntAggregator() {
                        @Override
                        public int apply(int range, int value) {
                            if (value != sc[0]) {
                                return Math.min(range, value);
                            }
                            return range;
                        }
                    });
                }

                // Byte pairs are kept together only when every sample is 16 bits wide; each
                // bitsPerSample value is masked to read it as unsigned.
                boolean is16 = true;
                for (int z : getContext().bitsPerSample) {
                    if ((z & 0xFFFF) != 16) {
                        is16 = false;
                        break;
                    }
                }

                int i2 = 0;
                // Interleaves plane buffers into pixel order, for example 3 planes of 16 bits give
                // p0b0 p0b1 p1b0 p1b1 p2b0 p2b1 for each sample position.
                if (is16) {
                    for (int i3 = 0; i3 < l[0]; i3 += 2) {
                        for (int j = 0; j < planes; j++) {
                            chunks[i2++] = planarChunks[j][i3];
                            chunks[i2++] = planarChunks[j][i3 + 1];
                        }
                    }
                } else {
                    for (int i3 = 0; i3 < l[0]; i3++) {
                        for (int j = 0; j < planes; j++) {
                            chunks[i2++] = planarChunks[j][i3];
                        }
                    }
                }

                _ci[0] = ci;

                // The decoder converts the interleaved bytes into pixels from index ci onward and
                // returns the new index.
                rowDecoder.decode(chunks, planes * sc[0], pixels, c, _ci);
                ci = _ci[0];

                if (!matching) {
                    // si becomes the first plane whose short count equals l, and that plane's
                    // strip is the one reported or skipped.
                    si = ArrayQueries.indexOf(limit,
                            new ArrayQueries.IntPredicate() {
                        @Override
                        public boolean matches(int value) {
                            return value == l[0];
                        }
                    });
                    // In recovery mode the rest of the failing strip is marked for background
                    // filling and the decoder is reset; otherwise the strip index, plane and
                    // writer error are reported.
                    if (options != null && options.getDataRecoveryMode() != 0) {
                        stripLimit = stripDecoders[si].stripAfter(row);
                        resetDecoder = true;
                    } else {
                        throw new ImageFormatException2(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[] {Integer.valueOf(stripDecoders[si].getStripIndex()), Integer.valueOf(si), writers[si].getError()}));
                    }
                }
            }

        }

        if (sixteen) {
            long[] cl = TypeUtils.castTo(pixels, long[].class);

            // Post-processing runs over the whole region, after every pixel has been decoded.
            if (imageSource.requiresPostProcessing()) {
                imageSource.postProcess64(cl, 0, cl.length);
            }

            // copy argb64
            ((ImageData) blockReader).saveArgb64Pixels(targetRectangle, cl, targetRectangle.getLocation(),
                    new ChangeSource(targetRectangle.getRight(), targetRectangle.getBottom()));

        } else {
            int[] cd = TypeUtils.castTo(pixels, int[].class);

            // For 32-bit output, ICC conversion runs before post-processing, and only when the
            // converter exists and reports itself enabled.
            if (options == null || options.getUseIccProfileConversion()) {
                if (converter != null && converter.isEnabled()) {
                    converter.convert(cd, targetRectangle);
                }
            }

            if (imageSource.requiresPostProcessing()) {
                imageSource.postProcess(cd, 0, cd.length);
            }

            // copy argb32
            blockReader.saveArgb32Pixels(targetRectangle, cd, targetRectangle.getLocation(),
                    new ChangeSource(targetRectangle.getRight(), targetRectangle.getBottom()));
        }
    }

    private void decodeUpsampled(Rectangle2 targetRectangle) {
        boolean sixteen = sixteenBit;
        if (sixteen) {
            // Only 32-bit output is handled on this path; a 16-bit source is refused before any
            // buffers are allocated.
            throw new UnsupportedFeatureException(
                    "Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        int c = targetRectangle.getWidth() * targetRectangle.getHeight();

        {
            long px = c * 4L;
            PaddingInfo paddingInfo = TypeUtils.asType(blockReader, PaddingInfo.class);
            if (paddingInfo != null) {
                px += paddingInfo.getPadding(px);
            }
            imageSource.reserveMemory(px);
        }

        int[] pixels = new int[c];

        int ci = 0, si = 0, planes = ((int)getContext().samplesPerPixel) & 0xFFFF;
        int i = rowBytes * stripRows;
        byte[] chunks = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, i);
        byte[][] planarChunks = new byte[planes][];

        for (int p = 0; p < planes; p++) {
            planarChunks[p] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, (i / planes));
        }

        while (ci < c) {
            int ri = 0;
            int row = (ci / targetRectangle.getWidth()) + targetRectangle.getTop();
            boolean resetFlag;

            if (row < stripLimit) {
                if (rowDecoder != null) {
                    int[] _si = new int[] {ci};
                    rowDecoder.fillPixels(pixels, c, _si);
                    ci = _si[0];
                    if (ci == c)
                        continue;
                }

                // Unlike decodeDirect, the background colour is read from options here with no
                // fallback to an empty colour.
                int ab = options.getDataBackgroundColor().toArgb();
                int l = MathUtil.min(((stripDecoders[si].stripAfter(row) - targetRectangle.getTop()) * targetRectangle.getWidth()) - ci, c - ci);

                for (int i2 = 0; i2 < l; i2++) {
                    pixels[ci++] = ab;
                }

                resetDecoder = true;
                continue;
            } else {
                resetFlag = false;
                boolean endOfData = false;
                if (rowDecoder != null) {
                    ri = rowDecoder.getPosition();
                    endOfData = rowDecoder.isEndOfData();
                }

                if (resetDecoder || ((ri == (chunkSize * planes)) && !endOfData)) {
                    resetFlag = true;

                    int r = stripDecoders[0].seekRow(row);
                    rowDecoder = imageSource.createRowDecoder(getContext(), tables, this.scratch, sixteen);
                    // nr is the number of rows left in this strip; the subsampler built below is
                    // sized for the image width and these nr rows.
                    int nr = MathUtil.min(imageSource.getHeight() - r, stripRows);
                    chunkSize = (nr * rowBytes) / planes;

                    rowDecoder.setStartRow(r);
                    resetDecoder = false;
                    subsampler = new SubsampleBase(imageSource.getTiffOptions(), imageSource.getWidth(), nr);
                }
            }

            int[] _ci = new int[] {ci};

            rowDecoder.fillPixels(pixels, c, _ci);
            ci = _ci[0];

            if (ci < c) {
                int[] limit = new int[planes];
                int[] ebc = new int[planes];
                BitWriter[] writers = new BitWriter[planes];

                // Same bytes-per-plane rule as in decodeDirect: the rest of the chunk, capped by
                // the plane buffer size.
                int sc = MathUtil.min((rowDecoder.getPosition() / planes) + planarChunks[0].length, chunkSize) - (rowDecoder.getPosition() / planes);

                for (int p = 0; p < planes; p++) {
                    if (resetFlag) {
                        stripDecoders[p].seekRow(row);
                    }
                    imageSource.readRows(stripDecoders[p]);
                    // Planes 1 and 2 hold the subsampled samples, so the number of bytes expected
                    // from them is the subsampler's block count rather than sc.
                    ebc[p] = p == 1 || p == 2 ? subsampler.blockCount() : sc;
                    BitWriter writer = imageSource.decodeBytes(planarChunks[p], ebc[p]);
                    writers[p] = writer;
                    limit[p] = writer.getCount();
                }

                boolean matching = true;
                int sp = -1;
                // sp is the first plane whose decoded count differs from what was expected, and l
                // then takes that plane's count.
                for (int p = 0; p < planes; p++) {
                    if (limit[p] != ebc[p]) {
                        matching = false;
                        sp = p;
                        break;
                    }
                }

                int l = matching ? sc : limit[sp];

                // upsample channels 1,2
                byte[][] uc = new byte[planes][];
                for (int p = 0; p < planes; p++) {
                    // Planes 1 and 2 are expanded to one value per pixel before interleaving; the
                    // other planes are used as they were decoded.
                    uc[p] = p == 1 || p == 2 ? subsampler.expandChroma(planarChunks[p]) : planarChunks[p];
                }

                // Interleaves one byte per plane per sample position, so sample i2 of plane j
                // lands at i2 * planes + j.
                for (int i2 = 0; i2 < l; i2++) {
                    for (int j = 0; j < planes; j++) {
                        chunks[i2 * planes + j] = uc[j][i2];
                    }
                }

                _ci[0] = ci;

                rowDecoder.decode(chunks, planes * sc, pixels, c, _ci);
                ci = _ci[0];

                if (!matching) {
                    si = sp;
                    if (options != null && options.getDataRecoveryMode() != 0) {
                        stripLimit = stripDecoders[si].stripAfter(row);
                        resetDecoder = true;
                    } else {
                        throw new ImageFormatException2(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[] {Integer.valueOf(stripDecoders[si].getStripIndex()), Integer.valueOf(si), writers[si].getError()}));
                    }
                }
            }

            // Colour conversion works on the whole pixel array using the target size instead of
            // the rectangle used in decodeDirect.
            if (options == null || options.getUseIccProfileConversion()) {
                if (converter != null && converter.isEnabled()) {
                    converter.convertArea(pixels, targetRectangle.getSize());
                }
            }

            if (imageSource.requiresPostProcessing()) {
                imageSource.postProcess(pixels, 0, pixels.length);
            }

            // copy argb32
            blockReader.saveArgb32Pixels(targetRectangle, pixels, targetRectangle.getLocation(),
                    new ChangeSource(targetRectangle.getRight(), targetRectangle.getBottom()));
        }
    }
}
