/*
 * Reads big-endian numbers from byte arrays and copies packet bytes from a CodestreamReader2 into
 * a caller's array, keeping the reader's chunk, position, remaining count, offset and end flag in
 * step. readPacketData first serves a request from bytes already buffered in the reader. It then
 * calls readPacketChunk in a loop, which refills through readChunk until the request is met or the
 * end value 0xFFFFFFFE appears. Counts and lengths are handled as unsigned 32-bit values through
 * 0xffffffffL masks. recordPacket appends a marker entry to a tile's packet list, growing its
 * capacity in steps of 100.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DecodeException;

/**
 * Static helpers that read big-endian numbers from codestream bytes and move packet data out of a
 * CodestreamReader2 into a caller's buffer.
 */
public final class IntegerFormatter {

    /**
     * Reads an unsigned 32-bit value at offset. With length 4 or more, four bytes are read
     * big-endian straight from data. With a shorter length, only the available bytes are staged in
     * a scratch array of its own.
     */
    public static long readUInt32(byte[] data, long offset, long length) {
        long v;
        int i;
        int availableLength = (int) length;
        if (length < 4) {
            byte[] scratch = new byte[4];
            scratch[1] = 0;
            scratch[0] = 0;
            int index = (int) offset;
            // Bytes are stored back to front: with length 2 and data {0x12, 0x34} at offset,
            // scratch becomes {0x34, 0x12, 0, 0}. With length 0 or less nothing is copied, so the
            // four zero bytes are decoded.
            for (i = availableLength; i-- > 0; index++) {
                scratch[i] = data[index];
            }
            // Uses the default converter rather than the big-endian one, so the result depends on
            // that converter's byte order applied to the reversed bytes.
            v = ByteOrderSupport.DEFAULT_CONVERTER.readUInt32(scratch, 0);
        } else {
            // The offset is narrowed to int, and offset through offset+3 must lie inside data.
            v = ByteOrderSupport.BIG_ENDIAN_CONVERTER.readUInt32(data, (int) offset);
        }
        return v;
    }


    /**
     * Decodes the four bytes at offset as a big-endian float; the offset is narrowed to int.
     */
    public static float readFloat(byte[] data, long offset) {
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.readFloat(data, (int) offset);
    }


    /**
     * Decodes the eight bytes at offset as a big-endian double; the offset is narrowed to int.
     */
    public static double readDouble(byte[] data, long offset) {
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.readDouble(data, (int) offset);
    }


    /**
     * Never returns false: a null argument throws ArgumentNullException naming it, and otherwise
     * the result is true.
     */
    public static boolean checkArguments(CodestreamReader rdr, CodestreamReader2 stream) {
        if (rdr == null) {
            throw new ArgumentNullException("rdr");
        }
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        return true;
    }


    /**
     * Checks that 0 <= offset <= source length, so the result is never negative; for example,
     * source length 100 and offset 40 give 60. A source length of 0, which forces offset 0,
     * returns 0.
     */
    public static long getRemainingLength(CodestreamReader2 stream) {
        if (stream.getOffset() < 0) {
            throw new DecodeException("Stream offset can not be negative");
        }
        if (stream.getSourceLength() < stream.getOffset()) {
            throw new DecodeException("User data length can not be smaller than bytes offset");
        }
        return stream.getSourceLength() > 0 ? stream.getSourceLength() - stream.getOffset() : 0;
    }

