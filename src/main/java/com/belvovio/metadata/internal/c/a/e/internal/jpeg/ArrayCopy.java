/*
 * Thin wrapper that forwards a byte range copy unchanged to System.arraycopy.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

public class ArrayCopy {
    public static void copy(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex, int length)
    {
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }
}
