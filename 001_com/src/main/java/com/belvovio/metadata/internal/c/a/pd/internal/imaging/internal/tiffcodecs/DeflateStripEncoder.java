/*
 * Deflate-compresses pixel data strip by strip. On the first decodeIntRows call it builds a row
 * writer from TiffPixelDataWriter.createWriter, a StreamBridge that compresses into memory or a
 * temporary file, and a RowCounter that counts finished rows. The writer pushes bytes through
 * RowCounter.processBuffer into the compressor. Each time a chunk's row count is reached,
 * StreamBridge completes the compressed data, copies it to the sink and reports the rows, and
 * RowCounter opens a new buffer while rows remain.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tempfiles.TempFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streaming.IWrappingStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streaming.ScanlineSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.ZlibDeflateStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

public class DeflateStripEncoder extends TiffPixelDataWriter {
    /**
     * Handed to StreamBridge, whose rowLength field passes it to ZlibDeflateStream as the second
     * argument.
     */
    private static final int COMPRESSION_LEVEL = 6;

    private final boolean alignRows;
    private int pixelWidth;
    private int lineCount;
    private int stripHeight;
    private TiffPixelDataWriter.BufferedPixelWriter rowEncoder;
    private RowCounter rowBuffer;

    public DeflateStripEncoder(ImageOptions options, int width, int height, boolean alignRows) {
        super(options, width, height);
        this.alignRows = alignRows;
    }

    public int getPixelWidth() {
        return this.pixelWidth;
    }

    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public int getStripHeight() {
        return this.stripHeight;
    }

    public void setStripHeight(int value) {
        this.stripHeight = value;
    }

    @Override
    public void decodeIntRows(int[] samples, Rectangle2 scanlineRectangle, RowSink sink) {
        // Built once; later calls reuse the same chain even if they pass another sink.
        if (rowEncoder == null) {
            final int rowsPerStrip = this.getRowsPerStrip();
            rowEncoder = TiffPixelDataWriter.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), rowsPerStrip, this.getSink());
            // alignRows reaches ZlibDeflateStream through the useCompression field.
            final StreamBridge encoder = new StreamBridge(sink, DeflateStripEncoder.COMPRESSION_LEVEL, this.alignRows, this.getSink());
            encoder.initialize();
            // Arguments land as rowLength = image height and rowCount = rows per strip; the
            // RowCounter constructor calls initialize again, replacing the buffer opened just
            // above.
            rowBuffer = new RowCounter(encoder, this.getHeight(), rowsPerStrip);
        }

        rowEncoder.write(samples, rowBuffer);
    }

    @Override
    protected void releaseResources() {
        if (rowEncoder != null) {
            this.rowEncoder.dispose();
            this.rowEncoder = null;
        }

        // Disposing rowBuffer releases the bridge's stream wrapper.
        if (rowBuffer != null) {
            this.rowBuffer.dispose();
            this.rowBuffer = null;
        }

        super.releaseResources();
    }

    @Override
    public void decodeByteRows(byte[] samples, Rectangle2 scanlineRectangle, RowSink sink, RawDataSettings2 rawData) {
        throw new NotImplementedException();
    }

    /**
     * Holds one compression buffer at a time: initialize opens it, writeData fills it, finishChunk
     * completes it and copies its bytes to the sink. initialize must run again before the next
     * writeData.
     */
    private static class StreamBridge implements Disposable {
        private final RowSink sink;
        private final int rowLength;
        private final boolean useCompression;
        private ZlibDeflateStream compressor;
        private final MemoryScope colorInfo;
        private DataStream stream;
        @SuppressWarnings("FieldCanBeLocal")
        private ValueReader streamWrapper;

        @SuppressWarnings("SameParameterValue")
        public StreamBridge(RowSink sink, int rowLength, boolean useCompression, MemoryScope colorInfo) {
            this.sink = sink;
            this.rowLength = rowLength;
            this.useCompression = useCompression;
            this.colorInfo = colorInfo;
        }

        /**
         * Follows getInnerStream through every wrapping layer, so the compressor writes to, and
         * finishChunk inspects, the backing memory or file stream.
         */
        private Stream resolveStream() {
            Stream result;

            for (result = stream.getBaseStream(); result instanceof IWrappingStream; result = ((IWrappingStream) result).getInnerStream()) ;

            return result;
        }

        public void initialize() {
            // Releases the previous chunk's wrapper before a new buffer replaces it.
            if (streamWrapper != null) {
                streamWrapper.release();
            }
            // A limited memory scope buffers to a temporary file, otherwise to memory.
            stream = new DataStream(this.colorInfo.isLimited() ? new TempFileStream(DefaultStorage.getTempFileName()) : new MemoryStream2(), true);
            streamWrapper = new ValueReader(stream);
            compressor = new ZlibDeflateStream(resolveStream(), this.rowLength, this.useCompression, false);
        }

        public void finishChunk(int rowCount) {
            // Flushed and disposed first so all compressed bytes are in the buffer before it is
            // read.
            compressor.flush();
            compressor.dispose();

            final Stream baseStream = resolveStream();

            // Memory data goes out in one call; file data is reopened by path and copied in
            // 87040-byte blocks. Other stream types send no bytes, but finishRows still runs.
            if (baseStream instanceof MemoryStream2) {
                final byte[] bytes = ((MemoryStream2) baseStream).toArray();
                sink.processBuffer(bytes, bytes.length);
            } else {
                String path = null;

                if (baseStream instanceof FileStream2)
                    path = ((FileStream2) baseStream).getPath();
                else if (baseStream instanceof TempFileStream)
                    path = ((TempFileStream) baseStream).getPath();

                if (path != null) {
                    final Stream stream = FileUtils.openReadShared(path);
                    try {
                        final byte[] chunk = new byte[87040];

                        for (; ; ) {
                            final int readResult = stream.read(chunk, 0, chunk.length);
                            if (readResult <= 0)
                                break;
                            sink.processBuffer(chunk, readResult);
                        }
                    } finally {
                        stream.dispose();
                    }
                }
            }
            sink.finishRows(rowCount);
        }

        public void writeData(byte[] buffer, int requestedLength) {
            compressor.write(buffer, 0, requestedLength);
        }

        @Override
        public final void dispose() {
            streamWrapper.release();
        }
    }

    /**
     * Counts finished rows and calls StreamBridge.finishChunk once per chunk of min(rowCount, rows
     * left) rows, e.g. height 10 with 4 rows per strip gives chunks of 4, 4 and 2, after which no
     * new buffer is opened.
     */
    private static class RowCounter implements ScanlineSink, RowSink, Disposable {
        private final StreamBridge owner;
        private final int rowCount;
        private final int rowLength;
        private int rowsRemaining;
        private int rowsLeftInStrip;
        private int rowsUntilFlush;

        @SuppressWarnings("SameParameterValue")
        public RowCounter(StreamBridge owner, int rowLength, int rowCount) {
            this.rowCount = rowCount;
            this.owner = owner;
            this.rowLength = rowLength;
            this.resetStrip();
        }

        @Override
        public void finishRow() {
            // Flushes the rows of the current chunk that are still outstanding.
            if (rowsUntilFlush > 0) {
                this.finishRows(rowsUntilFlush);
            }
        }

        @Override
        public void finishRows(int rowCount) {
            this.rowsUntilFlush -= rowCount;

            // A chunk is emitted only when the outstanding count reaches exactly zero.
            if (this.rowsUntilFlush == 0) {
                final int chunk = MathUtils.min(this.rowsRemaining, this.rowsLeftInStrip);
                owner.finishChunk(chunk);
                rowsLeftInStrip -= chunk;

                // A new buffer opens only while image rows remain.
                if (rowsLeftInStrip > 0) {
                    rowsUntilFlush = MathUtils.min(rowsRemaining, rowsLeftInStrip);
                    owner.initialize();
                }
            }
        }

        @Override
        public void processBuffer(byte[] data, int length) {
            owner.writeData(data, length);
        }

        @Override
        public void resetStrip() {
            // rowsRemaining takes rowCount (rows per strip) and rowsLeftInStrip takes rowLength
            // (image height).
            rowsRemaining = rowCount;
            rowsLeftInStrip = rowLength;
            rowsUntilFlush = rowsRemaining;
            owner.initialize();
        }

        @Override
        public final void dispose() {
            this.owner.dispose();
        }
    }
}
