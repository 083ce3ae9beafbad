/*
 * Moves an ICC profile into and out of JPEG APP2 segments. writeProfileSegments splits a profile
 * stream into numbered segments, each carrying an identifier, its 1-based index and the total
 * count ahead of up to MAX_PAYLOAD_SIZE bytes. readProfileSegments reads one segment from a JPEG
 * stream and appends its data to profileBuffer, so calling it once per segment rebuilds the
 * profile in the order the segments are read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class IccProfileSegment {
    /**
     * The largest profile chunk per segment; with the 14 header bytes and the 2-byte length, a
     * full segment's length field reads 65531.
     */
    public static final int MAX_PAYLOAD_SIZE = 65515;
    private final MemoryStream2 profileBuffer;

    public IccProfileSegment() {
        profileBuffer = new MemoryStream2();
    }

    public MemoryStream2 getProfileBuffer() {
        return profileBuffer;
    }

    public static void writeProfileSegments(DataStream stream, DataStream output) {
        // seek to the start of the profile data
        stream.seek(0L, 0);
        // Example: a 100000-byte profile gives 2 segments carrying 65515 and 34485 bytes; the
        // stream length is cast to int first.
        long numSegments = IntMath.ceilDiv((int) stream.getLength(), MAX_PAYLOAD_SIZE);
        for (int segmentIndex = 1; segmentIndex <= numSegments; ++segmentIndex) {
            // APP2 marker
            output.writeByte((byte) 0xFF);
            output.writeByte((byte) 0xE2);

            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                byte[] buffer = new byte[MAX_PAYLOAD_SIZE];
                // read may return fewer bytes than asked for, so only amountRead bytes are copied.
                final int amountRead = stream.read(buffer, 0, buffer.length);

                // "ICC_PROFILE" identifier followed by a zero byte
                byte[] icc = new byte[]{73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0};
                memoryStream.write(icc, 0, icc.length);
                memoryStream.writeByte((byte) segmentIndex);
                memoryStream.writeByte((byte) numSegments);
                memoryStream.write(buffer, 0, amountRead);

                // The length field counts itself: 14 header bytes, plus the payload, plus 2.
                int segLength = (int) memoryStream.getLength() + 2;

                // Written with the high byte first.
                output.writeByte((byte) ((segLength >> 8) & 0xff));
                output.writeByte((byte) ((segLength) & 0xff));

                output.write(memoryStream.toArray(), 0, (int) memoryStream.getLength());
            } finally {
                memoryStream.dispose();
            }
        }
    }

    public void readProfileSegments(JpegInputStream jpegFileReader) {
        int[] reflForIccProfile = new int[]{0};
        jpegFileReader.readUInt16(reflForIccProfile);
        int lForIccProfile = reflForIccProfile[0];
        // The declared length includes its own two bytes.
        int markerLength = lForIccProfile - 2;

        MemoryStream2 ms = new MemoryStream2();

        int amountReadTotal = 0;

        // Keeps reading until the whole declared payload is in, since one read can return less;
        // running out of data first throws.
        while (amountReadTotal < markerLength) {
            byte[] markerBuffer = new byte[markerLength];

            if (jpegFileReader.hasMoreData()) {
                int amountReadForBlock = jpegFileReader.readBytes(markerBuffer, 0, markerLength - amountReadTotal);
                amountReadTotal += amountReadForBlock;
                ms.write(markerBuffer, 0, amountReadForBlock);
            } else {
                throw new InvalidDataException2("Cannot parse file.", new HeaderReadException("Not enough data in stream."));
            }
        }

        ms.seek(0L, 0);
        byte[] ai = new byte[12];
        ms.read(ai, 0, ai.length);
        String iccTag = CodePageEncoding.getAscii().getString(ai, 0, ai.length);
        // Only segments whose first 12 bytes match the identifier add to the profile; any other
        // segment is consumed and dropped.
        if (StringHelper.equalsCurrent(iccTag, "ICC_PROFILE")) {
            // skip the segment index and segment count
            ms.readByte();
            ms.readByte();
            // Copies from the current position to the end, which is the profile data after the
            // 14-byte header.
            this.profileBuffer.write(ms.getBuffer(), (int) ms.getPosition(), (int) (ms.getLength() - ms.getPosition()));
        }
    }

}
