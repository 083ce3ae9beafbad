/*
 * Represents one TIFF image frame that keeps its decoder options, size and tag set, and can write
 * itself as a TIFF IFD followed by strip data. Writing reserves space for the IFD at the current
 * stream position and encodes pixels straight after it. TiffCodecFactory picks the codec, and
 * StripTracker records where each strip lands. When the pixels are written, the real strip tags
 * are put back into the IFD. The IFD is then written over the reserved space. Copies of a frame
 * either share the source's tag set or pull all its pixels through a PixelStreamAdapter.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelStreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.TiffReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IndexReplacingFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteOrderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.TiffTagSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.TiffShortsTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class TiffFrame extends CachedRasterImage {
    /**
     * Set by every constructor and cleared when managed resources are released; getOptions checks
     * for disposal before returning it.
     */
    private DecoderOptions options;
    private int imageHeight;
    private int imageWidth;
    /**
     * Tag set used as the template for primary and secondary entries when saveTo writes this
     * frame.
     */
    private TiffTagSet ifd;

    public TiffFrame(RasterImage2 frame) {
        // Uses new DecoderOptions(0) as the default options.
        this(frame, new DecoderOptions(0));
    }

    public TiffFrame(RasterImage2 frame, DecoderOptions options) {
        if (options == null)
            throw new ArgumentNullException("options");
        // Loads the frame's header with a TiffReader, then takes the width, height and tag set
        // from that header.
        TiffReader tr = new TiffReader(frame);
        initFromReader(tr, options);
    }

    /**
     * Builds an empty frame from the given size, with no reader and no tag set. The setParent
     * copies fill it afterwards.
     */
    public TiffFrame(DecoderOptions options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException("options");
        this.options = options;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public TiffFrame(DecoderOptions options, int width, int height, FrameReader frameLoader) {
        if (options == null)
            throw new ArgumentNullException("options");
        this.options = options;
        this.imageWidth = width;
        this.imageHeight = height;
        // A null loader is allowed. The frame is then built with no reader attached.
        if (frameLoader != null)
            setReader(frameLoader);
    }

    @Override
    public int getChannelCount() {
        checkNotDisposed();
        return getOptions().getChannels();
    }

    public DecoderOptions getOptions() {
        checkNotDisposed();
        return this.options;
    }

    @Override
    public int getHeight() {
        return this.imageHeight;
    }

    @Override
    public int getWidth() {
        return this.imageWidth;
    }

    public TiffTagSet getIfd() {
        return this.ifd;
    }

    public void setIfd(TiffTagSet value) {
        this.ifd = value;
    }

    /**
     * Makes a new frame from a copy of the source's options. If the source reports a tag set, the
     * new frame only shares it and no pixels are copied. Otherwise every pixel of the source
     * bounds is streamed into the new frame.
     */
    public static TiffFrame setParent(TiffFrame tiffFrame) {
        if (tiffFrame == null)
            throw new ArgumentNullException("tiffFrame");
        DecoderOptions compiledOptions = new DecoderOptions(tiffFrame.options);
        TiffFrame frame = new TiffFrame(compiledOptions, tiffFrame.imageWidth, tiffFrame.imageHeight);
        if (tiffFrame.getTagSet() != null) {
            frame.setIfd(tiffFrame.getTagSet());
        } else {
            tiffFrame.readPixels(tiffFrame.getBounds().copy(), new PixelStreamAdapter(frame));
        }
        return frame;
    }

    /**
     * Unlike the one-argument overload, uses the caller's options as given and always copies every
     * pixel.
     */
    public static TiffFrame setParent(TiffFrame sourceFrame, DecoderOptions compiledOptions) {
        if (sourceFrame == null)
            throw new ArgumentNullException("tiffFrame");
        if (compiledOptions == null)
            throw new ArgumentNullException("options");
        TiffFrame frame = new TiffFrame(compiledOptions, sourceFrame.imageWidth, sourceFrame.imageHeight);
        sourceFrame.readPixels(sourceFrame.getBounds().copy(), new PixelStreamAdapter(frame));
        return frame;
    }

    /**
     * Overwrites size and strip settings on the given options, so callers should expect them
     * changed afterwards. The ifdTemplate may be null. The IFD is written at the stream position
     * found on entry. It is written only after all strip data has been encoded behind it.
     */
    public static void writeFrame(RasterImage2 frame, ByteStreamReader stream, boolean lastFrame, DecoderOptions options, TiffTagSet ifdTemplate) {
        // Reset comes first so that tags left over from an earlier frame do not leak into this
        // IFD.
        options.reset();
        options.setWidth(frame.getWidth());
        options.setHeight(frame.getHeight());
        if (options.getCompression() == 7) {
            options.setRowsPerStrip(frame.getHeight());
            TiffShortsTag referenceBW = new TiffShortsTag(530);
            referenceBW.setValues(new short[]{2, 2});
            ShortEntry inkSet = new ShortEntry(284);
            inkSet.setValues(new int[]{1});
            options.addTag(referenceBW);
            options.addTag(inkSet);
        }
        // Zero placeholders put the strip tags into the tag count before the IFD is sized. The
        // real values replace them after encoding.
        options.setStripOffsets(new long[]{0L});
        options.setStripByteCounts(new long[]{0L});
        // Without a RowsPerStrip tag (278), use the largest 32-bit row count.
        if (!options.hasTag(278))
            options.setRowsPerStrip(4294967295L);
        TiffDataType[] primaryEntries = null;
        TiffDataType[] secondaryEntries = null;
        if (ifdTemplate != null) {
            primaryEntries = ifdTemplate.getPrimaryEntries();
            secondaryEntries = ifdTemplate.getSecondaryEntries();
        }
        TiffIfd ifd = new TiffIfd(options.getTagCount(), primaryEntries, secondaryEntries);
        long ifdOffset = stream.getPosition();
        // The IFD size depends only on the tag count and the template entries, so it is known
        // before any pixel data exists.
        long size = ifd.getIfdSize();
        // Strip data starts right after the IFD.
        long stripOffset = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ifdOffset), 11)), 10)
                + ValueConverter.toUInt32(Long.valueOf(size), 10)), 10);
        FrameWriter writer = new FrameWriter(options, stripOffset, stream, frame.getWidth(), frame.getHeight());
        // Frames with transparency are routed through an IndexReplacingFilter, which sits in front
        // of the writer and swaps the replacement index for the target index.
        if (frame.hasTransparency()) {
            IndexReplacingFilter replacingFilter = new IndexReplacingFilter(frame.getReplacementIndex(), frame.getTargetIndex(), writer);
            frame.readPixels(frame.getBounds().copy(), replacingFilter);
        } else {
            frame.readPixels(frame.getBounds().copy(), writer);
        }
        // The tracker's final offsets, byte counts and rows per strip replace the placeholders.
        // The three matching tags are then refreshed in the IFD.
        options.setStripOffsets(writer.getStripTracker().getStripOffsets());
        options.setStripByteCounts(writer.getStripTracker().getStripByteCounts());
        options.setRowsPerStrip(writer.getStripTracker().getRowsPerStrip());
        ifd.updateEntries(new TiffDataType[]{options.getTag(278), options.getTag(279), options.getTag(273)});
        // End of the last written strip, handed to the IFD writer together with lastFrame.
        long tempOff = writer.getStripTracker().getCurrentOffset();
        // Seek back over the reserved space so the IFD sits just ahead of its strip data.
        stream.seek(ifdOffset, 0);
        ifd.write(stream, tempOff, lastFrame);
    }

    @Override
    protected void releaseManagedResources() {
        // Dropping the options makes later calls to getOptions or getChannelCount go through
        // checkNotDisposed.
        this.options = null;
        super.releaseManagedResources();
    }

    /**
     * Always writes this frame as the last frame, using the stored options and tag set.
     */
    @Override
    public void saveTo(DataStream stream) {
        checkNotDisposed();
        // 18761 is 0x4949 ("II"), the little-endian byte order mark.
        int order = 18761;
        // The byte order comes from a TiffImage2 parent when there is one, otherwise
        // little-endian.
        if (ValueConverter.isInstanceOf(getParent(), TiffImage2.class))
            order = ValueConverter.tryCast(getParent(), TiffImage2.class).getByteOrder();
        writeFrame(this, ByteOrderReader.create(stream, order), true, this.options, this.ifd);
    }

    @Override
    protected void updateSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    private void initFromReader(TiffReader frameLoader, DecoderOptions options) {
        // The header must be read before its width, height and tag set are copied.
        readHeader(frameLoader);
        this.options = options;
        this.imageWidth = frameLoader.getImageHeader().getWidth();
        this.imageHeight = frameLoader.getImageHeader().getHeight();
        setIfd(frameLoader.getImageHeader().getTagSet());
    }

    // Writes encoded data to the stream and records strip offsets and byte counts.
    private static class StripTracker implements BufferProcessor {

        /**
         * Written with an absolute seek for each chunk, so strips end up one after another
         * starting at the first strip offset.
         */
        private final ByteStreamReader stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long imageLength;
        private final boolean usePredictor;
        private long currentOffset;
        private long rowCount;
        private long stripIndex;
        private long stripBytes;

        public StripTracker(ByteStreamReader stream, long stripOffset, long imageLength, long rowsPerStrip,
                            boolean usePredictor) {
            this.usePredictor = usePredictor;
            this.stream = stream;

            currentOffset = stripOffset;
            // A rows-per-strip value of zero means the whole length is one strip. This also
            // prevents dividing by zero below.
            if (rowsPerStrip == 0)
                rowsPerStrip = imageLength;
            this.rowsPerStrip = rowsPerStrip;
            // Rounds up. For example, a length of 10 with 4 rows per strip gives 2 full strips
            // plus 1 partial, so 3 strips. The default of 4294967295 rows gives a single strip.
            long stripCount = imageLength / rowsPerStrip;
            if (imageLength % rowsPerStrip != 0)
                stripCount++;
            this.stripOffsets = new long[(int) stripCount];
            this.stripByteCounts = new long[(int) stripCount];
            this.stripOffsets[0] = stripOffset;
            this.imageLength = imageLength;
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

        public long getCurrentOffset() {
            return this.currentOffset;
        }

        @Override
        public void process(byte[] buffer, int bufferLength) {
            if (usePredictor)
                PixelConverter.applyLookup(buffer, 0, bufferLength);
            this.stream.seek(this.currentOffset, 0);
            this.stream.write(buffer, 0, bufferLength);
            this.currentOffset += bufferLength;
            this.stripBytes += bufferLength;
        }

        @Override
        public void advance() {
            this.rowCount++;
            if (this.rowCount % this.rowsPerStrip == 0L || this.rowCount == this.imageLength) {
                this.stripByteCounts[(int) this.stripIndex++] = this.stripBytes;
                // The next strip's start offset is recorded only while strips remain. This keeps
                // the final close from indexing past the arrays.
                if (this.stripIndex < this.stripOffsets.length)
                    this.stripOffsets[(int) this.stripIndex] = this.currentOffset;
                this.stripBytes = 0L;
            }
        }

        @Override
        public void advance(int advanceState) {
            // One row at a time, so every strip boundary crossed inside the jump closes its strip.
            for (int i = 0; i < advanceState; i++)
                advance();
        }
    }

    /**
     * Connects pixel output to the encoder. Each block of BGRA pixels it receives is encoded and
     * then written through its StripTracker.
     */
    private static class FrameWriter implements PixelSink {

        private final TiffFrame.StripTracker stripTracker;
        private final ImageEncoder codec;

        public FrameWriter(DecoderOptions options, long stripOffset, ByteStreamReader stream, int width, int height) {
            this.codec = TiffCodecFactory.createCodec(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The tracker's length is the codec's encoded length, not the frame height. The
            // predictor flag is set when the codec's planar configuration equals 2.
            this.stripTracker = new TiffFrame.StripTracker(stream, stripOffset, this.codec.getEncodedLength(), rowsPerStrip,
                    (this.codec.getOptions().getPlanarConfiguration() == 2));
        }

        public TiffFrame.StripTracker getStripTracker() {
            return this.stripTracker;
        }

        @Override
        public void write(Rectangle2 rectangle, int[] bgra, Point2 point, Point2 dpi) {
            try {
                // The codec gets a copy of the rectangle, so the caller's rectangle is not shared
                // with the encoder.
                this.codec.encode(bgra, rectangle.copy(), this.stripTracker);
            } catch (OutOfMemoryError ex) {
                // An OutOfMemoryError during encoding is rethrown as ImageException2, with the
                // original error kept as its cause.
                throw new ImageException2("Fatal error", ex);
            }
        }
    }
}
