/*
 * Converts a page scale record to and from typed record Z. The scale value is present only when
 * the record's DataSize is positive, and reading and writing apply the same test. A record with no
 * data therefore neither consumes nor emits a scale value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class PageScaleRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Z typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Z(record[0]);
		// With DataSize 0 nothing is read, and the page scale keeps whatever value Z starts with.
		if (typedRecord.getDataSize() > 0)
		{
			typedRecord.setPageScale(reader.F());
		}

		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Z typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c
				.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Z.class);
		// Same test as in reading, so a zero-size record is written with no scale value.
		if (typedRecord.getDataSize() > 0)
		{
			writer.a(typedRecord.getPageScale());
		}
	}
}
