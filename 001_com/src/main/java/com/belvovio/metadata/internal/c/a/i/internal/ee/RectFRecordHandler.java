/*
 * Converts a record to and from typed record U by handing the payload to ef.v in both directions.
 * ef.v.ai reads it and the result is stored through w, while ef.v.a writes the value that fxq
 * returns.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class RectFRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.U typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.U(record[0]);
		// Reading and writing both delegate to ef.v, so the payload layout is kept there rather
		// than in this handler.
		typedRecord.w(com.belvovio.metadata.internal.c.a.i.internal.ef.v.ai(reader));
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.U typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.U.class);
		// Passes the same writer on to ef.v.a, which produces the payload bytes for this record.
		com.belvovio.metadata.internal.c.a.i.internal.ef.v.a(typedRecord.fxq(), writer);
	}
}
