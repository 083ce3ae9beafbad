/*
 * Reads and writes an OptionalIntRecord, which holds a main short and an optional int. read always
 * fills the main value from a short. It fills the optional value from an int only when the header
 * size exceeds 4. write emits only the main value, cast to short, and does not write the optional
 * value. A BiffRecord of another type makes both methods throw ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.OptionalIntRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.WmfRecordHeader;

public class OptionalIntHandler extends BaseFieldHandler
{
	@Override
	public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header)
	{
		OptionalIntRecord obj = TypeConverter.cast(record, OptionalIntRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t read object ", RecordEntry.of(record).getName()}));
		}
		// The main value is taken on every path before the size test.
		obj.setValue(reader.readShort());
		// a larger record carries an additional value
		if (header.getSize() > 4L)
		{
			// Unlike the similar handlers, this int goes into its own field rather than replacing
			// the short. With size 4 the optional value stays as it was; with size 8 it is read.
			obj.setOptionalValue(reader.readInt());
		}
	}

	@Override
	public void write(BiffRecord record, RecordWriter writer)
	{
		OptionalIntRecord obj = TypeConverter.cast(record, OptionalIntRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t write object ", RecordEntry.of(record).getName()}));
		}
		// The cast keeps the written field at short width whatever type getValue returns.
		writer.write((short)obj.getValue());
	}

}
