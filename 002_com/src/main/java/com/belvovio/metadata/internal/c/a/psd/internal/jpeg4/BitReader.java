package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.formats.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.diagnostics.AssertionHelper;

/// <summary>
/// Reads data from the stream in the multi-bit scale.
/// </summary>
public class BitReader implements Cell {
    /// <summary>
    /// The input stream.
    /// </summary>
    private final RandomAccessStream input;

    /// <summary>
    /// Reference to the bands.
    /// </summary>
    private Band[] bands;

    /// <summary>
    /// Input buffer.
    /// </summary>
    private byte[] buffer;

    /// <summary>
    /// Position in buffer.
    /// </summary>
    private int bufPos;

    /// <summary>
    /// Number of bytes in the buffer.
    /// </summary>
    private int bufEnd;

    /// <summary>
    /// Bit buffer.
    /// </summary>
    private long cache;

    /// <summary>
    /// The number of valid bits in bit cache.
    /// </summary>
    private int validBits;

    /// <summary>
    /// Position of next marker in buffer.
    /// </summary>
    private int markerPos;

    /// <summary>
    /// Initializes a new instance of the {@link BitReader} class.
    /// </summary>
    /// <param name="stream">The input stream.</param>
    public BitReader(RandomAccessStream stream) {
        this.input = stream;
        // 40000-byte buffer; compactBuffer moves the unread tail to the front and refills the
        // rest.
        this.buffer = new byte[0x00009c40];
        this.bufPos = 0;
        this.bufEnd = 0;
    }

    /// <summary>
    /// Setups a reference to the bands.
    /// </summary>
    /// <param name="bands">The bands.</param>
    @Override
    public void setBands(Band[] bands) {
        this.bands = bands;
    }

    /// <summary>
    /// Reads data from the specific band.
    /// </summary>
    /// <param name="bandIndex">The band index.</param>
    /// <param name="buffer">The output buffer.</param>
    /// <param name="location">The location of data within the buffer.</param>
    /// <param name="count">The total count of bytes to read.</param>
    /// <param name="step">The step between elements in the buffer.</param>
    @Override
    public void readBand(int bandIndex, byte[] buffer, int location, int count, int step) {
        // Do nothing.
    }

    /// <summary>
    /// Writes data to the specific band.
    /// </summary>
    /// <param name="bandIndex">The band index.</param>
    /// <param name="buffer">The input buffer.</param>
    /// <param name="location">The location of data within the buffer.</param>
    /// <param name="count">The total count of bytes to write.</param>
    /// <param name="step">The step between elements in the buffer.</param>
    @Override
    public void writeBand(int bandIndex, byte[] buffer, int location, int count, int step) {
        bands[bandIndex].write(buffer, location, count, step);
    }

    /// <summary>
    /// Checks the stream for consumed bits.
    /// </summary>
    @Override
    public void flush() {
        // At the end of a scan the next byte must start a marker (0xff); one more bit may be
        // consumed first, and the check is then repeated.
        if ((buffer[bufPos] & 0xff) != 0xff) {
            readBit();

            if ((buffer[bufPos] & 0xff) != 0xff) {
                throw new AllocationException("TooMuchCompressedData");
            }
        }

        // Bits left in the cache after the last read must all be zero, or the scan held more data
        // than was decoded.
        if ((cache & 0xffffffffL) != 0) {
            throw new AllocationException("TooMuchCompressedData");
        }
    }

    /// <summary>
    /// Gets the number of bytes consumed by reader.
    /// </summary>
    public int getBytesConsumed() {
        // Walks back from bufPos over the bytes whose bits are still unread in the cache.
        int availableBytes = findMarkerStart();

        return bufEnd - availableBytes;
    }

