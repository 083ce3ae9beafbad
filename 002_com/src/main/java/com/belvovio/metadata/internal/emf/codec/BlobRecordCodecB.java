/*
 * Converts one record between its binary form and a BlobRecordB. The layout is the bounds, then a
 * 32-bit point count, then that many points handled by PointCodec. The read order and the write
 * order must stay identical, since each side consumes exactly what the other produces.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.BlobRecordB;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class BlobRecordCodecB extends BaseRecordCodec {
	@Override
	public boolean readRecord(EmfRecord[] r_record, BinaryReader reader, ReadContext context) {
		BlobRecordB dstRecord = new BlobRecordB(r_record[0]);

		dstRecord.setBounds(BoundsCodec.readBounds(reader));

		dstRecord
				.setPoints(PointCodec.readPoints(reader.readInt32(), reader));

		r_record[0] = dstRecord;

		return true;
	}

	@Override
	public void writeRecord(EmfRecord r_record, BinaryWriter writer, WriteContext context) {
		BlobRecordB srcRecord = ObjectConverter.castTo(r_record, BlobRecordB.class);

		BoundsCodec.writeBounds(writer, srcRecord.getBounds());

		// The count is taken from the array itself, so it always agrees with the points written
		// next; zero points write just this 0.
		writer.writeInt32(srcRecord.getPoints().length);

		PointCodec.writePoints(writer, srcRecord.getPoints());
	}
}
