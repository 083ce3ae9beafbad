/*
 * Converts a record carrying two F values to and from typed record Q. Reading stores the first
 * value through dU and the second through dV, and writing emits fxm then fxn with writer.a.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class SizeRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Q typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Q(record[0]);
		// The first value read goes to dU and the second to dV; reordering these reads swaps which
		// value each receives.
		typedRecord.dU(reader.F());
		typedRecord.dV(reader.F());
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Q typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.Q.class);
		// Written in the fixed order fxm then fxn; the read method consumes the two values in the
		// same sequence.
		writer.a(typedRecord.fxm());
		writer.a(typedRecord.fxn());
	}
}
