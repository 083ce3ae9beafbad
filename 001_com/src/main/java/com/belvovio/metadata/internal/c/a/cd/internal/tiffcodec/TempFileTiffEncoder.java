package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.codec2.BlockSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.external.imaging.core.internal.compression.CompressingWriter;
import com.belvovio.metadata.internal.external.imaging.core.internal.fileio.FileUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.fileio.PathUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.streams.ResettableSink;
import com.belvovio.metadata.internal.external.imaging.core.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.imageinfo.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.external.imaging.core.sources.FileCreateSource;
import com.belvovio.metadata.internal.external.imaging.core.sources.StreamSource;
import com.belvovio.metadata.internal.external.imaging.core.system.io.FileStream;
import com.belvovio.metadata.internal.external.imaging.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.external.imaging.core.system.io.Stream;

/**
 * Encodes raster data to Temp File Sink
 */
public class TempFileTiffEncoder extends TiffPixelLoader {
    private final boolean shouldCompress;
    private RowBlockCounter rowCounter;
    private int predictor;
    private int stripHeight;
    private int bitDepth;
    private RasterDataWriter rowEncoder;
    /**
     * Fixed compression type handed to every block's compressing writer.
     */
    private int codecType = 6;

    /**
     * Initializes a new instance of the {@code TempFileTiffEncoder} class.
     *
     * @param info           Colorspace of encoded data.
     * @param width          Image width
     * @param height         Image height
     * @param shouldCompress Option passed to the compressing writer.
     */
    public TempFileTiffEncoder(ImageInfo info, int width, int height, boolean shouldCompress) {
        super(info, width, height);
        this.shouldCompress = shouldCompress;
    }

    /**
     * Gets or sets the predictor.
     */
    public int getPredictor() {
        return this.predictor;
    }

    public void setPredictor(int value) {
        this.predictor = value;
    }

    /**
     * Gets or sets the strip height.
     */
    public int getStripHeight() {
        return this.stripHeight;
    }

    public void setStripHeight(int value) {
        this.stripHeight = value;
    }

