/*
 * Holds a TIFF frame's save options, dimensions and optional Exif data, and writes the frame as
 * one image file directory (IFD) followed by its strip data. writeImage prepares the options and
 * builds an IFD sized up front. It then reads the image's pixel rows into a RegionWriter, which
 * passes each row to a codec together with a StripLayout; the StripLayout writes the bytes after
 * the reserved IFD space and records each strip's offset and byte count. Afterwards the strip tags
 * are replaced with those recorded values, the stream seeks back to the starting position, and the
 * IFD is written there.
 */
package com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.platform.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.platform.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.BlockReader;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffSShortTag;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffUShortTag;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.ModuleMapper;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.ImageFrame;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSource;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.exceptions.ImagingException;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

/**
 * Represents a frame of a TIFF image.
 */
public final class TiffFrame extends ImageFrame {

    /**
     * Set to null by releaseManagedResources, which is why getOptions checks disposal before
     * returning it.
     */
    private TiffOptions options;

    /**
     * Width and height are set at construction and can later be changed only through
     * updateDimensions.
     */
    private int height;
    private int width;

    /**
     * When non-null, its header and footer tags are added to the IFD that writeImage builds.
     */
    private ExifData exifData;

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     */
    public TiffFrame(TiffOptions options, int width, int height) {
        // Both constructors reject a null options object, so the other members can use it without
        // checking while the frame is not disposed.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     * @param source  The source.
     */
    public TiffFrame(TiffOptions options, int width, int height, PixelDataSource source) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;

        // A null source leaves the pixel source unset rather than clearing one.
        if (source != null) {
            this.setPixelSource(source);
        }
    }

    /**
     * Gets the save options.
     *
     * @return The options.
     */
    public TiffOptions getOptions() {
        this.verifyNotDisposed();
        return this.options;
    }

    /**
     * Gets the height of the frame.
     *
     * @return The frame height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width of the frame.
     *
     * @return The frame width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the Exif data.
     *
     * @return The Exif data or {@code null}.
     */
    public ExifData getExifData() {
        return exifData;
    }

    /**
     * Sets the Exif data.
     *
     * @param value The Exif data.
     */
    public void setExifData(ExifData value) {
        exifData = value;
    }

    /**
     * Writes the image pixels and its image file directory into the data stream.
     */
    public static void writeImage(RasterImage image, TiffDataStream dataStream, boolean isMetadataOnly, TiffOptions options, ExifData exifData) {
        // Validate options
        options.validate();

        // Set the geometry
        options.setImageWidth((int) image.getWidth());
        // These setters change the options object passed in, so saving a frame rewrites the
        // geometry and strip tags in the frame's own options.
        options.setImageLength((int) image.getHeight());

        // Set defaults for JPEG compression (7)
        if (options.getCompression() == 7) {
            // For compression 7 the whole image height becomes one strip, and a two-value tag 530
            // ({2, 2}) and a one-value tag 284 ({1}) are added before the IFD is built.
            options.setRowsPerStrip((long) image.getHeight());
            TiffSShortTag subSampling = new TiffSShortTag(530);
            subSampling.setValues((new short[]{(short) 2, (short) 2}));
            TiffUShortTag planar = new TiffUShortTag(284);
            planar.setValues((new int[]{1}));
            options.addTag((TiffTag) subSampling);
            options.addTag((TiffTag) planar);
        }

        // Single-zero placeholders make sure these tags exist in options.getTags() when the IFD is
        // constructed and sized; the real arrays are filled in after the pixels are written.
        options.setStripByteCounts((new long[]{0}));
        options.setStripOffsets((new long[]{0}));

        if (!options.isTagPresent(278)) {
            // Without tag 278, a very large rows-per-strip value yields one strip. For example, a
            // height of 100 gives 100 / 4294967295 = 0 with remainder 100, so StripLayout
            // allocates exactly one strip.
            options.setRowsPerStrip(4294967295L); // (1 << 32) - 1
        }

        TiffTag[] tags = null;
        TiffTag[] tagsAfter = null;

        if (exifData != null) {
            tags = exifData.getHeaderTags();
            tagsAfter = exifData.getFooterTags();
        }

        TiffIfd ifd = new TiffIfd(options.getTags(), tags, tagsAfter);
        // The IFD is written later at this position, so pixel data starts at position + ifdSize to
        // leave room for it.
        long position = dataStream.getPosition();
        long ifdSize = ifd.getTotalSize();
        RegionWriter regionWriter = new RegionWriter(options,
                (long) ((long) position + (long) ifdSize), dataStream,
                (int) image.getWidth(), (int) image.getHeight());

        // With a transparent color, rows pass through a BlockReader built from the color and mask
        // before reaching the same RegionWriter.
        if (image.hasTransparentColor()) {
            // Write pixels through the transparency reader
            BlockReader reader = new BlockReader(image.getTransparentColor(), image.getTransparentMask(), regionWriter);
            image.readRegion(image.getFrameContext().getRegion(), reader);
        } else {
            // Write pixels
            image.readRegion(image.getFrameContext().getRegion(), regionWriter);
        }

        // These values are only complete once readRegion has returned, because StripLayout fills
        // them row by row.
        options.setStripByteCounts((long[]) regionWriter.getLayout().getStripByteCounts());
        options.setStripOffsets((long[]) regionWriter.getLayout().getStripOffsets());
        options.setRowsPerStrip((long) regionWriter.getLayout().getRowsPerStrip());

        // Replace required TIFF entries with actual information from the written pixels
        // (RowsPerStrip, StripByteCounts and StripOffsets)
        ifd.replaceEntries(new TiffTag[]{options.getTag(278), options.getTag(279), options.getTag(273)});

        // This is the stream offset just past the last pixel byte, passed to the IFD writer as its
        // data position.
        long endOffset = (long) regionWriter.getLayout().getOffset();

        // Jump to the beginning of the current IFD
        dataStream.seek((long) position, (short) 0);

        // Write the image file directory
        ifd.write(dataStream, (long) endOffset, isMetadataOnly);
    }

