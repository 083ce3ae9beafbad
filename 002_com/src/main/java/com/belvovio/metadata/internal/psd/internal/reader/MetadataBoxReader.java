/*
 * Reads one box from the stream and returns it as an XmpBox when its data begins with
 * XmpHeader.header, or as a plain UuidBox otherwise; both are given the same box type. The length
 * comes from readLength, and the data bytes are read from the position after it.
 */
package com.belvovio.metadata.internal.psd.internal.reader;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.file.format.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.file.format.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.file.format.psd.internal.util.ArrayUtils;
import com.belvovio.metadata.internal.file.format.psd.internal.headers.XmpHeader;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.internal.io.BoxWriter;
import com.belvovio.metadata.internal.psd.internal.io.UuidBox;
import com.belvovio.metadata.internal.psd.internal.io.XmpBox;

public class MetadataBoxReader extends BoxReader
{

    @Override
    protected BoxWriter readBox(Stream2 stream)
    {
        // The one-element array lets readLength pass back an updated offset, which is then copied
        // into the field.
        long[] offset = {super.offset};
        long length = readLength(stream, offset);
        super.offset = offset[0];
        // The length must fit an int because readData fills a single array of that size.
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new ImageFormatException(StringFormatter.format("Invalid box length {0}", new Object[]{length}));
        }

        long start = stream.getPosition();
        boolean isXmpBox = false;
        if (length >= XmpHeader.header.length)
        {
            byte[] uuid = new byte[XmpHeader.header.length];
            stream.read(uuid, 0, uuid.length);

            isXmpBox = ArrayUtils.areEqual(uuid, XmpHeader.header);
        }
        // The header check consumes bytes, so the position is restored to make the box data
        // include the UUID again.
        stream.setPosition(start);
        byte[] data = readData(stream, (int)length);

        return isXmpBox ? new XmpBox(0x75756964, data) : new UuidBox(0x75756964, data);
    }

    private static byte[] readData(Stream2 stream, int length)
    {
        // Data is copied in chunks of at most 65536 bytes; 150000 bytes take reads of 65536, 65536
        // and 18928, or more reads if the stream returns fewer bytes per call. A length of 0 gives
        // an empty array, which UuidBox then rejects.
        int chunkSize = Math.min(length, 0x10000);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            int read = stream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read <= 0)
            {
                throw new ImageFormatException("Unexpected end of box data");
            }
            output.write(chunk, 0, read);
            remaining -= read;
        }
        return output.toByteArray();
    }
}
