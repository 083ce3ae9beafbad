/*
 * Decodes a rectangle of a strip-organized TIFF image into pixel values and hands them to a
 * PixelRenderer. The values are 32-bit ARGB ints, or 64-bit packed longs when the target and
 * source call for sixteen-bit output. A reusable strip buffer, a strip table that seeks to the
 * strip holding the next row, and a RowDecoder that turns raw strip bytes into pixel values all
 * persist between calls. After decoding, 32-bit pixels may go through an ICC ColorConverter.
 * Premultiplied alpha is composited onto the background, and the region is rendered at its own
 * location. A strip that fails to decode either throws or, in data recovery mode, has its rows
 * filled with the background color.
 */
package com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders;

import com.belvovio.metadata.internal.libs.imaging.psd.PixelRenderer;
import com.belvovio.metadata.internal.libs.imaging.psd.LongPixelRenderer;
import com.belvovio.metadata.internal.libs.imaging.psd.LoadOptions;
import com.belvovio.metadata.internal.libs.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.libs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.libs.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.IntFormatter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.helpers.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.common.ColorBits;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.colordata.ColorDataConverterBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.padding.PaddingInfo;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.pixeldecoders.ColorConverter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.pixeldecoders.RowDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.strips.StripDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.subsampling.BlockDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.memory.ArrayAllocator;

public class TiffStripDecoder extends com.belvovio.metadata.internal.libs.imaging.psd.internal.raster.RasterBase {
    private final com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageSource tiffSource;
    private final PixelRenderer target;
    private final StripDecoder stripTable;
    private final int rowsPerStrip;
    private final Rectangle2 scratchRegion = new Rectangle2();
    private final int bytesPerRow;
    /**
     * Channel lookup table built once from the context and handed to every new row decoder.
     */
    private final int[][] channelMap;
    private final LoadOptions conversionOptions;
    private final ColorConverter colorConverter;
    /**
     * Fixed at construction from the target and source. It selects long or int sample arrays, the
     * 16-bit render path and the value getBytesPerPixel returns.
     */
    private final boolean is16Bit;
    private int skipBelowRow;
    private boolean stripChanged;
    private int stripLimit;
    private RowDecoder predictor;
    private BlockDecoder stripDecompressor;
    private byte[] stripBuffer;

