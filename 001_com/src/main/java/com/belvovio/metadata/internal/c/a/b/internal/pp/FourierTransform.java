package com.belvovio.metadata.internal.c.a.b.internal.pp;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ImagingException;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.ArrayDims;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.HexFormatter;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.StringFormatter;

public class FourierTransform {

    /**
     * Define if number is power of 2
     *
     * @param number Number for test
     * @return true if number is power of 2
     */
    public static boolean isPowerOfTwo(int number)
    {
        // Values of 1 and below count as not a power of two, so a length of 1 (2^0) is rejected
        // here and in the FFT checks.
        return number > 1 && (number & number - 1) == 0;
    }

    /**
     * Define padding up to the closest power of two (2^k) for number
     *
     * @param number Input number
     * @return Padding size
     */
    public static int paddingFor(int number)
    {
        // Rounding the logarithm means pow2 can land one above the true floor: for 6, log2 is
        // about 2.58, which rounds to 3, so closest is 8.
        int pow2 = BitMath.toInt32(MathUtils.round(MathUtils.logBase(number, 2)), 14);

        // check closest number of power of two
        int closest = BitMath.toInt32(MathUtils.round(MathUtils.pow(2, pow2)), 14);
        if (closest == number)
            return 0;
        // When rounding went down (for 5, log2 is about 2.32, which rounds to 2, giving 4), the
        // next power up is used instead: 8 - 5 = 3.
        if (number < closest)
            return closest - number;
        else
            return BitMath.toInt32(MathUtils.round(MathUtils.pow(2, pow2 + 1)), 14) - number;
    }

    /**
     * Two-dimensional FFT: transforms every row, then every column.
     *
     * @param input Matrix to transform; width and height must be powers of two
     * @param s true for the forward transform, false for the inverse one
     * @return Transformed copy of the input
     */
    public static ComplexMatrix transform2D(ComplexMatrix input, boolean s)
    {
        if (!isPowerOfTwo(input.getWidth()))
        {
            throw new ImagingException(StringFormatter.concat(new String[]{"Bitmap width in FFT2DC must be 2^k. Now it is:",
                HexFormatter.format(input.getWidth())}));
        }

        if (!isPowerOfTwo(input.getHeight()))
        {
            throw new ImagingException(StringFormatter.concat(new String[]{"Bitmap height in FFT2DC must be 2^k. Now it is:",
                HexFormatter.format(input.getHeight())}));
        }

        int i, j;
        // Works on a copy, so the caller's matrix is never changed.
        ComplexMatrix output = new ComplexMatrix(input);
        if (s)
        {
            // transform row by row (width)
            for (i = 0; i < output.getHeight(); i++)
                output.setRow(transform1D(output.getRow(i), true), i);

            // transform column by column (height)
            for (j = 0; j < output.getWidth(); j++)
                output.setColumn(transform1D(output.getColumn(j), true), j);
        }
        else
        {
            // transform row by row (width)
            for (i = 0; i < output.getHeight(); i++)
                output.setRow(transform1D(output.getRow(i), false), i);

            // transform column by column (height)
            for (j = 0; j < output.getWidth(); j++)
                output.setColumn(transform1D(output.getColumn(j), false), j);
        }
        return output;
    }

    public static Complex[] transform1D(Complex[] buf, boolean s)
    {
        // Check input
        if (!isPowerOfTwo(buf.length))
            throw new ImagingException(StringFormatter.concat(new String[]{"vector in FFT1DC must be 2^k. Now it is:",
                HexFormatter.format(buf.length)}));

        int m = BitMath.toInt32(MathUtils.round(MathUtils.logBase(buf.length, 2)), 14);

        // The input is deep-cloned because the butterflies below change elements in place.
        Complex[] output = BitMath.cast(ArrayDims.fromArray((Complex[])buf).deepClone(), Complex[].class);

        int n, n1, n2;
        int i, j, k, l;


        // n ends up equal to buf.length, because the length was already checked to be 2^m.
        for (i = 0, n = 1; i < m; i++)
            n *= 2;


        // ---Scrambling--- output
        for (i = 0, n2 = n >> 1, j = 0; i < n - 1; i++)
        {
            if (i < j)
            {
                // The swap copies values instead of swapping references, so output[i] keeps its
                // own object.
                Complex t = output[i].copy();
                output[j].copyTo(output[i]);
                output[j] = t;
            }
            k = n2;
            while (k <= j)
            {
                j -= k;
                k >>= 1;
            }
            j += k;
        }


        // --- DFT ---------


        float c1, c2, u1, u2, t1, t2;

        // (c1, c2) starts as the twiddle e^(i*pi) = -1 for the first stage, where each span is 2.
        c1 = -1.0f;
        c2 = 0.0f;
        l = 1;
        // The sign of the twiddle's imaginary part selects the direction, forward or inverse.
        float s_coef = (s == true) ? 1.0f : -1.0f;

        for (k = 0; k < m; k++)
        {
            n1 = l;
            l <<= 1;
            u1 = 1;
            u2 = 0;

            for (j = 0; j < n1; j++)
            {
                for (i = j; i < n; i += l)
                {
                    n2 = i + n1;
                    t1 = u1 * output[n2].real - u2 * output[n2].imag;
                    t2 = u1 * output[n2].imag + u2 * output[n2].real;
                    output[n2].real = output[i].real - t1;
                    output[n2].imag = output[i].imag - t2;
                    output[i].real += t1;
                    output[i].imag += t2;
                }

                // Multiplies u by (c1 + i*c2), which steps the twiddle to the next root of unity
                // within this stage.
                t1 = u1 * c1 - u2 * c2;
                u2 = u1 * c2 + u2 * c1;
                u1 = t1;
            }

            // Half-angle formulas give the root for the next stage, whose span is twice as long,
            // from the current cosine.
            c2 = (float)MathUtils.sqrt((1.0f - c1) / 2.0f);
            c2 *= s_coef;
            c1 = (float)MathUtils.sqrt((1.0f + c1) / 2.0f);
        }

        // Divide output, if we inverse
        if (!s)
            for (i = 0; i < n; i++)
            {
                (output[i].real) /= n;
                (output[i].imag) /= n;
            }
        return output;
    }
}
