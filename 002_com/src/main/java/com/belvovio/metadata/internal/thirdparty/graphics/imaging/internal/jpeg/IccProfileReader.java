/*
 * Splits an ICC profile into chunked marker segments when writing, and rebuilds a profile from
 * such segments when reading. writeChunks is static and streams each chunk straight to the output.
 * readProfile reads one segment from a BitReader per call and appends its payload to
 * profileStream. Because that stream is never cleared here, calling readProfile once per segment
 * leaves the joined profile in it.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.ob.DecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.ob.DetailException;
import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.om.BitMath;

public class IccProfileReader {
    /**
     * Collects the payloads from every readProfile call on this instance.
     */
    private final ByteStream profileStream = new ByteStream();

    public ByteStream getProfileStream() {
        return profileStream;
    }

    public static void writeChunks(Stream2 profileData, Stream2 output) {
        profileData.seek(0L, 0);
        // The chunk count rounds up. A 100000-byte profile gives 2 chunks, and the second holds
        // 34485 bytes. The length is narrowed to int before dividing.
        long iMax = BitMath.ceilDiv((int) profileData.getLength(), 65515);

        // Each chunk is written as its own APP2 segment
        for (int i = 1; i <= iMax; ++i) {
            output.writeByte((byte) -1);
            output.writeByte((byte) -30);
            ByteStream stream = new ByteStream();

            try {
                byte[] data = new byte[65515];
                // On the last chunk read returns fewer bytes, and only those count bytes are
                // copied below.
                int count = profileData.read(data, 0, data.length);
                byte[] ICC_PROFILE_HEADER = new byte[]{'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', 0};
                stream.write(ICC_PROFILE_HEADER, 0, ICC_PROFILE_HEADER.length);
                // The 1-based chunk index and the total count each take one byte, so values above
                // 255 wrap.
                stream.writeByte((byte) i);
                stream.writeByte((byte) iMax);
                stream.write(data, 0, count);
                // The length field counts its own two bytes and the payload but not the marker,
                // hence the +2. It is written high byte first.
                int lengthTotal = (int) stream.getLength() + 2;
                output.writeByte((byte) (lengthTotal >> 8 & 255));
                output.writeByte((byte) (lengthTotal & 255));
                output.write(stream.getBuffer(), 0, (int) stream.getLength());
            } finally {
                // The scratch stream is released in finally, so it is freed even if a write
                // throws.
                stream.dispose();
            }
        }
    }

    public void readProfile(BitReader reader) {
        int[] inlineVar = new int[]{0};
        // The segment length word includes its own two bytes, which the next lines subtract to get
        // the payload size.
        reader.readWord(inlineVar);
        int parts = inlineVar[0];
        parts -= 2;
        byte[] ICC_PROFILE_HEADER = new byte[12];
        ByteStream stream = new ByteStream();

        int read;
        // The loop keeps reading until the declared payload has arrived, because readBytes may
        // return fewer bytes than remaining. If the reader runs dry first, decoding fails.
        for (int remaining = parts; remaining > 0; remaining -= read) {
            byte[] profileSegment = new byte[parts];
            if (!reader.hasMore()) {
                throw new DecodeException("Cannot parse file.", new DetailException("Not enough data in stream."));
            }

            read = reader.readBytes(profileSegment, remaining);
            stream.write(profileSegment, 0, read);
        }

        stream.seek(0L, 0);
        stream.read(ICC_PROFILE_HEADER, 0, ICC_PROFILE_HEADER.length);
        // A segment without the signature is consumed but adds nothing to profileStream.
        if (Encoding.getAscii().getString(ICC_PROFILE_HEADER, 0, ICC_PROFILE_HEADER.length).startsWith("ICC_PROFILE")) {
            // Skip the chunk sequence number and chunk count
            stream.readByte();
            stream.readByte();
            // After the 12-byte signature and the two counter bytes, everything from the current
            // position to the end is appended. So only profile data, without chunk headers, builds
            // up across calls.
            this.profileStream.write(stream.getBuffer(), (int) stream.getPosition(), (int) (stream.getLength() - stream.getPosition()));
        }
    }
}