    public TiffStripDecoder(
            com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageSource tiffSource, DataReader reader,
            PixelRenderer target, Rectangle2 region, MemoryScope processor) {
        super(tiffSource.getOptions(), processor);
        region.copyTo(scratchRegion);

        this.target = target;
        this.tiffSource = tiffSource;
        this.rowsPerStrip = tiffSource.getStripRows();

        int sampleBits = getContext().bitsPerPixel;
        this.bytesPerRow = (this.tiffSource.getWidth() * sampleBits + 7) / 8;

        this.stripTable = new StripDecoder(reader, tiffSource.getOptions(), tiffSource.getHeight(), this.rowsPerStrip);
        this.channelMap = ColorDataConverterBase.createLookupTable(getContext());
        this.conversionOptions = tiffSource.getSource();
        this.is16Bit = com.belvovio.metadata.internal.libs.imaging.psd.internal.raster.RasterBase.isSixteenBit(target, tiffSource);
        // A converter is built only when there are no load options or ICC conversion is enabled;
        // otherwise it stays null and decodeRegion skips conversion.
        if ((this.conversionOptions == null || this.conversionOptions.getUseIccProfileConversion())) {
            this.colorConverter = createDecoder(getContext(), region, this.conversionOptions);
        } else {
            this.colorConverter = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        boolean is16Bit = this.is16Bit;
        // YCbCr data that is not JPEG-compressed has to be upsampled
        boolean subsample = getContext().photometric == 6 && tiffSource.getCompression() != 7 && tiffSource.getCompression() != 6;
        // Sixteen-bit output combined with YCbCr upsampling throws before any buffer is sized or
        // allocated.
        if (is16Bit) {
            if (subsample) {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }
        }

        int pixelCount = region.getWidth() * region.getHeight();
        long requiredBytes;
        if (is16Bit) {
            // Eight bytes per pixel for 16-bit output and four otherwise, so a 100 x 50 region
            // needs 40000 or 20000 bytes. Padding is added only in the 32-bit case, and only when
            // the target yields a PaddingInfo.
            requiredBytes = pixelCount * 8L;
        } else {
            requiredBytes = pixelCount * 4L;
            PaddingInfo padding = com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils.castTo(target, com.belvovio.metadata.internal.libs.imaging.psd.internal.padding.PaddingInfo.class);
            if (padding != null) {
                requiredBytes += padding.getPadding(requiredBytes);
            }
        }

        // Reports the byte size of this region to the source before any strip is read.
        tiffSource.setOffset(requiredBytes);

        Object samples;
        if (is16Bit) {
            samples = new long[pixelCount];
        } else {
            samples = new int[pixelCount];
        }

        int filled = 0;

        // A decoder kept from an earlier call first writes whatever pixels it still holds into the
        // new sample array.
        if (predictor != null) {
            int[] cursor = new int[]{0};
            predictor.writePending(samples, pixelCount, cursor);
            filled = cursor[0];
        }

        if (filled < pixelCount) {
            // Allocated once and reused. It is sized either by the block decoder for subsampled
            // data or as one full strip, bytesPerRow times rowsPerStrip, possibly reduced by
            // clampElementCount.
            if (stripBuffer == null) {
                long bufferSize;
                if (subsample) {
                    stripDecompressor = SubsampleBase.create(
                            tiffSource.getOptions(),
                            tiffSource.getWidth(),
                            this.rowsPerStrip,
                            getColorSpace()
                    );
                    bufferSize = stripDecompressor.getRequiredSize();
                } else {
                    bufferSize = (long) this.bytesPerRow * this.rowsPerStrip;
                }
                long allocated = getColorSpace().clampElementCount(byte.class, bufferSize, this);
                stripBuffer = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, allocated);
            }

            // Fill color for skipped rows: the load options' data background color, or the default
            // color when there are no options. It is widened to 64 bits for sixteen-bit output.
            int argb = conversionOptions != null ? conversionOptions.getDataBackgroundColor().toArgb() : com.belvovio.metadata.internal.libs.imaging.psd.Color.getDefaultColor().toArgb();
            long packedColor = ColorBits.toArgb64(argb);

            while (filled < pixelCount) {
                if (predictor != null) {
                    int[] cursor = new int[]{filled};
                    predictor.writePending(samples, pixelCount, cursor);
                    filled = cursor[0];
                }

                int row = filled / region.getWidth() + region.getTop();

                // rows of a skipped corrupt strip get the background color
                if (row < skipBelowRow) {
                    // Fills up to the start of skipBelowRow but never past the region. For
                    // example, with top 40, width 100, skipBelowRow 48 and filled 250, the run is
                    // 800 - 250 = 550 pixels.
                    int runLength = MathUtil.min(
                            (skipBelowRow - region.getTop()) * region.getWidth() - filled,
                            pixelCount - filled
                    );

                    if (is16Bit) {
                        long[] longs = com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils.cast(samples, long[].class);
                        for (int p = 0; p < runLength; p++) {
                            longs[filled++] = packedColor;
                        }
                    } else {
                        int[] ints = com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils.cast(samples, int[].class);
                        for (int p = 0; p < runLength; p++) {
                            ints[filled++] = argb;
                        }
                    }

                    stripChanged = true;
                    continue;
                }

                if (filled < pixelCount) {
                    // Seek when there is no decoder yet, when the current strip's bytes are all
                    // consumed, or after a skipped run.
                    if (predictor == null || predictor.getBytesProcessed() == stripLimit || stripChanged) {
                        int rowOffset = stripTable.seekRow(row);
                        tiffSource.readRows(this.stripTable);

                        // The last strip may hold fewer rows, so its byte limit shrinks the same
                        // way: remaining rows times bytesPerRow.
                        int stripRows = MathUtil.min(tiffSource.getHeight() - rowOffset, this.rowsPerStrip);
                        stripLimit = stripRows * this.bytesPerRow;

                        // Each strip gets a new decoder that starts at the strip's first row. It
                        // is given scratchRegion, the rectangle passed to the constructor, not the
                        // region of this call.
                        predictor = tiffSource.createColorConverter(getContext(), channelMap, scratchRegion, is16Bit);
                        predictor.setStartRow(rowOffset);

                        if (subsample) {
                            stripDecompressor = SubsampleBase.create(
                                    tiffSource.getOptions(),
                                    tiffSource.getWidth(),
                                    stripRows,
                                    getColorSpace()
                            );
                        }

                        stripChanged = false;
                    }

                    // Plain reads request only what is left of the strip, capped at the buffer
                    // size; subsampled reads always request one full block.
                    int readLength = subsample
                            ? (int) stripDecompressor.getRequiredSize()
                            : MathUtil.min(
                            stripLimit - predictor.getBytesProcessed(),
                            this.stripBuffer.length
                    );

                    BitWriter bitWriter = tiffSource.decodeBytes(this.stripBuffer, readLength);

                    if (subsample) {
                        if (bitWriter.getEnabled()) {
                            ByteBuffer2 byteBuffer = stripDecompressor.decode(this.stripBuffer);
                            int[] cursor = new int[]{filled};
                            predictor.decode(byteBuffer, byteBuffer.getLength(), samples, pixelCount, cursor);
                            filled = cursor[0];
                        }
                    } else {
                        int copied = bitWriter.getIndex();
                        if (copied > 0) {
                            int[] cursor = new int[]{filled};
                            predictor.decode(this.stripBuffer, copied, samples, pixelCount, cursor);
                            filled = cursor[0];
                        }
                    }

                    // Recovery mode needs non-null load options; without them, any failing strip
                    // ends the call with an ImageFormatException.
                    if (!bitWriter.getEnabled()) {
                        if (conversionOptions != null && conversionOptions.getDataRecoveryMode() != 0) {
                            // Rows up to the strip after this one will then be filled with the
                            // background color by the branch above.
                            skipBelowRow = stripTable.stripAfter(row);
                        } else {
                            throw new ImageFormatException(StringFormatter.concat(new String[]{
                                    "The strip ", IntFormatter.format(stripTable.getStripIndex()),
                                    " has corrupt data and cannot be decoded. Error: ", bitWriter.getName()
                            }));
                        }
                    }
                }
            }
        }

        // The sixteen-bit path does no ICC conversion; it composites premultiplied alpha and
        // renders through the target cast to LongPixelRenderer.
        if (is16Bit) {
            long[] longs = com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils.cast(samples, long[].class);
            if (tiffSource.hasPremultipliedAlpha()) {
                tiffSource.compositeOnBackground16(longs, 0, longs.length);
            }
            ((LongPixelRenderer) target).render(region, longs, region.getLocation(),
                    new ChangeSource(region.getRight(), region.getBottom()));
        } else {
            int[] ints = com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils.cast(samples, int[].class);
            if ((conversionOptions == null || conversionOptions.getUseIccProfileConversion())) {
                // Conversion runs only when a converter exists and reports that it can convert.
                // The color space may then reclaim memory if it is running low.
                if (colorConverter != null && colorConverter.canConvert()) {
                    colorConverter.convert(ints, region.getSize());
                    getColorSpace().collectIfLowMemory();
                }
            }
            // Alpha compositing runs after ICC conversion, so it works on the converted colors.
            if (tiffSource.hasPremultipliedAlpha()) {
                tiffSource.compositeOnBackground(ints, 0, ints.length);
            }
            target.render(region, ints, region.getLocation(),
                    new ChangeSource(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getBytesPerPixel() {
        // Matches the per-pixel size used when sizing a region in decodeRegion.
        return this.is16Bit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // The converter exists only when ICC conversion was chosen at construction, so it is
        // disposed only then, before the reader detaches from the color space.
        if (colorConverter != null) {
            colorConverter.dispose();
        }
        getColorSpace().removeProcessor(this);
        super.releaseManagedResources();
    }
}