    /// <summary>
    /// Reads the specific number of bits from the input stream.
    /// </summary>
    /// <param name="bitsCount">The number of bits.</param>
    /// <returns>The value of the readed bit.</returns>
    public int readBits(int bitsCount) {
        if (validBits < bitsCount) {
            fillCache();

            if (validBits < bitsCount) {
                throw new AllocationException("InvalidCompressedData");
            }
        }

        // A count of 0 is rejected, so callers guard k = 0 and J = 0 before calling.
        AssertionHelper.check(bitsCount != 0 && bitsCount <= validBits,
            "Invalid number of bits for reading.");
        AssertionHelper.check(bitsCount < 32, "Invalid number of bits for reading.");

        // Takes the top bitsCount bits of the 32-bit window. Example: 3 bits are cache >> 29.
        int result = (int) (((cache & 0xffffffffL) >> (32 - bitsCount)) &
            0xffffffffL);
        skipBits(bitsCount);

        return result;
    }

    /// <summary>
    /// Reads one bit from the input stream.
    /// </summary>
    /// <returns>The value of the readed bit.</returns>
    public boolean readBit() {
        if (validBits <= 0) {
            fillCache();
        }

        // Tests bit 31, the next bit in the stream.
        boolean result = ((cache & 0xffffffffL) &
            (~0x7fffffffL & 0xffffffffL)) != 0;
        skipBits(1);

        return result;
    }

    /// <summary>
    /// Peeks byte from the stream, but does not skip it.
    /// </summary>
    public int peekByte() {
        if (validBits < 8) {
            fillCache();
        }

        // If fewer than 8 bits could be filled, the missing low bits come out as zeros.
        return (int) (((cache & 0xffffffffL) >> 24) & 0xffffffffL);
    }

    /// <summary>
    /// Reads and returns the unary value.
    /// </summary>
    /// <returns>The unary value.</returns>
    public int readUnary() {
        // Fast path finds the one within the top 16 bits; -1 means all 16 are zero.
        int position = countLeadingZeros();

        if (position >= 0) {
            skipBits(position + 1);
            return position;
        } else {
            // Only 15 bits are skipped; the 16th, known to be zero, is read by the loop, so i
            // still counts zeros.
            skipBits(15);

            for (int i = 15; ; i++) {
                if (readBit()) {
                    return i;
                }
            }
        }
    }

    /// <summary>
    /// Skips the specific number of bits.
    /// </summary>
    /// <param name="bitsCount">The number of bits to skip.</param>
    public void skipBits(int bitsCount) {
        // Does not refill the cache. The shift uses only the low 5 bits of the count, so a count
        // of 32 would shift by 0.
        validBits -= bitsCount;
        cache = (((cache & 0xffffffffL) << (bitsCount & 0x1f)) & 0xffffffffL);
    }

    /// <summary>
    /// Places unprocessed bytes to the beginning of the buffer.
    /// </summary>
    private void compactBuffer() {
        int availableBytes = bufEnd - bufPos;

        // Refills only when 64 or fewer unread bytes remain.
        if (availableBytes > 64) {
            return;
        }

        if (availableBytes >= 0) {
            System.arraycopy(buffer, bufPos, buffer, 0, availableBytes);
        }

        bufEnd -= bufPos;
        // markerPos is relative to the buffer start and moves with the data.
        markerPos -= bufPos;
        bufPos = 0;
        // bufEnd now equals availableBytes, so this reads into the rest of the buffer.
        availableBytes = input.read(buffer, bufEnd, buffer.length - availableBytes);
        bufEnd += availableBytes;
    }

