/*
 * Holds a raster as a deflate stream that follows two header bytes. A null buffer starts write
 * mode: writeBytes compresses into a new stream, and getBytes closes it and returns the result. A
 * non-null buffer starts read mode, in which readBytes inflates one whole image. Each instance is
 * set up for one direction only.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.DeflateStream;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class CompressedRasterBuffer extends RasterBuffer
{
    private DeflateStream deflater;
    private MemoryStream buffer;


    public CompressedRasterBuffer(byte[] buffer, Size size, int pixelFormat)
    {
        super(size.Clone(), pixelFormat);

        if (buffer == null)
        {
            initEncoder();
        }
        else
        {
            initDecoder(buffer);
        }
    }


    @Override
    protected boolean isCopyOnWrite()
    {
        return false;
    }


    @Override
    public byte[] getBytes()
    {
        // Closing the deflater before reading the buffer flushes the remaining compressed data,
        // and it leaves the stream closed after this call.
        deflater.close();
        // Only the two header bytes were written
        if (buffer.getLength() == 2)
        {
            return new byte[0];
        }

        return buffer.toArray();
    }


    @Override
    public void readBytes(byte[] array)
    {
        // Height times stride is computed as a long so that large images are range-checked before
        // the cast to int; for example, 100 rows of 300 bytes need 30000 bytes.
        long imageLength = (long) getSize().getHeight() * getStride();
        PsdIoHelper.checkArrayLength(imageLength);

        // A single read must deliver the whole image; a short read raises an exception instead of
        // leaving part of the array unfilled.
        if (deflater.read(array, 0, (int) imageLength) != imageLength)
        {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("ZIP stream was not fully decompressed.");
        }
    }


    @Override
    public void writeBytes(byte[] array)
    {
        deflater.write(array, 0, array.length);
    }


    private void initEncoder()
    {
        buffer = new MemoryStream();
        buffer.writeByte((byte) 'H');
        buffer.writeByte((byte) 137);

        deflater = new DeflateStream(buffer, 0, true);
    }


    private void initDecoder(byte[] bytes)
    {
        buffer = new MemoryStream(bytes);
        // Skip the two header bytes
        buffer.readByte();
        buffer.readByte();

        deflater = new DeflateStream(buffer, 1, true);
    }
}
