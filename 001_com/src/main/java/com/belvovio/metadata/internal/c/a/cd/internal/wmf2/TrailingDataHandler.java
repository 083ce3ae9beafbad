/*
 * Fills a TrailingDataRecord with the raw block that follows the first three size units of a
 * record. read derives the block length from the header size and reads the block only when that
 * length is positive. write casts the record and rejects any other BiffRecord type with
 * ArgumentException, in the same way read does.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.TrailingDataRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.WmfRecordHeader;

public class TrailingDataHandler extends BaseFieldHandler
{
	@Override
	public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header)
	{
		TrailingDataRecord obj = TypeConverter.cast(record, TrailingDataRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t read object ", RecordEntry.of(record).getName()}));
		}
		// everything after the first three size units is raw data
		long dataLength = header.getSize() - 3L;
		// A size of 3 or less gives zero or a negative length, and the data is then left unset.
		// For example, size 10 gives a block of 7.
		if (dataLength > 0L)
		{
			// The narrowing cast to int happens only after the length is known to be positive.
			obj.setData(reader.readBlock((int)dataLength));
		}
	}

	@Override
	public void write(BiffRecord record, RecordWriter writer)
	{
		TrailingDataRecord obj = TypeConverter.cast(record, TrailingDataRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t write object ", RecordEntry.of(record).getName()}));
		}
	}

}
