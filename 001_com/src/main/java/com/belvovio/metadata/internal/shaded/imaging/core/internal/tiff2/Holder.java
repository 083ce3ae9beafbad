/*
 * Writes one TIFF frame to a stream. `write` sets the directory's size and placeholder strip
 * entries and builds a header from them. It then streams pixels through a `FrameWriter`, whose
 * codec encodes rows into a `StripLayout` placed after the header's space, and seeks back to write
 * the header with the measured strip values. `StripLayout` tracks where each strip starts and how
 * many bytes it holds as rows are committed. A frame gets pixels either from a data stream
 * container or by copying another frame's pixels. `commitPixels` picks the byte order and calls
 * `write` with this frame as the pixel source.
 */
package com.belvovio.metadata.internal.shaded.imaging.core.internal.tiff2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.exif.ExifMetadataBlock;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.CachedImage;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.geometry.ImageStreamContainer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.IndexReplacer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.geometry.PixelCopier;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.loaders.AbortTester;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.loaders.PixelProcessor;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.loaders.RowWriter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.codecs.core.net.internal.ifd.IfdShortEntry;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tifftags.IfdSignedShortEntry;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffoptions.IfdDirectory;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffstreams.TiffStream;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffstreams.TiffStreamFactory;
import com.belvovio.metadata.internal.shaded.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.system.exceptions.OutOfMemoryException;

import static com.belvovio.metadata.internal.shaded.imaging.core.internal.helpers.Operators.castTo;
import static com.belvovio.metadata.internal.shaded.imaging.core.internal.helpers.Operators.convert;
import static com.belvovio.metadata.internal.shaded.imaging.core.internal.helpers.Operators.convertBoxed;
import static com.belvovio.metadata.internal.shaded.imaging.core.internal.helpers.Operators.isInstanceOf;

/// <summary>
/// Represents a single frame of a multiframe Tiff image.
/// </summary>
public final class Holder extends CachedImage
{
    private int width;
    private int height;
    /**
     * Set by every constructor, copied by `copy` and cleared on release; `getDirectory` checks
     * disposal before handing it out.
     */
    private IfdDirectory directory;
    /**
     * Optional; when null, `write` builds the header without EXIF or GPS entries.
     */
    private ExifMetadataBlock exifMetadata;

    /**
     * Uses a new directory built with argument 0, then follows the two-argument constructor.
     */
    public Holder(ImageSession source)
    {
        this(source, new IfdDirectory(0));
    }

    public Holder(ImageSession source, IfdDirectory options)
    {
        if (options == null) throw new ArgumentNullException("options");
        // Size and abort tester are taken from the image inside the wrapping container.
        init(new ImageStreamContainer(source), options);
    }

    /**
     * Creates a frame with no data stream container; `copy` fills such a frame through a
     * `PixelCopier`.
     */
    public Holder(
        IfdDirectory options, int width, int height)
    {
        if (options == null) throw new ArgumentNullException("options");

        this.directory = options;
        this.width = width;
        this.height = height;
    }

    public Holder(
        IfdDirectory options, int width, int height, AbortTester abortTester)
    {
        if (options == null) throw new ArgumentNullException("options");

        this.directory = options;
        this.width = width;
        this.height = height;

        // A null tester leaves the inherited abort tester unchanged.
        if (abortTester != null)
        {
            setAbortTester(abortTester);
        }
    }

    @Override
    public int getOrientation()
    {
        verifyNotDisposed();
        return getDirectory().getOrientation();
    }

