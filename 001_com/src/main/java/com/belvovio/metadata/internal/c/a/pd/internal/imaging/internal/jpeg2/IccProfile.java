/*
 * Splits an ICC colour profile into 0xFFE2 marker segments when a JPEG is written, and gathers it
 * back from such segments when one is read. writeChunks is static and streams a profile from one
 * DataStream into another. Each readProfile call reads one segment and appends its payload to the
 * instance's profileData buffer, so the profile is rebuilt in the order of the calls.
 * getProfileData returns that same buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 Defines ICC color profile.
 */
public class IccProfile {
    /**
     * Data that actually makes up the ICC profile
     */
    private final MemoryStream2 profileData;
    /**
     * The maximal amount of data that may be written in a single chunk (excluding header)
     */
    private static final int MaxChunkSize = 65515;

    /**
     * Initializes a new instance of the {@link IccProfile} class.
     */
    public IccProfile() {
        this.profileData = new MemoryStream2();
    }

    /**
     * Gets ICC profile data.
     *
     * @return stream with ICC profile data
     */
    public MemoryStream2 getProfileData() {
        return this.profileData;
    }

    /**
     * Writes the chunks of ICC profile into a JPEG
     *
     * @param profileData ICC profile data to split into chunks
     * @param writer Stream into which the chunks will be written
     */
    public static void writeChunks(DataStream profileData, DataStream writer) {
        // seek to the beginning of the profile data
        profileData.seek(0L, 0);
        // BitRotator.chunkCount derives the number of chunks from the profile length and
        // MaxChunkSize; chunks are numbered from 1.
        long chunks = BitRotator.chunkCount((int)profileData.getLength(), IccProfile.MaxChunkSize);

        MemoryStream2 wr;

        for (int chunk = 1; (long)chunk <= chunks; chunk++) {
            byte[] writeBuffer;
            writer.writeByte((byte) 0xFF);
            writer.writeByte((byte) 0xE2);

            wr = new MemoryStream2();
            try {
                writeBuffer = new byte[IccProfile.MaxChunkSize];
                // The last chunk usually reads fewer bytes, and only the bytes actually read are
                // written below.
                int read = profileData.read(writeBuffer, 0, writeBuffer.length);

                byte[] header = {73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0 };
                wr.write(header, 0, header.length);

                // The chunk index and the total are cast to byte, so only their low 8 bits are
                // stored.
                wr.writeByte((byte)chunk);
                wr.writeByte((byte)chunks);
                wr.write(writeBuffer, 0, read);

                // The length field counts itself, the 12-byte header, the two counters and the
                // data. A 100-byte profile gives 12 + 2 + 100 + 2 = 116, written as 0x00 0x74, and
                // a full chunk gives 65531, which still fits the 16-bit field.
                int length = (int)wr.getLength() + 2;
                writer.writeByte((byte)((length >> 8) & 0xFF));
                writer.writeByte((byte)(length & 0xFF));
                writer.write(wr.getBuffer(), 0, (int)wr.getLength());
            }
            finally {
                // Disposing in finally releases each per-chunk buffer even if a write throws.
                wr.dispose();
            }
        }
    }

    /**
     * Parses JPEG stream looking for ICC chunk(s). The ICC profile may be divided into chunks.
     *
     * @param reader Stream wrapper for reading the source stream
     */
    public void readProfile(JpegScanReader reader) {
        int retVal = 0;
        int length = 0;
        int[] segment_length_ref = new int[]{length};
        reader.readWord(segment_length_ref);
        length = (int)segment_length_ref[0];
        // The segment length includes its own two bytes, so they are removed before the body is
        // read.
        length -= 2; // exclude the length field

        byte[] comment = new byte[12];

        MemoryStream2 memoryBuffer = new MemoryStream2();

        int str_length = length;
        byte[] sbyte_0 = new byte[Math.max(length, 0)];

        // read the segment data into a memory buffer
        while (str_length > 0) {
            // A read may return fewer bytes than requested, so the loop continues until the whole
            // body is buffered. It throws ImageException2 if the reader has no data or a read
            // returns nothing.
            if (reader.hasData()) {
                int read = reader.readBytes(sbyte_0, str_length);
                if (read <= 0) {
                    throw new ImageException2("Cannot parse file.", new ImagingFormatException("Not enough data in stream."));
                }
                memoryBuffer.write(sbyte_0, 0, read);
                str_length -= read;
            } else {
                throw new ImageException2("Cannot parse file.", new ImagingFormatException("Not enough data in stream."));
            }
        }
        memoryBuffer.seek(0L, 0);
        memoryBuffer.read(comment, 0, comment.length);
        // Segments without this prefix are consumed but leave profileData unchanged.
        if (CodePageEncoding.getAscii().getString(comment, 0, comment.length).startsWith("ICC_PROFILE")) {
            // skip the chunk number and chunk count
            memoryBuffer.readByte();
            memoryBuffer.readByte();

            // Everything after the two counters is appended, and chunk numbers are never checked,
            // so the order of the calls decides the order of the data.
            this.profileData.write(memoryBuffer.getBuffer(), (int)memoryBuffer.getPosition(), (int)(memoryBuffer.getLength() - memoryBuffer.getPosition()));
        }
    }
}
