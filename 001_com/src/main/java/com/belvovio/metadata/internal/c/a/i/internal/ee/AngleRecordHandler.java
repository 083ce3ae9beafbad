/*
 * Converts an angle record between its generic form and typed record O. Reading wraps the incoming
 * record and fills its angle from one reader.F() value. Writing emits that angle back with
 * writer.a, so each direction handles exactly one value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class AngleRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.O typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.O(record[0]);
		// This single read pairs with the single write below; adding or dropping a read on either
		// side shifts every later value in the stream.
		typedRecord.setAngle(reader.F());
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.O typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.O.class);
		writer.a(typedRecord.getAngle());
	}
}