    /**
     * Clearing the options after disposal means that any later getOptions or save call fails in
     * verifyNotDisposed.
     */
    @Override
    protected void releaseManagedResources() {
        this.options = null;
        super.releaseManagedResources();
    }

    /**
     * Saves the frame to the stream.
     *
     * @param stream The stream.
     */
    @Override
    public void save(Stream2 stream) {
        this.verifyNotDisposed();

        // Get byte order, little-endian ("II") by default
        int byteOrder = 18761;
        // The byte order comes from the source only when the source is a TiffMultiFrameImage; any
        // other source keeps the default.
        if (ValueConverter.isInstance2(this.getSource(), TiffMultiFrameImage.class)) {
            byteOrder = ((TiffMultiFrameImage) this.getSource()).getByteOrder();
        }

        TiffDataStream dataStream = TiffStreamFactory.createStream(stream, byteOrder);

        // save always writes with isMetadataOnly set to true and uses this frame's own options and
        // Exif data.
        writeImage(this, dataStream, true, this.options, this.exifData);
    }

    @Override
    protected void updateDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static class RegionWriter implements RawPixelRegion {

        public RegionWriter(TiffOptions options, long imageDataOffset, TiffDataStream dataStream, int width, int height) {
            // The codec is created after writeImage has set the width and length in the options.
            // The strip layout takes its image height from the codec, not from the height
            // parameter.
            this.codec = ModuleContext.createCodec(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // Fill order 2 means the bits of each byte are written in reverse order
            this.stripLayout = new StripLayout(dataStream, (long) imageDataOffset, (long) this.codec.getHeight(), (long) rowsPerStrip, this.codec.getOptions().getFillOrder() == 2);
        }

        private final StripLayout stripLayout;

        public StripLayout getLayout() {
            return stripLayout;
        }

        private final TiffCodec codec;

        @Override
        public void process(FrameContext region, int[] row, ModuleMapper colorTable, ModuleMapper alphaTable) {
            try {
                // An OutOfMemoryError raised while processing a row is rethrown as an
                // ImagingException that wraps the original error.
                this.codec.decode((int[]) row, region.getRegion(), this.stripLayout);
            } catch (OutOfMemoryError ex) {
                throw new ImagingException("Fatal error", ex);
            }
        }
    }

    private static class StripLayout implements RowSink {

        public StripLayout(TiffDataStream stream, long offset, long imageHeight, long rowsPerStrip, boolean reverseFillOrder) {
            this.reverseFillOrder = reverseFillOrder;
            this.stream = stream;
            this.offset = offset;
            // The zero test is applied to the int-cast value; zero means the whole image forms a
            // single strip.
            if ((int) rowsPerStrip == 0) {
                rowsPerStrip = imageHeight;
            }
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is a ceiling division. For example, 100 rows with 30 rows per strip
            // gives 3 with remainder 10, so 4 strips.
            long stripsCount = (long) imageHeight / (long) rowsPerStrip;
            if ((long) ((long) imageHeight % (long) rowsPerStrip) != 0) {
                stripsCount += 1;
            }
            this.stripOffsets = new long[(int) stripsCount];
            this.stripByteCounts = new long[(int) stripsCount];
            // The first strip starts at the image data offset; the offsets of later strips are
            // recorded in finishRow as each strip closes.
            this.stripOffsets[0] = offset;
            this.rowCount = imageHeight;
        }

        private final TiffDataStream stream;
        final private long rowsPerStrip;
        final private long[] stripOffsets;
        final private long[] stripByteCounts;
        final private long rowCount;
        final private boolean reverseFillOrder;

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        /**
         * The offset is the position of the next write, advanced by processBuffer; after the last
         * row it is the end of the pixel data.
         */
        private long offset;

        public long getOffset() {
            return offset;
        }

        private long rowIndex;
        private long stripIndex;
        private long stripByteCount;

        @Override
        public void processBuffer(byte[] buffer, int count) {
            // Reverse fill order
            if (this.reverseFillOrder) {
                // The mapping changes the caller's buffer in place before it is written.
                TiffCodecFactory.mapBytesThroughTable(buffer, 0, count);
            }

            // Each buffer is written at the tracked offset, whatever position the stream was left
            // at.
            this.stream.seek((long) this.offset, 0);
            this.stream.write(buffer, 0, count);

            this.offset = (long) ((long) this.offset + (long) count);
            this.stripByteCount = (long) ((long) this.stripByteCount + (long) count);
        }

        @Override
        public void finishRow() {
            this.rowIndex += 1;

            // A strip closes on every multiple of rowsPerStrip or on the last row. For 100 rows at
            // 30 per strip, strips close at rows 30, 60, 90 and 100, storing byte counts 0 to 3.
            // The bounds check keeps the final close from writing an offset past the end of the
            // array.
            if ((long) ((long) this.rowIndex % (long) this.rowsPerStrip) == 0 || this.rowIndex == this.rowCount) {
                this.stripByteCounts[(int) this.stripIndex++] = this.stripByteCount;
                if (this.stripIndex < this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.offset;
                }
                this.stripByteCount = 0;
            }
        }

        @Override
        public void finishRows(int count) {
            // Closing is checked after each row of the batch, so no strip boundary is missed.
            for (int i = 0; i < count; i++) {
                finishRow();
            }
        }
    }
}
