/*
 * Holds the body of a JPEG marker segment as an uninterpreted byte array. readSegment reads the
 * big-endian length and copies that many bytes minus two. writeSegment writes the bytes back as an
 * APP13 segment (marker 0xFFED) with a recomputed length. The payload array is stored and returned
 * by reference, not copied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ApplicationSegment {
    private byte[] payload;

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    public static ApplicationSegment readSegment(JpegInputStream stream) {
        ApplicationSegment segment = new ApplicationSegment();
        int segmentSize = 0;

        {
            int[] segmentSize_r = {segmentSize};
            stream.readUInt16(segmentSize_r);
            segmentSize = segmentSize_r[0];
        }

        // The length includes its own two bytes, so a value below 2 is rejected before the payload
        // is sized.
        if (segmentSize < 2) {
            throw new InvalidDataException(StringExtensions.Empty, new HeaderReadException("Corrupted Jpeg segment length. Cannot load image."));
        }

        segment.payload = new byte[segmentSize - 2];

        stream.readFully(segment.getPayload(), 0, segment.getPayload().length);

        return segment;
    }

    public final void writeSegment(DataStream stream) {
        // Marker, length and payload must go out in this order to form a valid segment.
        writeMarker(stream);
        writeLength(stream);
        writePayload(stream);
    }

    private static void writeMarker(DataStream stream) {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xed);
    }

    private void writeLength(DataStream stream) {
        // The 16-bit length covers the payload plus the field itself. A payload longer than 65533
        // bytes wraps under the mask, e.g. 65534 bytes gives 0.
        writeUInt16(stream, (getPayload().length + 2) & 0xffff);
    }

    private static void writeUInt16(DataStream stream, int value) {
        byte[] bytes = ByteConverter.getBytes(value);

        stream.writeByte(bytes[1]);
        stream.writeByte(bytes[0]);
    }

    private void writePayload(DataStream stream) {
        stream.write(getPayload(), 0, getPayload().length);
    }
}