    /// <summary>
    /// Fills the bit cache.
    /// </summary>
    private void fillCache() {
        // At most 24 valid bits leaves room for at least one whole byte in the 32-bit window.
        AssertionHelper.check(validBits <= 24,
            "The number of valid bits should be less than or equal to 24.");

        // If there are many data to read, use simple implementation. Otherwise
        // use a classic reading.
        if (fastFillCache()) {
            // markerPos starts at 0, so the first fill always takes the slow path below, which
            // sets it.
            return;
        }

        compactBuffer();

        while (true) {
            if (bufPos >= bufEnd) {
                if (validBits <= 0) {
                    throw new AllocationException("InvalidCompressedData");
                }

                return;
            }

            long value = (long) (buffer[bufPos] & 0xff);

            // 0xff followed by a byte with the high bit set, or at the buffer end, is a marker; it
            // is left unconsumed and filling stops.
            if ((((value & 0xffffffffL) == 0xff)) &&
                ((bufPos == bufEnd - 1) || ((buffer[bufPos + 1] & 0xff & 0x80) != 0))) {
                if (validBits <= 0) {
                    throw new AllocationException("InvalidCompressedData");
                }

                return;
            }

            // New bytes are OR-ed in just below the valid bits. Bits from an earlier fill may
            // already be there, but they are the same bits, so the OR changes nothing.
            cache = ((cache & 0xffffffffL) | (((value & 0xffffffffL) << ((24 - validBits) & 0x1f)) &
                0xffffffffL)) & 0xffffffffL;
            bufPos++;
            validBits += 8;

            // If the last byte is 0xff, then unstuffing must be performed.
            if ((value & 0xffffffffL) == 0xff) {
                // The byte after 0xff starts with a stuffed zero. Counting only 7 bits here puts
                // that zero on the last bit of 0xff, so the pair gives 15 data bits.
                validBits--;
            }

            // If there are at least 3 valid bytes in the cache, then don't read
            // any data more.
            if (validBits >= 24) {
                break;
            }
        }

        // Keeps markerPos current so the next fastFillCache can tell whether 4 bytes without 0xff
        // lie ahead.
        markerPos = findMarker();
    }

    /// <summary>
    /// Finds a next marker in the byte buffer.
    /// </summary>
    /// <returns>Position of next marker.</returns>
    private int findMarker() {
        // First 0xff at or after bufPos, or bufEnd if there is none.
        int markerPos = bufPos;

        while ((markerPos < bufEnd) && ((buffer[markerPos] & 0xff) != 0xff)) {
            markerPos++;
        }

        return markerPos;
    }

    /// <summary>
    /// Returns the number of leading zeros in the upper 16 bits of the
    /// cache, or -1 if all of them are zero.
    /// </summary>
    /// <returns>The number of leading zeros in value.</returns>
    private int countLeadingZeros() {
        if (validBits < 16) {
            fillCache();
        }

        long result = cache;

        for (int i = 0; i < 16; i++) {
            if (((result & 0xffffffffL) &
                (~0x7fffffffL & 0xffffffffL)) != 0) {
                return i;
            }

            result = (((result & 0xffffffffL) << 1) & 0xffffffffL);
        }

        return -1;
    }

    /// <summary>
    /// Find marker in stream.
    /// </summary>
    /// <returns>Position of start of marker in stream.</returns>
    private int findMarkerStart() {
        // A 0xff byte counts as 7 bits here, matching the accounting in fillCache.
        int bitsToSubtract = validBits;
        int byteIndex = bufPos;

        while (byteIndex > 0) {
            int numBits = 8;

            if ((buffer[byteIndex - 1] & 0xff) == 0xff) {
                numBits = 7;
            }

            if (bitsToSubtract < numBits) {
                break;
            }

            byteIndex--;

            bitsToSubtract -= numBits;
        }

        return byteIndex;
    }

    /// <summary>
    /// Fills cache with 4 bytes at one time.
    /// </summary>
    /// <returns>True, if succeed than there are enough data.</returns>
    private boolean fastFillCache() {
        // Needs at least 4 bytes before the next 0xff, so no unstuffing can be needed.
        if (bufPos < markerPos - 3) {
            cache = ((cache & 0xffffffffL) |
                (((readWord(bufPos) & 0xffffffffL) >> validBits) & 0xffffffffL)) & 0xffffffffL;
            // Only whole bytes are counted. Example: validBits = 5 gives 3 bytes and validBits =
            // 29.
            int bytesRead = (32 - validBits) >> 3;
            bufPos += bytesRead;
            validBits += bytesRead * 8;
            AssertionHelper.check(validBits >= 24,
                "Condition validBits >= 24 is violated.");

            return true;
        }

        return false;
    }

    /// <summary>
    /// Reads a word from the specific position in the buffer.
    /// </summary>
    /// <param name="offset">The position to read from.</param>
    /// <returns>A word from the buffer.</returns>
    private long readWord(int offset) {
        // Big-endian: the first byte becomes the top 8 bits.
        long result = (((((buffer[offset] & 0xff) << 24) |
            ((buffer[offset + 1] & 0xff) << 16) |
            ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff))))
            & 0xffffffffL;

        return result;
    }
}
