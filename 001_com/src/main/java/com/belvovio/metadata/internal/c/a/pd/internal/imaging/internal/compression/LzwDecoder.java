/*
 * Reads LZW codes from data stored as length-prefixed blocks. readBlock loads one block into
 * buffer, and readCode takes bytes from it least significant bit first until a whole code is
 * available, returning the code in a StateRecord. The width comes from LzwCodeTable, and
 * onCodeSizeChanged keeps codeMask in step with it. readInitialCode and restoreState scan forward
 * bit by bit for the first clear code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;

public class LzwDecoder extends LzwDecoder2 {
    private final int initialOffset;
    private final OffsetStream source;
    private byte[] buffer;
    private int bufferPos;
    private int bufferLimit;
    private int bitBuffer;
    private int savedBitBuffer;
    private int bitCount;
    private int savedBitCount;
    private int codeMask;

    public LzwDecoder(OffsetStream source, int tableBitsSize) {
        this(source, tableBitsSize, 0, 1);
    }

    /**
     * buffer holds one block of up to 255 bytes after the offset. bufferPos and bufferLimit start
     * equal, so the first readCode calls readBlock.
     */
    protected LzwDecoder(OffsetStream source, int tableBitsSize, int mode, int offset) {
        super(tableBitsSize, mode);
        if (source == null)
            throw new ArgumentNullException("streamContainer");
        this.source = source;
        this.initialOffset = offset;
        buffer = new byte[255 + initialOffset];
        codeMask = (1 << getCodeBits()) - 1;
        bufferLimit = initialOffset;
        bufferPos = initialOffset;
    }

    protected byte[] getBuffer() {
        return buffer;
    }

    protected void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    protected OffsetStream getSource() {
        return source;
    }

    @Override
    protected StateRecord readCode() {
        StateRecord result = new StateRecord();
        result.enabled = true;
        int code = getEndCode();

        while (bitCount < getCodeBits()) {
            if (bufferPos < bufferLimit) {
                bitBuffer |= (buffer[bufferPos++] & 0xFF) << bitCount;
                bitCount += 8;
            } else {
                // A failed read goes back to the caller unchanged, with enabled false and the
                // error label.
                StateRecord blockResult = readBlock();
                if (!blockResult.enabled)
                    return blockResult;

                bufferLimit = blockResult.index;
                // A zero-length block ends the data: the loop stops and the end code is returned.
                if (bufferLimit <= 0)
                    break;

                bufferLimit = bufferLimit + initialOffset;
                bufferPos = initialOffset;
            }
        }

        if (bufferLimit > 0) {
            code = bitBuffer & codeMask;
            // The state before the shift is saved so restoreState can go back to it. e.g. with
            // 9-bit codes and 16 bits held, the low 9 bits are returned and 7 stay.
            savedBitBuffer = bitBuffer;
            bitBuffer >>= getCodeBits();
            savedBitCount = bitCount;
            bitCount -= getCodeBits();
        }

        result.index = code;
        return result;
    }

    @Override
    protected StateRecord readInitialCode() {
        StateRecord result = readCode();
        // Until a clear code appears, the last read is undone and the bit window advances one bit.
        // The scan stops at end of data or on a failed read.
        while (bufferLimit != 0 && result.enabled && result.index != getClearCode()) {
            restoreState();
            result = readCode();
        }
        return result;
    }

    protected void restoreState() {
        bitBuffer = savedBitBuffer;
        bitBuffer >>= 1;
        bitCount = savedBitCount;
        bitCount--;
    }

    @Override
    protected void onCodeSizeChanged() {
        codeMask = (1 << getCodeBits()) - 1;
    }

    protected StateRecord readBlock() {
        StateRecord result = new StateRecord();
        result.enabled = false;

        if (source.readRange(buffer, 0, 1) != 1) {
            result.label = "Unexpected end of stream. Cannot decompress data.";
        } else {
            // A block's first byte is its length, and that many data bytes follow from buffer[1].
            // index carries the length.
            int blockSize = buffer[0] & 0xFF;
            if (source.readRange(buffer, 1, blockSize) == blockSize) {
                result.enabled = true;
                result.index = blockSize;
            } else {
                result.label = "Unexpected end of stream. Cannot decompress data.";
            }
        }
        return result;
    }
}
