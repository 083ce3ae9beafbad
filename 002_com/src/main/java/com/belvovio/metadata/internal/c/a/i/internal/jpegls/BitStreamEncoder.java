/*
 * Packs bit fields, most significant bit first, into a 32-bit accumulator and writes them as bytes
 * to a ByteWriter; a byte that follows 0xFF takes only seven accumulator bits, so its top bit is
 * zero. writeBits and writeOnes append bits, flushing when a field overflows. finish drains the
 * rest and pads the last byte with zeros. encodeLine passes work to the ComponentStream array,
 * which setComponents must supply first.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.internal.diagnostics.Log;

public class BitStreamEncoder implements ScanCodec {

    public BitStreamEncoder(ByteWriter output) {
        this.output = output;

        // 32 free bits means the accumulator is empty.
        freeBits = 32;
        bitAccumulator = 0;
        lastWasFF = false;

        bytesWritten = 0;
    }

    @Override
    public void setComponents(ComponentStream[] components) {
        this.components = components;
    }

    @Override
    public void encodeLine(int component, byte[] buffer, int offset, int width, int bpp) {
        components[component].encodeLine(buffer, offset, width, bpp);
    }

    @Override
    public void decodeLine(int component, byte[] buffer, int offset, int width, int bpp) {
    }

    @Override
    public void finish() {
        flushBytes();
        // flushBytes also emits a partly filled byte padded with zeros, which lifts freeBits above
        // 32; this zero write brings the count back. With 3 bits pending, freeBits goes from 29 to
        // 37, and 37 % 8 = 5 zero bits restore 32.
        if (lastWasFF)
            writeBits(0, (freeBits - 1) % 8);
        else
            writeBits(0, freeBits % 8);

        flushBytes();

        Log.check(freeBits == 32,"The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public void writeOnes(int count) {
        // Writes count one bits, e.g. count 3 writes 0b111; count must stay below 32.
        writeBits((1 << count) - 1, count);
    }

    public void writeBits(int bitValues, int bitCount) {
        Log.check(bitCount < 32 && bitCount >= 0, "The number of bits must be in range [0, 32).");

        // Mask of the bitCount low bits; bitValues may have no bits set above it.
        int currentBitValues = (1 << bitCount) - 1;
        Log.check((bitValues | currentBitValues) == currentBitValues, "Not used bits must be set to zero.");

        // A negative result means the field does not fit in the free space.
        freeBits -= bitCount;

        if (freeBits >= 0)
            bitAccumulator = (bitAccumulator & uintMax) | (((bitValues & uintMax & uintMax) << (freeBits & 0x1F)) & uintMax);
        else {
            // Too long: the high part that fits goes in first, the accumulator is drained, and the
            // rest follows. A second drain is needed when seven-bit bytes after 0xFF free too
            // little. The final left shift drops bits already written: 10 bits with 4 free put the
            // top 4 in, then after draining to freeBits 26 the shift keeps the low 6.
            bitAccumulator = (bitAccumulator & uintMax) | ((((bitValues & uintMax) & uintMax) >> -freeBits) & uintMax);
            flushBytes();
            if (freeBits < 0) {
                bitAccumulator = (bitAccumulator & uintMax) | ((((bitValues & uintMax) & uintMax) >> -freeBits) & uintMax);
                flushBytes();
            }

            Log.check(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
            bitAccumulator = (bitAccumulator & uintMax) | (((bitValues & uintMax & uintMax) << (freeBits & 0x1F)) & uintMax);
        }

    }

    // Writes out up to four bytes; after a 0xFF byte only 7 bits are written (bit stuffing).
    public void flushBytes() {
        // A partly filled last byte is emitted too, padded with zeros.
        for (int i = 0; i < 4; i++) {
            if (freeBits < 32) {
                byte outValue;
                if (lastWasFF) {
                    // Only the top seven bits are taken, so this byte's top bit is zero.
                    outValue = (byte) (((((bitAccumulator & uintMax) >> (32 - 7)) & uintMax) & 0xFF) & uintMax);
                    output.writeByte(outValue);
                    bitAccumulator = ((bitAccumulator & uintMax) << 7) & uintMax;
                    freeBits += 7;
                } else {
                    outValue = (byte) (((((bitAccumulator & uintMax) >> (32 - 8)) & uintMax) & 0xFF) & uintMax);
                    output.writeByte(outValue);
                    bitAccumulator = ((bitAccumulator & uintMax) << 8) & uintMax;
                    freeBits += 8;
                }

                // Decides how many bits the next byte takes.
                lastWasFF = (outValue & 0xFF) == 0xFF;
                bytesWritten++;
            }
        }
    }

    private long bitAccumulator;
    private int freeBits;
    private boolean lastWasFF;
    private final ByteWriter output;
    private int bytesWritten;

    private ComponentStream[] components;
    private static final long uintMax = ((long)1 << 32) - 1L;
}
