/*
 * Reads and writes the Adobe application segment (JPEG APP14, marker 0xFFEE). Its body is the five
 * ASCII bytes "Adobe", then a 16-bit version, two 16-bit flag words and one transform byte, with
 * every multi-byte field big-endian. readSegment starts at the length field, so the marker must
 * already have been consumed. writeSegment emits the marker itself. The accessors only hold the
 * four parsed values between reading and writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class AdobeSegment {
    private int flags0;
    private int flags1;
    private byte transform;
    private int version;

    public int getFlags0() {
        return flags0;
    }

    public void setFlags0(int value) {
        flags0 = value;
    }

    public int getFlags1() {
        return flags1;
    }

    public void setFlags1(int value) {
        flags1 = value;
    }

    public byte getTransform() {
        return transform;
    }

    public void setTransform(byte value) {
        transform = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public static AdobeSegment readSegment(JpegInputStream stream) {
        AdobeSegment segment = new AdobeSegment();
        int segmentSize = 0;

        {
            int[] segmentSize_r = {segmentSize};
            stream.readUInt16(segmentSize_r);
            segmentSize = segmentSize_r[0];
        }

        // The length counts its own two bytes, so a value below 2 cannot describe a segment; it is
        // rejected here rather than producing a negative array size.
        if (segmentSize < 2) {
            throw new InvalidDataException(StringExtensions.Empty, new HeaderReadException("Corrupted Jpeg segment length. Cannot load image."));
        }

        byte[] data = new byte[segmentSize - 2];
        // The whole body is read before any check, so the stream is left past this segment even
        // when null is returned below.
        stream.readFully(data, 0, data.length);

        // A body shorter than the 12 fixed bytes, or one not starting with "Adobe", is not an
        // error; the caller gets null instead.
        if (data.length < 12) {
            return null;
        }

        if ((data[0] & 0xff) != 'A' || (data[1] & 0xff) != 'd' || (data[2] & 0xff) != 'o' || (data[3] & 0xff) != 'b' || (data[4] & 0xff) != 'e') {
            return null;
        }

        // Each field is a big-endian pair, e.g. bytes 0x00, 0x65 give version 101.
        segment.version = ((data[5] & 0xff) << 8) + (data[6] & 0xff);
        segment.flags0 = ((data[7] & 0xff) << 8) + (data[8] & 0xff);
        segment.flags1 = ((data[9] & 0xff) << 8) + (data[10] & 0xff);
        segment.transform = data[11];

        return segment;
    }

    public static void writeSegment(DataStream stream, AdobeSegment segment) {
        // Writes marker
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xee);

        // Writes length
        stream.writeByte((byte) 0);
        // Fixed length 14: the two length bytes plus the 12-byte body built below.
        stream.writeByte((byte) 14);

        // Writes data
        byte[] data = new byte[12];
        data[0] = 'A';
        data[1] = 'd';
        data[2] = 'o';
        data[3] = 'b';
        data[4] = 'e';

        // Only the low 16 bits of version and of both flag words are written; the byte casts drop
        // anything higher.
        data[5] = (byte) (segment.version >> 8);
        data[6] = (byte) (segment.version & 0xff);

        data[7] = (byte) (segment.flags0 >> 8);
        data[8] = (byte) (segment.flags0 & 0xff);

        data[9] = (byte) (segment.flags1 >> 8);
        data[10] = (byte) (segment.flags1 & 0xff);

        data[11] = segment.transform;

        stream.write(data, 0, data.length);
    }
}
