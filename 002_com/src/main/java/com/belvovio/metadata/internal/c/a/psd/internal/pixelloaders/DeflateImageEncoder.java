/*
 * Deflate-compresses image data strip by strip. On the first encodeRows call it builds a row
 * encoder from the options and a RowTracker over a DeflateStreamWriter, then hands every pixel
 * batch to that row encoder. The row encoder sends converted bytes to the tracker, which feeds
 * them into the current deflate stream. When a strip's rows are reported finished, the tracker
 * closes that stream, forwards its bytes and row count to the caller's sink, and opens the next
 * one. Compressed data is buffered in memory, or in a temporary file when the memory scope is
 * limited.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.codec.psd.internal.compression.DeflaterOutputStream2;
import com.belvovio.metadata.internal.c.a.psd.internal.fileio.Arrays2;
import com.belvovio.metadata.internal.c.a.psd.internal.fileio.BitStream;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.RowCounter;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.WrapperStream;
import com.belvovio.metadata.internal.c.a.psd.internal.tempfiles.TempFileStream;
import com.belvovio.metadata.internal.file.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.FileStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Reads rows and writes deflate compressed data to the sink
 */
public class DeflateImageEncoder extends PixelLoader
{
    /**
     * Passed to DeflaterOutputStream2 each time a strip stream is opened.
     */
    private final boolean zlibHeader;
    private ScanlineLoader rowEncoder;
    private RowTracker rowTracker;
    private int columns, rows, rowLength;

