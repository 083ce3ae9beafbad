/*
 * Turns the record in holder[0] into a DrawImagePointsRecord by reading, in stream order, two
 * signed shorts for the destination, one point, a signed count and then that many elements. The
 * new record goes back into holder[0] so the caller sees the specific type, and the method always
 * returns true.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.records.DrawImagePointsRecord;
import com.belvovio.metadata.internal.mime.internal.structures.PointReader;

public class DrawImagePointsRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		DrawImagePointsRecord points = new DrawImagePointsRecord(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		points.setDstX(reader.readShort());
		points.setDstY(reader.readShort());
		points.setPoint(PointReader.read(reader).getValue());
		// The count must be read before the element block, because each element reader below is
		// told how many items to take from the stream.
		points.setCount(reader.readShort());
		// isAxis is tested first, then isMapper, and ScalingAwareElement is the fallback, so a
		// record for which both hold still reads AxisElement items.
		if (points.isAxis())
			points.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.AxisElement.read(points.getCount(), reader)));
		else if (points.isMapper())
			points.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ModuleMapper.read(points.getCount(), reader)));
		else
			points.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ScalingAwareElement.read(points.getCount(), reader)));
		holder[0] = points;
		return true;
	}
}
