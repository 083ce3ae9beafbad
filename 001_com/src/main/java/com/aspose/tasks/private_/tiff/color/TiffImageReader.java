/*
 * Writes an image region as one TIFF image directory followed by its strip data. decodeImage works
 * on a private copy of the options: it fills in strip and compression fields, runs the pixel
 * pipeline, and streams rows through an encoder into a strip tracker. The tracker writes to the
 * shared output stream and records where each strip starts and how many bytes it holds. The data
 * is written first, starting just past the space the directory needs. The directory is then
 * written back at the starting position with the final strip offsets and counts. Compression type
 * 6 swaps in subclasses that buffer the written bytes and move the first strip's bounds.
 */
package com.aspose.tasks.private_.tiff.color;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.codec.DataSource;
import com.aspose.tasks.private_.codec.Lengthable;
import com.aspose.tasks.private_.codec.RawRowWriter;
import com.aspose.tasks.private_.codec.StripSink;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.drawing.Point2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.encoders.StripCodecFactory;
import com.aspose.tasks.private_.encoding.EncodeOptions;
import com.aspose.tasks.private_.errors.ImageProcessingException;
import com.aspose.tasks.private_.factory.EncodeOptionsFactory;
import com.aspose.tasks.private_.factory.PipelineFactory;
import com.aspose.tasks.private_.images.JpegImage;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.Disposable;
import com.aspose.tasks.private_.imaging.ImageDecoderBase;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.InterlacedRowWriter;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.imaging.PredictorFilter;
import com.aspose.tasks.private_.imaging.codec.RasterImage2;
import com.aspose.tasks.private_.imaging.codec.ResourceManager;
import com.aspose.tasks.private_.imaging.ZlibInputFilter;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.io.Stream;
import com.aspose.tasks.private_.jpeg.JpegLoader;
import com.aspose.tasks.private_.metadata.ImageMetadata;
import com.aspose.tasks.private_.ms.System.Text.TextEncodings;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.palette.TiffPalette;
import com.aspose.tasks.private_.pipeline.PixelPipeline;
import com.aspose.tasks.private_.processing.PipelineRunner;
import com.aspose.tasks.private_.runtime.Casts;
import com.aspose.tasks.private_.streams.TiffOutputStream;
import com.aspose.tasks.private_.streams.TiffStreams;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.tags.ByteArrayTag;
import com.aspose.tasks.private_.tags.LongArrayTag;

/**
 * Decoder that holds TIFF options, dimensions, an optional palette and a description; readImage
 * hands all of them to the static decodeImage together with the image's own bounds.
 */
public class TiffImageReader extends ImageDecoderBase
{
    /**
     * Set by both constructors, which reject null; cleared to null in releaseManagedResources.
     */
    private TiffImageOptions options;

    private int width;

    private int height;

    private TiffPalette palette;

    private ImageMetadata description;

