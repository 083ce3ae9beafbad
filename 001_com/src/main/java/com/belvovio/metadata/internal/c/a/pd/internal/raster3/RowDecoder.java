/*
 * Walks a buffer of compressed row blocks and passes each block to canvas.renderRow, summing the
 * byte counts it reports as restored. Each block is one method byte followed by a 16-bit length
 * and, for some methods, that many data bytes. Decoding stops at an unknown method, at a header
 * that does not fit, or when renderRow returns -1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.nio.ByteBuffer;

/**
 * Row decoder that renders compressed raster rows to the canvas.
 */
public class RowDecoder {
    /**
     * Render row data using its compression method. Each block starts with the
     * compression method byte, followed by a 16-bit data length.
     */
    public static int decodeRow(Pcl6RasterBase canvas, byte[] data, int length, LittleEndianBinaryWriter stream, boolean patternTransparent) {
        int bytesRestored = 0;
        // Fewer than 3 bytes cannot hold even one block header.
        if (data.length < 3) {
            return 0;
        }
        if (length > data.length)
            length = data.length;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int bytesRead = 0;
        // At least two bytes must remain for a method byte and part of a length.
        while (bytesRead < length && bytesRead + 1 < length) {
            byte compMethod = buffer.get(bytesRead);
            // Methods above DELTA_ROW stop decoding unless the full 3-byte header fits within
            // length.
            if (compMethod > CompressionType.DELTA_ROW.ordinal() && bytesRead + 3 > length) {
                break;
            }
            // A method byte above ADAPTIVE's ordinal ends decoding.
            if (compMethod > CompressionType.ADAPTIVE.ordinal()) {
                break;
            }
            bytesRead++;
            if (compMethod == CompressionType.ADAPTIVE.ordinal()) {
                // adaptive compression is handled with the value 6
                compMethod = 6;
            }
            // ByteBuffer defaults to big-endian, so the length is read high byte first and as a
            // signed short.
            int dataLength = buffer.getShort(bytesRead);
            bytesRead += 2;
            // For methods below EMPTY_ROW the length is clipped to what remains. For example, with
            // length 10, bytesRead 3 and a declared 20, dataLength becomes 7.
            if (compMethod < CompressionType.EMPTY_ROW.ordinal() && bytesRead + dataLength > length) {
                dataLength = length - bytesRead;
            }
            int restored = canvas.renderRow(data, bytesRead, dataLength,
                    CompressionType.allValues()[compMethod],
                    patternTransparent);
            // -1 from renderRow stops decoding, and the bytes restored so far are returned.
            if (restored == -1)
                break;
            bytesRestored += restored;
            // Only methods 0 to 3 advance past their data bytes; the other methods consume just
            // the 3-byte header.
            if (compMethod < 4)
                bytesRead += dataLength;
        }
        return bytesRestored;
    }
}
