/*
 * Reads a WMF escape record: the function, the byte count, that many data bytes, and a text view
 * of the data.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfescape;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.escaperecords.WmfEscapeData;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.escaperecords.WmfEscapeRecord;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.readers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrecords.WmfRecordCreator;

public class WmfEscapeRecordReader extends WmfRecordCreator
{
	@Override
	public WmfEscapeRecord readRecord(DataReader reader, ReadContext context)
	{
		WmfEscapeData record = new WmfEscapeData();
		record.setEscapeFunction(reader.readShort());
		record.setByteCount(reader.readShort());
		byte[] data = reader.readBytes(record.getByteCount());
		record.setData(data);
		// The text skips the first two data bytes and uses the shorter of the byte count and the
		// bytes actually read. A byteCount of 10 with 10 bytes read decodes 8 bytes from offset 2,
		// while 2 or fewer gives an empty string.
		int textLength = Math.min(record.getByteCount(), data.length) - 2;
		record.setText(textLength > 0 ? Encoding.getDefault().getString(data, 2, textLength) : "");
		return record;
	}
}
