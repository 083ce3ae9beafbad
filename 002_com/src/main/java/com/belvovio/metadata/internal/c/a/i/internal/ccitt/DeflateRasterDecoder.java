/*
 * Deflate-compresses pixel rows and hands the compressed bytes to a row processor once the strip
 * ends. Data flows from a scanline writer through DeflateSink, a row filter, into DeflateWriter,
 * which compresses into a buffer held in memory or in a temporary file and forwards the result
 * downstream in end. The first readRowsInt call builds this chain and later calls reuse it, so the
 * row processor passed to those later calls is ignored. releaseResources disposes the writer and
 * sink and nulls them, so the next read builds a fresh chain.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.SampleInfo;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.BufferWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.aS.DeflateOutputStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.MemoryOptions;
import com.belvovio.metadata.internal.c.a.i.internal.rowfilter.RowFilter;
import com.belvovio.metadata.internal.core.api.imaging.internal.sinks.RowSink;
import com.belvovio.metadata.internal.c.a.i.internal.streams.TempFileStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.tempfiles.TempFile;
import com.belvovio.metadata.internal.core.api.imaging.internal.tempfiles.TempPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.wrappers.StreamContainer;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream;

/**
 * Decoder for deflate-compressed TIFF data.
 */
public class DeflateRasterDecoder extends TiffPixelWriters {

    /**
     * Passed to DeflateWriter as its lowMemory argument, which goes on to the deflate output
     * stream.
     */
    private final boolean compressed;

    private int samplesPerPixel;
    private int predictor;
    private int rowStride;

    /**
     * This is a deflate-specific object which holds the rowWriter state for the current (or previous) decode op.
     */
    private DeflateSink sink;

    /**
     * Decoder object responsible for raster pixel decode.
     */
    private ScanlineWriter decoder;

