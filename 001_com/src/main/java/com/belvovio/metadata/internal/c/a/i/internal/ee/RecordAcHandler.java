/*
 * Handles a payload-free record. Reading swaps the generic record for typed record ac and leaves
 * the reader untouched, while writing produces no bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class RecordAcHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		// The reader is deliberately unused, which keeps this side consistent with the write
		// method that outputs nothing.
		record[0] = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.ac(record[0]);
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		// do nothing
	}
}
