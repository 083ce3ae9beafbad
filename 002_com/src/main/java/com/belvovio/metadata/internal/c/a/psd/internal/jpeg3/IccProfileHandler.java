/*
 * Packs an ICC profile into JPEG APP2 segments and reassembles one from such segments. The static
 * writeSegments cuts a profile stream into chunks of at most 65515 bytes. It writes each chunk
 * with the marker, a length, a 12-byte header, a sequence number and the segment count. On the
 * reading side, readIccSegment is called once per segment. It keeps only segments whose signature
 * starts with ICC_PROFILE and appends their payload to the shared buffer, so the profile is
 * rebuilt in the order the calls are made.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.file.format.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.file.format.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.file.format.psd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.file.format.psd.internal.codec.FixedPointMath;
import com.belvovio.metadata.internal.file.format.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class IccProfileHandler {
    /**
     * Collects profile payloads across readIccSegment calls and is never reset in this class, so
     * one handler gathers one profile.
     */
    private final ByteStream buffer = new ByteStream();

    public ByteStream getBuffer() {
        return buffer;
    }

    // Splits the profile into APP2 "ICC_PROFILE" segments.
    public static void writeSegments(Stream2 profileData, Stream2 outFile) {
        profileData.seek(0, 0);
        // Segment count, rounded up: a 100000-byte profile gives 2 segments, the first carrying
        // 65515 bytes and the second 34485.
        var n = FixedPointMath.divideRoundUp((int) profileData.getLength(), 65515);

        for (var i = 1; i <= n; i++) {
            outFile.writeByte((byte) 255);
            outFile.writeByte((byte) 226);

            var segment = new ByteStream();
            try {
                var data = new byte[65515];
                var numRead = profileData.read(data, 0, data.length);
                var header = new byte[]{0x49, 0x43, 0x43, 0x5F, 0x50, 0x52, 0x4F, 0x46, 0x49, 0x4C, 0x45, 0};

                segment.write(header, 0, header.length);
                // One-based sequence number, then the total count, each narrowed to a single byte.
                segment.writeByte((byte) i);
                segment.writeByte((byte) n);
                segment.write(data, 0, numRead);

                // The length field counts its own two bytes: a full segment gives 12 + 2 + 65515 +
                // 2 = 65531, which fits in 16 bits.
                var segLength = (int) segment.getLength() + 2;
                outFile.writeByte((byte) ((segLength >> 8) & 0xff));
                outFile.writeByte((byte) (segLength & 0xff));
                outFile.write(segment.getBuffer(), 0, (int) segment.getLength());
            } finally {
                segment.dispose();
            }
        }
    }

    public void readIccSegment(AngleRange reader) {
        var outLen = new int[]{0};
        reader.readUInt16(outLen);
        var segLen = outLen[0];
        // The stored length includes its own two bytes, which have already been consumed.
        segLen -= 2;
        var signature = new byte[12];
        var segmentData = new ByteStream();

        int bytesRead;
        for (var remaining = segLen; remaining > 0; remaining -= bytesRead) {
            var bytes = new byte[segLen];
            // Fails when the stream runs dry before the declared segment length has been read.
            if (!reader.canRead()) {
                throw new ImageException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));
            }

            bytesRead = reader.read(bytes, remaining);
            segmentData.write(bytes, 0, bytesRead);
        }

        segmentData.seek(0, 0);
        segmentData.read(signature, 0, signature.length);

        var magic = CodePageEncoding.getAscii().decodeToString(signature, 0, signature.length);
        if (magic.startsWith("ICC_PROFILE")) {
            // Skips the sequence-number and count bytes; everything after them is appended as
            // profile data.
            segmentData.readByte();
            segmentData.readByte();
            buffer.write(segmentData.getBuffer(), (int) segmentData.getPosition(), (int) (segmentData.getLength() - segmentData.getPosition()));
        }
    }
}
