/*
 * Reads a path record body after its header: an unsigned path id, an unsigned point count, and
 * then one point block whose format isCompressed selects. The populated DrawPathRecord is returned
 * through holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.holders.ResultHolder;
import com.belvovio.metadata.internal.mime.internal.structures.CompressedReader;
import com.belvovio.metadata.internal.mime.internal.structures.PointReader;

public class DrawPathRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.DrawPathRecord record = new com.belvovio.metadata.internal.mime.internal.records.DrawPathRecord(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		record.setPathId(reader.readUShort());
		record.setPointCount(reader.readUShort());
		// Both point readers write into this one ResultHolder, so setData below takes the result
		// the same way whichever format was read.
		ResultHolder result = new ResultHolder();
		if (record.isCompressed())
			CompressedReader.read(reader).readInto(result);
		else
			PointReader.read(reader).readInto(result);
		record.setData(result.getResult());
		holder[0] = record;
		return true;
	}
}