    /**
     * Same checks as the public constructor; a null source leaves the base class source untouched
     * instead of setting it.
     */
    private TiffImageReader(TiffImageOptions options, int height, int width, DataSource source)
    {
        if (options == null)
        {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.height = height;
        this.width = width;

        if (source != null)
        {
            this.setSource(source);
        }
    }

    public TiffImageReader(TiffImageOptions options, int height, int width)
    {
        if (options == null)
        {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.height = height;
        this.width = width;
    }

    /**
     * Reads through getOptions, so ensureInitialized runs before the zlib options are returned as
     * the tile layout.
     */
    @Override
    public Color2 getTileLayout()
    {
        return getOptions().getZlibOptions();
    }


    /**
     * True only when extra samples are present and nonzero; hasSingleStrip narrows this to exactly
     * 1. decodeImage uses both to choose the zlib and predictor filters.
     */
    @Override
    public boolean hasStrips()
    {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() != 0;
    }

    @Override
    public boolean hasSingleStrip()
    {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() == 1;
    }

    @Override
    public ImageMetadata getDescription()
    {
        return description;
    }

    @Override
    public void setDescription(ImageMetadata value)
    {
        description = value;
    }

    /**
     * Every option-based getter in this class goes through here, so each one triggers
     * ensureInitialized first.
     */
    public final TiffImageOptions getOptions()
    {
        ensureInitialized();
        return this.options;
    }

    /**
     * Returns the constructor value until setDimensions replaces it.
     */
    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    public final TiffPalette getPalette()
    {
        return this.palette;
    }

    public final void setPalette(TiffPalette value)
    {
        this.palette = value;
    }

    /**
     * Factory for the private constructor, the only path here that can also attach a data source.
     */
    public static TiffImageReader create(TiffImageOptions options, int height, int width, DataSource source)
    {
        return new TiffImageReader(options, height, width, source);
    }


    /**
     * The caller's options are copied under a lock on sourceOptions, so writers sharing one
     * options object each change only their own copy; the copy is disposed in the outer finally.
     */
    public static void decodeImage(RasterImage2 image, TiffOutputStream tiffFile,
                                   boolean appendMode, TiffImageOptions sourceOptions,
                                   TiffPalette palette, ImageMetadata description, Rectangle2 region)
    {
        TiffImageOptions options;
        synchronized (sourceOptions)
        {
            options = new TiffImageOptions(sourceOptions);
        }

        try
        {


            // The codec is prepared on the copy before any layout field is overwritten below.
            options.prepareCodec();

            if (region.needsBuffer())
            {
                image.getBounds().writeRegion(region);
            }

            // Masking with 0xffffffffL reads the int as unsigned 32 bits, so a width of -1 would
            // become 4294967295 rather than a negative long.
            options.setImageLength(region.getHeight() & 0xffffffffL);
            options.setImageWidth(region.getWidth() & 0xffffffffL);
            // 0xffffffffL serves as a marker here and is replaced by the region width; any other
            // rows-per-strip value is kept.
            options.setRowsPerStrip(options.getRowsPerStrip() == 0xffffffffL ? (region.getWidth() & 0xffffffffL) : (options.getRowsPerStrip()));
            // For compression type 7, rows per strip is forced to the region width. Subsampling
            // defaults to {2, 2} when photometric is 6 and to {1, 1} otherwise, and planar
            // configuration defaults to 1. Each default applies only when tag 530 or 284 is not
            // already present.
            if (options.getCompressionType() == 7)
            {
                options.setRowsPerStrip(region.getWidth() & 0xffffffffL);
                if (options.getPhotometric() == 6)
                {
                    if (!options.containsTag(530))
                    {
                        options.setYCbCrSubsampling(new int[]{2, 2});
                    }
                }
                else
                {
                    if (!options.containsTag(530))
                    {
                        options.setYCbCrSubsampling(new int[]{1, 1});
                    }
                }

                if (!options.containsTag(284))
                {
                    options.setPlanarConfiguration(1);
                }
            }

            // For compression type 6, tags 513 and 514 are added with a single 0 value each; their
            // first values are overwritten once the strip data has been written and its offsets
            // are known.
            if (options.getCompressionType() == 6)
            {
                options.setRowsPerStrip(region.getWidth() & 0xffffffffL);
                LongArrayTag jpegTag1 = new LongArrayTag(513);
                jpegTag1.setValues(new long[]{0});
                options.addTag(jpegTag1);

                LongArrayTag jpegTag2 = new LongArrayTag(514);
                jpegTag2.setValues(new long[]{0});
                options.addTag(jpegTag2);
            }

            // Applies for every compression type, so photometric 6 still gets {2, 2} subsampling
            // when compression is not 7, unless tag 530 exists.
            if (options.getPhotometric() == 6)
            {
                if (!options.containsTag(530))
                {
                    options.setYCbCrSubsampling(new int[]{2, 2});
                }
            }

            // Single zero entries stand in until the tracker produces the real offset and count
            // arrays after writing.
            options.setStripByteCounts(new long[]{0});
            options.setStripOffsets(new long[]{0});

            // Without tag 278, rows per strip goes back to the 0xffffffffL marker. For a height of
            // 100 the tracker then computes 100 / 4294967295 = 0 with remainder 100, which gives
            // one strip.
            if (!options.containsTag(278))
            {
                options.setRowsPerStrip(0xffffffffL);
            }

            EncodeOptions encodeOptions = EncodeOptionsFactory.createContext(options);

            PixelPipeline pipeline = PipelineFactory.createPipeline(options, image, region.copy());

            new PipelineRunner(pipeline, encodeOptions, true).run(options);
            // The option tags are replaced by the items the pipeline produced while it ran.
            options.setTags(pipeline.getItems(false).toArray(new TiffTag[0]));

            TiffTag[] colorMap = null;
            TiffTag[] extraTags = null;
            // A null palette leaves both the color map and the extra tag groups null.
            if (palette != null)
            {
                colorMap = palette.getPaletteEntries();
                extraTags = palette.getPaletteExtra();
            }

            TiffTag[] descriptionTags = null;
            // The description text becomes tag 700 as bytes in the default text encoding.
            if (description != null)
            {
                ByteArrayTag descriptionTag = new ByteArrayTag(700);
                String descriptionText = description.getText();
                descriptionTag.setBytes(TextEncodings.getDefault().getBytes(descriptionText));
                descriptionTags = new TiffTag[]{descriptionTag};
            }


            TiffDirectory tiffDocument = new TiffDirectory(options.getTags(), colorMap, extraTags, descriptionTags);

            // Pixel data starts directly after the directory's length. For example, position 8
            // with a directory length of 200 puts the first strip at 208, and the directory is
            // later written back at 8.
            long tiffOffset = tiffFile.getPosition();
            long holderLength = tiffDocument.getDataLength();
            TileDataStream dataStream = createTileData(options, tiffOffset + holderLength & 0xffffffffL, tiffFile, region.getHeight(), region.getWidth());
            try
            {
                // Rows are read only from the part of the region inside the image bounds; if that
                // part is empty, nothing is read but pending rows are still flushed.
                Rectangle2 imageRegion = Rectangle2.intersect(region.copy(),
                        image.getBounds().copy()).copy();
                InterlacedRowWriter writer = new InterlacedRowWriter(image, region.copy(), dataStream, image.getLimit(), true);
                try
                {
                    if (imageRegion.getHeight() > 0 && imageRegion.getWidth() > 0)
                    {
                        // Raw path: a tiled raw-data image with photometric 5 and an RGB or gray
                        // pixel format skips the row writer. Its bytes go straight to the encoder
                        // through RawPixelLoader, reading the whole image bounds rather than
                        // imageRegion.
                        if (image.isTiled() && image.isRawData() && options.getPhotometric() == 5 &&
                                image.getPixelFormat() != null && (PixelFormat2.areEqual(image.getPixelFormat(), PixelFormat2.getRgb()) ||
                                PixelFormat2.areEqual(image.getPixelFormat(), PixelFormat2.getGray())))
                        {
                            ImageProperties imageData = new ImageProperties();

                            // The format is set to gray even when the source format is RGB;
                            // RawPixelLoader accepts either one.
                            imageData.setFormat(PixelFormat2.getGray());
                            // The row size uses image width, so each row holds one full line
                            // of pixels.
                            imageData.setBytesPerRow(imageData.getFormat().getBytes() * image.getWidth());

                            RawPixelLoader loader = new RawPixelLoader(dataStream, imageData);
                            image.readRows(image.getBounds().copy(), imageData, loader);
                        }
                        else
                        {
                            // The writer can be wrapped twice: a predictor filter when the image
                            // has a single strip, then a zlib filter around that when the image
                            // has strips and the options have zero extra samples, so the zlib
                            // filter is outermost.
                            Lengthable stream = writer;
                            if (image.hasSingleStrip())
                            {
                                stream = new PredictorFilter(
                                  image.getChannels().toArgb(),
                                  image.getTileLayout().toArgb(),
                                  stream);
                            }

                            if (image.hasStrips() && options.getExtraSamples() == 0)
                            {
                                stream = new ZlibInputFilter(
                                  options.getZlibOptions().toArgb(),
                                  stream);
                            }

                            image.readRows(imageRegion.copy(), stream);
                        }
                    }
                    // Buffered rows must reach the data stream before the writer is disposed and
                    // before the strip arrays are read below.
                    writer.flushPending();
                }
                finally
                {
                    if (writer != null)
                    {
                        writer.dispose();
                    }
                }

                // Offsets, counts and rows per strip now come from the tracker, including its
                // substitution of the image height when rows per strip was 0.
                options.setStripByteCounts(dataStream.computeByteCounts());
                options.setStripOffsets(dataStream.computeOffsets());
                options.setRowsPerStrip(dataStream.getOffsets().getTileSize());

                // Only the strip layout tags, plus 513 and 514 for compression type 6, are passed
                // to the directory, as these are the values that changed after writing.
                ItemList tagList = new ItemList<>();
                tagList.addItem(options.getTag(278));
                tagList.addItem(options.getTag(279));
                tagList.addItem(options.getTag(273));
                if (options.getCompressionType() == 6)
                {
                    // Tag 513 gets the data start offset. Tag 514 gets the first strip offset
                    // minus that start plus the first strip count. For example, start 208, offset
                    // 300 and count 500 give 300 - 208 + 500 = 592.
                    long jpegOffset = tiffOffset + holderLength & 0xffffffffL;
                    LongArrayTag jpegTag1 = Casts.as(options.getTag(513), LongArrayTag.class);
                    if (jpegTag1 != null && jpegTag1.getValues() != null)
                    {
                        jpegTag1.getValues()[0] = jpegOffset;
                    }

                    LongArrayTag jpegTag2 = Casts.as(options.getTag(514), LongArrayTag.class);
                    if (jpegTag2 != null && jpegTag2.getValues() != null)
                    {
                        jpegTag2.getValues()[0] = ((((((options.getStripOffsets()[0] & 0xffffffffL)) - ((jpegOffset & 0xffffffffL))) & 0xffffffffL)) + ((options.getStripByteCounts()[0] & 0xffffffffL))) & 0xffffffffL;
                    }

                    tagList.addItem(jpegTag1);
                    tagList.addItem(jpegTag2);
                }

                tiffDocument.setTags((TiffTag[]) tagList.toArray(new TiffTag[0]));

                // Where the tracker stopped writing, which is the end of the pixel data; it is
                // passed to writeTo with the append flag.
                long streamPosition = dataStream.getOffsets().getPosition();

                // Seek and write happen under the stream's lock so that a tracker or another
                // writer on the same stream cannot move the position in between.
                synchronized (tiffFile.getLock())
                {
                    tiffFile.seek(tiffOffset);
                    tiffDocument.writeTo(tiffFile, streamPosition & 0xffffffffL, appendMode);
                }
            }
            finally
            {
                if (dataStream != null)
                {
                    dataStream.dispose();
                }
            }
        }
        finally
        {
            if (options != null)
            {
                options.dispose();
            }
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // After release, getOptions returns null.
        options = null;
        super.releaseManagedResources();
    }

    @Override
    protected void readImage(Stream stream)
    {
        // The byte order defaults to little-endian and is replaced by the source's own value when
        // the source is a TiffDataSource. The stream is parsed as TIFF, the whole bounds are
        // written in append mode, and the wrapper stream is disposed afterwards.
        ensureInitialized();
        // 0x4949 ("II"), the little-endian byte order mark
        int byteOrder = 18761;
        if (Casts.is(getSource(), TiffDataSource.class))
        {
            byteOrder = Casts.as(getSource(), TiffDataSource.class).getByteOrder();
        }

        ImageStream imageStream = new ImageStream(stream);
        try
        {
            decodeImage(this, TiffStreams.parse(imageStream, byteOrder), true, options, palette, getDescription(), getBounds().copy());
        }
        finally
        {
            if (imageStream != null)
            {
                imageStream.dispose();
            }
        }
    }

    /**
     * x is stored as the height and y as the width, and the image is marked dirty.
     */
    @Override
    protected void setDimensions(int x, int y)
    {
        this.height = x;
        this.width = y;
        this.setDirty(true);
    }

    /**
     * Compression type 6 gets the subclass that moves the first strip's offset and count; every
     * other type uses the plain stream.
     */
    protected static TileDataStream createTileData(TiffImageOptions options, long offset, TiffOutputStream tiffFile, int height, int width)
    {
        TileDataStream dataStream;
        switch (options.getCompressionType())
        {
            case 6:
                dataStream = new OldJpegStripReader(options, offset, tiffFile, height, width);
                break;
            default:
                dataStream = new TileDataStream(options, offset, tiffFile, height, width);
                break;
        }


        return dataStream;
    }

    /**
     * Writes encoded bytes at a running position in the output stream and splits them into strips,
     * recording each strip's start offset and byte count. A strip ends after every rowsPerStrip
     * rows and also at every multiple of the image height.
     */
    public static class StripOffsetTracker implements StripSink
    {
        private final TiffOutputStream tiffFile;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripCounts;
        private final long imageHeight;
        private final boolean trackBytes;
        private long position;
        private long rowCounter;
        private long segmentIndex;
        private long segmentBytes;

        /**
         * A rows-per-strip value of 0 means the whole height is one strip. The strip count is the
         * division rounded up: for a height of 100 and 30 rows, 100 / 30 = 3 with remainder 10,
         * which gives 4. When planar configuration is not 1, the count is multiplied by samples
         * per pixel, so 4 strips with 3 samples give 12 entries.
         */
        public StripOffsetTracker(TiffImageOptions options,
                                  TiffOutputStream tiffFile, long position, long imageHeight, long rowsPerStrip, boolean trackBytes)
        {
            this.trackBytes = trackBytes;
            this.tiffFile = tiffFile;
            this.position = position;
            long rowsPerStripCopy = rowsPerStrip;
            if ((rowsPerStrip & 0xffffffffL) == 0)
            {
                rowsPerStripCopy = imageHeight;
            }

            rowsPerStrip = rowsPerStripCopy;
            this.rowsPerStrip = rowsPerStrip;

            long stripCount = (((imageHeight & 0xffffffffL)) / ((rowsPerStrip & 0xffffffffL))) & 0xffffffffL;
            if ((((imageHeight & 0xffffffffL)) % ((rowsPerStrip & 0xffffffffL)) & 0xffffffffL) != 0)
            {
                stripCount++;
            }

            long count = options.getPlanarConfiguration() == 1
                    ? stripCount
                    : ((
                      (stripCount & 0xffffffffL)
                        * (options.getSamplesPerPixel() & 0xffff)) & 0xffffffffL);

            stripOffsets = new long[(int) (count & 0xffffffffL)];
            stripCounts = new long[(int) (count & 0xffffffffL)];

            // The first strip starts at the given position; each later start is filled in by
            // endSegment.
            stripOffsets[0] = position;
            this.imageHeight = imageHeight;
        }

        public final long[] getStripOffsets()
        {
            return stripOffsets;
        }

        public final long[] getStripCounts()
        {
            return stripCounts;
        }

        public final long getTileSize()
        {
            return rowsPerStrip;
        }

        public final long getPosition()
        {
            return position;
        }

        /**
         * Compression type 6 gets the buffering variant so that the written bytes can be parsed
         * again as JPEG.
         */
        static StripOffsetTracker create(TiffImageOptions options,
                                         TiffOutputStream tiffFile, long position, long imageHeight, long rowsPerStrip, boolean trackBytes)
        {
            StripOffsetTracker tracker;
            switch (options.getCompressionType())
            {
                case 6:
                    tracker = new CachingStripStream(options, tiffFile, position, imageHeight, rowsPerStrip, trackBytes);
                    break;
                default:
                    tracker = new StripOffsetTracker(options, tiffFile, position, imageHeight, rowsPerStrip, trackBytes);
                    break;
            }


            return tracker;
        }

        /**
         * When trackBytes is set, the bit order of the caller's array is reversed in place before
         * writing. Position and the current strip's byte total then advance by count and wrap at
         * 32 bits.
         */
        @Override
        public void write(byte[] value, int count)
        {
            if (trackBytes)
            {
                TiffColorConverter.reverseBitOrder(value, 0, count);
            }

            synchronized (tiffFile.getLock())
            {
                tiffFile.seek(position & 0xffffffffL);
                tiffFile.write(value, 0, count);
            }

            position = (((position & 0xffffffffL)) + ((count & 0xffffffffL))) & 0xffffffffL;
            segmentBytes = (((segmentBytes & 0xffffffffL)) + ((count & 0xffffffffL))) & 0xffffffffL;
        }

        /**
         * Each call ends one row. With 30 rows per strip and a height of 100, strips close at rows
         * 30, 60, 90 and 100; at row 100 the index reaches 4, so no fifth offset is stored. With
         * separate planes, rows continue past the height and close again at 200, 300 and so on.
         */
        @Override
        public final void endSegment()
        {
            rowCounter++;
            if ((((rowCounter & 0xffffffffL)) % ((rowsPerStrip & 0xffffffffL)) & 0xffffffffL) == 0 || (((rowCounter & 0xffffffffL))
              % ((imageHeight & 0xffffffffL)) & 0xffffffffL) == 0)
            {
                stripCounts[(int) (segmentIndex++)] = segmentBytes;

                if ((segmentIndex & 0xffffffffL) < stripOffsets.length)
                {
                    stripOffsets[(int) (segmentIndex)] = position;
                }

                segmentBytes = 0;
            }
        }

        @Override
        public final void skip(int count)
        {
            // Skipped rows count toward strip boundaries one at a time, in the same way as written
            // rows.
            for (int i = 0; i < count; i++)
            {
                endSegment();
            }
        }
    }

    /**
     * Keeps an in-memory copy of every byte written, taken after any bit reversal done by the base
     * write, for OldJpegStripReader to parse.
     */
    private static class CachingStripStream extends StripOffsetTracker
    {
        private final ByteStream buffer = new ByteStream();

        public CachingStripStream(TiffImageOptions options,
                                  TiffOutputStream tiffFile, long position, long imageHeight, long rowsPerStrip, boolean trackBytes)
        {
            super(options, tiffFile, position, imageHeight, rowsPerStrip, trackBytes);
        }

        final Stream getBuffer()
        {
            return buffer;
        }

        @Override
        public final void write(byte[] value, int count)
        {
            super.write(value, count);
            buffer.write(value, 0, count);
        }
    }

    /**
     * Moves the first strip's start forward and shrinks its count by the same amount taken from
     * the buffered JPEG. For example, offset 208 and count 500 with a value of 20 become 228 and
     * 480. Both methods return copies, so the tracker's arrays keep their original values.
     */
    private static class OldJpegStripReader extends TileDataStream
    {
        private boolean loaded = false;
        private int predictor = -1;

        public OldJpegStripReader(TiffImageOptions options, long offset,
                                  TiffOutputStream tiffFile, int height, int width)
        {
            super(options, offset, tiffFile, height, width);
        }

        @Override
        public long[] computeOffsets()
        {
            long[] offsets = new long[getOffsets().getStripOffsets().length];
            SystemArray.copy(getOffsets().getStripOffsets(), 0, offsets, 0, offsets.length);
            offsets[0] = ((((offsets[0] & 0xffffffffL)) + ((getJpegPredictor() & 0xffffffffL)))) & 0xffffffffL;
            return offsets;
        }

        @Override
        public long[] computeByteCounts()
        {
            long[] counts = new long[getOffsets().getStripCounts().length];
            SystemArray.copy(getOffsets().getStripCounts(), 0, counts, 0, counts.length);
            counts[0] = (((counts[0] & 0xffffffffL)) - ((getJpegPredictor() & 0xffffffffL))) & 0xffffffffL;
            return counts;
        }

        /**
         * Computed lazily: the buffered bytes are loaded as JPEG, and the first entry of the table
         * found for marker 0xDA is cached. If no table is found or the tracker does not buffer,
         * loaded stays false, -1 is returned and the next call tries again. Any RuntimeException
         * is wrapped in an ImageProcessingException.
         */
        private int getJpegPredictor()
        {
            if (!loaded)
            {
                try
                {
                    CachingStripStream cache = Casts.as(getOffsets(), CachingStripStream.class);
                    if (cache != null)
                    {
                        JpegLoader jpegLoader = new JpegLoader();

                        // The buffer is rewound so the loader reads from the first written byte
                        // rather than from the end.
                        cache.getBuffer().seek(0);

                        ImageStream imageStream = null;

                        try
                        {
                            imageStream = new ImageStream(cache.getBuffer());
                            Copyable encoder = (JpegImage) jpegLoader.loadFrames(imageStream, null);
                            try
                            {
                                ItemList tables = JpegLoader.findHuffmanTable((byte) 0xDA, jpegLoader.getHuffmanTables());
                                if (tables != null && tables.size() != 0)
                                {
                                    this.predictor = (int) tables.getItem(0);
                                    loaded = true;
                                }
                            }
                            finally
                            {
                                if (encoder != null)
                                {
                                    encoder.dispose();
                                }
                            }
                        }
                        finally
                        {
                            ((ResourceManager) ResourceManager.getInstance()).releaseStream(imageStream);
                        }
                    }
                }
                catch (RuntimeException ex)
                {
                    throw new ImageProcessingException("Failed to load JPEG image with old-style compression", ex);
                }
            }
            return predictor;
        }
    }

    /**
     * Pairs an encoder from StripCodecFactory with a strip tracker. The tracker takes its height
     * from the encoder rather than the height argument, and it reverses bit order when the
     * encoder's planar config is 2.
     */
    public static class TileDataStream extends Disposable implements Lengthable
    {
        private final StripOffsetTracker offsets;
        private TiffStripCodec encoder;

        public TileDataStream(TiffImageOptions options,
                              long offset, TiffOutputStream tiffFile, int height, int width)
        {
            encoder = StripCodecFactory.create(options, height, width);

            long count = options.getRowsPerStrip();

            offsets = StripOffsetTracker.create(options, tiffFile, offset, encoder.getImageHeight() & 0xffffffffL, count, encoder.getOptions().getPlanarConfig() == 2);
        }

        /**
         * Returns the tracker's own arrays, not copies.
         */
        public long[] computeOffsets()
        {
            return offsets.getStripOffsets();
        }

        public long[] computeByteCounts()
        {
            return offsets.getStripCounts();
        }

        public final StripOffsetTracker getOffsets()
        {
            return offsets;
        }


        /**
         * An OutOfMemoryError while encoding a strip is turned into an ImageProcessingException.
         */
        @Override
        public final void processRows(Rectangle2 region, int[] data, Point2 startRow, Point2 endRow)
        {
            try
            {
                encoder.decodeStrip(data, region.copy(), offsets);
            }
            catch (OutOfMemoryError e)
            {
                throw new ImageProcessingException("Fatal error", e);
            }
        }

        public final void writeBytes(Rectangle2 region, byte[] data, ImageProperties imageData, Point2 startRow, Point2 endRow)
        {
            try
            {
                encoder.decodeStrip(data, region.copy(), offsets, imageData);
            }
            catch (OutOfMemoryError e)
            {
                throw new ImageProcessingException("Fatal error", e);
            }
        }

        /**
         * The encoder is disposed and cleared only if it is Copyable; otherwise the reference is
         * kept.
         */
        @Override
        protected void releaseManagedResources()
        {
            Copyable disposable = Casts.as(encoder, Copyable.class);
            if (disposable != null)
            {
                disposable.dispose();
                encoder = null;
            }
            super.releaseManagedResources();
        }
    }

    /**
     * Adapts raw row callbacks from readRows into TileDataStream.writeBytes, carrying the pixel
     * layout set up in decodeImage.
     */
    private static class RawPixelLoader implements RawRowWriter
    {
        private final TileDataStream stream;
        private final ImageProperties props;

        public RawPixelLoader(TileDataStream stream, ImageProperties imageData)
        {
            this.stream = stream;
            this.props = imageData;
        }

        @Override
        public final void write(Rectangle2 region, byte[] data, Point2 startRow, Point2 endRow)
        {
            writeRaw(region.copy(), data, startRow.getValue(), endRow.getValue(), null);
        }

        public final void writeRaw(Rectangle2 region, byte[] data, Point2 startRow, Point2 endRow, DecodeContext context)
        {
            // Only RGB and gray layouts pass through to the encoder; any other format throws
            // NotSupportedException2.
            if (PixelFormat2.areEqual(props.getFormat(), PixelFormat2.getRgb())
                    || PixelFormat2.areEqual(props.getFormat(), PixelFormat2.getGray()))
            {
                stream.writeBytes(region.copy(), data, props, startRow.getValue(), endRow.getValue());
            }
            else
            {
                throw new NotSupportedException2(StringFormatter.format("PixelDataFormat {0} not supported the raw loader", new Object[]{props.getFormat()}));
            }
        }
    }

}
