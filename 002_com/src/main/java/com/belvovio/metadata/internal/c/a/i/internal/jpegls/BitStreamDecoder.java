/*
 * Reads a bit-stuffed JPEG-LS entropy-coded scan from an OffsetStream into a 32-bit window whose
 * top bits are the next unread ones, staged through a 40000-byte buffer. fillBuffer tops the
 * window up toward 24 valid bits: four bytes at once through fastFill while no 0xFF is near,
 * otherwise one byte at a time, counting seven bits after each 0xFF and stopping before a marker.
 * readBits, readBit, peekByte and readGolombCode consume bits through skipBits. decodeLine passes
 * work to the ComponentStream array, which setComponents must supply first, and finish checks that
 * the scan ends cleanly at a marker.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.i.internal.diagnostics.Log;

public class BitStreamDecoder implements ScanCodec {

    /**
     * Starts empty with markerEnd 0, so the first fill skips fastFill and takes the byte-wise
     * path.
     */
    public BitStreamDecoder(OffsetStream input) {
        this.input = input;
        buffer = new byte[BUFFER_SIZE];
        bufferStart = bufferEnd = 0;
    }

    @Override
    public void setComponents(ComponentStream[] components) {
        this.components = components;
    }

    @Override
    public void encodeLine(int component, byte[] buffer, int offset, int width, int bpp) {
    }

    @Override
    public void decodeLine(int component, byte[] buffer, int offset, int width, int bpp) {
        components[component].decodeLine(buffer, offset, width, bpp);
    }

    @Override
    public void finish() {
        // Decoding must stop right before the marker that ends the scan; if the next byte is not
        // 0xFF, one more bit is read (refilling first if the window is empty) and 0xFF must then
        // be next.
        if ((buffer[bufferStart] & 0xFF) != 0xFF) {
            readBit();

            if ((buffer[bufferStart] & 0xFF) != 0xFF)
                throw new ImageException("TooMuchCompressedData");
        }

        // Leftover window bits are padding and must all be zero; a set bit means undecoded data
        // remains.
        if ((bitWindow & uintMax) != 0)
            throw new ImageException("TooMuchCompressedData");
    }

    public int remainingBytes() {
        // findBytePosition maps the unread bits back to a buffer index, so the count includes
        // bytes already pulled into the window but not yet consumed.
        int position = findBytePosition();
        return bufferEnd - position;
    }

    public int readBits(int count) {
        // Refills only on shortage; if a refill stops at a marker or at the end of the data and is
        // still short, the stream is invalid.
        if (validBits < count) {
            fillBuffer();
            if (validBits < count)
                throw new ImageException("InvalidCompressedData");
        }

        Log.check(count != 0 && count <= validBits, "Invalid number of bits for reading.");
        Log.check(count < 32, "Invalid number of bits for reading.");
        // Takes the top count bits: with count 3 and window 0xA0000000 the result is 5.
        int shiftCount = 32 - count;
        int result = (int) ((((bitWindow & uintMax) >> shiftCount) & uintMax));
        skipBits(count);
        return result;
    }

    public boolean readBit() {
        // Refills only when empty; fillBuffer throws if nothing can be loaded.
        if (validBits <= 0)
            fillBuffer();

        boolean bit = (((bitWindow & uintMax) & 0x80000000L) & uintMax) != 0;
        skipBits(1);
        return bit;
    }

    public int peekByte() {
        if (validBits < 8)
            fillBuffer();

        // Returns the top 8 window bits without consuming them; near a marker fewer than 8 may be
        // valid, and the rest read as zero.
        return (int) (((bitWindow & uintMax) >> (32 - 8)) & uintMax);
    }

    public int readGolombCode() {
        // Unary code, giving the count of zeros before the first 1: with window bits 0001... four
        // bits are skipped, including the 1, and 3 is returned.
        int leadingZeros = countLeadingZeros();
        if (leadingZeros >= 0) {
            skipBits(leadingZeros + 1);
            return leadingZeros;
        } else {
            // No 1 in the top 16 bits: skipping only 15 makes the loop re-read the 16th zero at i
            // = 15, so i equals the zero count when a 1 is read, e.g. 20 for a 1 at bit index 20.
            skipBits(15);

            for (int i = 15; ; i++)
                if (readBit()) {
                    return i;
                }
        }
    }

    public void skipBits(int bitCount) {
        // Never refills, so callers must already hold at least bitCount valid bits; zeros shift in
        // at the bottom.
        validBits -= bitCount;
        bitWindow = ((bitWindow & uintMax) << (bitCount & 0x1F)) & uintMax;
    }

    // Moves the unread bytes to the front and refills the rest from the input.
    private void compactBuffer() {
        int remaining = bufferEnd - bufferStart;
        // Compacting only when 64 or fewer unread bytes remain keeps most calls free of copying.
        if (remaining > 64)
            return;

        if (remaining >= 0)
            System.arraycopy(buffer, bufferStart, buffer, 0, remaining);

        bufferEnd -= bufferStart;
        // markerEnd moves with the data so it still points at the same byte.
        markerEnd -= bufferStart;
        bufferStart = 0;
        // After the shift bufferEnd equals remaining, so the read fills exactly the free tail of
        // the buffer.
        int bytesRead = input.read(buffer, bufferEnd, buffer.length - remaining);
        bufferEnd += bytesRead;
    }

    private void fillBuffer() {
        // At most 24 valid bits means at least one whole byte fits in the 32-bit window.
        Log.check(validBits <= 24, "The number of valid bits should be less than or equal to 24.");

        if (fastFill())
            return;

        compactBuffer();

        do {
            // Out of bytes: return with the bits already held, failing only when none are left.
            if (bufferStart >= bufferEnd) {
                if (validBits <= 0)
                    throw new ImageException("InvalidCompressedData");
                return;
            }

            // A 0xFF followed by a byte with the high bit set is a marker, not data.
            long nextValue = buffer[bufferStart] & 0xFF;
            if ((nextValue & uintMax) == 0xFF && (bufferStart == bufferEnd - 1 || (buffer[bufferStart + 1] & 0xFF & 0x80) != 0)) {
                // Stop before the marker so its bytes stay in the buffer; fail only if no bits are
                // held.
                if (validBits <= 0)
                    throw new ImageException("InvalidCompressedData");

                return;
            }

            // The byte goes just below the valid bits: with validBits 0 it shifts by 24 into the
            // top byte, with 10 by 14. After 0xFF validBits grows by only 7, so the next byte
            // lands one bit higher and its zero top bit overlaps the last 1 of the 0xFF.
            bitWindow = (bitWindow & uintMax) | (((nextValue & uintMax) << ((24 - validBits) & 0x1F)) & uintMax);
            bitWindow &= uintMax;

            bufferStart++;
            validBits += 8;
            // The byte after 0xFF carries only 7 data bits.
            if ((nextValue & uintMax) == 0xFF)
                --validBits;
        }
        while (validBits < 24);

        // Reached only after a full fill; records the next 0xFF so fastFill knows how far plain
        // bytes run.
        markerEnd = findMarker();
    }

    private int findMarker() {
        // Returns the index of the next 0xFF at or after bufferStart, or bufferEnd if there is
        // none.
        int i = bufferStart;
        while (i < bufferEnd && (buffer[i] & 0xFF) != 0xFF)
            i++;

        return i;
    }

    private int countLeadingZeros() {
        // Refills so that up to 16 bits can be scanned; returns -1 when all 16 top bits are zero.
        if (validBits < 16)
            fillBuffer();

        long window = bitWindow;
        for (int i = 0; i < 16; i++) {
            if ((((window & uintMax) & 0x80000000L) & uintMax) != 0)
                return i;
            window = ((window & uintMax) << 1) & uintMax;
        }

        return -1;
    }

    private int findBytePosition() {
        // Walks back from bufferStart over bytes already in the window, counting 7 bits for a 0xFF
        // and 8 otherwise, and stops at a partly consumed byte. With 20 valid bits over plain
        // bytes the count goes 20, 12, 4, then stops, giving bufferStart - 2.
        int bitCount = validBits;
        int position = bufferStart;
        while (position > 0) {
            int valueBits = ((buffer[position - 1] & 0xFF) == 0xFF) ? 7 : 8;
            if (bitCount < valueBits)
                break;
            bitCount -= valueBits;
            position--;
        }

        return position;
    }

    // Reads whole bytes at once while no 0xFF byte is ahead.
    private boolean fastFill() {
        // Bytes before markerEnd hold no 0xFF, so four of them can be read with no stuffing
        // checks.
        if (bufferStart < markerEnd - 3) {
            bitWindow = bitWindow & uintMax | (((fastRead(bufferStart) & uintMax) >> validBits) & uintMax);
            bitWindow &= uintMax;

            // Only whole bytes are counted: with validBits 5, (32 - 5) >> 3 = 3 bytes, giving 29.
            // Bits of the fourth byte that were ORed in or shifted off are loaded again,
            // identically, when that byte is read next.
            int bytesRead = (32 - validBits) >> 3;
            bufferStart += bytesRead;
            validBits += bytesRead * 8;
            Log.check(validBits >= 24, "Condition validBits >= 24 is violated.");
            return true;
        } else
            return false;
    }

    private long fastRead(int position) {
        // Big-endian 32-bit value of the four bytes at position.
        return ((long) (buffer[position] & 0xFF) << 24
                | ((long) (buffer[position + 1] & 0xFF) << 16)
                | ((long) (buffer[position + 2] & 0xFF) << 8)
                | (long) (buffer[position + 3] & 0xFF)) & uintMax;
    }

    private final OffsetStream input;
    private final byte[] buffer;
    private int bufferStart;
    private int bufferEnd;
    /**
     * The next unread bits sit at the top; only the top validBits of them are meaningful.
     */
    private long bitWindow;
    private int validBits;
    /**
     * Index of the first 0xFF found by the last full fill, kept relative to the buffer.
     */
    private int markerEnd;
    private ComponentStream[] components;

    /**
     * Mask 0xFFFFFFFF that keeps long values within the unsigned 32-bit range.
     */
    private static long uintMax = ((long) 1 << 32) - 1;

    private static final int BUFFER_SIZE = 40000;
}
