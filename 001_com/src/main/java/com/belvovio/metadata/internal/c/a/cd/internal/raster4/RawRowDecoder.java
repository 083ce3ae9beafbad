/*
 * Copies an uncompressed row into a zero-filled buffer of plane length, truncating input that is
 * longer than the plane. As in the other decoders, the state receives a RasterPlane over a copy
 * plus the row buffer itself. The decoded length records the bytes copied, while the return value
 * is always the plane length: with plane 10 and 6 input bytes, 6 are copied, 4 stay zero, the
 * decoded length is 6 and 10 is returned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster4;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayExt;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;

public class RawRowDecoder
{
	public static int decode(ImageCodecState state , byte[] data , int dataLength , CompressStream stream)
    {
        return decode(state , data , 0 , dataLength , stream);
    }

    public static int decode(ImageCodecState state , byte[] data , int offset , int length , CompressStream stream)
    {
        // Only an offset past the end throws; a length reaching past the end is shortened.
        if (offset > data.length)
            throw new ArgumentException("Offset greater than length of the data row.");

        if (offset + length > data.length)
            length = data.length - offset;

        int planeLength = state.getPlaneLength();
        if (length > planeLength)
            length = planeLength;

        byte[] rowData = new byte[planeLength];
        ArrayFill.fill(rowData, 0, rowData.length, (byte)0);

        ArrayExt.copy(data, offset, rowData, 0, length);

	    byte[] buff = new byte[rowData.length];
        ArrayExt.copy(rowData , 0 , buff , 0 , rowData.length);

        state.setRasterPlane(new RasterEncoder.RasterPlane(state, buff));
        state.setRowData(rowData);

        state.setDecodedLength(length);
        return planeLength;
    }
}
