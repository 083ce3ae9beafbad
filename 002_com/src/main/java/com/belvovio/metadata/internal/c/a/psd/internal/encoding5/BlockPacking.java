package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.constants.ByteConstants;

// <summary>
// Block packing utility. Internal use only.
// </summary>
public final class BlockPacking
{
    // <summary>
    // Unpacks the zeroth column from block. Returns false if the block has a wrong
    // size or data outside of that column.
    // </summary>
    // <param name="data">The block data.</param>
    // <param name="columns">The columns.</param>
    // <returns></returns>
    public static boolean unpackBlock(short[] data, short[][] columns)
    {
        final int n = 8;
        final int BlockLength = 8 * 8;

        // Cleared first, so a null or wrong-sized block leaves no stale column in columns[0].
        columns[0] = null;

        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        if (data.length != BlockLength)
        {
            return false; // fail: wrong block size
        }

        columns[0] = new short[8];

        // The block is an 8x8 array in row-major order. For example, i = 17 is row 2, column 1.
        for (int i = 0; i < BlockLength; i++)
        {
            int col = i & 7;
            int row = i >> 3;

            if (col == 0)
            {
                // pick column
                columns[0][row] = data[i];
            }
            else if (data[i] != 0)
            {
                // On this early return, columns[0] keeps the partly filled column.
                return false; // fail: column can only get nonempty data from its zeroth row
            }
        }

        return true; // success: there were <= 1 column
    }

    // <summary>
    // Utility routine that turns packed column data back to block.
    // </summary>
    // <param name="packedData">The packed data of 8 elements.</param>
    // <param name="result">The unpacked result.</param>
    // <returns></returns>
    public static boolean spreadColumn(short[] packedData, short[] result)
    {
        final int n = 8;

        if (packedData == null)
        {
            throw new ArgumentNullException("packedData");
        }

        if (packedData.length != n)
        {
            return false;
        }

        for (int i = 0; i < packedData.length; i++)
        {
            // Element i goes to row i, column 0, which is result index i*8, up to 56. Other
            // entries of result are left untouched, so result needs at least 57 elements.
            result[i << 3] = packedData[i];
        }

        return true;
    }

    // <summary>
    // Utility routine that removes zeroes from the tail of the coefficients vector,
    // always keeping the first element.
    // </summary>
    // <param name="data">The data.</param>
    // <returns></returns>
    public static short[] trimZeros(short[] data)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        // Empty input returns the shared EMPTY_SHORTS constant. Every other path returns a fresh
        // array.
        short[] result = ByteConstants.EMPTY_SHORTS;

        if (data.length < 2)
        {
            if (data.length == 1)
            {
                result = new short[1];
                result[0] = data[0];
            }

            // empty vector if empty input
            return result;
        }

        // remove all trailing zeros
        int removeEnd = 0;

        // the first element is never removed
        final int minimalLength = 0;

        // remove maximal continuous range of zeros from the end
        // of column vector
        for (int i = data.length - 1; i != minimalLength && data[i] == 0;
            i--)
        {
            removeEnd++;
        }

        // The loop stops at index 0, so element 0 survives even when it is zero. For example,
        // {5,0,3,0,0} gives {5,0,3}, and {0,0,0} gives {0}.
        result = new short[data.length - removeEnd];

        int i1 = 0;
        int j = 0;
        int length = result.length;
        System.arraycopy(data, i1, result, j, length);

        return result;
    }

    // <summary>
    // Copies zero-padded array.
    // </summary>
    // <param name="data">The source data.</param>
    // <param name="unpackedLength">Length of the unpacked.</param>
    // <param name="unpacked">The paddedData target.</param>
    // <exception cref="ArgumentNullException">data</exception>
    public static void copyUnpacked(
        short[] data,
        int unpackedLength,
        short[] unpacked)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        // Only unpackedLength is checked; unpacked itself must be at least data.length long.
        // Entries of unpacked past data.length are not written, so any zero padding must already
        // be there.
        if (data.length > unpackedLength)
        {
            throw new AllocationException(
                "Data length is greater than unpacked length");
        }

        int sourceOffset = 0;
        int destinationOffset = 0;
        System.arraycopy(data, sourceOffset, unpacked, destinationOffset, data.length);
    }
}
