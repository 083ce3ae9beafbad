/*
 * Decodes one compressed row into a buffer of exactly state.getPlaneLength() bytes, clipping runs
 * that would overrun either the input or the plane. The decoded byte count, a RasterPlane built on
 * a copy of the row, and the row buffer itself are all stored in the state. The return value is
 * the number of bytes actually produced before zero padding.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster4;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayExt;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;

// Decodes a PackBits-compressed row: literal runs for non-negative counts, repeated bytes for negative ones
public class PackBitsDecoder
{
	public static int decode(ImageCodecState state , byte[] data , int dataLength , CompressStream stream)
    {
        return decode(state , data , 0 , dataLength , stream);
    }

    public static int decode(ImageCodecState state , byte[] data , int offset , int length , CompressStream stream)
    {
        // Input shorter than two bytes returns 0 without updating the state.
        if (data.length < 2)
            return 0;

        if (offset > data.length)
            throw new SystemException("Offset greater than length of the data block.");

        // A length reaching past the array is shortened to the bytes actually present.
        if (offset + length > data.length)
            length = data.length - offset;

        byte[] rowData = new byte[state.getPlaneLength()];

        int currentPosition = 0;
        int decodedLength = 0;
        int repeat;

        while (currentPosition < length && decodedLength < state.getPlaneLength())
		{
		    // Java bytes are signed, so this branch takes control bytes 0 to 127: the next n+1
		    // bytes are copied, e.g. 0x02 then A B C gives A B C.
		    if (data[offset + currentPosition] > -1 && data[offset + currentPosition] <= 255)
		    {
		        repeat = data[offset + currentPosition] + 1;

		        // The literal count is clipped to the bytes remaining after the control byte.
		        if (currentPosition + repeat > length - 1)
		            repeat = length - currentPosition - 1;

		        if (decodedLength + repeat > state.getPlaneLength())
		            repeat = state.getPlaneLength() - decodedLength;

		        currentPosition++;
		        ArrayExt.copy(data , offset + currentPosition , rowData , decodedLength , repeat);
				currentPosition += repeat;
		        decodedLength += repeat;
	        }
		    else if (data[offset + currentPosition] > -128 && data[offset + currentPosition] < 0)
			{
		        repeat = -data[offset + currentPosition] + 1;

		        // A control byte with no value byte after it ends decoding.
		        if (currentPosition + 1 > length - 1)
		            break;

		        if (decodedLength + repeat > state.getPlaneLength())
		            repeat = state.getPlaneLength() - decodedLength;

		        ArrayFill.fill(rowData, decodedLength, decodedLength + repeat, data[offset + currentPosition + 1]);
				currentPosition += 2;
		        decodedLength += repeat;
	        }
			else
			{
		        currentPosition++;
	        }
	    }

	    // The unwritten rest of the row is filled with zero bytes.
	    if (decodedLength < state.getPlaneLength())
	        ArrayFill.fill(rowData, decodedLength, rowData.length - 1, (byte)0);

	    state.setDecodedLength(decodedLength);

	    byte[] buff = new byte[rowData.length];
		ArrayExt.copy(rowData , 0 , buff , 0 , rowData.length);

		state.setRasterPlane(new RasterEncoder.RasterPlane(state, buff));
        state.setRowData(rowData);

        return decodedLength;
    }
}
