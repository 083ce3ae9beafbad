/*
 * Reads and writes an IndexedBlobRecordA as the bounds, a 32-bit count, that many points via
 * ByteArrayCodec, and then one type byte per point. A single count drives both arrays on read. The
 * static readBytes helper is also called by IndexedBlobRecordCodecB.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.IndexedBlobRecordA;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.ByteArrayCodec;

public class IndexedBlobRecordCodec extends BaseRecordCodec {
	@Override
	public boolean readRecord(EmfRecord[] r_record, BinaryReader reader, ReadContext context) {
		IndexedBlobRecordA dstRecord;
		dstRecord = new IndexedBlobRecordA(r_record[0]);

		dstRecord.setBounds(BoundsCodec.readBounds(reader));

		int dataSize;
		// This count is read once and used twice: with 3, three points and then three type bytes
		// are consumed.
		dataSize = reader.readInt32();

		dstRecord.setPoints(ByteArrayCodec.readPoints(dataSize, reader));

		// one byte follows per point
		dstRecord.setPointTypes(IndexedBlobRecordCodec.readBytes(dataSize, reader));

		r_record[0] = dstRecord;
		return true;
	}

	/**
	 * Shared entry point for reading the per-point type bytes; it consumes exactly dataSize bytes
	 * from the reader.
	 */
	public static byte[] readBytes(int dataSize, BinaryReader reader) {
		return reader.readBytes(dataSize);
	}

	@Override
	public void writeRecord(EmfRecord r_record, BinaryWriter writer, WriteContext context) {
		// A plain cast, so a record of any other type throws ClassCastException here before
		// anything is written.
		IndexedBlobRecordA srcRecord = (IndexedBlobRecordA) r_record;
		BoundsCodec.writeBounds(writer, srcRecord.getBounds());

		writer.writeInt32(srcRecord.getPoints().length);

		ByteArrayCodec.writePoints(writer, srcRecord.getPoints());

		// No separate length precedes these bytes, and the reader takes as many as the point
		// count, so the type array must be as long as the points array.
		writer.writeBytes(srcRecord.getPointTypes());
	}
}
