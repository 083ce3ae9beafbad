/*
 * Builds a PsdPath from a fill record by reading its points and turning its per-point type records
 * into a byte array. Bit 0x800 of the fill's flags tells the point reader whether to treat the
 * path as closed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.records.FillRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.FlagTypeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PointType;
import com.belvovio.metadata.internal.c.a.psd.internal.records.Report;

public class TextureConverter {
    public static PsdPath toImageBrush(FillRecord fill) {
        byte[] types = toByteArray(fill.getTypes());
        SystemArray points = fill.getPoints();
        boolean closed = (fill.getFlags() & 0x800) > 0;
        return new PsdPath(com.belvovio.metadata.internal.c.a.psd.internal.geometry.PointArrayReader.readPoints(
                points, closed, false), types);
    }

    /**
     * Produces exactly one byte per input entry. An entry that is a Report is read as a Report;
     * any other entry is cast to FlagTypeRecord. Only the low 8 bits of each value are kept, so
     * 0x1A3 becomes 0xA3.
     */
    private static byte[] toByteArray(PointType[] types) {
        byte[] bs = new byte[types.length];
        int i = 0;
        PointType[] copy = types;
        for (PointType type : copy) {
            if (type instanceof Report) {
                bs[i] = (byte) (((Report) types[i]).getValue() & 0xff);
            } else {
                bs[i] = (byte) (((FlagTypeRecord) types[i]).getValue() & 0xff);
            }
            i++;
        }
        return bs;
    }
}
