/*
 * Parses a fixed-layout tag holding a 3x3 matrix, input curves, a lookup table and output curves
 * stored back to back. read fills the B curves, the table and the A curves in stream order. Curve
 * lengths come from readCount and the table channel count from getChannelCount, both of which
 * subclasses can override. onChanged later turns a table-less tag into a curves-plus-matrix
 * pipeline, or resets the matrix, before passing the change on.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

class ToneCurveTag extends ProfileTagBase
{
    private byte padding;
    private float[] matrix;

    public void read(TagReader ms)
    {
        signature = TypeUtils.castToInt32(Long.valueOf(ms.readUInt32()), 10);
        checkSignature();
        reserved = ms.readUInt32();
        inputChannels = ms.readByte();
        outputChannels = ms.readByte();
        byte gridPoints = ms.readByte();
        padding = ms.readByte();
        matrix = ms.readFixedArray(9);
        // readCount consumes no bytes here and returns 256, so both curve sets get 256 entries
        // unless a subclass reads a count.
        int inputEntries = readCount(ms);
        int outputEntries = readCount(ms);
        fillCurves(createBCurves(), ms, inputEntries);
        // The table sits between the two curve sets and uses the grid point count read above.
        createLut(gridPoints, getChannelCount()).readLegacy(ms);
        fillCurves(createACurves(), ms, outputEntries);
    }

    protected void checkSignature()
    {
        if (signature != 1835430961) throw new InvalidProfileException();
    }

    private void fillCurves(ToneCurve[] curves, TagReader ms, int i)
    {
        for (byte k = 0; TypeUtils.castToInt32(Byte.valueOf(k), 6) < curves.length; k++)
        {
            // Each slot gets a new curve of type 1668641398 filled with i table entries read
            // straight from the stream.
            curves[TypeUtils.castToInt32(Byte.valueOf(k), 6)] = (ToneCurve)Tag.createTag(1668641398);
            curves[TypeUtils.castToInt32(Byte.valueOf(k), 6)].setValues(readFloats(ms, i));
        }
    }

    public void onChanged(int i, int j)
    {
        // For 1482250784 with no B curves and no table, the A curves move to the B slot and the
        // stored matrix is installed; other cases under this value change nothing here.
        if (i == 1482250784)
        {
            if (bCurves == null)
            {
                if (getLut() == null)
                {
                    bCurves = aCurves;
                    aCurves = null;
                    setMatrix(matrix);
                }
            }
        }
        else
        {
            // diagonal of 1/65536, all other entries zero
            float unit = 1.5258789E-5F;
            matrix[8] = unit;
            matrix[4] = unit;
            matrix[0] = unit;
            matrix[7] = 0.0F;
            matrix[6] = 0.0F;
            matrix[5] = 0.0F;
            matrix[3] = 0.0F;
            matrix[2] = 0.0F;
            matrix[1] = 0.0F;
        }

        super.onChanged(i, j);
    }

    protected int readCount(TagReader ms)
    {
        return 256;
    }

    /**
     * i is the entry count, for example 256 from readCount.
     */
    protected float[] readFloats(TagReader ms, int i)
    {
        return ms.readTable(TypeUtils.castToInt32(Integer.valueOf(i), 8));
    }

    protected byte getChannelCount()
    {
        return (byte)1;
    }
}
