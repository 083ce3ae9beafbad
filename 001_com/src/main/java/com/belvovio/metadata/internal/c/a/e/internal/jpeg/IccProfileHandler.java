/*
 * Reads and writes ICC colour profiles carried in JPEG segments. readProfile strips the identifier
 * header and two index bytes from one segment and appends the payload to buffer. Calling it once
 * per segment in order therefore rebuilds the whole profile. writeSegments does the reverse,
 * splitting a profile stream into numbered segments.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.StreamDataException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.text.Encodings;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream2;

public class IccProfileHandler {
    private final MemoryStream2 buffer = new MemoryStream2();

    public MemoryStream2 getBuffer()
    {
        return buffer;
    }

    /**
     * Each segment carries at most 65515 profile bytes plus a 12-byte identifier and two index
     * bytes, which with the 2 length bytes is 65531, within 16 bits. A 100000-byte profile gives
     * two segments of 65515 and 34485 bytes, numbered 1 of 2 and 2 of 2.
     */
    public static void writeSegments(Stream2 stream2, Stream2 tStream) {
        MemoryStream2 segment;
        // Rewinds the source so the whole profile is written regardless of its current position.
        stream2.seek((long) (0), (int) 0);
        int length = (int) (stream2.getLength());
        long segmentCount = MathHelper.divideCeiling(length, (int) 65515);
        for (int index = 1; index <= segmentCount; index++) {
            tStream.writeByte((byte) (255));
            tStream.writeByte((byte) (226));
            segment = new MemoryStream2();
            try {
                byte[] data = new byte[65515];
                int read = stream2.read(data, 0, data.length);
                byte[] identifier = new byte[]{73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0};
                segment.write(identifier, 0, identifier.length);
                segment.writeByte((byte) (index));
                segment.writeByte((byte) (segmentCount));
                segment.write(data, 0, read);
                // The length field counts itself, hence the extra 2; it is written high byte
                // first.
                int segmentLength = (int) segment.getLength() + 2;
                tStream.writeByte((byte) ((segmentLength >> 8) & 255));
                tStream.writeByte((byte) (segmentLength & 255));
                tStream.write(segment.toArray(), 0, (int) (segment.getLength()));
            } finally {
                if (segment != null) {
                    segment.dispose();
                }
            }
        }
    }

    public void readProfile(BitOrFunction bitOrFunction) {
        int[] lengthOut = new int[1];
        bitOrFunction.readUInt16(lengthOut);
        int length = lengthOut[0];
        // The stored length includes its own two bytes.
        length -= 2;
        byte[] header = new byte[12];
        MemoryStream2 profileData = new MemoryStream2();
        int read;
        // Loops until the whole payload is read, and throws if the stream runs out first.
        for (int remaining = length; remaining > 0; remaining -= read) {
            byte[] chunk = new byte[length];
            if (!bitOrFunction.hasData()) {
                throw new ImageProcessingException("Cannot parse file.", new StreamDataException("Not enough data in stream."));
            }
            read = bitOrFunction.read(chunk, (int) (remaining));
            profileData.write(chunk, 0, read);
        }

        profileData.seek((long) (0), (int) 0);
        profileData.read(header, (int) 0, header.length);
        // Only segments whose header begins with ICC_PROFILE are kept, and others are read and
        // dropped. The two bytes skipped next are the sequence number and count that writeSegments
        // puts there; they are not checked.
        if (Encodings.getAscii().getString(header, (int) 0, header.length).startsWith("ICC_PROFILE")) {
            profileData.readByte();
            profileData.readByte();
            buffer.write(profileData.getBuffer(), (int) (profileData.getPosition()), (int) (profileData.getLength() - profileData.getPosition()));
        }
    }
}
