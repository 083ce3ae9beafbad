/*
 * Writes a raster frame into a TIFF stream as one image directory followed by strip-organised
 * pixel data. writeImage fills the options with the image size and placeholder strip tags, sizes
 * the directory, and places pixel data right after where the directory will go. Pixels flow from
 * the image's frame source into FrameStreamer, optionally through a CompressedWriter, then into
 * the encoder, and finally into StripLayout, which writes bytes and records each strip's offset
 * and length. The real strip tags are then stored, and the stream seeks back to write the
 * directory. TiffFrame holds the options, size and EXIF directory that save passes to writeImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite;

import com.belvovio.metadata.internal.c.a.pd.internal.loading.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.RowListener;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.CompressedWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.FrameCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageFrameBase;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.exif2.ExifProperties2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffvalue.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;

/**
 * Represents Tiff frame.
 */
public final class TiffFrame extends ImageFrameBase {
    /**
     * Set by every constructor, after the null check in those that take options, and set to null
     * by releaseResources. getOptions and getBitsPerPixel call checkNotDisposed before reading it.
     */
    private TiffOptions2 options;
    private int height;
    private int width;
    /**
     * EXIF properties handed to writeImage on save. copy shares this reference rather than cloning
     * it.
     */
    private ExifProperties2 directory;

    /**
     * Represents Tiff frame.
     *
     * @param image Instance of the Image.
     */
    public TiffFrame(RasterImage2 image) {
        // Delegates with options built from TiffOptions2(0), so this constructor never hits the
        // null check.
        this(image, new TiffOptions2(0));
    }

    /**
     * Represents Tiff frame.
     *
     * @param image   Instance of the Image.
     * @param options Instance of the Tiff options.
     */
    public TiffFrame(RasterImage2 image, TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // init takes the width, height and EXIF properties from the wrapped image and attaches it
        // as the pixel source.
        this.init(new ImageSource(image), options);
    }

    /**
     * Represents Tiff frame.
     *
     * @param options Instance of the Tiff options.
     * @param width   Frame width.
     * @param height  Frame height.
     */
    public TiffFrame(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the size-only constructor, but also attaches a frame source when one is given. With
     * a null source the frame has no attached source.
     */
    public TiffFrame(TiffOptions2 options, int width, int height, IFrameSource frameSource) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        if (frameSource != null) {
            attachSource(frameSource);
        }
    }

    /**
     * Gets the bits per pixel from the Tiff options.
     */
    @Override
    public int getBitsPerPixel() {
        checkNotDisposed();
        return getOptions().getBitsPerPixel();
    }

    /**
     * Gets Tiff options.
     */
    public TiffOptions2 getOptions() {
        checkNotDisposed();
        return options;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public ExifProperties2 getDirectory() {
        return directory;
    }

    public void setDirectory(ExifProperties2 value) {
        directory = value;
    }

    /**
     * Clones the options through the TiffOptions2 copy constructor. When getExifDirectory returns
     * non-null, the copy only receives that same directory reference and no pixels are loaded.
     * Otherwise the source frame's pixels are streamed into the copy through a FrameCopier.
     */
    public static TiffFrame copy(TiffFrame tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException3("tiffFrame");
        }

        TiffOptions2 options = new TiffOptions2(tiffFrame.options);
        TiffFrame tiffFrameCopy = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
        if (tiffFrame.getExifDirectory() != null) {
            tiffFrameCopy.setDirectory(tiffFrame.getExifDirectory());
        } else {
            tiffFrame.attachLoader(tiffFrame.getSource().getFrameSource(), new FrameCopier(tiffFrameCopy));
        }

        return tiffFrameCopy;
    }

