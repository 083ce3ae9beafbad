/*
 * Reads and writes an IndexedBlobRecordB as the bounds, a 32-bit count, that many points via
 * PointCodec, and then one type byte per point. The type bytes are read through
 * IndexedBlobRecordCodec.readBytes, so both indexed codecs share that step. Write order mirrors
 * read order field for field.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.IndexedBlobRecordB;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class IndexedBlobRecordCodecB extends BaseRecordCodec {
	@Override
	public boolean readRecord(EmfRecord[] r_record, BinaryReader reader, ReadContext context) {
		IndexedBlobRecordB dstRecord = new IndexedBlobRecordB(r_record[0]);

		dstRecord.setBounds(BoundsCodec.readBounds(reader));

		int dataSize;
		// One count sizes both arrays; for example 4 means four points followed by four type
		// bytes.
		dataSize = reader.readInt32();

		dstRecord.setPoints(PointCodec.readPoints(dataSize, reader));

		// This must come after the points, since the type bytes sit behind the point data in the
		// stream.
		dstRecord.setPointTypes(IndexedBlobRecordCodec.readBytes(dataSize, reader));

		r_record[0] = dstRecord;

		return true;
	}

	@Override
	public void writeRecord(EmfRecord r_record, BinaryWriter writer, WriteContext context) {
		IndexedBlobRecordB srcRecord = ObjectConverter
				.castTo(r_record, IndexedBlobRecordB.class);

		BoundsCodec.writeBounds(writer, srcRecord.getBounds());

		// Only the point count is stored; the reader reuses it for the type bytes, so
		// getPointTypes must hold exactly this many entries.
		writer.writeInt32(srcRecord.getPoints().length);

		PointCodec.writePoints(writer, srcRecord.getPoints());

		writer.writeBytes(srcRecord.getPointTypes());
	}
}
