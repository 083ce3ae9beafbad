/*
 * Serializes a payload in this order: packed header, length as long, flags and kind as ints, then
 * point data, then one byte per item, then an optional trailer. The flag bits pick both the point
 * encoding and how each item is cast.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.BytePoint;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Payload;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.PointType;

public class StructureWriter {
	public static void writeStructure(Payload payload, BinaryWriter stm) {

		HeaderWriter.writePackedPair(payload.getHeader(), stm);
		stm.write((long) payload.getLength());
		stm.write((int) payload.getFlags());
		stm.write((int) payload.getKind());

		// the flags select the point coordinate format
		if ((payload.getFlags() & 0x800) > 0) {
			writeIntPoints(payload.getData(), stm);
		} else {
			// This is reached only when 0x800 is clear, so 0x800 wins if both bits are set. With
			// neither bit set, the points are read as PointF2.
			if ((payload.getFlags() & 0x4000) > 0) {
				writeShortPoints(payload.getData(), stm);
			} else {
				writeBytePoints(payload.getData(), stm);
			}
		}

		// Both branches write exactly one byte per item; the 0x1000 bit only decides whether items
		// are cast to BytePoint or PointType. A cast fails if the item has the other type.
		if ((payload.getFlags() & 0x1000) > 0) {
			for (int i = 0; i < payload.getItems().length; i++) {
				stm.write((byte) ((BytePoint) payload.getItems()[i]).getValue());
			}

		} else {
			for (int i = 0; i < payload.getItems().length; i++) {
				stm.write((byte) ((PointType) payload.getItems()[i]).getValue());
			}
		}

		// The trailer is skipped when it is null or empty, so nothing follows the item bytes in
		// that case.
		if (payload.getTrailer() != null && payload.getTrailer().length > 0) {
			stm.write(payload.getTrailer());
		}
	}

	private static void writeIntPoints(SystemArray points, BinaryWriter stm) {
		int count = points.getLength();
		Point2 point;

		for (int index = 0; index < count; index++) {
			point = (Point2) points.getItem(index);

			stm.writeInt(point.getX());
			stm.writeInt(point.getY());
		}
	}

	private static void writeShortPoints(SystemArray points, BinaryWriter stm) {
		int count = points.getLength();
		Point2 point;

		for (int index = 0; index < count; index++) {
			point = (Point2) points.getItem(index);

			// The short cast keeps only the low 16 bits, so 70000 is written as 4464.
			stm.write((short) point.getX());
			stm.write((short) point.getY());
		}
	}

	private static void writeBytePoints(SystemArray points, BinaryWriter stm) {
		int count = points.getLength();
		PointF2 point;

		for (int index = 0; index < count; index++) {
			point = (PointF2) points.getItem(index);

			stm.write(point.getX());
			stm.write(point.getY());
		}
	}
}
