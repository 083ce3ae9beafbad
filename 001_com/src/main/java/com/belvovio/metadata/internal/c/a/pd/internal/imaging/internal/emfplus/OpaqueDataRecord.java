/*
 * Holds one record made of a 16-bit flags word, a 16-bit byte count and that many payload bytes,
 * and reads and writes it in that layout. getSize and write both pass their final figure through
 * ByteConverter.align, so the reported size and the returned position both include whatever that
 * helper adds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;

import java.io.IOException;

public final class OpaqueDataRecord extends Record {
    public static final short defaultValue = (short) 15;
    short flags;
    byte[] payload;

    public OpaqueDataRecord() {
    }

    /**
     * Reads the flags at position and an unsigned count right after them, then copies that many
     * bytes one by one. A count that reaches past the end of the buffer makes the copy throw
     * ArrayIndexOutOfBoundsException.
     */
    public void read(byte[] buffer, int position, int length) throws ImagingException, IOException {
        this.flags = ByteConverter.readInt16(buffer, position);
        position += 2;

        int dataLength = ByteConverter.readUInt16(buffer, position);
        position += 2;

        this.payload = new byte[dataLength];
        for (int i = 0; i < this.payload.length; i++) {
            this.payload[i] = buffer[position++];
        }
    }

    public int getType() {
        return 1574;
    }

    /**
     * Two bytes of flags and two of count plus the payload: a 10-byte payload gives align(14).
     */
    public int getSize() {
        return ByteConverter.align(this.payload.length + 4);
    }

    public int write(byte[] buffer, int position) {
        ByteConverter.writeInt16(buffer, position, this.flags);
        position += 2;

        // The cast to short keeps the low 16 bits of the length, and read turns them back into an
        // unsigned count, so lengths from 0 to 65535 survive the round trip.
        ByteConverter.writeInt16(buffer, position, (short) this.payload.length);
        position += 2;

        System.arraycopy(payload, 0, buffer, position, payload.length);
        position += payload.length;

        return ByteConverter.align(position);
    }

    public short getFlags() {
        return this.flags;
    }

    public byte[] getPayload() {
        return this.payload;
    }

}
