/*
 * Models a JP2 colour specification box. One constructor encodes a colour space number into the
 * box content, and the other parses content read from a file. The first content byte is the
 * method. With method 1, a 32-bit colour space follows at offset 3. With method 2, the bytes from
 * offset 3 onward are exposed as a stream.
 */
package com.belvovio.metadata.internal.jpeg2000.boxes;

import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.boxio.BoxEncoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.boxio.BoxHeaderWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ColourSpecificationBox extends Jp2Box
{
    private int method;
    private int colorSpace = 16;
    private Stream2 contentStream;

    public ColourSpecificationBox()
    {
        this(16);
    }

    public ColourSpecificationBox(int colorSpace)
    {
        // 1668246642 is the box type "colr"
        super(1668246642, encodeColourSpec(colorSpace));
        this.colorSpace = colorSpace;
        method = 1;
    }

    public ColourSpecificationBox(int type, byte[] data)
    {
        super(type, data);
        // Seven bytes is the method-1 layout: the method byte, two further bytes, and four bytes
        // for the colour space at offset 3.
        if (boxContent.length < 7)
            throw new CodecException(StringHelper.format("Invalid length of box data {0}", boxContent.length));

        method = boxContent[0] & 0xFF;
        switch (method)
        {
            case 1:
                // The mask keeps the value unsigned until the cast, so values of 2^31 and above
                // end up negative in the int field.
                colorSpace = (int)(BitConverter.toUInt32(boxContent, 3) & 0xFFFFFFFFL);
                break;
            case 2:
                // Wraps the bytes from offset 3 to the end, so 7 bytes of content give a 4-byte
                // stream.
                contentStream = new ByteStream(boxContent, 3, boxContent.length - 3);
                break;
            default:
                throw new CodecException(StringHelper.format("Invalid method identifier value {0}", method));
        }
    }

    public Stream2 getContentStream()
    {
        return contentStream;
    }

    public static byte[] encodeColourSpec(int colorSpace)
    {
        if (colorSpace == 0)
            throw new CodecException(StringHelper.format("Invalid color space {0}", colorSpace));

        // Method byte 1 and two zero bytes, placing the colour space at offset 3 where the parsing
        // constructor reads it.
        byte[] header = new byte[] { 0x01, 0x00, 0x00 };
        ByteStream stream = new ByteStream(new byte[4]);
        try
        {
            BoxHeaderWriter writer = new BoxHeaderWriter(BoxEncoding.getDefault(), stream, true);
            try
            {
                writer.writeUInt32(colorSpace);
            }
            finally
            {
                writer.close();
            }
            // If writeUInt32 produced four bytes, the result is 3 + 4 = 7 bytes, which passes the
            // parsing constructor's length check.
            byte[] spec = stream.toArray();
            byte[] result = new byte[header.length + spec.length];
            System.arraycopy(header, 0, result, 0, header.length);
            System.arraycopy(spec, 0, result, header.length, spec.length);
            return result;
        }
        finally
        {
            stream.close();
        }
    }
}
