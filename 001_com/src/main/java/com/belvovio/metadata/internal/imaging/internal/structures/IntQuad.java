/*
 * Holds four ints and builds an array of them from a BinaryReader, reading each item's values in
 * the order left, top, right, bottom.
 */
package com.belvovio.metadata.internal.imaging.internal.structures;

public class IntQuad
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public static IntQuad[] readArray(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader binaryReader, int itemsCount)
    {
        // An itemsCount of 0 returns an empty array, and a negative count throws
        // NegativeArraySizeException before anything is read.
        IntQuad[] data = new IntQuad[itemsCount];
        for (int i = 0; i < itemsCount; i++)
        {
            IntQuad intQuad = new IntQuad();
            intQuad.left = binaryReader.readInt();
            intQuad.top = binaryReader.readInt();
            intQuad.right = binaryReader.readInt();
            intQuad.bottom = binaryReader.readInt();
            data[i] = intQuad;
        }

        return data;
    }
}
