/*
 * Packs variable-length bit codes, most significant bit first, into a 32-bit buffer and writes
 * them out as bytes to a JpegOutputStream. After any 0xFF byte, the next byte carries only seven
 * data bits, so its top bit is zero. Component encoders are attached with setComponents, which
 * must happen before writeComponentData is called. flush drains the buffer at the end of a scan.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

public class ScanBitWriter implements ScanWriter {
    private final JpegOutputStream output;
    private long bitBuffer;
    /**
     * Count of unused low bits in bitBuffer; 32 means empty. It goes negative inside writeBits
     * while a value overflows the buffer.
     */
    private int freeBits;
    private boolean lastByteWasFF;
    private ComponentEncoder[] components;
    private int bytesWritten;

    public ScanBitWriter(JpegOutputStream stream) {
        output = stream;
        freeBits = 32;
        bitBuffer = 0;
        lastByteWasFF = false;
        bytesWritten = 0;
    }

    @Override
    public void setComponents(ComponentEncoder[] components) {
        this.components = components;
    }

    @Override
    public void writeComponentData(int index, byte[] rawData, int initData, int start, int count) {
        components[index].encode(rawData, initData, start, count);
    }

    @Override
    public void readComponentData(int index, byte[] rawData, int initData, int start, int count) {
    }

    @Override
    public void flush() {
        flushBytes();

        if (lastByteWasFF) {
            writeBits(0, (freeBits - 1) % 8);
        } else {
            writeBits(0, freeBits % 8);
        }

        flushBytes();

        Trace.check(freeBits == 32, "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public void writeOnes(int n) {
        writeBits((1 << n) - 1, n);
    }

    public void writeBits(int value, int n) {
        Trace.check(n < 32 && n >= 0, "The number of bits must be in range [0, 32).");

        int mask = (1 << n) - 1;
        Trace.check((value | mask) == mask, "Not used bits must be set to zero.");

        freeBits -= n;
        // The value fits, so it is shifted to sit just below the bits already buffered; 3 bits
        // written into an empty buffer leave freeBits at 29 and occupy bits 29 to 31.
        if (freeBits >= 0) {
            bitBuffer = (bitBuffer | (value & 0xffffffffL) << (freeBits & 0x1f)) & 0xffffffffL;
        } else {
            // Overflow: the high bits that still fit are placed first, then the full buffer is
            // written out to make room.
            bitBuffer = (bitBuffer | (value & 0xffffffffL) >> -freeBits) & 0xffffffffL;
            flushBytes();
            // After 0xFF bytes each flushed byte frees only 7 bits, so four bytes may free just 28
            // bits, which can be too few for a long code; a second round covers that case.
            if (freeBits < 0) {
                bitBuffer = (bitBuffer | (value & 0xffffffffL) >> -freeBits) & 0xffffffffL;
                flushBytes();
            }

            Trace.check(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
            // The low bits of the value go at the top of the freed space; bits already written
            // fall past bit 31 and are masked off.
            bitBuffer = (bitBuffer | (value & 0xffffffffL) << (freeBits & 0x1f)) & 0xffffffffL;
        }
    }

    public void flushBytes() {
        // Writes up to four bytes while any bit is buffered; a partly filled byte is written with
        // its unused low bits as zero.
        for (int i = 0; i < 4 && freeBits < 32; i++) {
            int shift;
            byte value;
            // After a 0xFF byte only seven bits are emitted, so the next byte's high bit stays clear.
            if (lastByteWasFF) {
                shift = 25;
            } else {
                shift = 24;
            }

            value = (byte) (((bitBuffer & 0xffffffffL) >> shift) & 0xff);
            output.writeByte(value);
            if (lastByteWasFF) {
                bitBuffer = ((bitBuffer & 0xffffffffL) << 7) & 0xffffffffL;
                freeBits += 7;
            } else {
                bitBuffer = ((bitBuffer & 0xffffffffL) << 8) & 0xffffffffL;
                freeBits += 8;
            }

            lastByteWasFF = (value & 0xff) == 0xff;
            bytesWritten++;
        }
    }

    public int getLength() {
        // Bytes written plus whole bytes still buffered, e.g. 10 written and freeBits 12 give 10 +
        // 20 / 8 = 12.
        return bytesWritten + (32 - freeBits) / 8;
    }
}
