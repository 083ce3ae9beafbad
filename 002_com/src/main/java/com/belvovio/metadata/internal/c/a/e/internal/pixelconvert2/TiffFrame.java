/*
 * Holds one TIFF frame's options and size, and writes a raster image as one TIFF frame. writeFrame
 * reserves the IFD's space at the current position, streams the encoded strips right after it, and
 * then goes back to write the IFD with the real strip offsets and counts. The out-of-line values
 * follow the strip data. FrameEncoder turns pixel rectangles into rows through the converter, and
 * StripLayout writes those rows and records where each strip starts and how long it is. saveData
 * writes this frame on its own as the last frame.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2;

import com.belvovio.metadata.internal.imaging.common.engine.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exif.ExifData;
import com.belvovio.metadata.internal.imaging.common.engine.internal.helpers.NumberUtil;
import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.FrameSource;
import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.IntPixelSink;
import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.RowWriter;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.ImageDataOptions;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.PixelSinkWrapper;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.RasterFrame;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.RasterImage;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.Rectangle2;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.TiffStreamFactory;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.tiff.values.TiffShortArray;
import com.belvovio.metadata.internal.tiff.values.TiffUnsignedShortArray;
import com.belvovio.metadata.internal.imaging.common.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.system.io.Stream;

/// <summary>
/// Represents a single TIFF image frame.
/// </summary>
public final class TiffFrame extends RasterFrame {
    /**
     * Set to null by disposeInternal; getOptions checks disposal first so it does not return that
     * null.
     */
    private TiffOptions options;
    private int height;
    private int width;
    private ExifData exifData;

    public TiffFrame(TiffOptions options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException("options");
        this.options = options;
        this.width = width;
        this.height = height;
    }

    public TiffFrame(TiffOptions options, int width, int height, FrameSource source) {
        if (options == null)
            throw new ArgumentNullException("options");
        this.options = options;
        this.width = width;
        this.height = height;
        // A null source leaves the base class's frame source unset.
        if (source != null)
            setFrameSource(source);
    }

    /// <summary>
    /// Gets the TIFF options of the frame.
    /// </summary>
    public TiffOptions getOptions() {
        verifyNotDisposed();
        return options;
    }

    /// <summary>
    /// Gets the height of the frame.
    /// </summary>
    @Override
    public int getHeight() {
        return height;
    }

    /// <summary>
    /// Gets the width of the frame.
    /// </summary>
    @Override
    public int getWidth() {
        return width;
    }

    public ExifData getExifData() {
        return exifData;
    }

    public void setExifData(ExifData value) {
        exifData = value;
    }

    /**
     * Changes the given options as it goes (size, strip tags, and for compression 7 two extra
     * tags), so they reflect the last write afterwards. The stream must be positioned where this
     * frame's IFD belongs.
     */
    public static void writeFrame(RasterImage rasterImage, TiffStream stream, boolean isLast, TiffOptions options, ExifData exifData) {
        options.prepareForSave();
        options.setImageWidth((long) rasterImage.getWidth());
        options.setImageHeight((long) rasterImage.getHeight());
        // For compression 7 the whole image is one strip: rows per strip is set to the image
        // height, and sampling and planar tags are added.
        if (options.getCompression() == 7) {
            options.setRowsPerStrip((long) rasterImage.getHeight());
            // YCbCrSubSampling
            TiffShortArray subSamplingTag = new TiffShortArray(530);
            subSamplingTag.setValues(new short[]{2, 2});
            // PlanarConfiguration
            TiffUnsignedShortArray ptag = new TiffUnsignedShortArray(284);
            ptag.setValues(new int[]{1});
            options.addTag(subSamplingTag);
            options.addTag(ptag);
        }

        // Placeholders, replaced once the image data has been written
        options.setStripByteCounts(new long[]{0L});
        // One-element placeholders let the IFD be built and sized now. The real arrays replace
        // them later; their lengths change only the out-of-line data after the strips, not the
        // reserved table size.
        options.setStripOffsets(new long[]{0L});

        // RowsPerStrip
        if (!options.hasTag(278)) {
            // Without a RowsPerStrip tag, the largest 32-bit value is used: in StripLayout, 600
            // rows give 600 / 4294967295 = 0 with remainder 600, so one strip.
            options.setRowsPerStrip(4294967295L);
        }

        IfdEntry[] exifTags = null;
        IfdEntry[] gpsTags = null;
        if (exifData != null) {
            exifTags = exifData.getExifTags();
            gpsTags = exifData.getGpsTags();
        }

        // Built before encoding only to fix the entry count and so the table size; its entries are
        // written later by writeTo.
        Ifd ifd = new Ifd(options.getTags(), exifTags, gpsTags);

        // The IFD table goes here, and image data starts ifdSize bytes further on.
        long imageDataOffset = stream.getPosition();
        long ifdSize = ifd.getByteLength();

        // Image data is written after the space reserved for the IFD
        FrameEncoder encoder = new FrameEncoder(options,
                NumberUtil.castToUInt32(NumberUtil.castToUInt32(NumberUtil.castToUInt32(imageDataOffset, 11), 10)
                        + NumberUtil.castToUInt32(ifdSize, 10), 10),
                stream,
                rasterImage.getWidth(),
                rasterImage.getHeight());

        // With a transparent color, pixels go through a PixelSinkWrapper made from the transparent
        // and background colors before reaching the encoder.
        if (rasterImage.hasTransparentColor()) {
            PixelSinkWrapper pixelSinkWrapper = new PixelSinkWrapper(rasterImage.getTransparentColor(), rasterImage.getBackgroundColor(), encoder);
            rasterImage.loadPixels(rasterImage.getBounds().copy(), pixelSinkWrapper);
        } else {
            rasterImage.loadPixels(rasterImage.getBounds().copy(), encoder);
        }
        // The layout now holds the real per-strip offsets and byte counts, plus the rows per strip
        // it used, which may differ from the tag if that was 0.
        options.setStripByteCounts(encoder.getStripLayout().getStripByteCounts());
        options.setStripOffsets(encoder.getStripLayout().getStripOffsets());
        options.setRowsPerStrip(encoder.getStripLayout().getRowsPerStrip());

        // Replace placeholders: RowsPerStrip, StripByteCounts, StripOffsets
        ifd.replaceEntries(new IfdEntry[]{
                options.getTag(278),
                options.getTag(279),
                options.getTag(273)
        });

        // The first byte after the last strip; writeTo aligns it to 4 and puts the IFD's
        // out-of-line values there.
        long endOfFrame = encoder.getStripLayout().getOffset();
        // Goes back to the reserved slot so the table fills the gap left before the image data.
        stream.seek(imageDataOffset, 0);
        ifd.writeTo(stream, endOfFrame, isLast);
    }

    @Override
    protected void disposeInternal() {
        options = null;
        super.disposeInternal();
    }

    @Override
    public void saveData(Stream stream) {
        verifyNotDisposed();
        // Intel (little-endian) byte order unless the owning image says otherwise
        int byteOrder = 18761;
        // A frame held by a TiffImage is written in that image's byte order.
        if (NumberUtil.isInstance(getContainer(), TiffImage.class)) {
            byteOrder = NumberUtil.asType(getContainer(), TiffImage.class).getByteOrder();
        }
        writeFrame(this, TiffStreamFactory.create(stream, byteOrder), true, options, exifData);
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    /**
     * Pixel sink that passes each loaded rectangle to the converter. The converter writes rows
     * into the StripLayout, so strip bookkeeping follows the order of loadPixels calls.
     */
    private static class FrameEncoder implements IntPixelSink {
        private final StripLayout layout;
        private final PixelConverter encoder;

        public FrameEncoder(TiffOptions options, long offset, TiffStream stream, int width, int height) {
            encoder = ModuleContext.createConverter(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // Uses the converter's row count and its own options' predictor, which may differ from
            // the options passed in.
            layout = new StripLayout(stream, offset, encoder.getRowCount(), rowsPerStrip, encoder.getOptions().getPredictor() == 2);
        }

        public StripLayout getStripLayout() {
            return layout;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] values, ImageDataOptions samplingMode, ImageDataOptions smoothingMode) {
            try {
                encoder.convert(values, rectangle.copy(), layout);
            } catch (OutOfMemoryError err) {
                throw new ImageException("Fatal error", err);
            }
        }
    }

    /**
     * Writes rows back to back from a start offset and splits them into strips of rowsPerStrip
     * rows. It records each strip's start offset and byte count for the StripOffsets and
     * StripByteCounts tags.
     */
    private static class StripLayout implements RowWriter {
        private final TiffStream stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowCount;
        private final boolean usePredictor;

        /**
         * offset is the next write position; rowIndex and stripIndex count finished rows and
         * strips; stripBytes sums the bytes of the strip in progress.
         */
        private long offset;
        private long rowIndex;
        private long stripIndex;
        private long stripBytes;

        public StripLayout(TiffStream stream, long offset, long rowCount, long rowsPerStrip, boolean usePredictor) {
            this.usePredictor = usePredictor;

            this.stream = stream;
            this.offset = offset;

            // Zero rows per strip is taken to mean one strip holding every row.
            if (rowsPerStrip == 0) {
                rowsPerStrip = rowCount;
            }

            this.rowsPerStrip = rowsPerStrip;

            // Strip count is rounded up: 100 rows at 30 per strip give 3 remainder 10, so 4
            // strips.
            long stripCount = rowCount / rowsPerStrip;
            if ((rowCount % rowsPerStrip) != 0) {
                stripCount++;
            }

            this.stripOffsets = new long[(int) stripCount];
            this.stripByteCounts = new long[(int) stripCount];

            // The first strip starts at the given offset; later starts are set by endRow as each
            // strip closes.
            this.stripOffsets[0] = offset;
            this.rowCount = rowCount;
        }

        public long[] getStripOffsets() {
            return this.stripOffsets;
        }

        public long[] getStripByteCounts() {
            return this.stripByteCounts;
        }

        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        public long getOffset() {
            return this.offset;
        }

        @Override
        public void writeRow(byte[] rowData, int rowSize) {
            // When the predictor is 2, RowPredictor changes rowData in place before it is written,
            // so callers must not reuse that row.
            if (usePredictor) {
                RowPredictor.apply(rowData, 0, rowSize);
            }

            // Seeking to the tracked offset each time puts rows where the strip offsets say,
            // whatever position the stream was left at.
            stream.seek(this.offset, 0);
            stream.write(rowData, 0, rowSize);

            this.offset += rowSize;
            this.stripBytes += rowSize;
        }

        @Override
        public void endRow() {
            this.rowIndex += 1;

            // A strip closes every rowsPerStrip rows or at the last row: 100 rows at 30 per strip
            // close after rows 30, 60, 90 and 100.
            if ((this.rowIndex % this.rowsPerStrip == 0) || (this.rowIndex == this.rowCount)) {
                this.stripByteCounts[(int) (this.stripIndex++)] = this.stripBytes;

                // No start offset is set after the last strip, because the array has no slot for
                // it.
                if (this.stripIndex < this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.offset;
                }

                this.stripBytes = 0;
            }
        }

        @Override
        public void endRows(int numberOfRows) {
            // One row at a time, so every strip boundary crossed inside the batch is recorded.
            for (int i = 0; i < numberOfRows; i++) {
                endRow();
            }
        }
    }
}
