/*
 * Converts a record holding one value to and from typed record N. Reading stores one reader.b()
 * value through aur, and writing emits fwC() with writer.b.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class RecordNHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.N typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.N(record[0]);
		// This one read pairs with the one write below; adding or removing either breaks the byte
		// symmetry between reading and writing.
		typedRecord.aur(reader.b());
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.N typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.N.class);
		// Uses writer.b, the writing counterpart of the reader.b call used when reading.
		writer.b(typedRecord.fwC());
	}
}
