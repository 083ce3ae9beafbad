/*
 * Turns a byte range of a stream into a VBA compressed container and back. compress writes a 0x01
 * signature byte, then, for each block of up to 4096 input bytes, a two-byte header and groups of
 * one flag byte plus up to eight tokens. Each token is either a literal byte or a two-byte copy
 * token built by findLongestMatch and encodeMatch. decompress reverses this. Both directions call
 * configure before each copy token, using the distance to the block start, which keeps their bit
 * layouts in step.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.DoubleMath;
import com.belvovio.metadata.internal.libs.office.visio.common.system.ShortCodec;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;

// Compresses and decompresses VBA project streams in 4096-byte chunks with copy tokens.
class VbaCompressor {
    /**
     * Holds the result of the last compress call; decompressedStream holds the result of
     * decompress.
     */
    DataStream compressedStream;
    DataStream decompressedStream;
    /**
     * Token layout set by configure: bitCount is the number of offset bits, the low bits that
     * remain hold the length, and maximumLength is the longest copy the length field can hold.
     */
    private int bitCount;
    private int lengthMask;
    private int offsetMask;
    private int maximumLength;
    /**
     * Positions in the output and in data while compressing; chunkStart is the data index where
     * the current 4096-byte block began.
     */
    private int compressedCurrent = 0;
    private int decompressedCurrent = 0;
    private int chunkStart = 0;
    private byte[] data;

    // Derives the copy token bit layout from the distance to the start of the current chunk.
    void configure(int current, int start) {

        this.bitCount = (int) Math.ceil(DoubleMath.log(current - start, 2.0));
        // The floor of 4 gives positions near the block start 4 offset bits, enough for offsets 1
        // to 16.
        this.bitCount = Math.max(this.bitCount, 4);

        // For a distance of 100, the base-2 log is about 6.64, so bitCount is 7, lengthMask is 511
        // and maximumLength is 514; a distance of 10 hits the floor of 4, giving lengthMask 4095
        // and maximumLength 4098.
        lengthMask = 65535 >> (this.bitCount);
        // This complement spans a full int, but decompress masks each token to 16 bits first, so
        // only bits 15 down to 16 minus bitCount matter.
        offsetMask = ~(lengthMask);
        maximumLength = (65535 >> (this.bitCount)) + 3;
    }

    /**
     * Counts, for every earlier position in the current block, how many bytes match those at
     * decompressedCurrent, stopping at end; the run may extend past decompressedCurrent, as in
     * abcabcabc at position 3, which yields offset 3 and length 6. On a tie the earlier candidate
     * stays, since only a strictly longer run replaces the best. Runs shorter than 3 give {0, 0};
     * longer ones are capped at maximumLength.
     */
    private int[] findLongestMatch(int end) {
        int bestLength = 0;
        int bestCandidate = 0;

        for (int candidate = this.chunkStart; candidate < this.decompressedCurrent; candidate++) {
            int current = this.decompressedCurrent;
            int length = 0;
            for (int i = candidate; current < end && this.data[current] == this.data[i]; i++, current++) {
                length++;
            }
            if (length > bestLength) {
                bestLength = length;
                bestCandidate = candidate;
            }
        }
        if (bestLength >= 3) {
            this.configure(this.decompressedCurrent, this.chunkStart);
            bestLength = Math.min(bestLength, maximumLength);
            int offset = this.decompressedCurrent - bestCandidate;
            return new int[]{offset, bestLength};
        } else {
            return new int[]{0, 0};
        }
    }

    private int encodeMatch(int offset, int length) {
        this.configure(decompressedCurrent, chunkStart);
        // Puts offset minus 1 in the top bitCount bits and length minus 3 below them; offset 3 and
        // length 6 with 4 bits give (2 << 12) | 3 = 0x2003.
        return ((offset - 1) << (16 - this.bitCount)) | (length - 3);
    }

    /**
     * Sets the flag bit for token slot bitIndex; a set bit marks a copy token, and literal slots
     * stay 0 because each flag byte starts at 0.
     */
    private int setBit(int bitIndex, int value, int flags) {
        int mask = value << bitIndex;
        return (flags & ~mask) | mask;
    }

    /**
     * Emits one token and returns the updated flags. Offset 0 means no usable match, so one
     * literal byte is copied, which needs one free output byte; a copy token needs two. When there
     * is no room, compressedCurrent jumps to compressedEnd, which ends compress's loops with input
     * left over, so the block is stored raw.
     */
    private int encodeToken(int compressedEnd, int decompressedEnd, int bitIndex, int flags) throws Exception {
        int[] match = findLongestMatch(decompressedEnd);
        int offset = match[0];
        int length = match[1];

        if (offset == 0) {
            if (this.compressedCurrent < compressedEnd) {
                this.compressedStream.writeByte(this.data[this.decompressedCurrent]);
                this.compressedCurrent++;
                this.decompressedCurrent++;
            } else {
                this.compressedCurrent = compressedEnd;
            }
        } else {
            if (this.compressedCurrent + 1 < compressedEnd) {
                int token = this.encodeMatch(offset, length);
                byte[] block = ShortCodec.getBytes(token);
                this.compressedStream.write(block, 0, 2);
                flags = this.setBit(bitIndex, 1, flags);
                this.compressedCurrent += 2;
                this.decompressedCurrent += length;
            } else {
                this.compressedCurrent = compressedEnd;
            }
        }
        return flags;
    }

    void compress(DataStream stream, int offset) throws Exception {
        // Zero bytes reserve room for each block header and each flag byte until their values are
        // known.
        byte[] placeholder = new byte[2];
        this.compressedCurrent = 0;
        this.decompressedCurrent = 0;
        // Everything from offset to the stream end is compressed; an empty range produces only the
        // signature byte.
        this.data = new byte[(int) (stream.getLength() - offset)];
        stream.seek(offset, 0);
        stream.read(data, 0, data.length);
        DataBuffer2 buffer = new DataBuffer2();
        this.compressedStream = buffer;
        buffer.writeByte((byte) 0x01);
        this.compressedCurrent++;
        int length = data.length;

        while (this.decompressedCurrent < length) {
            int chunkStartCompressed = this.compressedCurrent;
            this.chunkStart = this.decompressedCurrent;
            // A compressed block may use at most 4096 bytes after its 2-byte header.
            int compressedEnd = chunkStartCompressed + 2 + 4096;
            this.compressedCurrent = chunkStartCompressed + 2;
            buffer.write(placeholder, 0, placeholder.length);
            int decompressedEnd = Math.min(this.chunkStart + 4096, length);
            while (this.decompressedCurrent < decompressedEnd && this.compressedCurrent < compressedEnd) {
                int flagPosition = this.compressedCurrent;
                buffer.write(placeholder, 0, 1);
                int flags = 0;
                this.compressedCurrent++;

                for (int bit = 0; bit <= 7; bit++) {
                    if (this.decompressedCurrent < decompressedEnd && this.compressedCurrent < compressedEnd) {
                        flags = this.encodeToken(compressedEnd, decompressedEnd, bit, flags);
                    }
                }
                // The flag byte is patched into the buffer's array once its tokens have decided
                // its bits.
                buffer.getBuffer()[flagPosition] = (byte) flags;
            }
            int compressedFlag;
            if (this.decompressedCurrent < decompressedEnd) {
                // The chunk did not fit compressed, so it is stored raw.
                int lastByte = decompressedEnd - 1;
                // Output rewinds to just after the header and input to the block start, so the raw
                // bytes overwrite the partial compressed data; zero padding then fills the block
                // to 4096 bytes, even when the last block is shorter.
                this.compressedCurrent = chunkStartCompressed + 2;
                buffer.seek(this.compressedCurrent, 0);
                this.decompressedCurrent = this.chunkStart;
                int padding = 4096;
                int count = lastByte - this.decompressedCurrent + 1;
                buffer.write(this.data, this.decompressedCurrent, count);
                this.decompressedCurrent += count;
                this.compressedCurrent += count;
                padding -= count;
                for (int i = 0; i < padding; i++) {
                    buffer.writeByte((byte) 0x00);
                }

                this.compressedCurrent += padding;
                compressedFlag = 0;
            } else {
                compressedFlag = 1;
            }
            // The low 12 bits hold the block size, header included, minus 3; bits 12 to 14 hold 3
            // and bit 15 the compressed flag. A raw block spans 4098 bytes, giving 4095 | 0x3000 =
            // 0x3FFF, and a 100-byte compressed block gives 97 | 0x8000 | 0x3000 = 0xB061.
            int header = (this.compressedCurrent - chunkStartCompressed - 3) | (compressedFlag << (0x0F)) | (0x03 << (0x0C));
            // Flushing first lets the header be written straight into the buffer's array at the
            // block start.
            buffer.flush();
            byte[] temp = ShortCodec.getBytes(header);
            System.arraycopy(temp, 0, buffer.getBuffer(), chunkStartCompressed, 2);
        }

        buffer.flush();
    }

    /**
     * Decodes from compressedChunkStart to the stream end, where the data must begin with the 0x01
     * signature, and appends the output to a new buffer kept in decompressedStream.
     */
    void decompress(DataStream stream, int compressedChunkStart) throws Exception {

        byte[] compressedChunk;
        int position = 0;
        int decompressedPosition = 0;

        compressedChunk = new byte[(int) (stream.getLength() - compressedChunkStart)];
        stream.seek(compressedChunkStart, 0);
        stream.read(compressedChunk, 0, compressedChunk.length);

        if (compressedChunk[position] != 0x01)
            throw new Exception("Invalid VBA stream");
        position++;

        DataBuffer2 buffer = new DataBuffer2();
        this.decompressedStream = buffer;

        while (position < compressedChunk.length) {
            int chunkStartPosition = position;
            if (chunkStartPosition + 1 >= compressedChunk.length)
                throw new Exception("Invalid VBA stream");
            int header = ShortCodec.toInt16(compressedChunk, chunkStartPosition) & 0xFFFF;
            // Block size is the low 12 bits plus 3, and bit 15 says whether tokens follow;
            // chunkEnd is clamped so that a header claiming more than remains cannot lead past the
            // data.
            int chunkSize = (header & 0x0FFF) + 3;
            int compressed = (header & 0x8000) != 0 ? 1 : 0;
            int decompressedChunkStart = decompressedPosition;
            int chunkEnd = Math.min(compressedChunk.length, chunkStartPosition + chunkSize);
            position = chunkStartPosition + 2;
            if (compressed != 0) {
                while (position < chunkEnd) {
                    // Each flag byte covers up to eight following tokens, lowest bit first: 0 is a
                    // literal byte and 1 is a two-byte copy token.
                    byte flagByte = compressedChunk[position++];
                    if (position < chunkEnd) {
                        for (int bit = 0; bit <= 7; bit++) {
                            if (position < chunkEnd) {
                                if ((((flagByte & 0xFF) >> (bit)) & 0x01) == 0) {
                                    buffer.write(compressedChunk, position, 1);
                                    position++;
                                    decompressedPosition++;
                                } else {
                                    // The layout comes from the output distance to the block
                                    // start, the same distance the compressor used when it wrote
                                    // this token, so both sides agree on bitCount.
                                    this.configure(decompressedPosition, decompressedChunkStart);
                                    if (position + 1 >= compressedChunk.length)
                                        throw new Exception("Invalid VBA stream");
                                    int token = ShortCodec.toInt16(compressedChunk, position) & 0xFFFF;
                                    int length = (token & lengthMask) + 3;
                                    // Decoding 0x2003 at a distance of 3 gives 4 bits, length 3 +
                                    // 3 = 6 and offset 2 + 1 = 3.
                                    int offset = ((token & offsetMask) >> (16 - bitCount)) + 1;

                                    int copySource = decompressedPosition - offset;
                                    // A copy that reaches before the start of the output is
                                    // rejected as an invalid stream.
                                    if (copySource < 0)
                                        throw new Exception("Invalid VBA stream");
                                    // When the copy is longer than its offset, the source overlaps
                                    // bytes this copy is still writing, so after the first offset
                                    // bytes the rest go one at a time, each reading a byte just
                                    // written; offset 3 and length 6 after abc repeat abc twice.
                                    if (length > offset) {
                                        buffer.write(buffer.getBuffer(), copySource, offset);
                                        for (; offset < length; offset++)
                                            buffer.writeByte(buffer.getBuffer()[copySource + offset]);
                                    } else {
                                        buffer.write(buffer.getBuffer(), copySource, length);
                                    }

                                    decompressedPosition += length;
                                    position += 2;
                                }
                            }
                        }
                    }
                }
            } else {
                // A raw block is taken as 4096 bytes, or as whatever data remains if that is less.
                int rawSize = Math.min(4096, compressedChunk.length - position);
                buffer.write(compressedChunk, position, rawSize);
                position += rawSize;
                decompressedPosition += rawSize;
            }
        }
    }
}
