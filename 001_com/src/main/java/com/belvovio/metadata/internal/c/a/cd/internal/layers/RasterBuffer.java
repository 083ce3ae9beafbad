/*
 * Base class for pixel storage that fixes the size, pixel format and row stride at construction,
 * while subclasses decide how the bytes are stored and read. readAll and setBytes both size the
 * data as stride times height. readAll reads into a new array; setBytes checks the caller's array
 * before handing it to writeBytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public abstract class RasterBuffer
{
    private int pixelFormat;
    private int stride;
    private Size size;

    protected RasterBuffer(Size size, int pixelFormat)
    {
        this.size = size.Clone();
        this.pixelFormat = pixelFormat;
        // The stride is derived from the size and pixel format and has no setter, so it stays
        // fixed for the life of the buffer.
        stride = PsdIoHelper.computeRowBytes(size, pixelFormat);
    }

    protected abstract boolean isCopyOnWrite();

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    public int getStride()
    {
        return stride;
    }

    public Size getSize()
    {
        return size.Clone();
    }


    public abstract byte[] getBytes();
    public abstract void readBytes(byte[] array);

    public byte[] readAll()
    {
        long arrayLength = (long) stride * getSize().getHeight();
        PsdIoHelper.checkArrayLength(arrayLength);

        byte[] array = new byte[(int) arrayLength];
        readBytes(array);
        return array;
    }

    public abstract void writeBytes(byte[] array);

    public void setBytes(byte[] array)
    {
        long arrayLength = (long) stride * getSize().getHeight();

        // A length mismatch throws ArgumentException; with stride 300 and height 100, only a
        // 30000-byte array is accepted.
        if (array.length != arrayLength)
        {
            throw new ArgumentException("Array length is not equal to image length.", "array");
        }

        // Copy-on-write subclasses get a clone, so later changes to the caller's array do not
        // reach what writeBytes received.
        if (isCopyOnWrite())
        {
            array = array.clone();
        }

        writeBytes(array);
    }
}
