/*
 * Reads and writes a MultiFieldRecord. The record has a fixed block of fields followed by a
 * variable data part. read takes the operation, the source height, width and point, and the
 * destination height, width and point, in that order. It then passes the data object, the reader,
 * the operation and the header size to RecordDataSerializer.readData. write emits the same fields
 * in the same order and ends with RecordDataSerializer.writeData. A BiffRecord of another type
 * makes both methods throw ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.MultiFieldRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.WmfRecordHeader;

public class MultiFieldHandler extends BaseFieldHandler
{
	@Override
	public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header)
	{
		MultiFieldRecord obj = TypeConverter.cast(record, MultiFieldRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t read object ", RecordEntry.of(record).getName()}));
		}
		// The operation is read first because the data step at the end takes it as an argument.
		obj.setOperation(reader.readInt());
		obj.setSourceHeight(reader.readInt());
		obj.setSourceWidth(reader.readInt());
		// Each point goes through Clone() before it is stored, in both directions.
		obj.setSourcePoint(reader.readPoint().Clone());
		obj.setDestinationHeight(reader.readInt());
		obj.setDestinationWidth(reader.readInt());
		obj.setDestinationPoint(reader.readPoint().Clone());
		// This call runs only after every fixed field has been consumed. It receives the operation
		// read above and the full header size.
		RecordDataSerializer.readData(obj.getData(), reader, obj.getOperation(), header.getSize());
	}

	@Override
	public void write(BiffRecord record, RecordWriter writer)
	{
		MultiFieldRecord obj = TypeConverter.cast(record, MultiFieldRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t write object ", RecordEntry.of(record).getName()}));
		}
		// The write order must match the read order field for field. Otherwise read would assign
		// heights, widths and points to the wrong members.
		writer.write(obj.getOperation());
		writer.write(obj.getSourceHeight());
		writer.write(obj.getSourceWidth());
		writer.write(obj.getSourcePoint().Clone());
		writer.write(obj.getDestinationHeight());
		writer.write(obj.getDestinationWidth());
		writer.write(obj.getDestinationPoint().Clone());
		// writeData gets only the data object, with no operation or size.
		RecordDataSerializer.writeData(obj.getData(), writer);
	}

}
