/*
 * Holds the image and scan settings shared by the codec classes: sizes, component count, the
 * interleave value (bits), the transform, and per-component factors. Besides the accessors,
 * computeTables derives the per-component peaks and sample counts from dataA and dataB. It
 * therefore needs count, width, height and both factor arrays set first.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;

public class CodecParameters
{
    private int width;
    private int height;
    private int pitch;
    private int rows;
    private int count;
    private int shift;
    private int bits;
    private Transform transform;
    private int offset;
    /**
     * Per-component factors read as unsigned bytes; the first count entries are used.
     */
    private byte[] dataA;
    private byte[] dataB;
    private int[] itemsA;
    private int[] itemsB;
    private byte maxA;
    /**
     * Peak of dataB; as a byte, a peak of 255 reads back negative unless masked with 0xFF.
     */
    public byte maxB;

    public CodecParameters()
    {
        offset = 0;
    }

    public int getWidth()
    {
        return this.width;

    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getPitch()
    {
        return this.pitch;
    }

    public void setPitch(int pitch)
    {
        this.pitch = pitch;
    }

    public int getRows()
    {
        return this.rows;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public int getCount()
    {
        return this.count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getShift()
    {
        return this.shift;
    }

    public void setShift(int shift)
    {
        this.shift = shift;
    }

    public int getBits()
    {
        return this.bits;
    }

    public void setBits(int bits)
    {
        this.bits = bits;
    }

    public Transform getTransform()
    {
        return this.transform;
    }

    public void setTransform(Transform transform)
    {
        this.transform = transform;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public byte[] getDataA()
    {
        return this.dataA;
    }

    public void setDataA(byte[] dataA)
    {
        this.dataA = dataA;
    }

    public byte[] getDataB()
    {
        return this.dataB;
    }

    public void setDataB(byte[] dataB)
    {
        this.dataB = dataB;
    }

    public byte getMaxA()
    {
        return this.maxA;
    }

    public void setMaxA(byte maxA)
    {
        this.maxA = maxA;
    }

    public byte getMaxB()
    {
        return this.maxB;
    }

    public void setMaxB(byte maxB)
    {
        this.maxB = maxB;
    }

    public int[] getItemsA()
    {
        return this.itemsA;
    }

    public void setItemsA(int[] itemsA)
    {
        this.itemsA = itemsA;
    }

    public int[] getItemsB()
    {
        return this.itemsB;
    }

    public void setItemsB(int[] itemsB)
    {
        this.itemsB = itemsB;
    }

    public void computeTables()
    {
        int peakA = 0;
        int peakB = 0;

        // The peaks are the largest unsigned factors over all count components.
        for (int index = 0; index < this.count; index++)
        {
            if ((this.getDataA()[index] & 0xFF) > peakA)
            {
                peakA = this.getDataA()[index] & 0xFF;
            }

            if ((this.getDataB()[index] & 0xFF) > peakB)
            {
                peakB = this.getDataB()[index] & 0xFF;
            }
        }

        this.maxA = (byte)peakA;
        this.maxB = (byte)peakB;
        // Fresh arrays replace any earlier tables on each call.
        this.itemsA = new int[this.count];
        this.itemsB = new int[this.count];
        for (int index = 0; index < this.count; index++)
        {
            // Each component's count is width scaled by its factor over the peak, rounded up. For
            // example, width 101 with factor 1 and peak 2 gives ceil(101/2) = 51.
            this.getItemsA()[index] = IntMath.divideCeil((this.getDataA()[index] & 0xFF) * this.width, peakA);
            this.getItemsB()[index] = IntMath.divideCeil((this.getDataB()[index] & 0xFF) * this.height, peakB);
        }
    }

}
