/*
 * Rebuilds a GraphicsPath from an EMF+ path object by pairing its converted points with one type
 * byte per point. Point types may arrive as byte or word entries, and toByteArray narrows each one
 * to its low byte.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.render.core.drawing.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathObject;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathPointByte;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathPointType;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathPointWord;

public class PathConverter {
	public static GraphicsPath convertPath(PathObject path) {
        byte[] types = toByteArray(path.getTypes());
		SystemArray points = path.getPoints();
		// Bit 0x800 of the flags decides the closed argument. For example, flags 0x0801 give 0x800
		// after the mask, so the path counts as closed.
		boolean closed = (path.getFlags() & 0x800) > 0;
		return new GraphicsPath(GeometryConverter.convert(points, closed, false), types);
	}

    // keeps the low byte of each point type
    private static byte[] toByteArray(PathPointType[] types) {
        // The result has one byte per type entry, in the same order.
        byte[] bytes = new byte[types.length];
        int i = 0;
        for (PathPointType ignored : types) {
            if (types[i] instanceof PathPointByte) {
                bytes[i] = (byte) (((PathPointByte) types[i]).getValue() & 0xFF);
            } else {
                // Any entry that is not PathPointByte is cast to PathPointWord. For a word value
                // such as 0x1203, only 0x03 is kept after the mask.
                bytes[i] = (byte) (((PathPointWord) types[i]).getValue() & 0xFF);
            }
            i++;
        }
        return bytes;
    }
}
