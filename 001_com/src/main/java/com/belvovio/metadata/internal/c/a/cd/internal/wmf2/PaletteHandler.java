/*
 * Reads and writes a PaletteRecord made of a start value and a count-prefixed array of int
 * entries. read takes the start and the count, checks the count against the header size, and then
 * reads that many ints into the record's palette. write rejects a null entry array and otherwise
 * emits the start, then the length, then the entries. This is the same layout that read expects.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.PaletteRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.records.WmfRecordHeader;

public class PaletteHandler extends BaseFieldHandler
{
	@Override
	public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header)
	{
		PaletteRecord obj = TypeConverter.cast(record, PaletteRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t read object ", RecordEntry.of(record).getName()}));
		}
		obj.setStart(reader.readInt());
		// The count comes from the stream, so it is checked before any array of that length is
		// read.
		int length = reader.readInt();
		// every entry occupies at least one size unit of the record
		if (length < 0 || length > header.getSize())
		{
			// For example, a header size of 20 allows a count from 0 to 20, while a count of 25 or
			// of -1 is rejected.
			throw new ArgumentException("wmfSetPalentries entry count does not fit the record size");
		}
		// The array replaces any entries the palette held before.
		obj.getPalette().setEntries(reader.readIntArray(length));
	}

	@Override
	public void write(BiffRecord record, RecordWriter writer)
	{
		PaletteRecord obj = TypeConverter.cast(record, PaletteRecord.class);
		if (obj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{RecordEntry.of(this).getName(), " don"+"'"+"t write object ", RecordEntry.of(record).getName()}));
		}
		// The null check runs before anything is written, so a failing record leaves no partial
		// output.
		if (obj.getPalette().getEntries() == null)
		{
			throw new ArgumentException("wmfSetPalentries PaletteArgb32Entries not be null");
		}
		writer.write(obj.getStart());
		// The length is written ahead of the entries because read needs the count before it reads
		// the array.
		writer.write(obj.getPalette().getEntries().length);
		writer.write(obj.getPalette().getEntries());
	}

}
