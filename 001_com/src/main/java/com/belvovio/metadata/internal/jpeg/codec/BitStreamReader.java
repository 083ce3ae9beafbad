/*
 * Reads a bit-stuffed entropy-coded byte stream. Bytes come from the StreamContainer into a
 * 40,000-byte buffer and are shifted into the top of a 32-bit window held in a long, with bitCount
 * counting how many leading window bits are valid. fillBuffer first tries fastFill, which loads
 * four bytes at once while the cursor is more than three bytes before the cached marker position.
 * Otherwise it compacts and refills the buffer and loads bytes one at a time, dropping the stuffed
 * bit after each 0xFF and stopping at a marker. readBits, readBit, peekByte and readUnaryCount
 * take bits from the window through skipBits. decodeBlock forwards to the per-component decoders,
 * so setDecoders must be called first.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;

public class BitStreamReader implements StreamCoder
{
    /**
     * Width of the bit window; HEADER_SIZE is the same width in bytes (4), and BitStreamWriter
     * sizes its accumulator and flushes with both.
     */
    public static final int WORD_SIZE = 32;
    public static final int HEADER_SIZE = WORD_SIZE / 8;
    private final StreamContainer stream;
    private BlockDecoder[] decoders;
    private byte[] buffer;
    private int bufferPos;
    private int bufferEnd;
    /**
     * Valid bits sit left-aligned in the low 32 bits; every update masks with 0xFFFF_FFFF, so the
     * upper half of the long stays zero.
     */
    private long bitWindow;
    private int bitCount;
    /**
     * Buffer index of the next 0xFF at or after bufferPos, found at the end of a slow fill; it
     * starts at 0, so the first fill always takes the slow path.
     */
    private int markerPos;

    public BitStreamReader(StreamContainer stream)
    {
        this.stream = stream;
        this.buffer = new byte[40_000];
        this.bufferPos = 0;
        this.bufferEnd = 0;
    }

    @Override
    public void setDecoders(BlockDecoder[] decoders)
    {
        this.decoders = decoders;
    }

    @Override
    public void encodeBlock(int component, byte[] rgb, int index, int itemsA, int itemsB)
    {
    }

    @Override
    public void decodeBlock(int component, byte[] rgb, int index, int itemsA, int itemsB)
    {
        this.decoders[component].decodeBlock(rgb, index, itemsA, itemsB);
    }

    @Override
    public void finish()
    {
        // The scan must end at a marker with no bits left over.
        if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF)
        {
            // Consumes one more bit, refilling only if the window is empty, then requires that the
            // cursor now rests on an 0xFF.
            this.readBit();
            if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF)
            {
                throw new FrameworkException("TooMuchCompressedData");
            }
        }

        // Whatever bits remain in the window must all be zero; padding that contains a set bit is
        // rejected.
        if ((this.bitWindow & 0xFFFF_FFFFL) != 0L)
        {
            throw new FrameworkException("TooMuchCompressedData");
        }
    }

    public int remainingBytes()
    {
        // The result counts from the first byte whose bits are still partly held in the window.
        // For example, with bufferPos 10, 12 bits held and two plain bytes before it, the walk
        // steps back once (12-8=4 < 8) and returns 9, giving bufferEnd-9.
        int bitPos = this.findMarkerBackward();
        return this.bufferEnd - bitPos;
    }

    public int readBits(int bitCount)
    {
        if (this.bitCount < bitCount)
        {
            // The window is refilled only when short; if the data ends at a marker with still too
            // few bits, the read fails.
            this.fillBuffer();
            if (this.bitCount < bitCount)
            {
                throw new FrameworkException("InvalidCompressedData");
            }
        }

        // Takes the top bitCount bits. For example, window 0xA8000000 read with 5 bits gives
        // 0xA8000000>>27 = 21.
        int value = (int)(((this.bitWindow & 0xFFFF_FFFFL) >> (WORD_SIZE - bitCount)) & 0xFFFF_FFFFL);
        this.skipBits(bitCount);
        return value;
    }

    public boolean readBit()
    {
        // Unlike readBits, this refills only when the window is completely empty.
        if (this.bitCount <= 0)
        {
            this.fillBuffer();
        }

        // Tests bit 31, the leading valid bit of the window.
        boolean result = ((this.bitWindow & 0xFFFF_FFFFL) & (0xFFFF_FFFFL & ~0x7FFF_FFFFL)) != 0L;
        this.skipBits(1);
        return result;
    }

    public int peekByte()
    {
        if (this.bitCount < 8)
        {
            this.fillBuffer();
        }

        // Returns the top 8 window bits without consuming them.
        return (int)(((this.bitWindow & 0x0000_0000_FFFF_FFFFL) >> 24) & 0x0000_0000_FFFF_FFFFL);
    }

    public int readUnaryCount()
    {
        // countLeadingZeros returns the position of the first 1 within the top 16 bits; here the
        // zeros and that terminating 1 are all consumed.
        int bitCount = this.countLeadingZeros();
        if (bitCount >= 0)
        {
            this.skipBits(bitCount + 1);
            return bitCount;
        }

        // All 16 looked-at bits were zero. Fifteen are skipped, and each readBit that returns
        // false adds one. For example, 16 zeros then a 1 reads one more zero (count 16), then the
        // 1, and returns 16.
        this.skipBits(15);
        for (bitCount = 15; !this.readBit(); bitCount++)
        {
        }

        return bitCount;
    }

    public int readBitsLong(int bits)
    {
        if (bits <= 24)
        {
            return this.readBits(bits);
        }

        // Reads wider than 24 bits are split into a high part and a low 24-bit part, because a
        // fill leaves at least 24 bits when no marker intervenes. For example, 30 bits reads 6,
        // shifts them left 24, and adds the next 24.
        return (this.readBits(bits - 24) << 24) + this.readBits(24);
    }

    public void skipBits(int bitCount)
    {
        this.bitCount -= bitCount;
        // Shifting the window left drops the consumed bits off the top of the low 32 bits.
        this.bitWindow = ((this.bitWindow & 0x0000_0000_FFFF_FFFFL) << (bitCount & 0x1f)) & 0x0000_0000_FFFF_FFFFL;
    }

    private void compactBuffer()
    {
        // Counts the unread bytes; the buffer is only compacted and refilled once 64 or fewer
        // remain.
        int position = this.bufferEnd - this.bufferPos;
        if (position > 64)
        {
            return;
        }

        if (position >= 0)
        {
            // The unread tail moves to the front, and markerPos is shifted by the same amount so
            // it still points at the same byte.
            System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, position);
        }

        this.bufferEnd -= this.bufferPos;
        this.markerPos -= this.bufferPos;
        this.bufferPos = 0;
        // New data is appended after the moved tail, up to the free space left in the buffer.
        int length = this.stream.read(this.buffer, this.bufferEnd, this.buffer.length - position);
        this.bufferEnd += length;
    }

    private void fillBuffer()
    {
        if (this.fastFill())
        {
            return;
        }

        this.compactBuffer();

        while (true)
        {
            // The buffer is exhausted: a partly filled window is still usable, but an empty one is
            // an error.
            if (this.bufferPos >= this.bufferEnd)
            {
                if (this.bitCount > 0)
                {
                    return;
                }

                throw new FrameworkException("InvalidCompressedData");
            }

            long value = (long)((this.buffer[this.bufferPos] & 0xFF) & 0x0000_0000_FFFF_FFFFL);
            // 0xFF followed by a byte with the high bit set starts a marker.
            if (value == 255 && (this.bufferPos == this.bufferEnd - 1 || (this.buffer[this.bufferPos + 1] & 0x80) != 0))
            {
                // At a marker, loading stops. The bits already held can still be read; with none
                // held, decoding cannot continue.
                if (this.bitCount > 0)
                {
                    return;
                }

                throw new FrameworkException("InvalidCompressedData");
            }

            // The byte is placed right below the valid bits at shift 24-bitCount; for example,
            // with 5 bits held it lands in bits 19..26.
            this.bitWindow = ((this.bitWindow & 0x0000_0000_FFFF_FFFFL) |
                (((value & 0x0000_0000_FFFF_FFFFL) << ((WORD_SIZE - 8 - this.bitCount) & 0x1f)) & 0x0000_0000_FFFF_FFFFL)) & 0x0000_0000_FFFF_FFFFL;
            this.bufferPos++;
            this.bitCount += 8;
            // A stuffed bit follows every 0xFF byte.
            if (value == 255)
            {
                // Counting only 7 bits shifts the next byte one place higher, so its zero top bit
                // overlaps the last 1 of the 0xFF and vanishes in the OR.
                this.bitCount--;
            }

            // At 24 or more bits another whole byte might not fit, so loading stops and the next
            // 0xFF is located for fastFill.
            if (this.bitCount >= WORD_SIZE - 8)
            {
                this.markerPos = this.findNextMarker();
                return;
            }
        }
    }

    private int findNextMarker()
    {
        int position = this.bufferPos;
        while (position < this.bufferEnd && (this.buffer[position] & 0xFF) != 0xFF)
        {
            position++;
        }

        return position;
    }

    private int countLeadingZeros()
    {
        // Makes sure 16 bits are present where the data allows before scanning.
        if (this.bitCount < 16)
        {
            this.fillBuffer();
        }

        long window = this.bitWindow;
        // Returns the index of the first set bit among the top 16 window bits, or -1 if all 16 are
        // zero.
        for (int i = 0; i < 16; i++)
        {
            if (((window & 0x0000_0000_FFFF_FFFFL) & (0x0000_0000_FFFF_FFFFL & ~0x7FFF_FFFFL)) != 0L)
            {
                return i;
            }

            window = ((window & 0x0000_0000_FFFF_FFFFL) << 1) & 0x0000_0000_FFFF_FFFFL;
        }

        return -1;
    }

    private int findMarkerBackward()
    {
        int markerPos = this.bufferPos;
        int bitCount = this.bitCount;
        while (markerPos > 0)
        {
            // A byte that follows an 0xFF contributed only 7 bits, so stepping back over it uses
            // 7.
            int byteBits = ((this.buffer[markerPos - 1] & 0xFF) == 0xFF) ? 7 : 8;
            if (bitCount < byteBits)
            {
                break;
            }

            bitCount -= byteBits;
            markerPos--;
        }

        return markerPos;
    }

    private boolean fastFill()
    {
        // The four bytes at bufferPos all lie before the next 0xFF, so they hold no stuffing or
        // marker and can be loaded directly.
        if (this.bufferPos < this.markerPos - 3)
        {
            // Loads the 32-bit word just below the held bits. Bits of a partly fitting byte are
            // ORed in but not counted; the next fill ORs the same byte again at the same place.
            this.bitWindow = ((this.bitWindow & 0xFFFF_FFFFL) | (((this.readWord(this.bufferPos)
                & 0xFFFF_FFFFL) >> this.bitCount) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL;

            // Only whole bytes count as consumed. For example, with 5 bits held, (32-5)>>3 = 3
            // bytes are taken and bitCount becomes 29.
            int byteCount = (WORD_SIZE - this.bitCount) >> 3;
            this.bufferPos += byteCount;
            this.bitCount += byteCount * 8;
            return true;
        }

        return false;
    }

    /**
     * Assembles four buffer bytes big-endian into an unsigned 32-bit value.
     */
    private long readWord(int position)
    {
        return (
            ((this.buffer[position] & 0x0000_00FF) << 24) |
            ((this.buffer[position + 1] & 0x0000_00FF) << 16) |
            ((this.buffer[position + 2] & 0x0000_00FF) << 8) |
            (this.buffer[position + 3] & 0x0000_00FF)
        ) & 0xFFFF_FFFFL;
    }
}
