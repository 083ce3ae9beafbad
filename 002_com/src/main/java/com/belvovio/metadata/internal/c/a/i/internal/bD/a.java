/*
 * Builds a fill that carries transparency from a fill and a transparency fill of the same kind.
 * When both flV values are 2, it walks the fill's gradient stops, reads an alpha for each stop
 * position from the transparency gradient, and writes that alpha into the top byte of the stop
 * color. When both are 1, it derives one alpha from the number d and applies it to the plain
 * color. Any other pair returns the fill unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bD;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.j;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i;

import java.util.Iterator;

public final class a {

    // Alpha at the given position: exact stop value, or the average of the two surrounding stops.
    private static int a(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b gradient, double position) {
        i stops = gradient.fnt();
        int count = stops.size();
        // With stops at 0 (alpha 100) and 100 (alpha 200), position 50 gives (200+100)/2 = 150
        // through qE.c.e. A position below 0 also averages to 150, because index 0 is skipped. A
        // position above 100 falls through to stop 0's alpha, 100.
        for (int index = 0; index < count; index++) {
            com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c stop = (com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c) stops.get_Item(index);
            if (position == stop.fnv()) {
                return ((byte) stop.fnu().fnk());
            } else if (position < stop.fnv() && index > 0) {
                return (com.belvovio.metadata.internal.c.a.i.internal.qE.c.e((stop.fnu().fnk() + ((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c) stops.get_Item(index - 1)).fnu().fnk()) / 2.0f) & 0xff);
            }
        }
        return (((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c) stops.get_Item(0)).fnu().fnk() & 0xff);
    }

    private static com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b a(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b gradient, com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b alphaGradient) {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i stops = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i();
        Iterator iterator = gradient.fnt().hDX();
        while (iterator.hasNext()) {
            com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c sourceStop = (com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c) iterator.next();
            com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c stop = new com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.c();
            stop.dD(sourceStop.fnv());
            stop.d(sourceStop.fnu());
            // The alpha is read at this stop's own position, so the result keeps exactly the
            // fill's stop positions.
            int alpha = a(alphaGradient, stop.fnv());
            // Replace the top byte of the color with the alpha value
            stop.fnu().aqU((stop.fnu().fnl() & 0xffffff) | (alpha << 24));
            stops.addItem(stop);
        }
        com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b result = new com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.b();
        result.c(stops);
        result.dB(gradient.fnp());
        result.aqY(gradient.fns());
        result.aqZ(gradient.fns());
        result.aqX(gradient.fnr());
        result.dC(gradient.fnq());
        result.aqW(gradient.fno());
        result.aqV(gradient.fnn());
        return result;
    }

    public static j a(j fill, j transparencyFill, double d) {
        short flV = fill.flV();
        short flV2 = transparencyFill.flV();
        if (flV == 2 && flV2 == 2) {
            boolean flag = true;
            j blended = new j();
            // flag stays true if building the gradient throws, so the finally block closes the
            // half-built blended. On success flag is cleared, and the caller owns the returned j.
            try {
                blended.cf(flV);
                blended.a(a(fill.flY(), transparencyFill.flY()));
                flag = false;
                return blended;
            } finally {
                if (flag) {
                    blended.close();
                }
            }
        } else if (flV == 1 && flV2 == 1) {
            j blended = new j();
            // d maps linearly onto alpha: d = 40 gives about 255 - 102 = 153, and d = 0 gives 255.
            int alpha = com.belvovio.metadata.internal.c.a.i.internal.qE.c.e((255.0D - (d * 2.55d))) & 0xff;
            blended.cf(fill.flV());
            blended.a(new com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.a());
            blended.flW().aqU((fill.flW().fnl() & 0xffffff) | (alpha << 24));
            return blended;
        } else {
            // Mixed or other flV pairs return the same fill object rather than a new j, so changes
            // to the result also change the input.
            return fill;
        }
    }
}
