/*
 * Splits a byte range of EMF+ records into record objects. For each record it reads the common
 * header, takes the reader for its type from RecordFactory, lets that reader replace the record
 * with a typed one, and then skips any unread bytes so the next record starts after the declared
 * size. Kept records go both into the document's list and into the returned array.
 */
package com.belvovio.metadata.internal.mime.internal.emfplus;

import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.records.Watch;
import com.belvovio.metadata.internal.mime.internal.records.BitStream;

public class RecordReader
{
	private final com.belvovio.metadata.internal.mime.internal.metafile.AngleRange document;
	private final ByteStream stream;

	public RecordReader(final com.belvovio.metadata.internal.mime.internal.metafile.AngleRange document, final ByteStream stream)
	{
		this.document = document;
		this.stream = stream;
	}

	public final BitStream[] readRecords(int size)
	{
		// Below 12 bytes no record is read and the result is null, not an empty array; from 12 up,
		// the do-while reads at least one record.
		if (size < 12)
		{
			return null;
		}

		List2<BitStream> records = new List2<BitStream>();
		int remaining = size;
		int index = 0;
		BitStream previous = null;

		do
		{
			BitStream record = new BitStream(this.document);
			long start = this.stream.getPosition();
			AngleRange.readHeader(record, this.stream);
			AngleRange reader = RecordFactory.getFactory(record.getType());
			// A one-element array lets the reader swap in its own record type, and current is read
			// back from it even when read returns false.
			BitStream[] holder = new BitStream[] { record };
			boolean read = reader.read(holder, this.stream);
			BitStream current = holder[0];

			if (read)
			{
				boolean duplicate = false;

				// a record with the same id as the previous one is not added again
				if (previous instanceof Watch && current instanceof Watch)
				{
					duplicate = ((Watch) previous).getId() == ((Watch)current).getId();
				}

				if (!duplicate)
				{
					this.document.getRecords().addItem(current);
					records.addItem(current);
					// previous moves only when a record is kept, so a run of Watch records sharing
					// one id keeps only the first.
					previous = current;
				}
			}

			// consumed includes the header: a record of size 36 whose header and body take 32
			// bytes leaves 4 to skip, while size 28 gives -4 and the exception below.
			int consumed = (int)(this.stream.getPosition() - start);
			int leftBytes = current.getSize() - consumed;

			if (leftBytes > 0)
			{
				// skip the unread rest of the record
				this.stream.seek(leftBytes, 1);
				com.belvovio.metadata.internal.mime.internal.diagnostics.AngleRange.check(
					leftBytes > 4,
					StringHelper.format(
						StringHelper.joinStrings(new String[] {
							ObjectEquality.getTypeOf(this).getName(),
							" Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
						new Object[] {
							leftBytes,
							current.getType(),
							this.stream.getPosition(),
							index }));
			}
			else if (leftBytes < 0)
			{
				throw new com.belvovio.metadata.internal.mime.internal.exceptions.AngleRange("Readed more bytes than the record size.");
			}

			index++;
			// remaining drops by the declared size of every record, kept or not; for example, size
			// 100 with records of 40, 48 and 12 bytes ends with remaining 0.
			remaining -= current.getSize();
		} while (remaining >= 12);

		return records.toArray(new BitStream[0]);
	}
}
