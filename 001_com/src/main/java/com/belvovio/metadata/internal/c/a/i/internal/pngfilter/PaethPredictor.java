package com.belvovio.metadata.internal.c.a.i.internal.pngfilter;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.math.MathUtils;

class PaethPredictor {

    // Returns whichever of left (a), above (b) and upper-left (c) is closest to a + b - c.
    public static byte predict(byte a, byte b, byte c) {
        // Unsigned values are used so a byte like 0xF0 counts as 240, not -16.
        int p = (a & 0xff) + (b & 0xff) - (c & 0xff);
        int pa = MathUtils.abs(p - (a & 0xff));
        int pb = MathUtils.abs(p - (b & 0xff));
        int pc = MathUtils.abs(p - (c & 0xff));
        // Ties go to left, then above, then upper-left.
        if (pa <= pb && pa <= pc) {
            return a;
        } else {
            if (pb <= pc) {
                return b;
            } else {
                return c;
            }
        }
    }
}
