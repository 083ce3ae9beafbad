/*
 * Loads a region as 32-bit pixels, one strip at a time. process hands the region to an
 * ImageRenderer, which calls back readPixels for each strip; readPixels chooses the contiguous or
 * separate-plane path from planarConfiguration. Both paths read the strip's raw bytes through one
 * shared StripDecoder, optionally expand subsampled data, and then run a row decoder, an optional
 * color conversion and the source's post-processing. The color converter belongs to this reader
 * and is disposed in releaseManagedResources.
 */
package com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.libs.imaging.psd.Rectangle;
import com.belvovio.metadata.internal.libs.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.bytes.ByteSequence;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.loading.ImageRenderer;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.loading.PixelLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.padding.PaddingInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.RasterBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.BlockDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.tiffsource.ImageSource;

/**
 * Reads the image data as strips of pixel data.
 */
public class StripImageReader extends RasterBase implements PixelLoader {

    private final ImageSource source;
    private final ChangeListener imageOptions;
    /**
     * A single decoder shared by both paths and pointed at a strip with setStripIndex before each
     * read.
     */
    private final StripDecoder stripReader;
    private final Rectangle region = new Rectangle();
    /**
     * Lookup table built once from the context and passed to every row decoder.
     */
    private final int[][] planeOrder;
    private final LoadOptions2 colorProfileSettings;
    /**
     * True when photometric is 6 and compression is neither 7 nor 6. Both paths then read at a
     * reduced length and expand the data afterwards.
     */
    private final boolean usesPredictor;
    private final BlockDecoder predictorDecoder;
    private final ColorConverter colorConverter;
    /**
     * Replaced on every read; a fresh row decoder is created for each strip.
     */
    private RowDecoder rasterDecoder;
    /**
     * Initializes a new instance of the {@link StripImageReader} class.
     *
     * @param source      The source data.
     * @param reader      The data reader.
     * @param options     The image API options.
     * @param region      The bounds of the region to read.
     * @param memoryScope The memory scope.
     */
    public StripImageReader(ImageSource source, DataReader reader, ChangeListener options, Rectangle region, MemoryScope memoryScope) {
        super(source.getOptions(), memoryScope);
        region.copyTo(this.region);
        imageOptions = options;
        this.source = source;
        int rowsPerStrip = source.getStripRows();
        // Covers every strip offset of the image; the separate-plane path computes each plane's
        // index into them.
        stripReader = new StripDecoder(reader, source.getOptions(), source.getHeight(), source.getOffsets(), source.getByteCounts(), rowsPerStrip);
        planeOrder = ColorDataConverterBase.createLookupTable(getContext());
        colorProfileSettings = source.getLoadOptions();
        usesPredictor = getContext().photometric == 6 && this.source.getCompression() != 7 && this.source.getCompression() != 6;
        if (usesPredictor) {
            predictorDecoder = SubsampleBase.createDecoder(
                this.source.getOptions(), this.source.getTileWidth(), this.source.getTileHeight(), getColorSpace());
        } else {
            predictorDecoder = null;
        }
        // Null load options leave color-profile conversion on.
        if (colorProfileSettings == null || colorProfileSettings.getUseIccProfileConversion()) {
            colorConverter = createColorConverter(getContext(), region.deepClone(), colorProfileSettings);
        } else {
            colorConverter = null;
        }
    }

    @Override
    public void process(Rectangle region) {
        new ImageRenderer(
            source.getWidth(),
            source.getTileWidth(),
            source.getTileHeight(),
            imageOptions)
            .render(region.deepClone(), this);
    }

    @Override
    public long getBytesPerPixel() {
        // Each output pixel is one int, so four bytes.
        return 4;
    }

    @Override
    public final int[] readPixels(int stripIndex, int left, int top, Rectangle region) {
        if (getContext().planarConfiguration == 1) { // Contiguous
            return readContiguousPixels(stripIndex, region);
        } else {                // Separate
            return readSeparatePixels(stripIndex, region);
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (colorConverter != null) {
            colorConverter.dispose();
        }
        // The converter is disposed before the base class releases its own resources.
        super.releaseManagedResources();
    }

    private int[] readContiguousPixels(final int stripIndex, final Rectangle region) {

        int imageSize = region.getWidth() * region.getHeight();
        // Memory estimate of four bytes per pixel, computed in long so that large regions cannot
        // overflow: 1000 x 1000 gives 4,000,000, plus any padding.
        long ajustedSize = imageSize * 4L;
        PaddingInfo pi = TypeUtils.safeCast(imageOptions, PaddingInfo.class);
        if (pi != null) {
            ajustedSize += pi.getPadding(ajustedSize);
        }

        // Checked before any buffer for this strip is allocated.
        source.ensureMemory(ajustedSize);

        int destIndex = 0;
        int[] result = new int[imageSize];
        
        int rowsPerStrip = source.getTileHeight();
        int stripBytes = source.getTileWidth() * rowsPerStrip * source.getBytesPerPixel();

        byte[] bytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripBytes);
        stripReader.setStripIndex(stripIndex);
        source.setStripDecoder(stripReader);

        // With subsampling only the block decoder's length is read, and decode expands it to full
        // size.
        int length = usesPredictor ? (int) predictorDecoder.getLength() : bytes.length;
        BitWriter reader = source.readBytes(bytes, length)
            .getResult();
        // A failed read stops at once; there is no data-recovery mode here.
        if (!reader.isSuccessful()) {
            throw new ImageFormatException(reader.getErrorMessage());
        }

        ByteSequence tiffByteBuffer = usesPredictor ? predictorDecoder.decode(bytes) : new ByteBuffer2(bytes);
        rasterDecoder = source.createRowDecoder(getContext(), planeOrder, region.deepClone(), false);
        // Starts at row 0 because the buffer holds only this strip.
        rasterDecoder.setStartRow(0);
        rasterDecoder.decode(tiffByteBuffer, tiffByteBuffer.getLength(), result, imageSize, new int[]{ destIndex });

        if (colorConverter != null && colorConverter.isEnabled()) {
            colorConverter.convert(result, region.deepClone());
        }

        // Post-processing runs over the whole result array.
        if (source.isPostProcessingRequired()) {
            source.postProcess(result, 0, result.length);
        }

        return result;
    }

