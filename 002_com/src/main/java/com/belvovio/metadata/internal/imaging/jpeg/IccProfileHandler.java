/*
 * Splits an ICC colour profile into JPEG APP2 segments when writing, and collects the profile
 * bytes back out of APP2 segments when reading. writeIccSegments is static and copies straight
 * from source to target. readIccProfile appends each recognised chunk's payload to the instance's
 * profile stream, so a profile spread over several segments is rebuilt by calling it once per
 * segment. Chunks are added in call order, not by their stored chunk number.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.internal.errors.DataException;
import com.belvovio.metadata.internal.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.internal.jpegcommon.FixedMath;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;

public class IccProfileHandler {

    /**
     * Collects payloads across readIccProfile calls; getProfile returns this same stream.
     */
    private final MemoryStream profile = new MemoryStream();

    public MemoryStream getProfile(){
        return profile;
    }

    public static void writeIccSegments(ByteStream source, ByteStream target){
        source.seek(0L, 0);
        // Largest slice of data per segment. Adding the 14-byte header (12-byte signature plus
        // chunk number and count) and the 2-byte length field makes a full segment 65531 bytes,
        // which fits the 16-bit length field.
        final int maxLength = 65515;
        int length = (int)source.getLength();
        // For example, a 100000-byte profile gives 2 segments of 65515 and 34485 bytes. Chunk
        // numbers start at 1, and an empty source produces no segments.
        long segments = FixedMath.ceilDiv(length, maxLength);
        for (int i = 1; i <= segments; i++) {
            target.writeByte((byte)-1);
            target.writeByte((byte)-30); //APP2 Segment
            MemoryStream iccSegment = new MemoryStream();
            try {
                byte[] buffer = new byte[maxLength];
                int newLength = source.read(buffer, 0, buffer.length);
                final byte[] profileHeader = { 'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', 0 };
                iccSegment.write(profileHeader, 0, profileHeader.length); // ICC_PROFILE\0
                iccSegment.writeByte((byte)i); // n-te ICC-Profil Chunk
                iccSegment.writeByte((byte)segments); // Gesamtanzahl der ICC-Profil
                // Chunks
                iccSegment.write(buffer, 0, newLength);
                // The JPEG length field counts its own two bytes, hence the extra 2; it is written
                // high byte first.
                int ll = (int)iccSegment.getLength() + 2;
                target.writeByte((byte)((ll >> 8) & 255));
                target.writeByte((byte)(ll & 255));
                target.write(iccSegment.toArray(), 0, (int)iccSegment.getLength());
            } finally {
                if (iccSegment != null) {
                    iccSegment.dispose();
                }
            }
        }
    }

    public void readIccProfile(JpegMarkerReader reader) {
        int[] temp;
        int length = 0;
        temp = new int[1];
        reader.readUnsignedShort(temp);
        length = temp[0];
        // The segment length includes its own two bytes, which have already been consumed.
        length -= 2;

        byte[] signature = new byte[12];
        MemoryStream profileStream = new MemoryStream();
        int bytesRead = 0;
        // Keeps reading until the whole payload is in, since readBytes may return fewer bytes than
        // requested.
        while (length > 0) {
            byte[] buffer = new byte[length];
            if (!reader.hasData())
            {
                throw new ImageException("Cannot parse file.", new DataException("Not enough data in stream."));
            }
            bytesRead = reader.readBytes(buffer, length);
            profileStream.write(buffer, 0, bytesRead);
            length -= bytesRead;
        }

        profileStream.seek(0L, 0);
        profileStream.read(signature, 0, signature.length);
        String header =  Encoding.getASCII().getString(signature,0, signature.length);
        // Only the first 11 characters are compared, so the terminating zero byte is not checked.
        // A segment with any other signature is consumed and dropped.
        if (header.startsWith("ICC_PROFILE"))
        {
            profileStream.readByte(); // current ICC-profile chunk number
            profileStream.readByte(); // total ICC-profile chunk count

            // Copies from the current position, just past the chunk number and count, to the end
            // of the payload.
            profile.write(profileStream.getBuffer(), (int)profileStream.getPosition(), (int)(profileStream.getLength() - profileStream.getPosition()));
        }
    }
}
