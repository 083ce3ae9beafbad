/*
 * Decodes a rectangle of a strip-organised TIFF image into ARGB ints, or into longs when
 * is16BitIndexed holds, and hands the result to a PixelProcessor. The constructor fixes the row
 * size, strip reader, colour maps and optional ICC processor. Each decode call seeks strips
 * through StripReader, reads their bytes into one reusable buffer and lets a WideScanlineDecoder
 * turn them into pixels. The open strip, the buffer and the recovery row survive between calls, so
 * a later decode can continue a strip that is still open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.WideImageTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormaps.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extensions.Extension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;

public class StripDecoder extends ImageConverter {
    private final TiffCodecImage imageSource;
    private final PixelProcessor output;
    private final StripReader stripLayout;
    private final boolean is16Bit;
    /**
     * Taken from getSamplesPerPixel, but used in this class as the row limit of a strip: it sizes
     * the strip buffer and caps each strip's extent.
     */
    private final int samplesPerPixel;
    /**
     * Bytes of one packed row, rounded up to whole bytes; stripEnd is also measured in this unit.
     */
    private final int bytesPerRow;
    private final int[][] lookupTables;
    private final LoadOptions2 colorProfile;
    private final PixelBuffer iccConverter;
    private final Rectangle2 clipRegion = new Rectangle2();
    /**
     * Value that currentStrip.getRowCount must reach before the open strip counts as used up: the
     * strip's row extent times bytesPerRow.
     */
    private int stripEnd;
    private WideScanlineDecoder currentStrip;
    /**
     * First row after a corrupt strip. It is set only in data recovery mode, and rows below it are
     * filled with background instead of being decoded.
     */
    private int nextRow;
    private Decompressor predictorDecoder;
    /**
     * Allocated by the first decode that needs strip data and reused by later calls; its
     * reservation in the scope is owned by this object.
     */
    private byte[] stripBuffer;
    /**
     * Set after background filling, so that the next decoded row forces a fresh seek instead of
     * continuing the open strip.
     */
    private boolean stripChanged;

    public StripDecoder(TiffCodecImage source, ImageSource stream, PixelProcessor output, Rectangle2 region, MemoryScope scope) {
        super(source.getOptions(), scope);
        region.CloneTo(this.clipRegion);
        this.output = output;
        this.imageSource = source;
        this.samplesPerPixel = source.getSamplesPerPixel();
        int bitsPerSample = getSource().bitsPerSample;
        // Packed row size, computed in long so a wide image cannot overflow: width 1001 at 1 bit
        // gives (1001 + 7) / 8 = 126 bytes.
        long rowBytes = (((long) this.imageSource.getWidth() * bitsPerSample) + 7) / 8;
        if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE) {
            throw new ImageDecodeException("The strip row size is too large to be decoded.");
        }
        this.bytesPerRow = (int) rowBytes;
        this.stripLayout = new StripReader(stream, source.getOptions(), source.getHeight(), this.samplesPerPixel);
        this.lookupTables = TiffColorConverter.buildColorMap(getSource());
        this.colorProfile = source.getColorProfile();
        this.is16Bit = ImageConverter.is16BitIndexed(output, this.imageSource);
        // The ICC processor is built when there are no load options or they ask for ICC
        // conversion; otherwise it stays null and decode skips that step.
        if (this.colorProfile == null || this.colorProfile.getUseIccProfileConversion()) {
            this.iccConverter = createProcessor(getSource(), region, this.colorProfile);
        } else {
            this.iccConverter = null;
        }
    }

    @Override
    public void decode(Rectangle2 region) {
        long j;
        boolean useSubsampled = this.is16Bit;
        // Photometric value 6 with a compression other than 6 or 7 sends the strip bytes through a
        // Decompressor before pixel decoding; that path exists only for the int buffer.
        boolean z = getSource().photometric == 6 && this.imageSource.getCompression() != 7 && this.imageSource.getCompression() != 6;
        boolean needsDecompression = z;
        if (useSubsampled && z) {
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        // Memory is reserved before allocating: 8 bytes per pixel for longs, or 4 for ints plus
        // whatever an Extension output asks for. A 100 x 50 int region reserves at least 20000
        // bytes.
        int pixels = region.getWidth() * region.getHeight();
        if (this.is16Bit) {
            j = pixels * 8L;
        } else {
            long requiredCapacity = pixels * 4L;
            Extension metadataOutput = TypeUtils.tryCast(this.output, Extension.class);
            if (metadataOutput != null) {
                requiredCapacity += metadataOutput.additionalBytes(requiredCapacity);
            }
            j = requiredCapacity;
        }
        this.imageSource.reserve(j);
        Object buffer = this.is16Bit ? new long[pixels] : new int[pixels];
        int pixelsRead = 0;
        // A strip left open by an earlier call may still hold decoded rows; the one-element array
        // carries pixelsRead into and out of readRow.
        if (this.currentStrip != null) {
            int[] iArr = {0};
            this.currentStrip.readRow(buffer, pixels, iArr);
            pixelsRead = iArr[0];
        }
        if (pixelsRead < pixels) {
            // Buffer size is the Decompressor's row length, or else bytesPerRow times the strip
            // row limit, for example 126 x 16 = 2016 bytes.
            if (this.stripBuffer == null) {
                long decompstripBufferSize = 0;
                if (needsDecompression) {
                    this.predictorDecoder = SubsampledImage.createWriter(this.imageSource.getOptions(), this.imageSource.getWidth(), this.samplesPerPixel, getScope());
                    decompstripBufferSize = this.predictorDecoder.getRowLength();
                } else {
                    int bytesPerPixel = this.bytesPerRow;
                    decompstripBufferSize = (long) bytesPerPixel * this.samplesPerPixel;
                }
                long parent = getScope().reserve(Byte.TYPE, decompstripBufferSize, this);
                this.stripBuffer = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, parent);
            }
            // Background for gap rows: the data background colour of the load options, or black,
            // also widened to 64-bit channels for the long buffer.
            int dataBackgroundArgb = this.colorProfile != null ? this.colorProfile.getDataBackgroundColor().toArgb() : Color2.getBlack().toArgb();
            long dataBackground = ArgbColorUtils.toLongChannels(dataBackgroundArgb);
            while (pixelsRead < pixels) {
                if (this.currentStrip != null) {
                    int[] iArr2 = {pixelsRead};
                    this.currentStrip.readRow(buffer, pixels, iArr2);
                    pixelsRead = iArr2[0];
                }
                // Image row of the next pixel to fill: width 100, top 20 and pixelsRead 250 give
                // row 22.
                int currentDecodedRow = (pixelsRead / region.getWidth()) + region.getTop();
                if (currentDecodedRow < this.nextRow) {
                    // Fill up to the start of nextRow but not past the buffer. With nextRow 24 and
                    // the numbers above, this gives (24 - 20) * 100 - 250 = 150 pixels.
                    int length = MathUtils.min((this.nextRow - region.getTop()) * region.getWidth() - pixelsRead, pixels - pixelsRead);
                    if (this.is16Bit) {
                        long[] typedBuffer = TypeUtils.toTypedObject(buffer, long[].class);
                        for (int i = 0; i < length; i++) {
                            int i2 = pixelsRead;
                            pixelsRead++;
                            typedBuffer[i2] = dataBackground;
                        }
                    } else {
                        int[] typedBuffer2 = TypeUtils.toTypedObject(buffer, int[].class);
                        for (int i3 = 0; i3 < length; i3++) {
                            int i4 = pixelsRead;
                            pixelsRead++;
                            typedBuffer2[i4] = dataBackgroundArgb;
                        }
                    }
                    this.stripChanged = true;
                } else if (pixelsRead < pixels) {
                    // Seek again when no strip is open, when the open strip is used up, or when
                    // background filling has moved past it.
                    if (this.currentStrip == null || this.currentStrip.getRowCount() == this.stripEnd || this.stripChanged) {
                        int rowCount = this.stripLayout.seekToStrip(currentDecodedRow);
                        this.imageSource.initialize(this.stripLayout);
                        // Rows in this strip, capped by the rows left in the image: height 100, a
                        // seek result of 96 and a limit of 16 give 4, so stripEnd becomes 4 *
                        // bytesPerRow.
                        int extent = MathUtils.min(this.imageSource.getHeight() - rowCount, this.samplesPerPixel);
                        this.stripEnd = extent * this.bytesPerRow;
                        this.currentStrip = this.imageSource.createDecoder(getSource(), this.lookupTables, this.clipRegion, this.is16Bit);
                        this.currentStrip.skipRows(rowCount);
                        if (needsDecompression) {
                            this.predictorDecoder = SubsampledImage.createWriter(this.imageSource.getOptions(), this.imageSource.getWidth(), extent, getScope());
                        }
                        this.stripChanged = false;
                    }
                    // Without decompression, read no more than the bytes the strip still owes and
                    // no more than the buffer holds.
                    int outputSize = needsDecompression ? (int) this.predictorDecoder.getRowLength() : MathUtils.min(this.stripEnd - this.currentStrip.getRowCount(), this.stripBuffer.length);
                    DecodeResult decodeResult = this.imageSource.decodeBytes(this.stripBuffer, outputSize);
                    if (needsDecompression) {
                        if (decodeResult.isSuccess()) {
                            ByteStreamCollection decompressionOutput = this.predictorDecoder.decompress(this.stripBuffer);
                            int[] iArr3 = {pixelsRead};
                            this.currentStrip.decodeInto(decompressionOutput, decompressionOutput.size(), buffer, pixels, iArr3);
                            pixelsRead = iArr3[0];
                        }
                    } else {
                        // Bytes that did arrive are decoded even when the result reports failure,
                        // so a partly read strip still yields its rows before the error is
                        // handled.
                        int length2 = decodeResult.getCount();
                        if (length2 > 0) {
                            int[] iArr4 = {pixelsRead};
                            this.currentStrip.decodeBytes(this.stripBuffer, length2, buffer, pixels, iArr4);
                            pixelsRead = iArr4[0];
                        }
                    }
                    // With data recovery mode on, a failed strip sets nextRow to the row
                    // StripReader gives after the current one, and the loop fills the gap with
                    // background. Otherwise decoding stops with an error naming the strip index.
                    if (!decodeResult.isSuccess()) {
                        LoadOptions2 loadOptions = this.colorProfile;
                        if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0) {
                            this.nextRow = this.stripLayout.getNextIndex(currentDecodedRow);
                        } else {
                            throw new ImageDecodeException(StringHelper.concatAll(new String[]{"The strip ", IntFormatter.toString(this.stripLayout.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", decodeResult.getError()}));
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        // On the long path the output must be a WideImageTarget, as it is cast to one; the
        // predictor runs over the finished buffer first.
        if (this.is16Bit) {
            long[] typedBuffer3 = TypeUtils.toTypedObject(buffer, long[].class);
            if (this.imageSource.usesPredictor()) {
                this.imageSource.applyPredictor(typedBuffer3, 0, typedBuffer3.length);
            }
            ((WideImageTarget) this.output).process64(region, typedBuffer3, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
            return;
        }
        int[] typedBuffer4 = TypeUtils.toTypedObject(buffer, int[].class);
        // ICC conversion runs only on ints and only when it is enabled and ready. It comes before
        // the predictor, and the scope is flushed right after it.
        if ((this.colorProfile == null || this.colorProfile.getUseIccProfileConversion()) && this.iccConverter != null && this.iccConverter.isReady()) {
            this.iccConverter.readInts(typedBuffer4, region.Clone());
            getScope().flush();
        }
        if (this.imageSource.usesPredictor()) {
            this.imageSource.applyPredictor(typedBuffer4, 0, typedBuffer4.length);
        }
        // The region goes along with its top-left location and its right-bottom corner as the end
        // point.
        this.output.process(region, typedBuffer4, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
    }

    @Override
    public long getBytesPerPixel() {
        // Matches the element size of the buffer that decode allocates.
        return this.is16Bit ? 8L : 4L;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.iccConverter != null) {
            this.iccConverter.dispose();
        }
        // Releases the strip buffer reservation made with this object as owner, after the ICC
        // processor is disposed and before the base class cleans up.
        getScope().release(this);
        super.releaseManagedResources();
    }
}
