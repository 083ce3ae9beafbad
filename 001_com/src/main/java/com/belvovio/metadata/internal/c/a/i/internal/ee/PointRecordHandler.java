/*
 * Converts a point record to and from typed record ab. Reading fills X then Y from two reader.b()
 * calls, and writing emits X then Y with writer.b.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class PointRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.ab typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.ab(record[0]);
		// X must be read before Y because the write method emits them in that order; swapping
		// either side transposes the coordinates on a round trip.
		typedRecord.setX(reader.b());
		typedRecord.setY(reader.b());
		record[0] = typedRecord;
		return true;
	}

	@Override
	public void a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K record, com.belvovio.metadata.internal.c.a.i.internal.lP.f writer,
			com.belvovio.metadata.internal.c.a.i.internal.dW.d context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.ab typedRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c
				.a(record, com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.ab.class);
		writer.b(typedRecord.getX());
		writer.b(typedRecord.getY());
	}
}
