/*
 * Evaluates a one-dimensional ICC transfer curve held in params, which read fills from a
 * count-prefixed list of 16-bit samples. An empty list means identity, one value is a gamma
 * exponent, and two or more are equally spaced samples joined by straight lines. isIdentity checks
 * the same three cases, and readFractions pulls long lists in chunks so the array grows only as
 * data actually arrives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;

import java.util.Arrays;

public class CurveTag extends TransferCurve {
    private static final int READ_CHUNK = 4096;

    @Override
    public float evaluate(float x) {
        // x is clamped first, so the sample index computed below stays inside the table.
        x = IccUtils.clampUnit(x);

        if (params.length == 0) {
            return x;
        } else if (params.length == 1) {
            // The single value is rescaled by 65535/256; if it holds raw/65535, the exponent
            // becomes raw/256, so a raw 563 gives about 2.2.
            return (float)MathUtils.pow(x, (float) (params[0] * 65535.0 / 256.0));
        }
        else
        {
            int max =  params.length - 1;
            // fl is the lower sample index: with five samples max is 4, and x = 0.3 gives x*max =
            // 1.2, so fl is 1 and the result lies 0.2 of the way from params[1] to params[2].
            int fl = NumberUtils.floatToInt(x * max);
            if (fl != max)
            {
                float yFraction = x * max - fl;
                float temp = params[fl];
                float result = temp + yFraction * (params[fl + 1] - temp);

                // round numerically out-of-range
                if (result > 1)
                {
                    result = 1;
                }
                return result;
            }
            else
            {
                // Only x = 1 lands here, since fl equals max; returning the last sample avoids
                // reading params[max + 1].
                return params[fl];
            }
        }
    }

    @Override
    public boolean isIdentity()
    {
        if (getParams().length == 0)
        {
            return true;
        }
        else if (getParams().length == 1)
        {
            return IccUtils.isNearOne(params[0] * 0xFFFF / 0x100);
        }
        else
        {
            int max = params.length - 1;
            for (int i = 0; i < params.length; i++)
            {
                // Every sample must lie within 1e-7 of the straight line i/max for the table to
                // count as identity.
                if (MathUtils.abs(params[i] - i / (float) max) > 1e-07F)
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void read(IccReader reader)
    {
        typeSignature = (int)reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();

        long count = reader.readUInt32();
        // The unsigned count is checked before the int cast so a larger value cannot wrap to a
        // wrong length.
        if (count < 0 || count > Integer.MAX_VALUE)
        {
            throw new ColorProfileException();
        }
        params = readFractions(reader, (int)count);
    }

    private static float[] readFractions(IccReader reader, int count)
    {
        if (count <= READ_CHUNK)
        {
            return reader.readUInt16Fractions(count);
        }
        // For a count of 10000 the buffer goes 4096, 8192, then 10000: each resize takes the
        // larger of what is needed and double the current size, but never more than count, so the
        // final length always equals count.
        float[] result = new float[READ_CHUNK];
        int read = 0;
        while (read < count)
        {
            int n = Math.min(READ_CHUNK, count - read);
            float[] part = reader.readUInt16Fractions(n);
            if (read + n > result.length)
            {
                int newLength = (int)Math.max(read + n, Math.min((long)count, (long)result.length * 2));
                result = Arrays.copyOf(result, newLength);
            }
            System.arraycopy(part, 0, result, read, n);
            read += n;
        }
        return result;
    }

    @Override
    protected void checkType()
    {
        if (typeSignature != IccTagTypes.curveType)
        {
            throw new ColorProfileException();
        }
    }
}
