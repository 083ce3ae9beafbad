/*
 * Builds a path from an EMF+ dash style record, combining its point array with a byte pattern
 * taken from the style's dimensions.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.emfplus.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.DashStyle;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.RunElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class DashPatternConverter {
    
    public static com.belvovio.metadata.internal.drawing.brush.GraphicsPath convertPattern(DashStyle dash) {
        final byte[] pattern = toByteArray(dash.getPattern());
        final SystemArray dashArray = dash.getDashArray();
        // Bit 0x800 of the flags marks the figure as closed. For example, flags 0x0801 give true
        // and 0x0001 give false.
        final boolean isClosed = (dash.getFlags() & 0x800) > 0;
        return new com.belvovio.metadata.internal.drawing.brush.GraphicsPath(com.belvovio.metadata.internal.c.a.s.internal.conversion.GeometryConverter.toPoints(dashArray, isClosed, false), pattern);
    }

    private static byte[] toByteArray(Dimensions[] dimensions) {
        final byte[] bytes = new byte[dimensions.length];
        {
            int i = 0;
            for (final Dimensions size : dimensions) {
                // Each dimension is either an AxisElement or else cast to RunElement, and only its
                // low 8 bits are kept. For example, 300 & 0xFF gives 44.
                if (dimensions[i] instanceof AxisElement)
                    bytes[i] = (byte) ((((AxisElement) dimensions[i]).getValue()) & 0xFF);
                else
                    bytes[i] = (byte) ((((RunElement) dimensions[i]).getValue()) & 0xFF);
                i++;
            }
        }
        return bytes;
    }
}
