/*
 * Reads two points and then a signed short of flags into a records.AngleRange and returns it
 * through holder[0]. Unlike the other readers here, it makes no format choice.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.structures.PointReader;

public class TransformRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.AngleRange record = new com.belvovio.metadata.internal.mime.internal.records.AngleRange(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		record.setX(PointReader.read(reader).getValue());
		record.setY(PointReader.read(reader).getValue());
		// The flags come after both points in the stream, so they cannot steer how the points are
		// read.
		record.setFlags(reader.readShort());
		holder[0] = record;
		return true;
	}
}
