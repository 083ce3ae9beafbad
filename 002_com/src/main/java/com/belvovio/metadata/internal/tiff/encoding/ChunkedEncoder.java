/*
 * Encodes TIFF pixel rows through a compressor that is created on the first encode call. That call
 * also wraps the given WriteSink in a BitWriter sized by bufferSize, and wraps that writer in a
 * BlockWriter that groups output into blocks of samples. Later calls reuse the compressor and
 * BlockWriter, so the WriteSink passed after the first call is not used. BlockWriter counts
 * finished samples and asks the BitWriter to close and open blocks. bufferSize must be set before
 * the first encode call, because it is read only then.
 */
package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.embedded.imaging.svg.internal.bits.BitWriter;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.processing.ProcessingState;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.streams.BlockListener;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.streams.WriteSink;
import com.belvovio.metadata.internal.embedded.imaging.svg.ms.System.MathHelper;

public class ChunkedEncoder extends TiffPixelEncoder
{
    private BlockWriter sink;

    public final void setBitLength(int value) {
        bitLength = value;
    }

    private int bitLength;

    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    private int bufferSize;

    public final void setLookAhead(int value) {
        lookAhead = value;
    }

    private int lookAhead;

    public final void setDepth(int value) {
        depth = value;
    }

    private int depth;

    public final void setMode(int value) {
        mode = value;
    }

    private int mode;
    private EncoderBase compressor;

    public ChunkedEncoder(ImageFileDirectory fileDirectory, int height, int planer)
    {
        super(fileDirectory, height, planer);
    }

    @Override
    public void encodeIntPixels(int[] buffer, Rectangle2 rectangle2, WriteSink writeSink)
    {
        // create and createWithColorModel receive the width, bits per sample, total samples and
        // block size from the base encoder.
        if (compressor == null)
        {
            compressor = create(getWidth(), getBitsPerSample(), getTotalSamples(), getBlockSize());
            BitWriter writer = new BitWriter(writeSink, bufferSize);
            this.sink = new BlockWriter(writer, getTotalSamples(), getBlockSize());
        }

        compressor.compressInts(buffer, sink);
    }

    @Override
    public void encodeBytePixels(byte[] buffer, Rectangle2 rectangle2, WriteSink writeSink, ProcessingState state)
    {
        // The byte path builds its compressor with the ProcessingState as well, while the int path
        // does not use that state.
        if (compressor == null)
        {
            compressor = createWithColorModel(getWidth(), getBitsPerSample(), getTotalSamples(), getBlockSize(), state);
            BitWriter writer = new BitWriter(writeSink, bufferSize);
            this.sink = new BlockWriter(writer, getTotalSamples(), getBlockSize());
        }

        compressor.compressBytes(buffer, sink);
    }

    /**
     * Counts samples against block boundaries. The constructor calls reset, so a block is already
     * open before the first sample arrives.
     */
    private static class BlockWriter implements BlockListener, WriteSink
    {
        private final BitWriter output;
        private int nextBlockSize;
        private int samplesLeft;
        /**
         * Holds how many samples the open block still needs before it closes.
         */
        private int blockCount;
        private final int initialBlockSize;
        private final int totalSamples;

        public BlockWriter(BitWriter output, int totalSamples, int initialBlockSize)
        {
            this.initialBlockSize = initialBlockSize;
            this.output = output;
            this.totalSamples = totalSamples;
            reset();
        }

        @Override
        public final void completeSample()
        {
            completeSamples(1);
        }

        // Closes the current block once it is full and starts the next one while samples remain
        @Override
        public final void completeSamples(int samples)
        {
            // Example with 10 total samples and a block size of 4: after 4 samples the first block
            // closes with 4 and 6 samples remain; after 4 more another block closes and 2 remain;
            // the final block then closes with 2 and no new one starts. Only an exact zero closes
            // a block, so a count that steps past zero leaves the block open.
            blockCount -= samples;
            if (blockCount == 0)
            {
                // The last block may be short, so its length is capped at the samples still left.
                output.finishBlock(MathHelper.min(nextBlockSize, samplesLeft));
                samplesLeft -= nextBlockSize;

                if (samplesLeft > 0)
                {
                    blockCount = MathHelper.min(nextBlockSize, samplesLeft);
                    output.startBlock();
                }
            }
        }

        @Override
        public final void writeBytes(byte[] bytes, int length)
        {
            output.write(bytes, length);
        }

        @Override
        public final void reset()
        {
            // Restores the counters to a full first block and opens it, so encoding can start over
            // on the same BitWriter.
            nextBlockSize = this.initialBlockSize;
            samplesLeft = this.totalSamples;
            blockCount = MathHelper.min(nextBlockSize, samplesLeft);
            this.output.startBlock();
        }
    }
}
