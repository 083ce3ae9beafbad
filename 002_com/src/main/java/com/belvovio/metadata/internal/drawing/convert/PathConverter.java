/*
 * Converts EMF+ path data into a FillStyle that holds the built path and one type byte per entry.
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathType;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathTypeExtended;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathTypeValue;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.SystemArray;

public class PathConverter {
	
	public static FillStyle convertPathData(PathData pathData) {
		byte[] types = convertPathTypes(pathData.getTypes());
		SystemArray points = pathData.getPoints();

		// Bit 0x800 of the flags selects curve mode for buildPath; for example, flags 0x0800 give
		// true and 0x0400 give false.
		boolean curve = (pathData.getFlags() & 2048) > 0;

		return new FillStyle(GeometryConverter.buildPath(points, curve, false), types);	
	}


	private static byte[] convertPathTypes(PathType[] pathTypes) {
		byte[] result = new byte[pathTypes.length];
		int i = 0;
		for (PathType type : pathTypes) {
			if (type instanceof PathTypeValue)
				result[i] = (byte)(((PathTypeValue) pathTypes[i]).getValue() & 255);
			else
				result[i] = (byte)(((PathTypeExtended) pathTypes[i]).getExtendedValue() & 255);
			i++;
		}

		return result;
	}
}
