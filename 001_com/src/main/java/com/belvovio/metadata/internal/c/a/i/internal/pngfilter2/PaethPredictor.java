package com.belvovio.metadata.internal.c.a.i.internal.pngfilter2;

import com.belvovio.metadata.internal.codec.graphics.imaging.internal.math.MathUtils;

/*
 * =Paeth predictor= from the PNG specification.
 */
final class PaethPredictor {
    /**
     * Inputs are unsigned byte values 0..255. For example, a=10, b=20, c=15 gives p=15, pa=5,
     * pb=5, pc=0, so c is returned.
     */
    public static int predict(int a, int b, int c) {
        // a = left, b = above, c = upper left
        int p = a + b - c;        // initial estimate

        int pa = MathUtils.abs(p - a);      // distances to a, b, c
        int pb = MathUtils.abs(p - b);
        int pc = MathUtils.abs(p - c);

        // return nearest of a,b,c,
        // breaking ties in order a,b,c.
        if (pa <= pb && pa <= pc) {
            return a;
        } else if (pb <= pc) {
            return b;
        } else {
            return c;
        }
    }
}
