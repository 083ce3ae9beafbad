/*
 * Allocates per-row storage through out-parameters: slot 0 of each passed array receives a
 * rows-long table, each row holding channels-many null planes or a new Row(channels).
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.internal.rowdata.Row;

public final class ArrayAllocator
{
    public static void allocate(int rows, int channels, short[][][][] pixelData, Row[][] rowData)
    {
        pixelData[0] = new short[rows][][];
        rowData[0] = new Row[rows];
        for (int r = 0; r < rows; r++)
        {
            pixelData[0][r] = new short[channels][];
            rowData[0][r] = new Row(channels);
        }
    }
}
