/*
 * Reads one UUID box from a stream. It returns an XmpUuidBox when the content starts with the XMP
 * UUID, and a plain UuidBox otherwise. It reads the box length, checks it against the bytes left
 * in the stream, and peeks at the leading bytes. It then rewinds and reads the whole content.
 */
package com.belvovio.metadata.internal.jpeg2000.boxreaders;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.utils.Arrays2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.jpeg2000.Jp2Constants;
import com.belvovio.metadata.internal.jpeg2000.boxes.UuidBox;
import com.belvovio.metadata.internal.jpeg2000.boxes.WritableBox;
import com.belvovio.metadata.internal.jpeg2000.boxes.XmpUuidBox;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class UuidBoxReader extends BoxReader
{
    @Override
    protected WritableBox readBox(Stream2 stream)
    {
        // readBoxLength updates the remaining count through a one-element array, and the result is
        // copied back to the field.
        long[] remainingparam = new long[] { remaining };
        long length = readBoxLength(stream, remainingparam);
        remaining = remainingparam[0];

        long xmpPosition = stream.getPosition();

        long available = stream.getLength() - xmpPosition;
        // Checked before allocating: a length past the end of the stream or above
        // Integer.MAX_VALUE could not fill an int-sized buffer.
        if (length < 0 || length > available || length > Integer.MAX_VALUE)
            throw new CodecException(StringHelper.format("Invalid UUID box length = {0}", length));

        // Peek at the leading UUID to tell XMP boxes apart from other UUID boxes
        boolean isXmp = false;
        if (length >= Jp2Constants.xmpUuid.length)
        {
            byte[] testBytes = new byte[Jp2Constants.xmpUuid.length];
            stream.read(testBytes, 0, testBytes.length);
            if (Arrays2.equals(testBytes, Jp2Constants.xmpUuid))
                isXmp = true;
        }

        // Rewinds so the buffer starts with the UUID again, as the UuidBox constructor expects it
        // at the front.
        stream.setPosition(xmpPosition);

        byte[] buffer = new byte[(int)length];
        stream.read(buffer, 0, buffer.length);

        // Both box kinds get the fixed type 1970628964 rather than a type read here.
        return isXmp ? new XmpUuidBox(1970628964, buffer) : new UuidBox(1970628964, buffer);
    }
}
