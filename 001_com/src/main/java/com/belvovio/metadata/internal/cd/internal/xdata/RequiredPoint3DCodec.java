package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.external.cad.cd.internal.geometry.Point3D;

/**
 * Represents a required 3D point
 * 
 */
public class RequiredPoint3DCodec extends OptionalPoint3DCodec {
	public RequiredPoint3DCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public RequiredPoint3DCodec(Holder bitWriter) {
		// No flag bit here, so the scratch stream is 3*66 = 198 bits.
		super(new BitArray2((3 * 66)), 0, bitWriter);
	}

	@Override
	public Point3D readOptionalPoint3D() {
		Point3D stubPnt = new Point3D();
		// Initialize codec for easier data access
		DoubleCodec codec = new DoubleCodec(bitStream, bitPosition);
		// Read values and points inside DoubleCodec and align the bitPosition
		stubPnt.setX(codec.readDouble()); // X
		stubPnt.setY(codec.readDouble()); // Y
		stubPnt.setZ(codec.readDouble()); // Z
		// Advance position pointers to next entry
		this.bitPosition = codec.getBitPosition();
		return stubPnt;
	}

	@Override
	public void writeOptionalPoint3D(Point3D pnt) {
		// A null point throws here instead of being encoded.
		DoubleCodec codec = new DoubleCodec(getBitWriter());
		codec.writeDoubles(new double[]{pnt.getX(), pnt.getY(), pnt.getZ()});
	}
}
