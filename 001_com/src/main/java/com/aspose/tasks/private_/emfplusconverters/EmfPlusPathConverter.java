/*
 * Builds a GraphicsPath from an EMF+ path record by pairing its converted points with one type
 * byte per point. The point-type entries may be run-length or simple objects, and both kinds are
 * reduced to a single byte. Custom line caps and region path nodes reach this class through
 * convertPath.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.emfplus.EmfPlusPath;
import com.aspose.tasks.private_.emfplus.EmfPlusPathPointType;
import com.aspose.tasks.private_.emfplus.EmfPlusPathPointTypeRle;
import com.aspose.tasks.private_.emfplus.EmfPlusPathPointTypeSimple;
import com.aspose.tasks.private_.gradient.GraphicsPath;

public class EmfPlusPathConverter
{
	public static GraphicsPath convertPath(EmfPlusPath path)
	{
		byte[] types = convertPathTypes(path.getPointTypes());
		SystemArray points = path.getPoints();
		final int n = 0x4000;
		// Bit 0x4000 of the path flags chooses the compressed point layout used when reading the
		// points.
		boolean isCompressed = (path.getFlags() & n) > 0;
		return new GraphicsPath(com.aspose.tasks.private_.geometry.PointConverter.toPoints(points, isCompressed, false), types);
	}

	private static byte[] convertPathTypes(EmfPlusPathPointType[] paths)
	{
		// One byte per entry, in order: run-length entries give their point type and simple
		// entries their type, each masked to the low 8 bits. Any entry that is not run-length is
		// cast to the simple form.
		byte[] result = new byte[paths.length];
		int index = 0;
		for (EmfPlusPathPointType type : paths)
		{
			if (paths[index] instanceof EmfPlusPathPointTypeRle)
			{
				result[index] = (byte)(((EmfPlusPathPointTypeRle)paths[index]).getPointType() & 0xff);
			}
			else
			{
				result[index] = (byte)(((EmfPlusPathPointTypeSimple)paths[index]).getType() & 0xff);
			}

			index++;
		}

		return result;
	}
}
