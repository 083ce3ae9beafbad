/*
 * Serializes a MatrixRecordD whose points are split into groups. The layout is the bounds, the
 * group count, a total value, one count per group, then every group's points through PointCodec.
 * Reading takes the group count, skips the total, loads the per-group counts, and uses them to
 * rebuild each group. Writing produces the same sequence from the record's groups.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.emf.emf.records.MatrixRecordD;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BitmapHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class MatrixRecordCodecD extends BaseRecordCodec {
	@Override
	public boolean readRecord(EmfRecord[] r_record, BinaryReader reader, ReadContext context) {
		MatrixRecordD dstRecord = new MatrixRecordD(r_record[0]);

		dstRecord.setBounds(BoundsCodec.readBounds(reader));

		int stride;
		// First integer: the number of groups, as written from points.length.
		stride = reader.readInt32();
		// total point count, not needed for reading
		reader.readInt32();
		// readCounts consumes all group sizes before PointCodec reads any point, so the argument
		// order here matches the stream order.
		dstRecord
				.setPointGroups(PointCodec.readPointGroups(BitmapHelper.readCounts(stride, reader), reader));

		r_record[0] = dstRecord;
		return true;
	}

	@Override
	public void writeRecord(EmfRecord r_record, BinaryWriter writer, WriteContext context) {
		MatrixRecordD srcRecord = ObjectConverter.castTo(r_record, MatrixRecordD.class);

		BoundsCodec.writeBounds(writer, srcRecord.getBounds());

		Point2[][] points = srcRecord.getPointGroups();
		// The group count comes first so the reader can size the list of per-group counts.
		writer.writeInt32(points.length);

		int stride;
		// getPointGroups is fetched again here; for groups of 3 and 1 points this total is 4, a
		// value the reader skips.
		stride = BitmapHelper.getTotalCount(srcRecord.getPointGroups());

		writer.writeInt32(stride);

		// One count per group, in array order, written before any point so the reader can split
		// the point data.
		BitmapHelper.writeCounts(writer, srcRecord.getPointGroups());

		PointCodec.writePointGroups(writer, points);
	}
}