    public IfdDirectory getDirectory()
    {
        verifyNotDisposed();
        return this.directory;
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    public ExifMetadataBlock getExifMetadata() {
        return exifMetadata;
    }

    public void setExifMetadata(ExifMetadataBlock exifMetadata) {
        this.exifMetadata = exifMetadata;
    }

    /**
     * Copies the directory through its copy constructor and keeps the same width and height.
     */
    public static Holder copy(Holder tiffFrame)
    {
        if (tiffFrame == null) throw new ArgumentNullException("tiffFrame");

        IfdDirectory optionsCopy = new IfdDirectory(tiffFrame.directory);
        Holder tiffImageNew = new Holder(optionsCopy, tiffFrame.width, tiffFrame.height);
        // With a data stream container, the same container object is handed to the new frame and
        // no pixels are read; otherwise the full bounds are pushed through a `PixelCopier` into
        // it.
        if (tiffFrame.getDataStreamContainer() != null)
        {
            tiffImageNew.setDataStreamContainer(tiffFrame.getDataStreamContainer());
        }
        else
        {
            tiffFrame.loadPixels(tiffFrame.getBounds().toRectangle(), new PixelCopier(tiffImageNew));
        }
        return tiffImageNew;
    }

    /**
     * Unlike the one-argument copy, always copies pixels and uses `newOptions` as given rather
     * than a copy of the source directory.
     */
    public static Holder copy(
        Holder tiffFrame, IfdDirectory newOptions)
    {
        if (tiffFrame == null) throw new ArgumentNullException("tiffFrame");
        if (newOptions == null) throw new ArgumentNullException("options");

        Holder tiffImageNew = new Holder(newOptions, tiffFrame.width, tiffFrame.height);
        tiffFrame.loadPixels(tiffFrame.getBounds().toRectangle(), new PixelCopier(tiffImageNew));
        return tiffImageNew;
    }

    public static void write(
        ImageSession session, TiffStream stream,
        boolean hasDependentFrames, IfdDirectory directory, ExifMetadataBlock exif)
    {
        directory.prepare();

        // set fixed values
        directory.setImageWidth(convert(Integer.valueOf(session.getWidth()), 9));
        directory.setImageLength(convert(Integer.valueOf(session.getHeight()), 9));
        // For photometric value 7, the whole height becomes one strip, and two fixed entries with
        // tags 530 and 284 are added before the header is built.
        if (directory.getPhotometric() == 7)
        {
            directory.setRowsPerStrip(convert(Integer.valueOf(session.getHeight()), 9));
            IfdSignedShortEntry subSamplingEntry = new IfdSignedShortEntry(530);
            subSamplingEntry.setValues(new short[] { 2, 2 });
            IfdShortEntry planarConfigurationEntry = new IfdShortEntry(284);
            planarConfigurationEntry.setValues(new int[] { 1 });
            directory.addEntry(subSamplingEntry);
            directory.addEntry(planarConfigurationEntry);
        }

        // One-element placeholders make these entries exist when the header writer is built from
        // the directory's entries; real values replace them after the pixels are written.
        directory.setStripByteCounts(new long[] { 0 });
        directory.setStripOffsets(new long[] { 0 });
        // Without that entry, rows per strip becomes the largest unsigned 32-bit value, so
        // `StripLayout` makes one strip. For example, 100 rows divided by 4294967295 gives 0, plus
        // 1 for the remainder.
        if (!directory.containsTag(278))
        {
            directory.setRowsPerStrip(4294967295L);
        }

        IfdEntry[] ifdEntries = null, gpsEntries = null;

        if (exif != null)
        {
            ifdEntries = exif.getExifEntries();
            gpsEntries = exif.getGpsEntries();
        }
        // The header is built before any pixel data exists, so its length is known and that much
        // space can be left free at the start.
        TiffHeaderWriter header = new TiffHeaderWriter(
            directory.getEntries(),
            ifdEntries, gpsEntries);

        // Pixel data starts at `startPos` plus `headerLength`; the header itself is written last,
        // after seeking back to `startPos`.
        long startPos = stream.getPosition();
        long headerLength = header.getLength();

        FrameWriter writer = new FrameWriter(
            directory,
            convert(convert(convert(startPos, 11),
                    10) +
                convert(headerLength, 10),
                10),
            stream, session.getWidth(), session.getHeight());
        // Palette sessions go through an `IndexReplacer` built from the palette and transparent
        // color, and it feeds the same writer.
        if (session.hasPalette())
        {
            IndexReplacer replacer = new IndexReplacer(
                session.getPalette(), session.getTransparentColor(), writer);
            session.loadPixels(session.getBounds().toRectangle(), replacer);
        }
        else
        {
            session.loadPixels(session.getBounds().toRectangle(), writer);
        }

        // The strip values measured while writing replace the placeholders, and rows per strip
        // becomes the layout's possibly adjusted value.
        directory.setStripByteCounts(writer.layout().byteCounts());
        directory.setStripOffsets(writer.layout().offsets());
        directory.setRowsPerStrip(writer.layout().rowsPerStrip());

        // The header was built before the strip values were known, so the three entries looked up
        // by tag are passed to it again.
        header.updateEntries(new IfdEntry[]
        {
            directory.getEntry(278),
            directory.getEntry(279),
            directory.getEntry(273)
        });

        // `nextOffset` now points just past the last pixel byte; it is handed to the header along
        // with `hasDependentFrames`.
        long lastIfdOffset = writer.layout().nextOffset();
        stream.seek(startPos, 0);
        header.write(
            stream, lastIfdOffset, hasDependentFrames);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Dropped before the base release; later `getDirectory` or `getOrientation` calls hit the
        // disposal check.
        this.directory = null;
        super.releaseManagedResources();
    }

    @Override
    public void commitPixels(
        ImageOutput output)
    {
        verifyNotDisposed();

        // "II" (little-endian) byte order mark
        int byteOrder = 18761;
        // Frames held by a `MultiFrameTiffImage` use that container's byte order instead of the
        // default.
        if (isInstanceOf(
            getContainer(), MultiFrameTiffImage.class))
        {
            byteOrder = castTo(
                getContainer(), MultiFrameTiffImage.class).getByteOrder();
        }

        // Passes this frame as the pixel session and true for `hasDependentFrames`.
        write(
            this, TiffStreamFactory.create(output, byteOrder), true, directory,
            this.exifMetadata);
    }

    @Override
    protected void setDimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    private void init(ImageStreamContainer source, IfdDirectory options)
    {
        // The container is stored first; width, height and abort tester are then read from its
        // image.
        setDataStreamContainer(source);

        this.directory = options;

        this.width = source.getImage().getWidth();
        this.height = source.getImage().getHeight();
        setAbortTester(source.getImage().getAbortTester());
    }

    /**
     * Receives pixel blocks from `loadPixels` and hands them to a codec that writes encoded rows
     * into its `StripLayout`.
     */
    private static class FrameWriter implements PixelProcessor
    {
        private final StripLayout layout;
        private final FrameCodec codec;

        public FrameWriter(
            IfdDirectory directory,
            long baseOffset, TiffStream stream,
            int width, int height)
        {
            // The codec is chosen from the directory and size; its row count, not the height, sets
            // the layout's total rows.
            this.codec = FrameCodecFactory.create(directory, width, height);
            long rowsPerStrip = directory.getRowsPerStrip();
            // Rows per strip is read here, after `write` has already set it or left it at the
            // unsigned 32-bit maximum. The predictor flag is set when the codec options' predictor
            // value is 2.
            this.layout = new StripLayout(
                stream, baseOffset, convert(this.codec.getRowCount(), 9),
                rowsPerStrip,
                this.codec.getOptions().getPredictor() == 2);
        }

        public StripLayout layout()
        {
            return this.layout;
        }

        /**
         * Encodes the given pixels into the strip layout.
         *
         * @param pixels The pixel buffer.
         */
        @Override
        public void process(
            ByteSink input,
            int[] pixels, PixelBuffer outBuffer, PixelBuffer inBuffer)
        {
            try
            {
                // The codec encodes the pixels of the given rectangle, calling `write` and
                // `commitRow` or `commitRows` on the layout.
                this.codec.encode(pixels, input.toRectangle(), layout);
            }
            catch (OutOfMemoryError e)
            {
                // Running out of memory while encoding is rethrown as the library's
                // `OutOfMemoryException` with the error as cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", e);
            }
        }
    }

    /**
     * Represents the layout of Tiff frame strips.
     *
     */
    private static class StripLayout implements RowWriter
    {
        private final TiffStream stream;
        private final long rowsPerStrip;
        /**
         * `offsets` and `byteCounts` have one slot per strip; slot 0's offset is the base offset,
         * and each later slot is filled when the previous strip closes.
         */
        private final long[] offsets;
        private final long[] byteCounts;
        private final long totalRows;
        private final boolean predictor;

        /**
         * Absolute stream position where the next encoded bytes go; it only grows, by each write's
         * byte count.
         */
        private long nextOffset;
        private long rowsWritten;
        private long stripIndex;
        /**
         * Bytes written into the strip now open; reset to 0 when it closes.
         */
        private long stripBytes;

        public StripLayout(
            TiffStream stream, long offset, long totalRows, long rowsPerStrip, boolean isPredictorEnabled)
        {
            this.predictor = isPredictorEnabled;
            this.stream = stream;

            this.nextOffset = offset;
            // zero rows per strip means a single strip holding all rows
            if (convert(Long.valueOf(rowsPerStrip), 10) == 0)
            {
                rowsPerStrip = totalRows;
            }
            this.rowsPerStrip = rowsPerStrip;

            // The strip count is the quotient, plus one for any remainder. For example, 10 rows
            // with 4 per strip gives 2 plus 1, so 3 strips.
            long stripCount = convert(convert(totalRows, 10) / convert(this.rowsPerStrip, 10), 10);
            if (convert(Long.valueOf(convert(Long.valueOf(totalRows), 10) % convert(Long.valueOf(this.rowsPerStrip), 10)), 10) != 0)
            {
                stripCount += 1;
            }

            offsets = new long[(int) convert(stripCount, 10)];
            byteCounts = new long[(int) convert(stripCount, 10)];

            offsets[0] = offset;
            this.totalRows = totalRows;
        }

        public long[] offsets()
        {
            return this.offsets;
        }

        public long[] byteCounts()
        {
            return this.byteCounts;
        }

        public long rowsPerStrip()
        {
            return this.rowsPerStrip;
        }

        public long nextOffset()
        {
            return this.nextOffset;
        }

        /**
         * Applies the predictor to this chunk when enabled, then writes it at `nextOffset` and
         * adds its length to both the offset and the current strip's byte count.
         */
        @Override
        public void write(byte[] data, int byteCount)
        {
            // apply predictor to data in current strip
            if (predictor)
            {
                ImageDataSizer.applyPredictor(data, 0, byteCount);
            }

            // Seeking to `nextOffset` before each write keeps data in order even if the stream
            // position moved elsewhere.
            stream.seek(convertBoxed(Long.valueOf(this.nextOffset), 10), 0);
            stream.write(data, 0, byteCount);

            this.nextOffset = convert(
                convert(this.nextOffset, 10) + convert(convert(byteCount, 9), 10),
                10);

            this.stripBytes = convert(
                convert(this.stripBytes, 10) + convert(convert(byteCount, 9), 10),
                10);
        }

        /**
         * Closes the current strip once rows written reaches a multiple of rows per strip or the
         * total row count. With 10 rows and 4 per strip, strips close after rows 4, 8 and 10.
         */
        @Override
        public void commitRow()
        {
            ++this.rowsWritten;

            if (convert(Long.valueOf(convert(Long.valueOf(this.rowsWritten), 10) % convert(Long.valueOf(this.rowsPerStrip), 10)), 10) == 0 ||
                convert(Long.valueOf(this.rowsWritten), 10) == convert(Long.valueOf(this.totalRows), 10))
            {
                this.byteCounts[(int) this.stripIndex++] = this.stripBytes;
                // After the last strip, `stripIndex` equals the array length, so there is no next
                // offset to record.
                if (convert(this.stripIndex, 10) < this.offsets.length)
                {
                    this.offsets[(int) this.stripIndex] = this.nextOffset;
                }

                this.stripBytes = 0;
            }
        }

        /**
         * Commits rows.
         */
        @Override
        public void commitRows(int rowCount)
        {
            // Same closing rule as `commitRow`, but it adds `rowCount` at once, so a strip closes
            // only when the new total lands exactly on a multiple of rows per strip or on the
            // total row count.
            this.rowsWritten = convert(
                convert(this.rowsWritten, 10) + convert(convert(rowCount, 9), 10),
                10);

            if (convert(Long.valueOf(convert(Long.valueOf(this.rowsWritten), 10) % convert(Long.valueOf(this.rowsPerStrip), 10)), 10) == 0 ||
                convert(Long.valueOf(this.rowsWritten), 10) == convert(Long.valueOf(this.totalRows), 10))
            {
                this.byteCounts[(int) this.stripIndex++] = this.stripBytes;
                if (convert(this.stripIndex, 10) < this.offsets.length)
                {
                    this.offsets[(int) this.stripIndex] = this.nextOffset;
                }

                this.stripBytes = 0;
            }
        }
    }
}