    public DeflateImageEncoder(TiffOptions options, int width, int height, boolean zlibHeader)
    {
        super(options, width, height);
        this.zlibHeader = zlibHeader;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public void setRowLength(int rowLength)
    {
        this.rowLength = rowLength;
    }

    @Override
    public void encodeRows(int[] pixels, StreamReader streamReader, RowSink rowSink)
    {
        if (this.rowEncoder == null)
        {
            // The strip row count serves as the row encoder's block height and as the number of
            // rows per compressed stream.
            int height = this.getStripRows();
            this.rowEncoder = PixelLoader.create(this.getOptions(), this.getWidth(), this.getHeight(), height, this.getMemoryScope());
            // Uses compression level 6; the sink captured here is the only one ever written to, so
            // sinks from later calls are not used.
            DeflateStreamWriter sink = new DeflateStreamWriter(height, rowSink, 6, this.zlibHeader, this.getMemoryScope());
            sink.open();
            this.rowTracker = new RowTracker(sink, this.getHeight(), height);
        }

        this.rowEncoder.process(pixels, this.rowTracker);
    }

    @Override
    public void encodeBytes(byte[] buffer, StreamReader streamReader, RowSink rowSink, DitheringFilter filter)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    protected void releaseResources()
    {
        // Nulling the parts means a later encodeRows call would build new ones instead of reusing
        // disposed ones.
        if (this.rowEncoder != null)
        {
            this.rowEncoder.dispose();
            this.rowEncoder = null;
        }

        if (this.rowTracker != null)
        {
            this.rowTracker.dispose();
            this.rowTracker = null;
        }

        super.releaseResources();
    }

    /**
     * Counts reported rows against the strip size and cuts the output into one deflate stream per
     * strip. blockCount is given the image height, so blocksLeft counts the image rows still to
     * come.
     */
    private static class RowTracker implements Disposable, RowCounter, RowSink
    {
        private final DeflateStreamWriter writer;
        private final int blockHeight;
        private final int blockCount;
        private int rowsPerBlock;
        private int blocksLeft;
        private int rowsRemaining;

        public RowTracker(DeflateStreamWriter writer, int height, int blockHeight)
        {
            this.blockHeight = blockHeight;
            this.writer = writer;
            this.blockCount = height;
            this.reset();
        }

        @Override
        public void finishRow()
        {
            // A single call stands for a whole strip of rows.
            this.finishRows(this.rowsPerBlock);
        }

        @Override
        public void finishRows(int rows)
        {
            this.rowsRemaining -= rows;

            // A strip closes only when the count lands exactly on zero, so reported rows must add
            // up to the strip size. For example, height 10 and strip 4 close streams after 4, 4
            // and 2 rows, and no new stream is opened after the last.
            if (this.rowsRemaining == 0)
            {
                int rowsToFinish = MathUtil.min(this.rowsPerBlock, this.blocksLeft);
                this.writer.finish(rowsToFinish);
                this.blocksLeft -= rowsToFinish;

                if (this.blocksLeft > 0)
                {
                    this.rowsRemaining = MathUtil.min(this.rowsPerBlock, this.blocksLeft);
                    this.writer.open();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int bytesAvailable)
        {
            this.writer.write(buffer, bytesAvailable);
        }

        @Override
        public void reset()
        {
            this.rowsPerBlock = this.blockHeight;
            this.blocksLeft = this.blockCount;
            this.rowsRemaining = this.rowsPerBlock;
            // open first discards any earlier buffer, so reset always starts a fresh stream.
            this.writer.open();
        }

        @Override
        public final void dispose()
        {
            this.writer.dispose();
        }
    }

    /**
     * Holds one deflate stream at a time over a buffer; finish passes that stream's compressed
     * bytes and row count on to the sink.
     */
    private static class DeflateStreamWriter implements Disposable
    {
        private final RowSink sink;
        private final int compressionLevel;
        private final boolean zlibHeader;
        private RandomAccessStream buffer;
        private DeflaterOutputStream2 deflater;
        private final MemoryScope settings;

        public DeflateStreamWriter(int blockHeight, RowSink sink, int compressionLevel, boolean zlibHeader, MemoryScope settings)
        {
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.zlibHeader = zlibHeader;
            this.settings = settings;
        }

        /**
         * Unwraps nested WrapperStream layers to reach the underlying stream, whose concrete type
         * decides how finish reads the data back.
         */
        private Stream2 currentStream()
        {
            Stream2 stream = this.buffer.getInnerStream();

            while (stream instanceof WrapperStream)
            {
                stream = ((WrapperStream) stream).getInnerStream();
            }

            return stream;
        }

        public void open()
        {
            this.dispose();
            // Uses a temporary file when the memory scope is limited and an in-memory byte stream
            // otherwise.
            this.buffer = new RandomAccessStream(this.settings.isLimited() ? new TempFileStream(BitStream.createTempFileName()) : new ByteStream(), true);
            this.deflater = new DeflaterOutputStream2(this.currentStream(), this.compressionLevel, this.zlibHeader, false);
        }

        public void finish(int rows)
        {
            // The deflater is flushed and disposed before the buffer is read back.
            this.deflater.flush();
            this.deflater.dispose();
            Stream2 wrapped = this.currentStream();
            if (wrapped instanceof ByteStream)
            {
                byte[] bs = ((ByteStream) wrapped).toArray();
                this.sink.processBuffer(bs, bs.length);
            }
            else
            {
                // File-backed buffers are reopened by name and copied in 85 KiB chunks; any other
                // stream type sends no bytes, though the row count is still reported.
                String fileName = null;

                if (wrapped instanceof FileStream)
                    fileName = ((FileStream) wrapped).getName();
                else if (wrapped instanceof TempFileStream)
                    fileName = ((TempFileStream) wrapped).getName();

                if (fileName != null)
                {
                    Stream2 fs = Arrays2.openFile(fileName);

                    try
                    {
                        byte[] buffer = new byte[85 * 1024];
                        int read;

                        while ((read = fs.read(buffer, 0, buffer.length)) > 0)
                        {
                            this.sink.processBuffer(buffer, read);
                        }
                    } finally
                    {
                        fs.dispose();
                    }
                }
            }

            // Rows are reported after the bytes, so the sink receives a strip's data before its
            // completion.
            this.sink.finishRows(rows);
        }

        public void write(byte[] bytes, int count)
        {
            this.deflater.write(bytes, 0, count);
        }

        @Override
        public final void dispose()
        {
            if (buffer != null)
            {
                buffer.dispose();
                buffer = null;
            }
        }

        @Override
        protected void finalize() throws Throwable
        {
            this.dispose();
            super.finalize();
        }
    }
}
