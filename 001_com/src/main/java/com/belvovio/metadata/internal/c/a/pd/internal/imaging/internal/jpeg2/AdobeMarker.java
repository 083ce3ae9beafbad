/*
 * Reads and writes a fixed-size segment that carries a 16-bit version, two 16-bit flag words and a
 * one-byte transform. read takes the segment length and payload from a JpegScanReader, checks a
 * five-byte signature and unpacks the fields big-endian. write emits the marker bytes, a constant
 * length of 14 and the same twelve payload bytes to a DataStream. The getters and setters hold the
 * values between the two.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class AdobeMarker {
    public int getFlags0() {
        return this.flags0;
    }

    public void setFlags0(final int value) {
        this.flags0 = value;
    }

    public int getFlags1() {
        return this.flags1;
    }

    public void setFlags1(final int value) {
        this.flags1 = value;
    }

    public byte getTransform() {
        return this.transform;
    }

    public void setTransform(final byte value) {
        this.transform = value;
    }

    private int version;
    private int flags0;
    private int flags1;
    private byte transform;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(final int value) {
        this.version = value;
    }

    /**
     * Expects the reader to be positioned just after the marker bytes. Returns null when the
     * declared length is under 14, after skipping the rest of the segment so the reader stays
     * aligned on the next segment. It also returns null when the signature does not match.
     */
    public static AdobeMarker read(final JpegScanReader reader) {
        final AdobeMarker adobeMarker = new AdobeMarker();
        final int[] j = {0};
        reader.readWord(j);
        final int length = j[0];
        if (length < 14) {
            if (length > 2) {
                reader.skipData(length - 2);
            }
            return null;
        }
        // The length word counts itself, so the payload is length - 2 bytes; at the minimum of 14
        // that is 12: five signature bytes, three words and the transform byte. Any extra payload
        // bytes are read but ignored.
        final byte[] data = new byte[length - 2];
        reader.readBytes(data, data.length);
        if ((data[0] & 0xFF) != 65 || (data[1] & 0xFF) != 100 || (data[2] & 0xFF) != 111 || (data[3] & 0xFF) != 98 || (data[4] & 0xFF) != 101) {
            return null;
        }
        int position = 5;
        // Each pair is combined high byte first, so bytes 0x00 and 0x65 give 101.
        adobeMarker.setVersion(((data[position++] & 0xFF) << 8) + (data[position++] & 0xFF));
        adobeMarker.setFlags0(((data[position++] & 0xFF) << 8) + (data[position++] & 0xFF));
        adobeMarker.setFlags1(((data[position++] & 0xFF) << 8) + (data[position++] & 0xFF));
        adobeMarker.setTransform(data[position]);
        return adobeMarker;
    }

    /**
     * The length written is always 14, two for itself plus the twelve buffer bytes. Only the low
     * 16 bits of version and the flags reach the stream, because the byte casts drop anything
     * higher.
     */
    public static void write(final DataStream stream, final AdobeMarker data) {
        stream.writeByte((byte) 255);
        stream.writeByte((byte) 238);
        stream.writeByte((byte) 0);
        stream.writeByte((byte) 14);
        final byte[] buffer = new byte[12];
        buffer[0] = 65;
        buffer[1] = 100;
        buffer[2] = 111;
        buffer[3] = 98;
        buffer[4] = 101;
        int position = 5;
        buffer[position++] = (byte) (data.version >> 8);
        buffer[position++] = (byte) (data.version & 0xFF);
        buffer[position++] = (byte) (data.flags0 >> 8);
        buffer[position++] = (byte) (data.flags0 & 0xFF);
        buffer[position++] = (byte) (data.flags1 >> 8);
        buffer[position++] = (byte) (data.flags1 & 0xFF);
        buffer[position] = data.transform;
        stream.write(buffer, 0, buffer.length);
    }
}
