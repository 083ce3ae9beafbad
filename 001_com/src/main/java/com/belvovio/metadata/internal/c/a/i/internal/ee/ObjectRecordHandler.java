/*
 * Decodes an object record. The read method replaces the generic record with typed record R, reads
 * an object GUID and a length-checked buffer, then picks one of eleven object decoders by the
 * GUID's position in guidTable. The chosen decoder reads from a separate stream over the buffer
 * bytes, and the decoded object is attached to the record before it replaces record[0]. A buffer
 * size out of range or a GUID not in the table ends the read with an exception instead of a
 * return.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ee;

public class ObjectRecordHandler extends com.belvovio.metadata.internal.c.a.i.internal.ed.a
{
	// Object type GUIDs; the index of a match selects the object reader below
	public static final com.belvovio.metadata.internal.c.a.i.internal.qE.f guidTable = new com.belvovio.metadata.internal.c.a.i.internal.qE.f("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
																																														"{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
																																														"{537E597D-251E-48DA-9664-29CA496B70F8}",
																																														"{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
																																														"{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
																																														"{718F2615-7933-40E3-A511-5F68FE14DD74}",
																																														"{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
																																														"{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
																																														"{74D29D05-69A4-4266-9549-3CC52836B632}",
																																														"{63CBF3EE-C526-402C-8F71-62C540BF5142}",
																																														"{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

	@Override
	public boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.K[] record, com.belvovio.metadata.internal.c.a.i.internal.lP.e reader, com.belvovio.metadata.internal.c.a.i.internal.dW.c context)
	{
		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.R typedRecord = new com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.records.R(record[0]);
		// The GUID is built from four reads taken in the order b, d, d, D; reordering them changes
		// the GUID and breaks the table lookup below.
		typedRecord
				.c(new com.belvovio.metadata.internal.c.a.i.fileformats.emf.dtyp.commondatastructures.a(reader.b(), reader.d(), reader.d(), reader.D()));
		typedRecord.setBufferSize(reader.b());
		// ObjectGuid (16 bytes) and BufferSize (4 bytes) precede the buffer within the record data
		if (typedRecord.getBufferSize() < 0 || typedRecord.getBufferSize() > typedRecord.getDataSize() - 20)
		{
			throw new com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.c(
					com.belvovio.metadata.internal.c.a.i.internal.lA.B.a(new Object[] { "Invalid BufferSize: ", typedRecord.getBufferSize() }));
		}
		// The check above runs first, so reader.i is never handed a negative or oversized count.
		typedRecord.gv(reader.i(typedRecord.getBufferSize()));

		com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.N objectData;
		// The object decoders receive only this reader over the buffer bytes, never the outer
		// reader, so what they consume is limited to the buffer.
		com.belvovio.metadata.internal.c.a.i.internal.lP.e objectReader = new com.belvovio.metadata.internal.c.a.i.internal.lP.e(new com.belvovio.metadata.internal.c.a.i.system.io.d(typedRecord.getBuffer()));
		try
		{
			// The lookup uses the GUID's string form, so a GUID matches only through that text.
			// Any result outside 0 to 10 falls to the default case and throws.
			switch (guidTable.a(typedRecord.fxo().toString()))
			{
				case 0:
					objectData = com.belvovio.metadata.internal.emf.codec.P.at(objectReader);
					break;
				case 1:
					objectData = com.belvovio.metadata.internal.emf.codec.S.aw(objectReader);
					break;
				case 2:
					objectData = com.belvovio.metadata.internal.emf.codec.V.ay(objectReader);
					break;
				case 3:
					objectData = com.belvovio.metadata.internal.emf.codec.W.az(objectReader);
					break;
				case 4:
					objectData = com.belvovio.metadata.internal.emf.codec.X.aA(objectReader);
					break;
				case 5:
					objectData = com.belvovio.metadata.internal.emf.codec.Y.aB(objectReader);
					break;
				case 6:
					objectData = com.belvovio.metadata.internal.c.a.i.internal.ef.d.Z(objectReader);
					break;
				case 7:
					objectData = com.belvovio.metadata.internal.c.a.i.internal.ef.g.ab(objectReader);
					break;
				case 8:
					objectData = com.belvovio.metadata.internal.c.a.i.internal.ef.x.aj(objectReader);
					break;
				case 9:
					objectData = com.belvovio.metadata.internal.emf.codec.D.an(objectReader);
					break;
				case 10:
					objectData = com.belvovio.metadata.internal.emf.codec.J.aq(objectReader);
					break;
				default:
					throw new com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.c(
							com.belvovio.metadata.internal.c.a.i.internal.lA.B.a(new Object[] { "Unknown ObjectGuid: ", typedRecord.fxo() }));
			}
		}
		finally
		{
			// Runs on every exit from the switch, including when a decoder or the unknown-GUID
			// case throws.
			objectReader.u();
		}

		typedRecord.a(objectData);
		record[0] = typedRecord;
		return true;
	}
}
