/*
 * Builds a GraphicsPath from an EMF+ path record by pairing its point list with one type byte per
 * point. Point types are stored either packed or plain, and both kinds are reduced to their low
 * byte. A flag bit tells the point reader how the points are stored.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PlainPathPointType;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PathPointType;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PathData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PackedPathPointType;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.helpers.PointConverter;
import com.belvovio.metadata.internal.pattern.GraphicsPath;

/**
 * Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 */
public class ImageDataConverter
{
	/**
	 * Converts EMF+ image data into the GraphicsPath.
	 *
	 * @param imageData
	 * 		the image data.
	 * @return the {@link GraphicsPath} object, built from the {@code imageData} instance.
	 */
	public static GraphicsPath convertImageData(final PathData imageData)
	{
		final byte[] types = extractBytes(imageData.getPointTypes());
		final PointList Таблица = imageData.getPoints();
		
		// Bit 0x800 of the path flags becomes the isCompressed argument of readPoints, which
		// selects how the point list is read.
		final boolean isCompressed = (imageData.getFlags() & 0x800) > 0;
        return new GraphicsPath(PointConverter.readPoints(Таблица, isCompressed, false), types);
	}

	private static byte[] extractBytes(final PathPointType[] data)
	{
        final byte[] types = new byte[data.length];
		int i = 0;
		for (final PathPointType datum : data)
		{
			// Anything that is not a PackedPathPointType is cast to PlainPathPointType. The & 0xFF
			// keeps only the low eight bits, so a type of 0x1A3 is stored as 0xA3.
			if (datum instanceof PackedPathPointType)
			{
				types[i] = (byte) (((PackedPathPointType) data[i]).getType() & 0xFF);
			}
			else
			{
				types[i] = (byte) (((PlainPathPointType) data[i]).getType() & 0xFF);
			}
			i++;
		}
		return types;
	}
}
