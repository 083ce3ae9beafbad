package com.belvovio.metadata.internal.tablestyles.internal.loaders;

import com.belvovio.metadata.internal.tablestyles.internal.compression.QrSymbol;
import com.belvovio.metadata.internal.tablestyles.internal.tiffencoding.TiffPixelEncoder;
import com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.sinks.BlockListener;
import com.belvovio.metadata.internal.tablestyles.internal.sinks.WriteSink;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;

public class DeflateLoader extends TiffPixelEncoder {
    private final boolean compress;
    private BlockWriter blockWriter;
    private int writeIndex;
    private int rowStride;
    private int rowCount;

    public final void setWriteIndex(int value) {
        writeIndex = value;
    }

    public final void setRowStride(int value) {
        rowStride = value;
    }

    public final void setRowCount(int value) {
        rowCount = value;
    }

    public DeflateLoader(ImageFileDirectory meta, int width, int height, boolean compress) {
        super(meta, width, height);
        this.compress = compress;
    }

    private EncoderBase decoder;
    private int compressionLevel = 6;

    /// <summary>
    /// Deflates the pixel data block by block and writes the blocks to the sink.
    /// </summary>
    @Override
    public void encodePixels(int[] line, Rectangle2 bounds, WriteSink sink) {
        if (this.decoder == null) {
            // Rows per strip is the block size; each block of rows becomes its own deflated chunk.
            int blockSize = this.getRowsPerStrip();
            this.decoder = TiffPixelEncoder.create(this.getDirectory(), this.getDepth(), this.getHeight(), blockSize);

            // Reset the storage and then write straight to it
            DeflateBuffer buffer = new DeflateBuffer(blockSize, sink, this.compressionLevel, this.compress);
            // reset() opens a fresh memory stream and deflater for the first block.
            buffer.reset();

            // blockSize is passed as the third argument, which BlockWriter stores as wid and uses
            // as its block size.
            this.blockWriter = new BlockWriter(buffer, this.getHeight(), blockSize);
        }

        // The decoder and blockWriter are created once, so every block goes to the sink given on
        // the first call.
        this.decoder.processPixels(line, this.blockWriter);
    }

    @Override
    public void encodeRawBytes(byte[] bytes, Rectangle2 bounds, WriteSink sink, ProcessingState state) {
        if (this.decoder == null) {
            int blockSize = this.getRowsPerStrip();
            this.decoder = TiffPixelEncoder.createWithColorModel(this.getDirectory(), this.getDepth(), this.getHeight(), this.getRowsPerStrip(), state);

            // Reset the storage and then write straight to it
            DeflateBuffer buffer = new DeflateBuffer(blockSize, sink, this.compressionLevel, this.compress);
            buffer.reset();

            this.blockWriter = new BlockWriter(buffer, this.getHeight(), this.getRowsPerStrip());
        }

        this.decoder.processBytes(bytes, this.blockWriter);
    }

    /// <summary>
    /// Collects the deflated data of one block at a time and hands each finished block to the sink.
    /// </summary>
    private static class DeflateBuffer {
        private final int blockSize;
        private final WriteSink sink;
        private final int level;
        private final boolean compressed;

        private MemoryStream2 buffer;
        private QrSymbol deflater;

        public DeflateBuffer(int blockSize, WriteSink sink, int level, boolean compressed) {
            this.blockSize = blockSize;
            this.sink = sink;
            this.level = level;
            this.compressed = compressed;
        }

        /// <summary>
        /// Resets the buffers ready for new data.
        /// </summary>
        public final void reset() {
            this.buffer = new MemoryStream2();
            this.deflater = new QrSymbol(this.buffer, this.level, this.compressed, false);
        }

        /// <summary>
        /// Ends the current block and writes it to the underlying sink.
        /// </summary>
        /// <param name="lines">The number of scan-lines in this block.</param>
        public final void finishBlock(int lines) {
            // The deflater is flushed and disposed before toArray, so the block's trailing
            // compressed data is already in the buffer.
            this.deflater.flush();
            this.deflater.dispose();

            byte[] data = this.buffer.toArray();
            // A whole block is written in one call, then its row count is reported.
            this.sink.write(data, data.length);
            this.sink.markRows(lines);
        }

        /// <summary>
        /// Writes a set of bytes to the deflater.
        /// </summary>
        public final void writeBytes(byte[] data, int length) {
            this.deflater.write(data, 0, length);
        }
    }

    /// <summary>
    /// Counts the rows written and ends the deflated block once it holds a full strip of rows.
    /// </summary>
    private static class BlockWriter implements BlockListener, WriteSink {
        private final DeflateBuffer blocks;
        private int blockSize;
        private int remaining;
        private int countdown;
        private final int wid;
        private final int height;

        public BlockWriter(DeflateBuffer blocks, int height, int wid) {
            this.wid = wid;
            this.blocks = blocks;
            this.height = height;

            this.start();
        }

        @Override
        public final void completeBlock() {
            // Close off a block and reset the countdown.
            if (this.countdown > 0) {
                this.markRows(this.countdown);
            }
        }

        @Override
        public final void markRows(int lines) {
            // A block ends only when countdown reaches exactly zero.
            this.countdown -= lines;
            if (this.countdown == 0) {
                // The last block may be short. Height 10 with block size 4 gives blocks of 4, 4
                // and 2 rows.
                int count = MathHelper.min(this.blockSize, this.remaining);
                this.blocks.finishBlock(count);

                this.remaining -= count;

                // After the last block no new buffer is opened.
                if (this.remaining > 0) {
                    this.countdown = MathHelper.min(this.blockSize, this.remaining);
                    this.blocks.reset();
                }
            }
        }

        @Override
        public final void write(byte[] bytes, int count) {
            this.blocks.writeBytes(bytes, count);
        }

        @Override
        public final void start() {
            // Counters start at one block, short when the image is, with all rows remaining.
            // reset() opens the first block's buffer.
            this.blockSize = this.wid;
            this.remaining = this.height;
            this.countdown = MathHelper.min(this.blockSize, this.remaining);
            this.blocks.reset();
        }
    }
}
