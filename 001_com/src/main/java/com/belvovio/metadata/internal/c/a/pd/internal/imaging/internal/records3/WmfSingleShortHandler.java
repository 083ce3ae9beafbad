/*
 * Carries one signed short between a WmfRecordShort and the stream: read stores the reader's next
 * short on the record, and write sends it back with writeShort. Unlike the unsigned single-value
 * handler, values keep their sign, so the range is -32768 to 32767. Both methods throw
 * ArgumentException when the object does not cast to WmfRecordShort, before any data is read or
 * written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordShort;

/**
 * Reads and writes records holding a single short value.
 */
public class WmfSingleShortHandler extends WmfRecordHandler {
	/**	Read data from binary reader. */
	@Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context)
	{
		WmfRecordShort recordShort = ValueConverter.tryCast(imagingObject, WmfRecordShort.class);
		// The cast is checked before the reader is touched, so a mismatched object leaves the
		// stream position unchanged.
		if (recordShort == null) {
			throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
		}

		recordShort.setValue(reader.readShort());
	}

	/**	Write data to PsdWriter. */
	@Override
    public void write(ImagingObject imagingObject, PsdWriter writer)
	{
		WmfRecordShort recordShort = ValueConverter.tryCast(imagingObject, WmfRecordShort.class);
		if (recordShort == null) {
			throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
		}
		// The value is written as stored with no range check, since a short cannot hold a value
		// outside the field.
		writer.writeShort(recordShort.getValue());
	}
}
