/*
 * Stores an uncompressed row on the canvas. It copies up to the canvas row length from data into a
 * zero-filled buffer, saves the result as both the previous row and the current row, and records
 * how many bytes were supplied. It returns the full row length no matter how few bytes came in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

public class RowWriter {
    public static int writeRow(Pcl6RasterBase canvas, byte[] data, int length, LittleEndianBinaryWriter stream) throws IOException {
        return writeRow(canvas, data, 0, length, stream);
    }

    public static int writeRow(Pcl6RasterBase canvas, byte[] data, int offset, int length, LittleEndianBinaryWriter stream) throws IOException {
        if (offset > data.length)
            throw new IllegalArgumentException("Offset greater than length of the data row.");
        // Clamps the copy to the data and to the row length; for example, with a row length of 100
        // and 40 bytes available, 40 are copied and 60 stay zero.
        if (offset + length > data.length)
            length = data.length - offset;
        int bufferLength = canvas.getRowLength();
        if (length > bufferLength)
            length = bufferLength;
        byte[] buffer = new byte[bufferLength];
        Arrays.fill(buffer, (byte) 0);

        System.arraycopy(data, offset, buffer, 0, length);
        // The previous row gets its own copy, while the current row holds the buffer itself.
        canvas.setPreviousRow(canvas.new Row(Arrays.copyOf(buffer, buffer.length)));
        canvas.setCurrentRow(buffer);
        canvas.setRowDataLength(length);
        return bufferLength;
    }
}
