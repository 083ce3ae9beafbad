/*
 * Packs variable-length codes into bytes, most significant bit first, in a fixed buffer that is
 * handed to a ByteSink as it fills. writeBits ORs each code into the byte at the inherited
 * bytePos, with bitsLeft counting the free low bits of that byte, and flushBuffer writes whole
 * bytes and carries a partial byte to index 0. Call alignToByte before finish, since bytes are
 * only written up to bytePos.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.codec.ByteSink;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.memcache.QrCodeLocator;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.memcache.RowGrid;

public class BitWriter extends ClutBase {
    private final ByteSink sink;
    private final byte[] buffer;
    private final int bufferLimit;
    /**
     * Free low bits in buffer[bytePos]; 8 means that byte has received nothing yet.
     */
    private int bitsLeft = 8;

    public BitWriter(ByteSink sink, int size) {
        this.sink = sink;
        buffer = QrCodeLocator.allocate(size);
        bufferLimit = buffer.length;
    }

    public void alignToByte() {
        if (bitsLeft != 8) {
            bytePos++;
            bitsLeft = 8;
        }
    }

    public void finish() {
        flushBuffer();
        sink.flush();
    }

    /**
     * getCode() gives the number of bits and getBits() their value. With bitsLeft 3 and count 5,
     * value >> 2 fills the three free bits, then the last two bits go to the top of the next byte,
     * shifted left by 6.
     */
    public void writeBits(CodeWord codeWord) {
        int count = codeWord.getCode();
        int value = codeWord.getBits();
        while (count > bitsLeft) {
            buffer[bytePos] = (byte) ((buffer[bytePos] & 255) | (value >> (count - bitsLeft)));
            count -= bitsLeft;
            bytePos++;
            bitsLeft = 8;
        }
        buffer[bytePos] = (byte) (((buffer[bytePos] & 255) | ((byte) ((value & RowGrid.bitMasks[count]) << (bitsLeft - count)))) & 255);
        bitsLeft -= count;
        if (bitsLeft == 0) {
            bytePos++;
            bitsLeft = 8;
        }
        // Flushes once fewer than three bytes remain past bytePos.
        if (bytePos + 3 > bufferLimit) {
            flushBuffer();
        }
    }

    // Writes out the complete bytes and keeps a partly filled byte at the start.
    private void flushBuffer() {
        if (bytePos > 0) {
            sink.write(buffer, bytePos);
            // Bytes are filled by ORing, so the buffer must be zeroed before it is reused.
            if (bitsLeft == 8) {
                ArrayHelper.clear(buffer, 0, buffer.length);
            } else {
                buffer[0] = buffer[bytePos];
                ArrayHelper.clear(buffer, 1, buffer.length - 1);
            }
            bytePos = 0;
        }
    }
}
