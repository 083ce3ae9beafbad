/*
 * Doubles a component horizontally by interpolation. Every input sample becomes two outputs
 * weighted three parts to itself and one part to its left or right neighbour, and the first and
 * last samples are copied unchanged. Input rows use the output width as stride, and only their
 * first width/2 samples are read.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

class FancyHorizontalUpsampler implements Upsampler {
    private final ComponentInfo component;
    private final int componentIndex;
    private final int height;

    public FancyHorizontalUpsampler(ComponentInfo component, int componentIndex, int height)
    {
        this.component = component;
        this.componentIndex = componentIndex;
        this.height = height;
    }

    public final byte [] upsample(byte [] source, int width, int height)
    {
        // The source must already be width*height bytes; the plane keeps its size and only its
        // contents are widened.
        Log.require((width*height) == source.length);
        int iColsIn = width;
        int iRowsIn = height;

        int colsInput = iColsIn >> 1;

        byte [] res = new byte[iColsIn * iRowsIn];
        int sIndex = 0;
        int dIndex = 0;

        for (int inrow = 0; inrow < iRowsIn; inrow++) {
            for (int outrowrep = 0; outrowrep < 2; outrowrep++) {
                int inptr;
                if (outrowrep == 0) {
                    inptr = inrow * iColsIn;
                }
                else
                {
                    // The second pass targets the next row, or the same row on the last row so the
                    // index stays inside the buffer.
                    inptr = inrow == iRowsIn - 1 ? inrow * iColsIn : (inrow + 1) * iColsIn;
                }

                int outptr = inptr;
                int inval = source[inptr++] & 0xff;
                res[outptr++] = (byte)inval;
                // With samples 100 then 200, the outputs are 100, then (300+200+2)>>2 = 125, then
                // (600+100+1)>>2 = 175. The rounding bias alternates between 2 and 1 so that
                // halves do not always round the same way.
                res[outptr++] = (byte) ((inval * 3 + (source[inptr] & 0xff) + 2) >> 2);

                for (int j = 0; j < colsInput-2; j++) {
                    inval = (source[inptr++] & 0xff) * 3;
                    res[outptr++] = (byte)((inval + (source[inptr-2] & 0xff) + 1) >> 2);
                    res[outptr++] = (byte)((inval + (source[inptr] & 0xff) + 2) >> 2);
                }

                inval = source[inptr] & 0xff;
                res[outptr++] = (byte)((inval * 3 + (source[inptr-1] & 0xff) + 1) >> 2);
                res[outptr] = (byte)inval;
            }
        }
        return res;
    }
}