    /**
     * Gets or sets the bit depth of encoded samples
     */
    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    /**
     * Encodes color samples into bytes and then passes to the sink
     *
     * @param colors Array of pixel values
     * @param r      Rectangle of pixels to encode
     * @param sink   Sink used for output
     */
    @Override
    public void encodeRows(int[] colors, Rectangle r, BlockSink sink) {
        if (rowEncoder == null) {
            int codecChunks = this.getRowsPerStrip();
            // Created on first call; the rows-per-strip value sets both loader chunking and block
            // size.
            rowEncoder = TiffPixelLoader.createLoader(this.getImageInfo(), this.getWidth(), this.getHeight(), codecChunks, getArrayPool());
            TempFileSink tempFileSink = new TempFileSink(codecChunks, sink, this.codecType, shouldCompress, getArrayPool());
            tempFileSink.open();
            rowCounter = new RowBlockCounter(tempFileSink, this.getHeight(), codecChunks);
        }

        // Rows flow through the counter, which closes a block and starts the next as counts reach
        // zero.
        rowEncoder.writeSamples(colors, rowCounter);
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseEncoderResources() {
        if (this.rowEncoder != null) {
            this.rowEncoder.dispose();
            this.rowEncoder = null;
        }

        if (this.rowCounter != null) {
            this.rowCounter.dispose();
            this.rowCounter = null;
        }

        super.releaseEncoderResources();
    }

    /**
     * Not supported by this encoder.
     *
     * @param bytes     Array of samples
     * @param r         Rectangle of pixels to encode
     * @param sink      Sink used for output
     * @param pallete   Pallete
     */
    @Override
    public void encodeBytes(byte[] bytes, Rectangle r, BlockSink sink, ImagePalette pallete) {
        throw new NotImplementedException();
    }

    /**
     * Collects the compressed data of one block and passes it to the sink.
     */
    private static class TempFileSink implements Disposable {
        private final BlockSink sink;
        private final ArrayPool options;
        private final int codecType;
        private final boolean shouldCompress;
        private StreamContainer container;
        private CompressingWriter writer;

        /**
         * Initializes a new instance of the {@code TempFileSink} class.
         *
         * @param rowCount       Rows per block
         * @param sink           Sink for codec output
         * @param compressType   Value passed to the compressing writer.
         * @param shouldCompress Option passed to the compressing writer.
         * @param options        Array options
         */
        public TempFileSink(int rowCount, BlockSink sink, int compressType, boolean shouldCompress, ArrayPool options) {
            this.sink = sink;
            this.codecType = compressType;
            this.shouldCompress = shouldCompress;
            this.options = options;
        }

        private Stream resolveStream() {
            Stream stream = this.container.getStream();
            // Wrappers are peeled off so the concrete stream type can be tested in finish.
            while (stream instanceof StreamWrapper) {
                stream = ((StreamWrapper) stream).getInnerStream();
            }

            return stream;
        }

        /**
         * Creates a new temporary target and a compressing writer over it.
         */
        public void open() {
            String fileName = PathUtils.combine(PathUtils.getTempDirectory(), PathUtils.getRandomFileName());
            // Creating then closing a file stream reserves the random name before either a file or
            // memory target is chosen.
            Disposable fstream = new FileStream(fileName, 2);
            if (fstream != null) {
                fstream.dispose();
            }

            // The array pool's temp-file setting selects a disk file or an in-memory buffer as the
            // block's target.
            container = StreamContainer.createFrom((options.useTempFiles()
                    ? new FileCreateSource(fileName, true)
                    : new StreamSource(new MemoryStream(), true)).getStreamContainer());
            writer = new CompressingWriter(resolveStream(), this.codecType, this.shouldCompress, false);
        }

        /**
         * Passes the compressed block to the sink and reports the rows written.
         *
         * @param rowsEncoded Number of rows written.
         */
        public void finish(int rowsEncoded) {
            // The writer must be flushed and disposed before reading back, or trailing compressed
            // bytes would be missing.
            writer.flush();
            writer.dispose();

            Stream stream = resolveStream();
            if (TypeConverter.isInstanceOf(stream, MemoryStream.class)) {
                byte[] bytes = ((MemoryStream) stream).toArray();
                sink.writeData(bytes, bytes.length);
            } else if (TypeConverter.isInstanceOf(stream, FileStream.class)) {
                Stream reader = FileUtils.openRead(((FileStream) stream).getName());
                try {
                    // A file target is streamed to the sink in fixed-size chunks instead of being
                    // loaded whole.
                    byte[] buffer = new byte[87040];

                    int read;
                    while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                        sink.writeData(buffer, read);
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }

            // The sink is told the row count only after all of the block's bytes are written.
            sink.onRowsWritten(rowsEncoded);
        }

        /**
         * Writes the specified buffer.
         *
         * @param buffer the buffer.
         * @param toWrite to write.
         */
        public void write(byte[] buffer, int toWrite) {
            writer.write(buffer, 0, toWrite);
        }

        @Override
        public final void dispose() {
            if (container != null) {
                container.dispose();
            }
        }
    }

    /**
     * Counts written rows and finishes a block once it is complete.
     */
    private static class RowBlockCounter implements Disposable, BlockSink, ResettableSink {
        private final TempFileSink parent;
        private final int rowsPerBlock;
        private final int totalRows;
        private int cursor;
        private int lineRemaining;
        private int blockRemaining;

        /**
         * Initializes a new instance of the {@code RowBlockCounter} class.
         *
         * @param parent       Parent
         * @param totalRows    Total number of rows planned to be written to this encoder
         * @param rowsPerBlock Number of rows per block
         */
        public RowBlockCounter(TempFileSink parent, int totalRows, int rowsPerBlock) {
            this.rowsPerBlock = rowsPerBlock;
            this.parent = parent;
            this.totalRows = totalRows;
            this.reset();
        }

        /**
         * Called to notify sink beginning of write
         */
        @Override
        public void beginBlock() {
            // Reports a full block of rows at once, which completes the current block.
            this.onRowsWritten(this.cursor);
        }

        /**
         * Writes number of rows to sink
         *
         * @param rowsWritten Number of rows written.
         */
        @Override
        public void onRowsWritten(int rowsWritten) {
            this.blockRemaining -= rowsWritten;
            if (this.blockRemaining == 0) {
                // The last block is shortened to the rows left; with 10 rows and blocks of 4 the
                // blocks hold 4, 4 and 2 rows.
                int maxConcurrentRows = MathUtils.min(this.cursor, this.lineRemaining);
                this.parent.finish(maxConcurrentRows);
                this.lineRemaining -= maxConcurrentRows;
                // A new target is opened only while rows remain, so no empty block follows the
                // last one.
                if (this.lineRemaining > 0) {
                    this.blockRemaining = MathUtils.min(this.cursor, this.lineRemaining);
                    this.parent.open();
                }
            }
        }

        @Override
        public void writeData(byte[] buffer, int requested) {
            this.parent.write(buffer, requested);
        }

        @Override
        public void reset() {
            // Resetting also opens a fresh target, so the constructor leaves one block ready for
            // writing.
            this.cursor = this.rowsPerBlock;
            this.lineRemaining = this.totalRows;
            this.blockRemaining = this.cursor;
            this.parent.open();
        }

        @Override
        public final void dispose() {
            this.parent.dispose();
        }
    }
}
