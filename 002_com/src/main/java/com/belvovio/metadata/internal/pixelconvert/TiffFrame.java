/*
 * Holds one TIFF frame's options, size and optional EXIF/GPS tags, and writes a frame as strips
 * followed by its directory. writeFrame builds the Ifd first only to learn its table size and
 * leaves that many bytes at the current position. It then streams pixels through StripWriter,
 * which encodes them and hands the bytes to StripTracker. StripTracker writes the bytes after the
 * reserved gap and records where each strip starts and how long it is. The final strip fields are
 * put back into the options and the Ifd, and the writer returns to the gap to write the directory,
 * with its values placed after the strips.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.extras.ExtraTags;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.PixelDataSource;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.RowSink;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ArrayEntry;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ImageFrame;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ImageSource;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.Size;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ValueReplacingFilter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.tags.IntTag;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.tags.ShortTag;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.ByteWriter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.ByteWriters;
import com.belvovio.metadata.internal.bundled.graphics.imaging.system.io.Stream;

public final class TiffFrame extends ImageFrame {
    private TiffOptions options;
    private int width;
    private int height;
    /**
     * Optional EXIF and GPS entries; when this is null, the frame is written without those
     * sub-directories.
     */
    private ExtraTags extraTags;

    public TiffFrame(TiffOptions options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;
    }

    public TiffFrame(TiffOptions options, int width, int height, PixelDataSource dataSource) {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;

        if (dataSource != null)
            setDataSource(dataSource);
    }

    public TiffOptions getOptions() {
        checkDisposed();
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

    public ExtraTags getExtraTags() {
        return extraTags;
    }

    public void setExtraTags(ExtraTags value) {
        extraTags = value;
    }

    /**
     * Changes the passed options (size, strip fields and, for compression 7, two added tags), so
     * options reused across calls keep these values.
     */
    public static void writeFrame(ImageSource image, ByteWriter writer, boolean isLastFrame, TiffOptions options, ExtraTags extra) {
        options.validate();

        options.setImageWidth(image.getWidth());
        options.setImageLength(image.getHeight());

        if (options.getCompression() == 7) {
            // With rows per strip equal to the height, the tracker closes its only strip at the
            // last row.
            options.setRowsPerStrip(image.getHeight()); // compressed as whole image
            ShortTag tag = new ShortTag(530);
            tag.setValue(new short[] { 2, 2 });
            IntTag single = new IntTag(284);
            single.setValue(new int[] { 1 });
            options.addTag(tag);
            options.addTag(single);
        }

        // The one-element placeholder arrays make the strip tags exist when the Ifd is built, so
        // its table size counts them. The real arrays replace them later, and because values go
        // after the strips, longer arrays do not change the reserved gap.
        options.setStripByteCounts(new long[] { 0 });
        options.setStripOffsets(new long[] { 0 });
        // When tag 278 is absent, 0xFFFFFFFF is stored. StripWriter reads it back, and
        // StripTracker's rounding-up division then yields a single strip.
        if (!options.hasTag(278))
            options.setRowsPerStrip(0xFFFFFFFFL);

        IfdEntry[] exifTags = null;
        IfdEntry[] gpsTags = null;
        if (extra != null) {
            exifTags = extra.getExifEntries();
            gpsTags = extra.getGpsEntries();
        }
        Ifd ifd = new Ifd(options.getTags(), exifTags, gpsTags);
        long startPosition = writer.getPosition();
        // The reserved gap covers only the directory table; its out-of-line values are written
        // after the strips, so their size is not needed here.
        long ifdSize = ifd.getSizeWithHeader();

        // Leave some space for IFD
        StripWriter stripWriter = new StripWriter(
                options,
                ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(startPosition), 11)), 10)
                        + ObjectConverter.objectToUnsignedInt(Long.valueOf(ifdSize), 10)), 10),
                writer,
                image.getWidth(),
                image.getHeight());

        // Write strips to file
        if (image.isFiltered()) {
            // The filter is built around stripWriter with the image's filter key and value, and it
            // receives the pixels before stripWriter does.
            ValueReplacingFilter filter = new ValueReplacingFilter(
                    image.getFilterKey(),
                    image.getFilterValue(),
                    stripWriter);
            image.readPixels(image.getArrayEntry().getStream(), filter);
        }
        else {
            image.readPixels(image.getArrayEntry().getStream(), stripWriter);
        }

        // Copies the tracker's final strip layout into the options before those tags are read back
        // below.
        options.setStripByteCounts(stripWriter.getTracker().getStripByteCounts());
        options.setStripOffsets(stripWriter.getTracker().getStripOffsets());
        options.setRowsPerStrip(stripWriter.getTracker().getRowsPerStrip());

        // Write space which has been left for IFD
        ifd.updateEntries(new IfdEntry[] {
                options.getTag(278),
                options.getTag(279),
                options.getTag(273)
        });
        // The directory values go where the last strip ended; Ifd.writeTo aligns this offset up to
        // 4 bytes.
        long endIfdPos = stripWriter.getTracker().getPosition();

        // Returns to the reserved gap. writeTo writes the table there, then moves on to endIfdPos
        // for the values, so the writer ends after the last value, which is where TiffImage starts
        // the next frame.
        writer.seek((startPosition), (0));
        ifd.writeTo(writer, endIfdPos, isLastFrame);
    }

    @Override
    protected void releaseResources() {
        // Only options is dropped on release; width, height and the extra tags remain.
        options = null;
        super.releaseResources();
    }

    /**
     * Writes this frame alone through a new writer, flagged as last so its next-directory offset
     * is 0. No file header is written here, unlike in TiffImage.writeFrames.
     */
    @Override
    public void writeTo(Stream stream) {
        checkDisposed();

        // "II" (little-endian) unless the owning image says otherwise
        int byteOrder = 18761;
        if (ObjectConverter.isInstanceOf(getOwner(), TiffImage.class))
            byteOrder = ObjectConverter.cast(getOwner(), TiffImage.class).getByteOrder();
        writeFrame(this, ByteWriters.create(stream, byteOrder), true, options, extraTags);
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Pixel sink that encodes each batch of pixels with the strip encoder and feeds the resulting
     * bytes, row by row, to its tracker.
     */
    private static class StripWriter implements PixelSink {
        private final StripTracker tracker;
        private final StripEncoder encoder;

        public StripWriter(TiffOptions options, long startPos, ByteWriter output, int width, int height) {
            encoder = StripEncoders.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The encoder's getStripCount is passed as the tracker's total, which the tracker
            // compares with the number of completed rows. A fill order of 2 turns on byte
            // remapping in the tracker.
            tracker = new StripTracker(output, startPos, encoder.getStripCount(), rowsPerStrip,
                    (encoder.getOptions().getFillOrder() == 2));
        }

        public StripTracker getTracker() {
            return tracker;
        }

        @Override
        public void writePixels(ArrayEntry arrayEntry, int[] rawPixels, Size mask, Size offset) {
            try {
                encoder.encode(rawPixels, arrayEntry.getStream(), tracker);
            }
            catch (OutOfMemoryError ex) {
                // An OutOfMemoryError during encoding is rethrown as an ImageException with the
                // error as its cause; other throwables pass through unchanged.
                throw new ImageException("Fatal error", ex);
            }
        }
    }

    /**
     * Row sink that writes encoded bytes one after another from startPos and records strip offsets
     * and byte counts as rows complete. The getters return its own arrays.
     */
    private static class StripTracker implements RowSink {
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowsPerStrip;
        private final long stripCount;
        private final ByteWriter output;
        private final boolean usePredictor;
        private long position;
        private long rowCount;
        private long stripIndex;
        /**
         * Bytes written into the strip that is currently open; reset to 0 each time a strip
         * closes.
         */
        private long stripBytes;

        public StripTracker(ByteWriter output, long startPos, long stripCount, long rowsPerStrip, boolean usePredictor) {
            this.usePredictor = usePredictor;
            this.output = output;
            position = startPos;

            // A rows-per-strip of 0 means a single strip, with the total used as the strip height.
            if (rowsPerStrip == 0)
                rowsPerStrip = stripCount;
            this.rowsPerStrip = rowsPerStrip;

            // The strip count rounds up: 100 at 16 per strip gives 6 with remainder 4, so 7
            // strips, and at 0xFFFFFFFF per strip it gives 1.
            long stripCountTotal = stripCount / rowsPerStrip;
            if (stripCount % rowsPerStrip != 0)
                stripCountTotal++;

            stripOffsets = new long[(int) stripCountTotal];
            stripByteCounts = new long[(int) stripCountTotal];
            // The first strip starts where the reserved directory gap ends; endRow fills in the
            // later offsets.
            stripOffsets[0] = startPos;
            this.stripCount = stripCount;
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

        public long getPosition() {
            return position;
        }

        @Override
        public void write(byte[] buffer, int size) {
            if (usePredictor)
                PixelConverter.remapBytes(buffer, 0, size);

            // Seeks before every write, so bytes land at the tracked position wherever the writer
            // was left.
            output.seek((position), (0));
            output.write(buffer, 0, size);
            position += size;
            stripBytes += size;
        }

        @Override
        public void endRow() {
            rowCount++;
            // Close the strip when it is full or the last row is reached
            if (rowCount % rowsPerStrip == 0 || rowCount == stripCount) {
                stripByteCounts[(int) stripIndex++] = stripBytes;
                if (stripIndex < stripOffsets.length)
                    stripOffsets[(int) stripIndex] = position; // new strip
                stripBytes = 0;
            }
        }

        @Override
        public void skipRows(int count) {
            // Skipped rows add no bytes but still count, one at a time, toward filling the strips.
            for (int i = 0; i < count; i++)
                endRow();
        }
    }
}
