/*
 * Decodes either int pixel input or byte input through a decoder that is built lazily on the first
 * decode call. The output goes into a Window, which counts consumed units and closes and opens
 * blocks in a BlockBuffer wrapping the caller's sink. The decoder, window and sink from that first
 * call are reused for every later call. The window size must therefore be set before the first
 * decode, because it sizes the buffer only then.
 */
package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.imaging.lib.core.internal.buffer.BlockBuffer;
import com.belvovio.metadata.internal.imaging.lib.core.internal.frame.FrameContext;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.lib.core.internal.image.ImageInfo;
import com.belvovio.metadata.internal.imaging.lib.core.internal.output.ByteSink;
import com.belvovio.metadata.internal.imaging.lib.core.internal.output.RowCounter;
import com.belvovio.metadata.internal.array.MathUtil;

public class InflateStream extends BaseDecoder {
    private Window window;
    private int blockSize;
    /**
     * Passed to BlockBuffer only when the first decode builds the window, so setting it afterwards
     * changes nothing.
     */
    private int windowSize;
    private int minLength;
    private int maxLength;
    private int offset;
    /**
     * Null until the first decode, and it is set together with window, so a non-null decoder means
     * the window exists as well.
     */
    private BaseDecoder.Decoder decoder;

    public InflateStream(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    public final void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public final void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public final void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void decode(int[] pixels, IntRect bounds, ByteSink sink) {
        // Only the first call builds state. Later calls keep the original sink even if a different
        // one is passed, and the bounds argument is not read.
        if (this.decoder == null) {
            this.decoder = createDecoder(getBitsPerPixel(), getWidth(), getBlockCount(), getLengthBase());
            BlockBuffer buffer = new BlockBuffer(sink, this.windowSize);
            buffer.startBlock();
            this.window = new Window(buffer, getBlockCount(), getLengthBase());
        }
        this.decoder.decode(pixels, this.window);
    }

    @Override
    public void decode(byte[] data, IntRect bounds, ByteSink sink, FrameContext frameContext) {
        if (this.decoder == null) {
            // The byte path differs from the pixel path only in passing the frame context on to
            // the decoder.
            this.decoder = createDecoder(getBitsPerPixel(), getWidth(), getBlockCount(), getLengthBase(), frameContext);
            BlockBuffer buffer = new BlockBuffer(sink, this.windowSize);
            buffer.startBlock();
            this.window = new Window(buffer, getBlockCount(), getLengthBase());
        }
        this.decoder.decode(data, this.window);
    }

    /**
     * Splits output into blocks of lengthBase units until blockCount units are covered. When a
     * block's units are used up, it finishes that block in the buffer with its size and opens the
     * next block, unless nothing is left.
     */
    private static class Window implements ByteSink, RowCounter {
        private final BlockBuffer output;
        private int blockLength;
        private int blocksLeft;
        private int remaining;
        private final int lengthBase;
        private final int blockCount;

        public Window(BlockBuffer output, int blockCount, int lengthBase) {
            this.lengthBase = lengthBase;
            this.output = output;
            this.blockCount = blockCount;
            reset();
        }

        @Override
        public final void skipOne() {
            consume(1);
        }

        /**
         * Example with blockCount 10 and lengthBase 4: after 4 units the first block finishes with
         * 4 and 6 units are left. After 4 more, the second block finishes with 4 and 2 are left.
         * After the last 2 units the final block finishes with 2, blocksLeft drops to -2, and no
         * new block starts.
         */
        @Override
        public final void consume(int count) {
            this.remaining -= count;
            if (this.remaining == 0) {
                // The last block can be shorter than lengthBase, so the size passed to finish is
                // capped by what is left.
                this.output.finish(MathUtil.min(this.blockLength, this.blocksLeft));
                this.blocksLeft -= this.blockLength;
                if (this.blocksLeft > 0) {
                    this.remaining = MathUtil.min(this.blockLength, this.blocksLeft);
                    this.output.startBlock();
                }
            }
        }

        @Override
        public final void writeBytes(byte[] data, int length) {
            // Bytes go straight into the current block. Block boundaries are set only by consume,
            // not by how many bytes arrive.
            this.output.write(data, length);
        }

        /**
         * Called from the constructor. It puts the counters back to the first block and opens that
         * block in the buffer.
         */
        public final void reset() {
            this.blockLength = this.lengthBase;
            this.blocksLeft = this.blockCount;
            this.remaining = this.blockLength;
            this.output.startBlock();
        }
    }
}
