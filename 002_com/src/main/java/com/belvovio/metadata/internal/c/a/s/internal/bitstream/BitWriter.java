/*
 * Packs variable-length codes most-significant bit first into a byte buffer and drains completed
 * bytes to a WriteSink. bytePosition and bitsLeft track the byte being filled. The buffer is
 * flushed when fewer than three bytes of room remain, and finish pushes the buffer and then
 * flushes the sink.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.BitMasks;
import com.belvovio.metadata.internal.c.a.s.internal.streams.WriteSink;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class BitWriter extends BitStreamBase {

    private final WriteSink sink;
    private final byte[] buffer;
    private final int bufferSize;

    private int bitsLeft = 8;

    public BitWriter(WriteSink sink, int bufferCapacity) {
        this.sink = sink;
        this.buffer = compositingMode.getInstance(0).allocate(bufferCapacity);
        this.bufferSize = buffer.length;
    }

    /**
     * Skips the unused low bits of a partly filled byte. flushBuffer writes only the bytes before
     * bytePosition, so a trailing partial byte reaches the sink only if this runs before finish.
     */
    public final void alignToByte() {
        if (bitsLeft != 8) {
            bytePosition++;
            bitsLeft = 8;
        }
    }

    public final void finish() {
        flushBuffer();
        sink.flush();
    }

    public final void writeBits(Watch cw) {
        int codeUsed = cw.getBitCount();
        int codeBits = cw.getCode();

        // Example: with bitsLeft 3 and the 5-bit code 10110, the top three bits 101 fill the
        // current byte and the last two bits start the next one.
        while (codeUsed > bitsLeft) {
            buffer[bytePosition] = (byte) ((buffer[bytePosition] & 0xff) | (codeBits >> (codeUsed - bitsLeft)));
            codeUsed -= bitsLeft;
            bytePosition++;
            bitsLeft = 8;
        }

        buffer[bytePosition] = (byte) ((buffer[bytePosition] & 0xff) | ((byte) ((codeBits & BitMasks.LOW_MASKS[codeUsed]) << (bitsLeft - codeUsed)) & 0xff));
        bitsLeft -= codeUsed;
        if (bitsLeft == 0) {
            bytePosition++;
            bitsLeft = 8;
        }

        if (bytePosition + 3 > bufferSize)
            flushBuffer();
    }

    private void flushBuffer() {
        if (bytePosition > 0) {
            sink.write(buffer, bytePosition);
            if (bitsLeft == 8) {
                SystemArray.clearBytes(buffer, 0, buffer.length);
            } else {
                // keep the partially filled byte at the front
                buffer[0] = buffer[bytePosition];
                SystemArray.clearBytes(buffer, 1, buffer.length - 1);
            }

            bytePosition = 0;
        }
    }

}