    private int[] readSeparatePixels(final int stripIndex, final Rectangle region) {

        int imageSize = region.getWidth() * region.getHeight();
        long ajustedSize = imageSize * 4L;
        PaddingInfo pi = TypeUtils.safeCast(imageOptions, PaddingInfo.class);
        if (pi != null) {
            ajustedSize += pi.getPadding(ajustedSize);
        }

        source.ensureMemory(ajustedSize);

        int destIndex = 0;
        int[] result = new int[imageSize];
        
        int rowsPerStrip = source.getTileHeight();
        // Size of one plane's strip, one byte per sample: tile width times rows.
        int stripBytes = source.getTileWidth() * rowsPerStrip;
        int bytesPerPixelPerPlanes = getContext().samplesPerPixel & 0xffff;
        // Rejected before it is used as a divisor for the strip count.
        if (bytesPerPixelPerPlanes == 0) {
            throw new ImageFormatException("Invalid samples count " + bytesPerPixelPerPlanes);
        }
        byte[][] decodedUncompressedByte = new byte[bytesPerPixelPerPlanes][];
        SubsampleBase predictor = null;
        if (usesPredictor) {
            predictor = new SubsampleBase(source.getOptions(), source.getTileWidth(), source.getTileHeight());
        }

        // Strips per plane. Plane p of strip s sits at p * stripCount + s, so 30 offsets over 3
        // planes give 10 strips per plane, and plane 2 of strip 4 is index 24.
        int stripCount = source.getOffsets().length / bytesPerPixelPerPlanes;
        for (int planeIndex = 0; planeIndex < bytesPerPixelPerPlanes; planeIndex++) {
            stripReader.setStripIndex(planeIndex * stripCount + stripIndex);
            source.setStripDecoder(stripReader);
            int count = stripBytes;
            // Planes 1 and 2 are read at the subsampled length when the predictor is used, then
            // upsampled.
            if ((planeIndex == 1 || planeIndex == 2)) {
                count = usesPredictor ? predictor.getPlaneLength() : stripBytes;
            }
            byte[] bytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, count);
            BitWriter reader = source.readBytes(bytes, count)
                .getResult();
            if (!reader.isSuccessful()) {
                throw new ImageFormatException(reader.getErrorMessage());
            }

            decodedUncompressedByte[planeIndex] = (planeIndex == 1 || planeIndex == 2) ? usesPredictor ? predictor.upsample(bytes) : bytes : bytes;
        }

        // Buffer for the interleaved result of all planes, allocated from a long size.
        byte[] decodedBytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, (long) stripBytes * bytesPerPixelPerPlanes);
        for (long decodedRowIndex = 0; decodedRowIndex < stripBytes; decodedRowIndex++) {
            for (long colorPlane = 0; colorPlane < bytesPerPixelPerPlanes; colorPlane++) {
                // With 3 planes, sample 5 of each plane lands at positions 15, 16 and 17.
                decodedBytes[(int) (decodedRowIndex * bytesPerPixelPerPlanes + colorPlane)] =
                    decodedUncompressedByte[(int) colorPlane][(int) decodedRowIndex];
            }
        }

        rasterDecoder = source.createRowDecoder(getContext(), planeOrder, region, false);
        rasterDecoder.setStartRow(0);
        // The whole interleaved buffer is decoded into result from index 0.
        rasterDecoder.decode(decodedBytes, decodedBytes.length, result, imageSize, new int[]{ destIndex });

        if (colorConverter != null && colorConverter.isEnabled()) {
            colorConverter.convert(result, region.deepClone());
        }

        if (source.isPostProcessingRequired()) {
            source.postProcess(result, 0, result.length);
        }

        return result;
    }
}