    /**
     * Unlike the other overload, this one uses the given options object as is and always streams
     * pixels into the copy, whether or not there is an EXIF directory.
     */
    public static TiffFrame copy(TiffFrame tiffFrame, TiffOptions2 options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException3("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        TiffFrame tiffFrameCopy = new TiffFrame(options, tiffFrame.width, tiffFrame.height);

        tiffFrame.attachLoader(tiffFrame.getSource().getFrameSource(), new FrameCopier(tiffFrameCopy));
        return tiffFrameCopy;
    }

    /**
     * The steps depend on their order. The directory is sized before pixels are written, pixels
     * are written after the directory's reserved space, and only then are strip tags updated and
     * the directory written at its saved position. The options object passed in is modified.
     */
    public static void writeImage(RasterImage2 sourceImage, TiffDataStream tiffStream, boolean hasMoreFrames, TiffOptions2 options, ExifProperties2 directory) {
        options.validate();
        options.setImageWidth(ValueConverter.toUnsignedLong(Integer.valueOf(sourceImage.getWidth()), 9));
        options.setImageHeight(ValueConverter.toUnsignedLong(Integer.valueOf(sourceImage.getHeight()), 9));
        // For compression code 7 the whole height goes into one strip, and two tags are added:
        // subsampling values 2,2 and a planar configuration of 1.
        if (options.getCompression() == 7) {
            options.setRowsPerStrip(ValueConverter.toUnsignedLong(Integer.valueOf(sourceImage.getHeight()), 9));
            // 530: YCbCrSubSampling
            ShortArrayTag yCbCrSubsamplingTag = new ShortArrayTag(530);
            yCbCrSubsamplingTag.setValues(new short[]{2, 2});
            // 284: PlanarConfiguration
            IntArrayTag planarConfigurationTag = new IntArrayTag(284);
            planarConfigurationTag.setValues(new int[]{1});
            options.addTag(yCbCrSubsamplingTag);
            options.addTag(planarConfigurationTag);
        }

        options.setStripByteCounts(new long[]{0L});
        options.setStripOffsets(new long[]{0L});
        // 278: RowsPerStrip
        if (!options.hasTag(278)) {
            // 4294967295 is the largest unsigned 32-bit value. StripLayout's ceiling division then
            // yields a single strip for any smaller row count: 100 rows gives 100/4294967295 = 0,
            // remainder 100, so 1 strip.
            options.setRowsPerStrip(4294967295L);
        }

        TiffDataType2[] _PhotometricInterpretationTag = null;
        TiffDataType2[] _RowsPerStripTag = null;
        if (directory != null) {
            _PhotometricInterpretationTag = directory.getSubIfd1();
            _RowsPerStripTag = directory.getSubIfd2();
        }

        // Strip offsets and byte counts are filled in once the pixel data has been written
        TiffIfdWriter ifdWriter = new TiffIfdWriter(options.getTags(), _PhotometricInterpretationTag, _RowsPerStripTag);

        // Captured before anything is written for this frame. It is reused both to place pixel
        // data and to seek back for the directory.
        long directoryOffset = tiffStream.getPosition();
        long directorySize = ifdWriter.getSize();

        // Pixel data is written right after the directory
        FrameStreamer streamLayout = new FrameStreamer(options,
                ValueConverter.toUnsignedLong(
                        ValueConverter.toUnsignedLong(
                                ValueConverter.toUnsignedLong(directoryOffset, 11), 10) + ValueConverter.toUnsignedLong(directorySize,
                                10), 10),
                tiffStream, sourceImage.getWidth(), sourceImage.getHeight());

        // Transparent images are routed through a CompressedWriter, built with the image's
        // compression type and quality, that wraps the streamer. Other images feed the streamer
        // directly.
        if (sourceImage.isTransparent()) {
            CompressedWriter indexedWriter = new CompressedWriter(sourceImage.getCompressionType(), sourceImage.getQuality(), streamLayout);
            sourceImage.attachLoader(sourceImage.getSource().getFrameSource(), indexedWriter);
        } else {
            sourceImage.attachLoader(sourceImage.getSource().getFrameSource(), streamLayout);
        }

        // The streamer's StripLayout now holds the actual offsets and byte counts, which replace
        // the placeholders. Rows per strip is also refreshed, because StripLayout turns 0 into the
        // full row count.
        options.setStripByteCounts(streamLayout.getStripLayout().getStripByteCounts());
        options.setStripOffsets(streamLayout.getStripLayout().getStripOffsets());
        options.setRowsPerStrip(streamLayout.getStripLayout().getRowsPerStrip());

        // 278: RowsPerStrip, 279: StripByteCounts, 273: StripOffsets
        ifdWriter.setTags(new TiffDataType2[]{options.getTag(278),
                options.getTag(279), options.getTag(273)});

        // Offset just past the last pixel byte written. It is passed to the directory writer
        // together with hasMoreFrames.
        long writeOffset = streamLayout.getStripLayout().getCurrentOffset();
        // Returns to the position reserved for the directory, since pixel writing left the stream
        // after the data.
        tiffStream.seek(directoryOffset, 0);

        ifdWriter.write(tiffStream, writeOffset, hasMoreFrames);
    }

    @Override
    protected void releaseResources() {
        // After this, getOptions and getBitsPerPixel fail through checkNotDisposed, while getWidth
        // and getHeight still return the stored size.
        this.options = null;
        super.releaseResources();
    }

    /**
     * Saves the tiff frame to specified stream.
     *
     * @param stream Tiff file stream.
     */
    @Override
    public void save(Stream stream) {
        this.checkNotDisposed();
        // Default byte order, replaced by the owner's byte order only when the owner is a
        // TiffImage.
        int byteOrder = 0x4949;
        if (ValueConverter.isInstanceOf(getOwner(), TiffImage.class)) {
            byteOrder = ValueConverter.castTo(getOwner(), TiffImage.class).getByteOrder();
        }
        // Always passes true for hasMoreFrames.
        writeImage(this, TiffStreamReader.read(stream, byteOrder), true, this.options, directory);
    }

    @Override
    protected void setSize(int width, int height) {
        // Only updates the stored size; options and the strip layout used later by writeImage are
        // not touched here.
        this.width = width;
        this.height = height;
    }

    private void init(ImageSource source, TiffOptions2 options) {
        this.attachSource(source);
        this.options = options;
        this.width = source.getImage().getWidth();
        this.height = source.getImage().getHeight();
        this.setDirectory(source.getImage().getExifProperties());
    }

    /**
     * PixelLoader that encodes each delivered pixel block and hands the encoded bytes to its
     * StripLayout, which acts as the row listener.
     */
    private static class FrameStreamer implements PixelLoader {
        private final StripLayout stripLayout;
        private final TiffEncoder encoder;

        public FrameStreamer(TiffOptions2 options, long streamOffset, TiffDataStream tiffStream, int width, int height) {
            this.encoder = TiffCodecFactory.createCodec(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The row count comes from the encoder rather than the height argument. Byte inversion
            // is enabled only when the encoder's options report exactly two channels.
            stripLayout = new StripLayout(tiffStream, streamOffset, ValueConverter.toUnsignedLong(encoder.getRowCount(), 9), rowsPerStrip,
                    encoder.getOptions().getChannelCount() == 2);
        }

        public StripLayout getStripLayout() {
            return stripLayout;
        }

        @Override
        public void write(ImageRectangle sourceRect, int[] pixels, ImageRegion sourceImageRegion, ImageRegion targetImageRegion) {
            try {
                encoder.encode(pixels, sourceRect.getWidth(), stripLayout);
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError during encoding is rethrown as an ImageSizeException that
                // keeps the original error as its cause.
                throw new ImageSizeException("FrameworkException: Fatal error", e);
            }
        }
    }

    /**
     * Writes encoded bytes at a running offset and groups rows into strips, closing a strip each
     * time rowsPerStrip rows finish or the last row finishes.
     */
    private static class StripLayout implements RowListener {
        private final TiffDataStream stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowCount;
        private final boolean invertBytes;
        private long currentOffset;
        private long rowsProcessed;
        private long stripIndex;
        private long currentStripBytes;

        public StripLayout(TiffDataStream stream, long baseOffset, long rowCount, long rowsPerStrip, boolean invertBytes) {
            this.invertBytes = invertBytes;
            this.stream = stream;
            this.currentOffset = baseOffset;
            // A rowsPerStrip of 0 means the whole image forms one strip.
            if (ValueConverter.toUnsignedLong(Long.valueOf(rowsPerStrip), 10) == 0L) {
                rowsPerStrip = rowCount;
            }

            this.rowsPerStrip = rowsPerStrip;
            // Ceiling division. With 100 rows and 30 rows per strip, 100/30 = 3 with remainder 10,
            // so there are 4 strips.
            long stripCount = ValueConverter.toUnsignedLong(
                    ValueConverter.toUnsignedLong(rowCount, 10) / ValueConverter.toUnsignedLong(rowsPerStrip, 10), 10);
            if (ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(rowCount), 10) %
                    ValueConverter.toUnsignedLong(Long.valueOf(rowsPerStrip), 10)), 10) != 0L) {
                stripCount += 1L;
            }

            this.stripOffsets = new long[(int) ValueConverter.toUnsignedLong(stripCount, 10)];
            this.stripByteCounts = new long[(int) ValueConverter.toUnsignedLong(stripCount, 10)];
            // The first strip starts at the base offset. Later strip offsets are filled in by
            // endRow as strips close.
            this.stripOffsets[0] = baseOffset;
            this.rowCount = rowCount;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getCurrentOffset() {
            return currentOffset;
        }

        @Override
        public void writeData(byte[] data, int byteCount) {
            if (invertBytes) {
                // Inverts the caller's buffer in place before writing, so the data array is
                // changed after this call.
                RasterConverter.invertBytes(data, 0, byteCount);
            }

            // Seeks before every write so bytes land at the layout's own offset, regardless of
            // where the stream was left.
            stream.seek(ValueConverter.toLong(Long.valueOf(currentOffset), 10), 0);
            stream.write(data, 0, byteCount);
            currentOffset = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(currentOffset, 10) +
                    ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(byteCount, 9), 10), 10);
            currentStripBytes = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(currentStripBytes, 10) +
                    ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(byteCount, 9), 10), 10);
        }

        @Override
        public void endRow() {
            // With 100 rows and 30 per strip, strips close after rows 30, 60, 90 and 100. Each
            // close stores the byte count and records the current offset as the next strip's
            // start.
            rowsProcessed += 1L;
            if (ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(rowsProcessed), 10) %
                    ValueConverter.toUnsignedLong(Long.valueOf(rowsPerStrip), 10)), 10) == 0L ||
                    ValueConverter.toUnsignedLong(Long.valueOf(rowsProcessed), 10) ==
                            ValueConverter.toUnsignedLong(Long.valueOf(rowCount), 10)) {
                stripByteCounts[(int) stripIndex++] = currentStripBytes;
                // When the final strip closes, stripIndex equals the array length, so no further
                // offset is recorded.
                if (ValueConverter.toUnsignedLong(stripIndex, 10) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }
                currentStripBytes = 0L;
            }
        }

        @Override
        public void advanceRows(int rowCount) {
            // Skipped rows count toward the strip boundary in the same way as completed rows, one
            // at a time, so a boundary crossed partway through the advance closes its strip.
            for (int i = 0; i < rowCount; i++) {
                endRow();
            }
        }
    }
}
