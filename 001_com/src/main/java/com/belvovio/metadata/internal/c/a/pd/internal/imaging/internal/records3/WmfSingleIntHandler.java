/*
 * Carries one value between a WmfRecordInt and the stream as an unsigned field. read stores the
 * reader's unsigned short on the record, and write sends the record's value back through
 * writeUShort. The object given to either method must cast to WmfRecordInt, or ArgumentException
 * is thrown with a message naming both this handler's class and the object's class.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordInt;

/**
 * Reads and writes records holding a single unsigned short value.
 */
public class WmfSingleIntHandler extends WmfRecordHandler {
	/** Read data from binary reader. */
	@Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context)
	{
		WmfRecordInt recordInt = ValueConverter.tryCast(imagingObject, WmfRecordInt.class);
		if (recordInt == null) {
			throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
		}

		// Reading the field as unsigned keeps the range 0 to 65535, so a field with every bit set
		// is stored as 65535 rather than -1.
		recordInt.setValue(reader.readUnsignedShort());
	}

	/**	Write data to PsdWriter. */
	@Override
    public void write(ImagingObject imagingObject, PsdWriter writer)
	{
		WmfRecordInt recordInt = ValueConverter.tryCast(imagingObject, WmfRecordInt.class);
		if (recordInt == null) {
			throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
		}

		 // Write uses the unsigned form as read does, so the value goes back out in the same
		 // unsigned field.
		 writer.writeUShort(recordInt.getValue());
	}
}
