/*
 * Narrows each int to its low byte, e.g. 300 becomes 44; a given reuse array is filled in place,
 * and empty input returns a new empty array.
 */
package com.aspose.tasks.private_.graphics;

public final class ByteArrayUtils
{
    public static byte[] intsToBytes(int[] data, byte[] reuse)
    {
        if (data == null)
            return null;

        if (data.length == 0)
            return new byte[0];

        byte[] retval = reuse;
        if (retval == null)
        {
            retval = new byte[data.length];
        }

        for (int i = 0; i < data.length; i++)
        {
            retval[i] = (byte)data[i];
        }

        return retval;
    }
}
