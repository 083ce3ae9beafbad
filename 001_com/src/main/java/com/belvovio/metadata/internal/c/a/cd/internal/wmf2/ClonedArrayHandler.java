/*
 * Moves a colour and a point between a ColorPointRecord and the record stream. read fills the
 * record with the colour first and then the point. write emits the same two fields in the same
 * order, so its output can be read back by read. A BiffRecord of any other type makes either
 * method throw ArgumentException naming the handler and the record.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.ColorPointRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.WmfRecordHeader;

public class ClonedArrayHandler extends BaseFieldHandler
{
	@Override
	public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header)
	{
		ColorPointRecord obj = TypeConverter.cast(record, ColorPointRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t read object ", RecordEntry.of(record).getName()}));
		}
		// The colour must be taken before the point. Swapping these two calls would misalign both
		// fields against the stream.
		obj.setColor(reader.readColor());
		obj.setPoint(reader.readPoint().Clone());
	}

	@Override
	public void write(BiffRecord record, RecordWriter writer)
	{
		ColorPointRecord obj = TypeConverter.cast(record, ColorPointRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t write object ", RecordEntry.of(record).getName()}));
		}
		writer.writeColor(obj.getColor());
		// The order here mirrors read: colour, then point.
		writer.write(obj.getPoint().Clone());
	}

}
