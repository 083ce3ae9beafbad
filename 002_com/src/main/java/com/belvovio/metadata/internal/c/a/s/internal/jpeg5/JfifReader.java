package com.belvovio.metadata.internal.c.a.s.internal.jpeg5;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.JfifSegment;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.lib.core.ms.System.StringHelper;

/**
 * Reads one APP0 segment body; the marker has already been consumed by the caller.
 */
public class JfifReader {
    /**
     * Reads JFIF header information from a JPEG stream.
     * Handles both standard JFIF APP0 segments and JFXX (JPEG Extension) segments.
     *
     * @param reader The stream reader positioned at the start of a JFIF/JFXX segment.
     * @return A populated {@link JfifSegment} object if a JFIF segment is found, otherwise null.
     */
    public static JfifSegment readHeader(JpegStreamReader reader) {
        // Stays null for JFXX or any unrecognised identifier, so the caller gets null rather than
        // an empty header.
        JfifSegment fileHeader = null;

        // Read the length of the JFIF/JFXX segment
        int[] segmentLength = {0};
        reader.readUInt16(segmentLength);
        int length = segmentLength[0];

        // Read the identifier (e.g., "JFIF\0" or "JFXX\0")
        byte[] fifBytes = new byte[5]; // JFIF or JFXX identifier is 5 characters long
        reader.readBytes(fifBytes, 0, fifBytes.length);
        // Only the first four bytes are compared; the fifth, a terminator, is read so the stream
        // moves past it.
        String input = CodePageEncoding.getUtf8().decodeRangeToString(fifBytes, 0, fifBytes.length);

        if (StringHelper.startsWith(input, "JFIF")) {
            // Parse standard JFIF header
            fileHeader = new JfifSegment();
            int[] buf0 = new int[1];
            int[] buf3 = new int[1];
            int[] buf4 = new int[1];
            int[] buf5 = new int[1];
            int[] buf6 = new int[1];
            int[] buf7 = new int[1];

            // The two version bytes are read as a single value, so setVersion receives major times
            // 256 plus minor. For example, 1.02 is stored as 0x0102.
            reader.readUInt16(buf0); // version
            int majorVersion = buf0[0];

            reader.readUInt8(buf3); // units
            fileHeader.setUnits((byte) buf3[0]);

            reader.readUInt16(buf4); // density X
            int densityX = buf4[0];

            reader.readUInt16(buf5); // density Y
            int densityY = buf5[0];

            // Densities are unsigned 16-bit values; values above 32767 become negative when cast
            // to short.
            fileHeader.setDensityX((short) densityX);
            fileHeader.setDensityY((short) densityY);

            reader.readUInt8(buf6); // thumbnail width
            int vw = buf6[0];

            reader.readUInt8(buf7); // thumbnail height
            int vh = buf7[0];

            // The thumbnail is read only if both dimensions are non-zero; each pixel takes 3
            // bytes, so a 16 by 16 thumbnail consumes 768 bytes.
            if (vh != 0 && vw != 0) {
                // Read thumbnail pixel data (24-bit RGB, 3 bytes per pixel)
                int[] pixelData = new int[vw * vh];

                for (int i = 0; i < pixelData.length; ++i) {
                    int[] buf8 = new int[1];
                    int[] buf9 = new int[1];
                    int[] buf10 = new int[1];

                    reader.readUInt8(buf8);
                    int r = buf8[0];

                    reader.readUInt8(buf9);
                    int g = buf9[0];

                    reader.readUInt8(buf10);
                    int b = buf10[0];

                    // Pixels are packed as 0x00RRGGBB with no alpha byte.
                    pixelData[i] = (r << 16) + (g << 8) + b;
                }

                // Create thumbnail image
                fileHeader.setThumbnail(new JpegWriter(vw, vh));

                // Set thumbnail pixels using Rectangle bounds and pixel data
                Rectangle2 rectangle = new Rectangle2(0, 0, vw, vh);
                fileHeader.getThumbnail().setPixels(rectangle, pixelData);
            }

            // For JFIF, extra bytes beyond the declared fields are not skipped, so the stream is
            // left in the right place only when length matches the fields read.
            fileHeader.setVersion((short) majorVersion);
        } else {
            // JPEG Extension segment (JFXX) or unrecognised identifier - Skip the rest of the segment.
            // The size of the identifier we read is 5, so subtract 5 (for the 5 string bytes) and 2 (for the length bytes itself)
            reader.skipBytes(length - 7);
        }

        return fileHeader;
    }
}
