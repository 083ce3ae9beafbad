/*
 * Runs an in-place radix-2 Fourier transform over a Complex array held by reference, so the
 * caller's array is changed. loadFrom fills the array from a pixel buffer, turning each int into a
 * Complex with ColorFactory.fromInt. transform then reorders the elements by bit-reversed index,
 * runs butterfly stages of doubling width and finally calls normalize. The normalized flag decides
 * whether normalize scales anything. Since the same 1/sqrt(n) factor is applied in both
 * directions, a forward transform followed by an inverse one with the flag set returns the input
 * values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.IntArray;

public class FastFourierTransform implements BitmapGraphics {
    /**
     * This is the caller's array, and every result is written back into it. transform requires its
     * length to be a power of two.
     */
    private final Complex[] data;
    private boolean normalized;

    public FastFourierTransform(Complex[] data) {
        this.data = data;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final boolean isNormalized() {
        return this.normalized;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final void setNormalized(boolean value) {
        this.normalized = value;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final void loadFrom(PixelBuffer argb8888, int index) {
        // Copies at most the elements remaining after index. For example, a buffer
        // of 10 with index 2 loads 8 values.
        int length = MathUtils.min(argb8888.getLength() - index, this.data.length);
        Complex[] output = this.data;
        // For IntArray buffers the backing int[] is read directly instead of calling getValue for
        // each element. Slots at or past length keep their old contents.
        if (ValueConverter.isInstanceOf(argb8888, IntArray.class)) {
            int[] buffer = ValueConverter.toTypedObject(argb8888.getArray(), int[].class);
            for (int i = 0; i < length; i++) {
                output[i] = ColorFactory.fromInt(buffer[i + index]);
            }
            return;
        }
        for (int i = 0; i < length; i++) {
            output[i] = ColorFactory.fromInt(argb8888.getValue(i + index).intValue());
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final void transform(boolean inverse) {
        int n = this.data.length;
        // A power of two has a single set bit, so n & (n−1) is 0. For example, 8 & 7 = 0 passes,
        // while 6 & 5 = 4 throws.
        if ((n & (n - 1)) != 0) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"data length ", IntegerFormatter.toString(n), " in FFT is not a power of 2"}));
        }
        // bitReverse takes half the length, because it walks the even indices of the lower half
        // and pairs each with a slot in the upper half.
        bitReverse(n / 2);
        Complex tw = new Complex();
        Complex w = new Complex();
        // The sign sets the direction, negative for a forward transform and positive for an
        // inverse one.
        double theta = (inverse ? 1.0d : -1.0d) * 3.141592653589793d;
        Complex[] complexArr = this.data;
        // Stage widths double each pass. For n = 8 with halflen 2, tablen is 4, so k = 0 pairs
        // (0,2) and (4,6), and k = 1 pairs (1,3) and (5,7).
        for (int halflen = 1; n > halflen; halflen = 2 * halflen) {
            int tablen = 2 * halflen;
            double delta = theta / halflen;
            // wp is the rotation step for one k. Instead of calling cos and sin for every k, cur
            // is advanced by multiplying it by wp.
            double wp_r = MathUtils.cos(delta);
            double wp_i = MathUtils.sin(delta);
            double cur_r = 1.0d;
            double cur_i = 0.0d;
            for (int k = 0; k < tablen / 2; k++) {
                for (int i = k; i < n; i += tablen) {
                    int j = i + (tablen / 2);
                    // Both inputs are copied before their slots are reassigned. Slot i becomes w +
                    // cur·x and slot j becomes w − cur·x, where x is the old value at j.
                    complexArr[j].copyTo(tw);
                    complexArr[i].copyTo(w);
                    double a = (cur_r * tw.real) - (cur_i * tw.imaginary);
                    double b = (cur_i * tw.real) + (cur_r * tw.imaginary);
                    complexArr[i] = new Complex(w.real + a, w.imaginary + b);
                    complexArr[j] = new Complex(w.real - a, w.imaginary - b);
                }
                // The temporary keeps the old cur_r, which the cur_i update still needs.
                double nw_r = (cur_r * wp_r) - (cur_i * wp_i);
                cur_i = (cur_i * wp_r) + (cur_r * wp_i);
                cur_r = nw_r;
            }
        }
        normalize(n);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final void bitReverse(int n) {
        Complex[] complexArr = this.data;
        int rev = 0;
        int i = 0;
        int half = n / 2;
        Complex tw = new Complex();
        while (true) {
            int revNext = rev + 1;
            complexArr[i + n].copyTo(tw);
            complexArr[revNext].copyTo(complexArr[i + n]);
            tw.copyTo(complexArr[revNext]);
            if (rev > i) {
                complexArr[i].copyTo(tw);
                complexArr[rev].copyTo(complexArr[i]);
                tw.copyTo(complexArr[rev]);
                complexArr[i + n + 1].copyTo(tw);
                complexArr[rev + n + 1].copyTo(complexArr[i + n + 1]);
                tw.copyTo(complexArr[rev + n + 1]);
            }
            i += 2;
            if (i < n) {
                int j = half;
                // Increments in reversed bit order by clearing set high bits from half downward,
                // then setting the first clear one. With half = 4, rev runs 0, 4, 2, 6.
                while (rev >= j) {
                    rev -= j;
                    j /= 2;
                }
                rev += j;
            } else {
                return;
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics
    public final void normalize(int n) {
        if (isNormalized()) {
            // The factor is 1/sqrt(n), so n = 4 scales each element by 0.5. Every element of the
            // array is scaled, and the step is skipped when the flag is off.
            double nSqrt = MathUtils.pow(n, -0.5d);
            Complex[] output = this.data;
            for (int i = 0; i < output.length; i++) {
                output[i].scaleInPlace(nSqrt);
            }
        }
    }
}