    public DeflateRasterDecoder(ImageOptions codecOptions, int chunkWidth, int chunkHeight, boolean compressed) {
        super(codecOptions, chunkWidth, chunkHeight);
        this.compressed = compressed;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    @Override
    public void readRowsInt(int[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor) {
        if (this.decoder == null) {
            ImageOptions codecOptions = getCodecOptions();
            this.decoder = this.createWriter(codecOptions, this.getChunkWidth(), this.getChunkHeight(), this.getFrameCallback());

            // Level 6 is the fixed compression level handed to the deflate stream.
            DeflateWriter nextProcessor = new DeflateWriter(rowProcessor, 6, this.compressed, this.getFrameCallback());
            // begin must run before any rows arrive, because it creates the encoder that
            // processBuffer writes into.
            nextProcessor.begin();
            this.sink = new DeflateSink(nextProcessor, codecOptions);
        }

        // Unlike the other decoders, this one passes the bounds taken from bbox rather than bbox
        // itself.
        this.decoder.writeRows(data, bbox.getBounds(), this.sink);
    }

    @Override
    protected void releaseResources() {
        // The decoder is disposed before the sink, and both are nulled so a later readRowsInt
        // rebuilds the whole chain.
        if (this.decoder != null) {
            this.decoder.dispose();
            this.decoder = null;
        }

        if (this.sink != null) {
            this.sink.dispose();
            this.sink = null;
        }

        super.releaseResources();
    }

    @Override
    public void readRowsByte(byte[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor, SampleInfo sampleInfo) {
        // Only int pixel rows are supported; byte rows always throw.
        throw new NotSupportedException();
    }

    /**
     * Terminal sink that deflates every byte buffer it receives and, on end, replays the
     * compressed result to the row processor.
     */
    private static class DeflateWriter implements RowSink, Disposable {
        private final Rgb4BitPaletteConverter rowProcessor;
        private final MemoryOptions memoryOptions;
        private final int compressionLevel;
        private final boolean lowMemory;
        private ParagraphFormat tempStream;
        private DeflateOutputStream encoder;
        private BufferWriter bufferWriter;

        public DeflateWriter(Rgb4BitPaletteConverter rowProcessor, int compressionLevel, boolean lowMemory, MemoryOptions memoryOptions) {
            this.rowProcessor = rowProcessor;
            this.compressionLevel = compressionLevel;
            this.lowMemory = lowMemory;
            this.memoryOptions = memoryOptions;
        }

        /**
         * Unwraps every StreamContainer layer so the encoder writes to, and end reads from, the
         * real backing stream rather than a wrapper.
         */
        private Stream innermostStream() {
            Stream stream = this.tempStream.getStream();

            while (stream instanceof StreamContainer) {
                stream = ((StreamContainer) stream).getInnerStream();
            }
            return stream;
        }

        //region RowSink Members
        @Override
        public void begin() {
            // The random file name is only used when memory is limited and a temp file backs the
            // buffer.
            String path = TempPath.combine(TempPath.getTempDirectory(), TempPath.getRandomFileName());
            // A repeated begin closes the previous buffer writer before new streams replace it.
            if (this.bufferWriter != null) {
                this.bufferWriter.close();
            }

            // Limited memory buffers the compressed data in a temporary file instead of in memory
            this.tempStream = new ParagraphFormat(this.memoryOptions.isLimited() ? new TempFileStream(path) : new ByteStream(), true);
            this.bufferWriter = new BufferWriter(this.tempStream);
            // The encoder targets the innermost stream directly, not the buffer writer.
            this.encoder = new DeflateOutputStream(this.innermostStream(), this.compressionLevel, this.lowMemory, false);
        }
        //endregion

        @Override
        public final void finishRow() {
            // Rows reach this sink only as raw buffers through processBuffer, so per-row
            // completion is unsupported.
            throw new NotSupportedException();
        }

        @Override
        public final void finishRows(int height) {
            throw new NotSupportedException();
        }

        @Override
        public void end(int height) {
            // Flushing and disposing first ensures every compressed byte is in the backing stream
            // before it is read back below.
            encoder.flush();
            encoder.dispose();

            Stream innerStrm = innermostStream();
            // In-memory case: the whole compressed output is forwarded in one call.
            if (innerStrm instanceof ByteStream) {
                byte[] backingBuffer = ((ByteStream)innerStrm).toArray();
                rowProcessor.processBuffer(backingBuffer, backingBuffer.length);
            } else {
                String tempName = null;
                if (innerStrm instanceof FileStream) {
                    tempName = ((FileStream)innerStrm).getName();
                } else if (innerStrm instanceof TempFileStream) {
                    tempName = ((TempFileStream)innerStrm).getFileName();

                }

                // If the backing stream is neither a FileStream nor a TempFileStream, no bytes are
                // forwarded but finishRows below still runs.
                if (tempName != null) {
                    Stream strm = TempFile.openRead(tempName);
                    try {
                        // The temp file is replayed in chunks of this size; the loop stops on the
                        // first read returning zero or less.
                        byte[] buffer = new byte[87040];
                        int cbRead;
                        while ((cbRead = strm.read(buffer, 0, buffer.length)) > 0) {
                            rowProcessor.processBuffer(buffer, cbRead);
                        }
                    } finally {
                        strm.dispose();
                    }
                }
            }
            // Downstream is told the row count only after all compressed bytes have been
            // delivered.
            rowProcessor.finishRows(height);
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            // Bytes are compressed as they arrive; nothing reaches the row processor until end.
            encoder.write(buffer, 0, length);
        }

        @Override
        public final void dispose() {
            // Only the buffer writer is closed here; the encoder was already disposed in end.
            bufferWriter.close();
        }

    }

    /**
     * Row filter feeding DeflateWriter; it overrides finishRow so a completed strip is flushed as
     * a whole.
     */
    private static class DeflateSink extends RowFilter<DeflateWriter>
    {
        public DeflateSink(DeflateWriter sink, ImageOptions options)
        {
            super(ObjectConverter.castTo(sink, Rgb4BitPaletteConverter.class),options);
        }

        /**
         * Each call reports the rows left in the current strip, not a single row.
         */
        @Override
        public void finishRow()
        {
            // if we reach here, then a full strip/tile has been appended to our pixel data
            // Flush rowfilter buffer
            if (super.rowsLeft > 0)
            {
                // All rows still pending in the strip are flushed at once, e.g. 16 left gives
                // finishRows(16); with none left nothing happens.
                this.finishRows(super.rowsLeft);
            }
        }
    }
}
