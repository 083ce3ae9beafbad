/*
 * Decodes rows made of (count, value) byte pairs, where the unsigned count plus one gives how many
 * times the value repeats, e.g. 0x03 0x7F yields four 0x7F bytes. Output is clipped to
 * state.getPlaneLength() and the rest is zero-filled. As in the other decoders, the state receives
 * the decoded length, a RasterPlane over a copy and the row buffer, and the plane length is
 * returned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster4;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayExt;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;

public class RunLengthDecoder
{
	public static int decode(ImageCodecState state , byte[] data , int dataLength , CompressStream stream)
    {
        return decode(state , data , 0 , dataLength , stream);
    }

    public static int decode(ImageCodecState state , byte[] data , int offset , int length , CompressStream stream)
    {
        // Unlike the PackBits decoder, input shorter than two bytes throws instead of returning 0.
        if (data.length < 2)
            throw new ArgumentException("Invalid row data length for RunLength compression method. I must be multiple of 2.");

        if (offset > data.length)
            throw new ArgumentException("Offset greater than length of the data block.");

        if (offset + length > data.length)
            length = data.length - offset;

        byte[] rowData = new byte[state.getPlaneLength()];

        int decodedLength = 0;
        int jumpCount;

        // Each pass consumes one pair and adds its run length to decodedLength.
        for (int i=0; i < length && decodedLength < state.getPlaneLength(); decodedLength+=jumpCount,

				i+= 2)
		{
		    jumpCount = (int)(data[offset + i] & 0xFF & 0xFF) + 1;

		    // A trailing count byte without its value ends decoding.
		    if (i + 1 > length - 1)
		        break;

		    // The last run is clipped so the row never exceeds the plane length.
		    if (decodedLength + jumpCount > state.getPlaneLength())
		        jumpCount = state.getPlaneLength() - decodedLength;

		    ArrayFill.fill(rowData, decodedLength, decodedLength + jumpCount, data[offset+i+1]);
        }

	    // Any unwritten tail of the row is filled with zero bytes.
	    if (decodedLength < state.getPlaneLength())
	        ArrayFill.fill(rowData, decodedLength, rowData.length - 1, (byte)0);

	    state.setDecodedLength(decodedLength);

	    byte[] buff = new byte[rowData.length];
		ArrayExt.copy(rowData , 0 , buff , 0 , rowData.length);

		state.setRasterPlane(new RasterEncoder.RasterPlane(state, buff));

	    // The plane length is returned whatever was decoded; the real count is in the state.
	    int plane = state.getPlaneLength();
        state.setRowData(rowData);

        return plane;
    }
}
