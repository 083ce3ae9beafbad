/*
 * Reads a fill-path record: a signed fill id, then getCount() elements whose reader the record's
 * mode chooses. The FillPathRecord is returned through holder[0], and the method returns true.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;

public class FillPathRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.FillPathRecord record = new com.belvovio.metadata.internal.mime.internal.records.FillPathRecord(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		record.setFillId(reader.readShort());
		// Modes are tested in order, axis then mapper, with ScalingAwareElement as the fallback;
		// unlike FillPolygonRecordReader, this method reads no count of its own.
		if (record.isAxisMode())
			record.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.AxisElement.read(record.getCount(), reader)));
		else if (record.isMapperMode())
			record.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ModuleMapper.read(record.getCount(), reader)));
		else
			record.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ScalingAwareElement.read(record.getCount(), reader)));
		holder[0] = record;
		return true;
	}
}
