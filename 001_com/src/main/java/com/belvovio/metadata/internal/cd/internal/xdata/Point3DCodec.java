/*
 * Reads and writes a 3D point as three consecutive DoubleCodec values in X, Y, Z order. The read
 * side shares the stream and takes back the helper's cursor, and the write side appends either to
 * this codec's Holder or to one passed in.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.external.cad.cd.internal.geometry.Point3D;

public class Point3DCodec extends BitCodecBase {
	public Point3DCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public Point3DCodec(Holder bitWriter) {
		super(bitWriter);
	}

	public final Point3D readPoint3D() {
		Point3D pt = new Point3D();
		// Each coordinate takes 2 or 66 bits, so one point moves the cursor by 6 to 198 bits. For
		// example, (1.0, 0.0, 5.5) moves it 2 + 2 + 66 = 70 bits.
		DoubleCodec codec = new DoubleCodec(bitStream, bitPosition);
		pt.setX(codec.readDouble()); // X
		pt.setY(codec.readDouble()); // Y
		pt.setZ(codec.readDouble()); // Z
		// Advance position pointers to next entry
		bitPosition = codec.getBitPosition();
		return pt;
	}

	public final void writePoint3D(double x, double y, double z) {
		DoubleCodec codec = new DoubleCodec(getBitWriter());
		codec.writeDouble(x);
		codec.writeDouble(y);
		codec.writeDouble(z);
	}

	/**
	 * Static variant for callers that hold only a Holder and a Cad3DPoint; it touches no codec
	 * state.
	 */
	public static void writePoint3D(Cad3DPoint pt, Holder bitWriter) {
		DoubleCodec codec = new DoubleCodec(bitWriter);
		codec.writeDouble(pt.getX());
		codec.writeDouble(pt.getY());
		codec.writeDouble(pt.getZ());
	}
}
