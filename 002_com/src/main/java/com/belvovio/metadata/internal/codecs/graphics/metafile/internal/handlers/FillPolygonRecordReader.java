/*
 * Reads a polygon record as a records.Component: an unsigned mode value, a signed count, and then
 * count elements in the format that the mode checks choose. The result is returned through
 * holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;

public class FillPolygonRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.Component polygon = new com.belvovio.metadata.internal.mime.internal.records.Component(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		polygon.setMode(reader.readUShort());
		// These two reads must stay ahead of the element block, whose length comes from getCount()
		// and whose format comes from the mode checks.
		polygon.setCount(reader.readShort());
		if (polygon.isAxisMode())
			polygon.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.AxisElement.read(polygon.getCount(), reader)));
		else if (polygon.isMapperMode())
			polygon.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ModuleMapper.read(polygon.getCount(), reader)));
		else
			polygon.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ScalingAwareElement.read(polygon.getCount(), reader)));
		holder[0] = polygon;
		return true;
	}
}
