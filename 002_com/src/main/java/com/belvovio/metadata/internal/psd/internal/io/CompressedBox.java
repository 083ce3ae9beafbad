/*
 * Holds a box whose data starts with a method byte. Method 1 carries a 32-bit value at offset 3,
 * which is kept as bitDepth. Method 2 keeps the bytes from offset 3 onward as a stream. The int
 * constructors build method-1 data through encodeColorSpace, while the (boxType, data) constructor
 * parses existing data and rejects any other method.
 */
package com.belvovio.metadata.internal.psd.internal.io;

import com.belvovio.metadata.internal.file.format.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.file.format.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.file.format.psd.internal.util.ArrayWriter;
import com.belvovio.metadata.internal.file.format.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBinaryWriter;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBitConverter;

/*
 * Colour specification box.
 */
public class CompressedBox extends Box
{
    /**
     * Set only when parsed data has method 2; in every other case getDataStream returns null.
     */
    private Stream2 dataStream;
    private int method;
    private int bitDepth = 0x10;

    public Stream2 getDataStream()
    {
        return dataStream;
    }

    
    public CompressedBox()
    {
        this(0x10);
    }

    
    public CompressedBox(int bitDepth)
    {
        super(0x636F6C72, encodeColorSpace(bitDepth));
        this.bitDepth = bitDepth;
        this.method = 0x01;
    }
    
    public CompressedBox(int boxType, byte[] data)
    {
        super(boxType, data);
        // Seven bytes is the size of a method-1 body: the method byte, two more bytes, then the
        // 4-byte value at offsets 3 to 6.
        if (this.data.length < 0x07)
        {
            throw new ImageFormatException(StringFormatter.format("Invalid length of box data {0}", new Object[]{this.data.length}));
        }
        // Masking with 0xFF reads the byte as unsigned, so 0x81 becomes 129 and reaches the
        // default error instead of a negative value.
        method = this.data[0] & 0xFF;
        switch (method)
        {
            case 0x01:
            {
                // colour space value at offset 3
                this.bitDepth = (int)(ArrayWriter.readUInt32(this.data, 0x03) & 0xFFFFFFFFL);
                break;
            }

            case 0x02:
            {
                // remaining bytes kept as a stream
                this.dataStream = new ByteStream(this.data, 0x03, this.data.length - 0x03);
                break;
            }

            default:
            {
                throw new ImageFormatException(StringFormatter.format("Invalid method identifier value {0}", new Object[]{method}));
            }
        }
    }

    public static byte[] encodeColorSpace(int bitsPerSample)
    {
        if (bitsPerSample == 0)
        {
            throw new ImageFormatException(StringFormatter.format("Invalid color space {0}", new Object[]{bitsPerSample}));
        }

        // The layout is method 1, two zero bytes, then the big-endian value in bytes 3 to 6, so
        // bitsPerSample 16 yields 01 00 00 00 00 00 10.
        byte[] data = new byte[]{0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        long value = bitsPerSample;
        ByteStream stream = new ByteStream(new byte[0x04]);
        try
        {
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, true);
            try
            {
                writer.writeUInt32(value);
            }
            finally
            {
                writer.close();
            }

            System.arraycopy(stream.toArray(), 0, data, 0x03, 0x04);
            return data;
        }
        finally
        {
            stream.close();
        }
    }
}