    /**
     * Copies userLength bytes into userData at userOffset[0] and returns the count copied, or
     * 0xFFFFFFFE when the end comes before any byte. userOffset is a one-element array so the
     * slower paths can advance it for the caller.
     */
    public static long readPacketData(CodestreamReader2 stream, byte[] userData, long[] userOffset, long userLength) {
        long dataRead = 0;

        long remaining = userLength;
        long totalRead = 0;

        // Fast path: the buffered chunk holds the whole request, so nothing is read, and
        // userOffset[0] is left unchanged.
        if (stream.getRemaining() >= remaining) {
            System.arraycopy(stream.getChunk(), (int) stream.getPosition(), userData, (int) userOffset[0], (int) remaining);
            stream.setPosition(stream.getPosition() + remaining);
            // The masked subtraction keeps remaining an unsigned 32-bit count; for example, 500
            // buffered minus 120 requested leaves 380.
            stream.setRemaining((stream.getRemaining() & 0xffffffffL) - (remaining & 0xffffffffL) & 0xffffffffL);

            dataRead = remaining & 0xffffffffL;
            stream.setOffset(stream.getOffset() + remaining);
            return dataRead;
        } else if ((stream.getFlags() & 4) == 4) {
            // flag 4 marks the end of the stream; 0xFFFFFFFE is returned when nothing was read
            dataRead = stream.getRemaining() & 0xffffffffL;
            System.arraycopy(stream.getChunk(), (int) stream.getPosition(), userData, (int) userOffset[0], (int) stream.getRemaining());
            stream.setPosition(stream.getPosition() + stream.getRemaining());
            stream.setOffset(stream.getOffset() + stream.getRemaining());
            stream.setRemaining(0);

            return (dataRead & 0xffffffffL) > 0 ? dataRead : 4294967294L;
        } else if (stream.getRemaining() > 0) {
            dataRead = stream.getRemaining() & 0xffffffffL;
            System.arraycopy(stream.getChunk(), (int) stream.getPosition(), userData, (int) userOffset[0], (int) stream.getRemaining());
            stream.setChunk(stream.getBuffer());
            stream.setPosition(stream.getBasePosition());
            userOffset[0] = (userOffset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
            userLength = (userLength & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;

            stream.setOffset(stream.getOffset() + stream.getRemaining());
            stream.setRemaining(0);
        } else {
            // Nothing is buffered, so only the chunk is reset to the buffer's base position before
            // reading.
            stream.setChunk(stream.getBuffer());
            stream.setPosition(stream.getBasePosition());
        }

        boolean done;
        // Single-element arrays carry the length, the running total and the result in and out of
        // readPacketChunk, and the loop stops once it reports the request met or the end reached.
        do {
            long[] lengthRef = {userLength};
            long[] dataReadRef = {dataRead};
            long[] resultRef = {0L};
            done = readPacketChunk(stream, userData, userOffset, lengthRef, dataReadRef, resultRef);
            userLength = lengthRef[0];
            dataRead = dataReadRef[0];
            totalRead = resultRef[0];
        } while (!done);

        return totalRead;
    }

    /**
     * Performs one refill step and returns true when finished, with result[0] holding the running
     * total or 0xFFFFFFFE. A return of false means the request shrank and another call is needed.
     * Requests smaller than getLength() go through a full-size chunk that keeps leftovers
     * buffered, and larger ones are read straight into a temporary array.
     */
    private static boolean readPacketChunk(CodestreamReader2 stream, byte[] userData, long[] userOffset, long[] userLength, long[] totalRead, long[] result) {
        result[0] = 0;
        long remaining;
        if ((userLength[0] & 0xffffffffL) < (stream.getLength() & 0xffffffffL)) {
            byte[][] intermediate = {null};
            // The returned count becomes remaining, and the new array becomes both buffer and
            // chunk, positioned at 0.
            remaining = stream.readChunk(intermediate, stream.getLength());
            byte[] buff = intermediate[0];

            stream.setRemaining(remaining);
            stream.setBuffer(buff);
            stream.setChunk(buff);
            stream.setBasePosition(0);
            stream.setPosition(0);

            // end of stream reached
            if ((stream.getRemaining() & 0xffffffffL) == 4294967294L) {
                // Setting flag 4 makes later readPacketData calls take the end-of-stream branch
                // instead of reading again.
                stream.setRemaining((long) 0);
                stream.setFlags(stream.getFlags() | 4);
                result[0] = (totalRead[0] & 0xffffffffL) > 0 ? totalRead[0] : 4294967294L;
                return true;
            }

            // Copies only the request and keeps the rest buffered; for example, with getLength()
            // 4096 and a 100-byte request, position becomes 100 and 3996 bytes stay remaining for
            // the next fast-path call.
            if ((stream.getRemaining() & 0xffffffffL) >= (userLength[0] & 0xffffffffL)) {
                totalRead[0] = (totalRead[0] & 0xffffffffL) + (userLength[0] & 0xffffffffL) & 0xffffffffL;

                // copy it in now
                System.arraycopy(stream.getChunk(), (int) stream.getPosition(), userData, (int) userOffset[0], (int) userLength[0]);
                stream.setPosition(stream.getPosition() + userLength[0]);
                stream.setRemaining((stream.getRemaining() & 0xffffffffL) - (userLength[0] & 0xffffffffL) & 0xffffffffL);
                stream.setOffset(stream.getOffset() + userLength[0]);
                result[0] = totalRead[0];

                return true;
            } else {
                // The chunk is too short: all of it is taken, the buffer is emptied, and false is
                // returned so the loop reads the rest.
                totalRead[0] = (totalRead[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;

                // copy it in now
                System.arraycopy(stream.getChunk(), (int) stream.getPosition(), userData, (int) userOffset[0], (int) stream.getRemaining());
                stream.setChunk(stream.getBuffer());
                stream.setPosition(stream.getBasePosition());

                userOffset[0] = (userOffset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
                userLength[0] = (userLength[0] & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;

                stream.setOffset(stream.getOffset() + stream.getRemaining());
                stream.setRemaining((long) 0);
            }
        } else {
            // try to read just what we need directly
            byte[][] intermediate = {null};
            // The temporary array is not kept as the stream buffer, so nothing stays buffered
            // after this path.
            remaining = stream.readChunk(intermediate, userLength[0]);
            byte[] buff = intermediate[0];

            stream.setRemaining(remaining);

            // end of stream reached
            if ((stream.getRemaining() & 0xffffffffL) == 4294967294L) {
                stream.setRemaining(0);
                stream.setFlags(stream.getFlags() | 4);
                result[0] = (totalRead[0] & 0xffffffffL) > 0 ? totalRead[0] : 4294967294L;
                return true;
            }
            // Copies the count that readChunk reported into userData at the current user offset.
            System.arraycopy(buff, 0, userData, (int) userOffset[0], (int) stream.getRemaining());

            if ((stream.getRemaining() & 0xffffffffL) >= (userLength[0] & 0xffffffffL)) {
                // The total grows by the reported count, and the chunk is reset with remaining 0.
                totalRead[0] = (totalRead[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
                stream.setOffset(stream.getOffset() + stream.getRemaining());
                stream.setChunk(stream.getBuffer());
                stream.setPosition(stream.getBasePosition());
                stream.setRemaining((long) 0);
                result[0] = totalRead[0];

                return true;
            } else {
                // Short read: the offsets move past the copied bytes, and false is returned to
                // read the rest.
                totalRead[0] = (totalRead[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;

                stream.setChunk(stream.getBuffer());
                stream.setPosition(stream.getBasePosition());

                userOffset[0] = (userOffset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
                userLength[0] = (userLength[0] & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;

                stream.setOffset(stream.getOffset() + stream.getRemaining());
                stream.setRemaining((long) 0);
            }
        }

        return false;
    }

    /**
     * Appends an entry for marker to the packet list of the coding style at index tile, and
     * returns true unless it throws. The entry goes at the old packet count, and the count is
     * raised only after the entry is filled.
     */
    public static boolean recordPacket(long tile, ComponentHeader codestreamIndex, long marker, long sourceOffset, long packetLen) {
        if (codestreamIndex == null) {
            throw new NullReferenceException("codestream index");
        }

        // add an entry to the packets array
        CodingStyleInfo[] ti = codestreamIndex.getCodingStyles();
        if (ti == null) {
            throw new NullReferenceException("Tile Index");
        }
        int tileIndex = (int) tile;
        CodingStyleInfo tInfo = ti[tileIndex];
        int newCount = tInfo.getPacketCount() + 1;
        // Capacity is compared as unsigned and grows by 100 when full; for example, capacity 100
        // with 100 packets gives newCount 101, so capacity becomes 200 and the array is resized
        // before entry 100 is written.
        if ((long) newCount > (tInfo.getCapacity() & 0xffffffffL)) {
            tInfo.setCapacity((100 + tInfo.getCapacity() & 0xffffffffL) & 0xffffffffL);
            final long capacity = tInfo.getCapacity();
            codestreamIndex.getCodingStyles()[tileIndex].setQuantizations(ArrayCopy.resize(codestreamIndex.getCodingStyles()[tileIndex].getQuantizations(), (int) capacity));
            ti = codestreamIndex.getCodingStyles();
        }

        MarkerEntry[] packets = ti[tileIndex].getQuantizations();
        int markerIndex = newCount - 1;
        // An existing entry in the slot is reused; the marker is narrowed to short and the offset
        // is masked to 32 bits.
        if (packets[markerIndex] == null) {
            packets[markerIndex] = new MarkerEntry();
        }
        packets[markerIndex].setMarker((short) marker);
        packets[markerIndex].setOffset(sourceOffset & 0xffffffffL);
        packets[markerIndex].setLength((int) packetLen);
        ti[tileIndex].setPacketCount(newCount);

        // 0xFF90: start of tile-part marker
        if (marker == 0xFF90L) {
            // record the source offset in the current entry, if the array exists
            int bandIndex = (int) ti[tileIndex].getCodeBlockIndex();
            CodeBlockInfo[] cr = ti[tileIndex].getCodeBlocks();
            if (cr != null) {
                // The slot at getCodeBlockIndex gets a new CodeBlockInfo only if it is empty.
                if (cr[bandIndex] == null) {
                    cr[bandIndex] = new CodeBlockInfo();
                }
                cr[bandIndex].setOffset(sourceOffset);
            }
        }
        return true;
    }


    /**
     * Not instantiable, since every member is static.
     */
    private IntegerFormatter() {
    }

}
