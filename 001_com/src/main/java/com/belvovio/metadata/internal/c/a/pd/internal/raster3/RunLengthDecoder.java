/*
 * Decodes pairs of count and value bytes into a buffer of the canvas row length. The buffer then
 * becomes both the previous row (as a copy) and the current row, and the number of bytes produced
 * is recorded. The return value is always the full row length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

public class RunLengthDecoder {
    /**
     * Decode run-length compressed data row to the canvas.
     */
    public static int decodeRunLength(Pcl6RasterBase canvas, byte[] data, int length, LittleEndianBinaryWriter stream) throws IOException {
        return decodeRunLength(canvas, data, 0, length, stream);
    }

    public static int decodeRunLength(Pcl6RasterBase canvas, byte[] data, int offset, int length, LittleEndianBinaryWriter stream) throws IOException {
        // Fewer than two bytes cannot hold one count/value pair.
        if (data.length < 2)
            throw new IllegalArgumentException("Invalid row data length for RunLength compression method. I must be multiple of 2.");
        if (offset > data.length)
            throw new IllegalArgumentException("Offset greater than length of the data block.");
        if (offset + length > data.length)
            length = data.length - offset;

        byte[] buffer = new byte[canvas.getRowLength()];
        byte color;
        int amount;
        int bytesRead = 0;
        int bufferIndex = 0;

        while (bytesRead < length && bufferIndex < canvas.getRowLength()) {
            // The count byte is read unsigned plus one, so 0x03 repeats the value 4 times and 0xFF
            // repeats it 256 times.
            amount = (data[offset + bytesRead] & 0xff) + 1;
            color = data[offset + bytesRead] < 0 ? (byte) 0 : (byte) 255;

            // A count byte with no value byte after it, such as an odd trailing byte, ends
            // decoding.
            if (bytesRead + 1 > length - 1)
                break;
            // The last run is clipped to the end of the row.
            if (bufferIndex + amount > canvas.getRowLength())
                amount = canvas.getRowLength() - bufferIndex;

            // The run repeats the value byte that follows the count.
            Arrays.fill(buffer, bufferIndex, bufferIndex + amount,
                    data[offset + bytesRead + 1]);

            bufferIndex += amount;
            bytesRead += 2;
        }

        if (bufferIndex < canvas.getRowLength()) {
            Arrays.fill(buffer, bufferIndex, buffer.length - 1, (byte) 0);
        }

        // Records the bytes actually produced, not the row length.
        canvas.setRowDataLength(bufferIndex);
        canvas.setPreviousRow(canvas.new Row(Arrays.copyOf(buffer, buffer.length)));
        int result = canvas.getRowLength();
        canvas.setCurrentRow(buffer);
        return result;
    }
}
