/*
 * Converts a record holding one value to and from typed record P. Reading passes one reader.b()
 * value to aur, and writing emits fwC() through writer.b.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class RecordPHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.P typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.P(record[0]);
		// Exactly one value is read here to match the single value written below; changing the
		// count on one side only misaligns later data.
		typedRecord.aur(reader.b());
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.P typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.P.class);
		// Uses writer.b to mirror the reader.b call used when reading.
		writer.b(typedRecord.fwC());
	}
}
