/*
 * Represents one image page with its options, size and metadata, and encodes it as TIFF strips
 * plus a directory. writeFrame first builds an IfdBuilder to learn how much room the directory
 * needs, then encodes the pixels into strips that start just past that room. Next it copies the
 * strip layout back into the options, refreshes the builder's strip records, seeks back and writes
 * the directory, whose values go after the image data. FrameWriter passes pixel rows through the
 * encoder, and StripLayout is the encoder's byte sink, recording each strip's offset and byte
 * count. TiffImage calls writeFrame once per frame on a shared output.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.ByteSourceFactory;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.IntRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.tags.ShortArrayRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif.ImageResourceSet;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IndexReplacer;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

final public class TiffFrame extends ImageBase {

    /**
     * Set to null on release; getOptions checks for disposal before returning it.
     */
    private TiffOptions options;
    private int height;
    private int width;
    /**
     * Optional; when set, its secondary and trailer records become nested directories in the
     * written frame.
     */
    private ImageResourceSet metadataTags;

    public TiffOptions getOptions() {
        verifyNotDisposed();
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

    /**
     * Gets or sets the metadata tags.
     *
     * @return Metadata tags
     */
    public ImageResourceSet getMetadataTags() {
        return metadataTags;
    }

    public void setMetadataTags(ImageResourceSet value) {
        metadataTags = value;
    }

    /**
     * Initializes a new instance of the {@see TiffFrame} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     * @throws ArgumentNullException <paramref name="options"/> cannot be null.
     */
    public TiffFrame(TiffOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@see TiffFrame} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     * @param source  The source.
     * @throws ArgumentNullException <paramref name="options"/> cannot be null.
     */
    public TiffFrame(TiffOptions options, int width, int height, PixelSource source) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        if (source != null) {
            setPixelSource(source);
        }
    }

    @Override
    protected void releaseManagedResources() {
        options = null;
        super.releaseManagedResources();
    }

    /**
     * Uses the parent's byte order when the parent is a TiffImage and the default mark value
     * otherwise. The frame is written alone as the last directory, so its next offset is 0, and no
     * file header is written here.
     */
    @Override
    public void writeTo(Stream2 stream) {
        verifyNotDisposed();

        int byteOrder = 18761;
        if (TypeUtils.isInstance(getParent(), TiffImage.class)) {
            byteOrder = TypeUtils.as(getParent(), TiffImage.class).getByteOrder();
        }

        writeFrame(this, ByteSourceFactory.create(stream, byteOrder), true, options, metadataTags);
    }

    /**
     * Changes size of the image.
     */
    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The order of steps matters: the directory size must be known before encoding so the strips
     * start right after it, and the strip tags can only be filled in after encoding.
     */
    public static void writeFrame(BlockWriter blocks, ByteSource output, boolean isLast, TiffOptions options, ImageResourceSet metadata) {
        options.validate();

        // make sure we're using the right size
        options.setImageWidth(blocks.getWidth());
        // Overwrites any width and length already in the options with the source's size, so the
        // tags match the pixels being written.
        options.setImageLength(blocks.getHeight());

        // compression 7: the whole image goes into one strip and tags 530 and 284 are added
        if (options.getCompression() == 7) {
            // Makes one strip cover every row; StripLayout then closes a single strip at the last
            // row.
            options.setRowsPerStrip(blocks.getHeight());

            ShortArrayRecord t6Options = new ShortArrayRecord(530);
            t6Options.setValues(new short[]{2, 2});
            IntRecord optionsEx = new IntRecord(284);
            optionsEx.setValues(new int[]{1});

            options.addTag(t6Options);
            options.addTag(optionsEx);
        }

        // create a empty strip offset so we can build the IFD record and they'll write themselves
        options.setStripByteCounts(new long[]{0});
        // These placeholder one-element arrays make the strip tags exist when IfdBuilder counts
        // entries. The directory size depends only on the number of entries and the values go
        // after the image data, so the real arrays set later do not move the strips.
        options.setStripOffsets(new long[]{0});

        // if there's no rows per strip attached, then make sure we write the default value
        if (!options.hasTag(278)) {
            // This is the largest unsigned 32-bit value; StripLayout divides the height by it,
            // gets 0 strips plus 1 for the remainder, so any height of at least one row becomes a
            // single strip.
            options.setRowsPerStrip(4294967295L);
        }

        ResourceBlock[] secondaryRecords = null;
        ResourceBlock[] trailerRecords = null;
        if (metadata != null) {
            secondaryRecords = metadata.getSecondaryRecords();
            trailerRecords = metadata.getTrailerRecords();
        }

        // Built from the tags as they stand now; the strip records set after encoding reach it
        // only through updateEntries.
        IfdBuilder ifd = new IfdBuilder(options.getTags(), secondaryRecords, trailerRecords);

        long stripsLocation = output.getPosition();
        long stripsOffset = ifd.getEndOffset();
        // Strips begin right after the directory: with the directory at position 8 and 10 tags,
        // the first strip starts at 8 + 126 = 134.
        FrameWriter strips = new FrameWriter(options,
                TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(stripsLocation, 11), 10) + TypeUtils.castToLong(stripsOffset, 10), 10),
                output, blocks.getWidth(), blocks.getHeight());
        if (blocks.hasIndexReplacement()) {
            // When the source has an index replacement, the IndexReplacer sits between pixel
            // loading and the strip writer.
            IndexReplacer replacer = new IndexReplacer(blocks.getReplacedIndex(), blocks.getReplacementIndex(), strips);
            blocks.loadPixels(blocks.getBounds().copy(), replacer);
        } else {
            blocks.loadPixels(blocks.getBounds().copy(), strips);
        }

        // update the tags to reflect the data written
        options.setStripByteCounts(strips.getLayout().getByteCounts());
        options.setStripOffsets(strips.getLayout().getStripOffsets());
        // The layout's rows per strip can differ from the option, because StripLayout turns 0 into
        // the full height. The builder still holds the earlier records, so the updateEntries call
        // below swaps in these strip records by tag id; a tag the builder lacks is not added.
        options.setRowsPerStrip(strips.getLayout().getRowsPerStrip());

        // (re)write the data block pieces
        ifd.updateEntries(new ResourceBlock[]{options.getTag(278), options.getTag(279), options.getTag(273)});

        // now write out the IFD block
        long endOfImageData = strips.getLayout().getPosition();
        // The directory goes back at the position the strip start was measured from, and its
        // values begin at the first 4-byte boundary at or after the end of the image data.
        output.seek(stripsLocation, 0);
        ifd.write(output, endOfImageData, isLast);
    }

    /**
     * The pixel-load target for one frame: the encoder compresses each batch of rows and hands the
     * bytes and row ends to the layout.
     */
    private static class FrameWriter implements PixelLoadContext {
        private final StripLayout layout;
        private final FrameEncoder encoder;

        public FrameWriter(TiffOptions options, long startLocation, ByteSource output, int width, int height) {
            encoder = ModuleContext.createEncoder(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The strip tables are sized from the encoder's height, not the height argument, and a
            // predictor value of 2 turns on Predictor for every written buffer.
            layout = new StripLayout(output, startLocation, encoder.getHeight(), rowsPerStrip,
                    encoder.getOptions().getPredictor() == 2);
        }

        public StripLayout getLayout() {
            return layout;
        }

        @Override
        public void writeStrip(PixelFormat format, int[] pixels, ChannelList alphaChannels, ChannelList indexedAlphaChannels) {
            try {
                encoder.encode(pixels, format.copy(), layout);
            } catch (OutOfMemoryError m) {
                throw new ImageProcessingException("Fatal error", m);
            }
        }
    }

    /**
     * The encoder's byte sink; it tracks the absolute write position and fills in one offset and
     * one byte count per strip as rows end.
     */
    private static class StripLayout implements BufferProcessor {
        private final ByteSource output;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] byteCounts;

        private final long totalRows;
        private final boolean predictor;
        private long position;
        /**
         * rowCount counts ended rows over the whole frame, while bytesInStrip resets at each strip
         * boundary.
         */
        private long rowCount;
        private long stripIndex;
        private long bytesInStrip;

        public StripLayout(ByteSource output, long startPosition, long height, long rowsPerStrip, boolean predictor) {
            this.predictor = predictor;
            this.output = output;
            this.position = startPosition;
            // A rows-per-strip value of 0 means one strip for the whole height.
            if (rowsPerStrip == 0) {
                rowsPerStrip = height;
            }
            this.rowsPerStrip = rowsPerStrip;
            // Rounds up: a height of 100 with 32 rows per strip gives 3 full strips plus one
            // partial, so 4.
            long stripCount = height / rowsPerStrip;
            if ((height % rowsPerStrip) != 0) {
                stripCount += 1;
            }

            stripOffsets = new long[(int) stripCount];
            byteCounts = new long[(int) stripCount];

            // position the next strip offset location to our current position
            stripOffsets[0] = startPosition;

            totalRows = height;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getByteCounts() {
            return byteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getPosition() {
            return position;
        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            if (predictor) {
                // Predictor works in place on the caller's buffer before it is written.
                Predictor.apply(buffer, 0, count);
            }
            // Seeks to the tracked position before every write, so output continues from the
            // layout's cursor wherever the stream was left.
            output.seek(position, 0);
            output.write(buffer, 0, count);
            position += count;
            bytesInStrip += count;
        }

        @Override
        public void endRow() {
            rowCount++;
            // Closes a strip after every rowsPerStrip rows and at the final row: with 100 rows and
            // 32 per strip, strips end at rows 32, 64, 96 and 100.
            if (((rowCount % rowsPerStrip) == 0) || (rowCount == totalRows)) {
                byteCounts[(int) stripIndex++] = bytesInStrip;
                // After the last strip there is no next offset to record, so this check keeps the
                // index inside the array.
                if (stripIndex < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = position;
                }

                bytesInStrip = 0;
            }
        }

        @Override
        public void skipRows(int n) {
            // Skipped rows move the count one row at a time, so every strip boundary crossed
            // inside the skip closes its strip.
            for (int i = 0; i < n; i++) {
                endRow();
            }
        }
    }
}
