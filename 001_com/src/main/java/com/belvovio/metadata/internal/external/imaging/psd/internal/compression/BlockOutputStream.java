/*
 * Packs variable-width codes from the inherited encoder into bytes, low bits first, and hands them
 * to a BitOrFunction as blocks of at most 255 data bytes behind a length prefix. writeCode fills
 * the buffer and sends each block as it fills. finish writes the end code, sends the remaining
 * whole bytes and any partial byte, emits a zero-length terminator block and then calls finishRows
 * on the processor.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.external.imaging.psd.BitOrFunction;
import com.belvovio.metadata.internal.external.imaging.psd.IndexedPalette;

public class BlockOutputStream extends BlockWriterBase {
    private int prefixSize;
    private final int bufferCapacity;

    private final byte[] buffer;

    /**
     * Pending bit count.
     */
    private int bitCount;

    /**
     * Pending bit buffer.
     */
    private int bitBuffer;

    /**
     * Write position in the block buffer.
     */
    private int bufferPos;

    private final BitOrFunction processor;

    public BlockOutputStream(BitOrFunction processor, int bufferCapacity) {
        this(processor, bufferCapacity, 1, 0, 0, null, -1);
    }

    protected BlockOutputStream(BitOrFunction processor, int bufferCapacity, int prefixSize, int preferredPixelFormat, int alpha, IndexedPalette preferredPalette, int preferredPaletteColorCount) {
        super(bufferCapacity, preferredPixelFormat, alpha, preferredPalette, preferredPaletteColorCount);

        if (processor == null)
            throw new com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException("bufferProcessor");

        this.processor = processor;
        this.prefixSize = prefixSize;
        // Data starts after the prefix, so a full block holds 255 data bytes, the largest count a
        // one-byte length can store.
        this.buffer = new byte[255 + this.prefixSize];

        this.bufferPos = this.prefixSize;
        this.bufferCapacity = this.buffer.length;
    }

    @Override
    public void finish(int eofCode) {
        super.finish(eofCode);

        writeCode(getEndCode());

        // bufferPos equal to prefixSize means no whole bytes are waiting, so only leftover bits,
        // if any, go out through flushBits as their own block.
        if (bufferPos != prefixSize) {
            if (bitCount != 0) {
                if (bufferPos < bufferCapacity) {
                    buffer[bufferPos++] = (byte) (bitBuffer & 0xFF);

                    writeBlock(bufferPos - prefixSize);
                } else {
                    // A full buffer has no room for the partial byte, so the full block is sent
                    // first and the partial byte follows as a separate block.
                    writeBlock(bufferPos - prefixSize);

                    flushBits();
                }
            } else {
                writeBlock(bufferPos - prefixSize);
            }
        } else {
            if (bitCount != 0)
                flushBits();
        }

        writeTerminator();
        processor.finishRows(eofCode);
    }

    @Override
    protected void writeCode(int newBitCode) {
        // Example with code size 9: code 0x1FF on an empty bit buffer leaves 9 pending bits, so
        // the loop stores byte 0xFF and keeps 1 bit for the next code.
        newBitCode &= getCodeMask();
        bitBuffer |= (newBitCode << bitCount);
        bitCount += getCodeSize();

        while (bitCount >= 8) {
            if (bufferPos < bufferCapacity) {
                buffer[bufferPos++] = (byte) (bitBuffer & 0xFF);
                bitBuffer >>= 8;
                bitCount -= 8;
            } else {
                // After a full block is sent and the cursor reset, the loop retries the same
                // pending byte, so no bits are dropped.
                writeBlock(bufferPos - prefixSize);
                bufferPos = prefixSize;
            }
        }
    }

    protected void writeBlock(int len) {
        buffer[0] = (byte) len;

        processor.processBuffer(buffer, len + 1);
    }

    protected void writeTerminator() {
        // A new one-byte array holds zero, so this is a zero-length block that ends the block
        // sequence.
        processor.processBuffer(new byte[1], 1);
    }

    private void flushBits() {
        byte[] buf;

        if (prefixSize > 0) {
            buf = new byte[2];
            buf[0] = 1;
            buf[1] = (byte) (bitBuffer & 0xFF);
        } else {
            buf = new byte[1];
            buf[0] = (byte) (bitBuffer & 0xFF);
        }

        processor.processBuffer(buf, buf.length);
    }
}
