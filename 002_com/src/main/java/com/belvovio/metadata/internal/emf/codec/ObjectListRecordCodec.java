/*
 * Reads and writes an ObjectListRecord: the bounds, a 32-bit mode, two 32-bit floats for scale X
 * and Y, an object count, then that many embedded objects. Each object goes through an
 * EmfObjectCodec built with the record's start offset, which is computed from the stream position
 * as 8 bytes back. On write, a record holding zero or one object is serialized in the same field
 * order the reader expects. With more objects, writeRecord only sets context.version.
 */
package com.belvovio.metadata.internal.emf.codec;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.objects.EmfObject3;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.ObjectListRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.objectcodec.EmfObjectCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;

public class ObjectListRecordCodec extends BaseRecordCodec {
	@Override
	public boolean readRecord(EmfRecord[] r_record, BinaryReader reader, ReadContext context) {
		// start of the record, 8 bytes before the current position
		long offset = reader.getBaseStream().getPosition() - 8L;

		ObjectListRecord dstRecord = new ObjectListRecord(r_record[0]);

		dstRecord.setBounds(BoundsCodec.readBounds(reader));

		dstRecord.setMode(reader.readInt32());

		dstRecord.setScaleX(reader.readSingle());
		dstRecord
				.setScaleY(reader.readSingle());

		// Sizes the loop below; a count of 0 leaves the record with an empty array.
		int count = reader.readInt32();

		List<EmfObject3> objectList = new ArrayList<EmfObject3>();
		for (int i = 0;
				i < count; i++) {
			// A fresh codec per object, each given the same record offset and 1, so objects are
			// decoded independently relative to the record start.
			objectList.add(new EmfObjectCodec(offset, 1)
					.readObject(reader));
		}

		// The list is turned into a fixed array because the record stores objects as an array.
		EmfObject3[] objects = objectList.toArray(new EmfObject3[objectList.size()]);

		dstRecord.setObjects(objects);

		r_record[0] = dstRecord;

		return true;
	}

	@Override
	public void writeRecord(EmfRecord r_record, BinaryWriter writer, WriteContext context) {
		// A plain cast, so a record of any other type throws ClassCastException before anything is
		// written.
		ObjectListRecord srcRecord = (ObjectListRecord) r_record;

		EmfObject3[] objects = srcRecord.getObjects();
		if (objects.length > 1) {
			// more than one object: only flag the context, nothing is written here
			context.version = 2;
		} else {
			// The offset must be taken before any field is written, so it points at the record
			// start just as on the read side.
			long offset = writer.getBaseStream().getPosition() - 8L;

			BoundsCodec.writeBounds(writer, srcRecord.getBounds());

			writer.writeInt32(srcRecord.getMode());

			writer.writeSingle(srcRecord.getScaleX());

			writer.writeSingle(srcRecord.getScaleY());

			// The count equals the array length, so the reader's loop runs exactly once per object
			// written below.
			writer.writeInt32(objects.length);

			// One codec is reused for all objects here, built with the same offset and 1 that the
			// reader passes.
			EmfObjectCodec emfObjectCodec = new EmfObjectCodec(offset, 1);

			for (EmfObject3 obj : objects) {
				emfObjectCodec.writeObject(writer, obj);
			}
		}
	}
}
