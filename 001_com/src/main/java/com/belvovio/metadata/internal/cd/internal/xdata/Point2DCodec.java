/*
 * Reads a 2D point as two consecutive DoubleCodec values, X then Y, and writes a Cad2DPoint the
 * same way to a given Holder.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.external.cad.cd.internal.geometry.Point2D;

public class Point2DCodec extends BitCodecBase {
	public Point2DCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public final Point2D readPoint2D() {
		Point2D pt = new Point2D();
		// The helper codec starts at this codec's cursor and keeps its own. Copying its cursor
		// back afterward moves this codec past both values, for example 4 bits for (0.0, 1.0) or
		// 132 bits for two full doubles.
		DoubleCodec codec = new DoubleCodec(bitStream, bitPosition);
		pt.setX(codec.readDouble()); // X
		pt.setY(codec.readDouble()); // Y
		// Advance position pointers to next entry
		bitPosition = codec.getBitPosition();
		return pt;
	}

	/**
	 * Static, so it uses no codec state and appends only to the Holder passed in.
	 */
	public static void writePoint2D(Cad2DPoint pt, Holder bitWriter) {
		DoubleCodec codec = new DoubleCodec(bitWriter);
		codec.writeDouble(pt.getX());
		codec.writeDouble(pt.getY());
	}
}
