package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.external.cad.cd.internal.geometry.Point3D;

/**
 * Represents an optional 3D point
 * 
 */
public class OptionalPoint3DCodec extends BitCodecBase {
	public OptionalPoint3DCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public OptionalPoint3DCodec(Holder bitWriter) {
		// The scratch stream is sized for the flag plus three doubles at up to 66 bits each:
		// 3*66+1 = 199 bits.
		super(new BitArray2((3 * 66) + 1), 0, bitWriter);
	}

	protected OptionalPoint3DCodec(BitArray2 bitStream, long bitPosition, Holder bitWriter) {
		super(bitStream, bitPosition, bitWriter);
	}

	public Point3D readOptionalPoint3D() {
		Point3D stubPnt = null;
		boolean pointValue = bitStream.get(bitPosition++);
		if (pointValue == false) {
			// Point present
			stubPnt = new Point3D();
			// Initialize codec for easier data access
			DoubleCodec codec = new DoubleCodec(bitStream, bitPosition);
			// Read values and points inside DoubleCodec and align the bitPosition
			stubPnt.setX(codec.readDouble()); // X
			stubPnt.setY(codec.readDouble()); // Y
			stubPnt.setZ(codec.readDouble()); // Z
			// Advance position pointers to next entry
			bitPosition = codec.getBitPosition();
		}

		// Returns null when the flag bit is 1.
		return stubPnt;
	}

	public void writeOptionalPoint3D(Point3D pnt) {
		// A null point gives only the flag bit 1, and so does a point for which these zero checks
		// hold.
		if ((pnt == null) || ((pnt.getX() == 0f) && (pnt.getY() == 0f) && (pnt.getZ() == 0f))) {
			// bit: not present
			getBitWriter().writeBit(true);
		} else {
			DoubleCodec codec = new DoubleCodec(getBitWriter());
			// bit: present
			getBitWriter().writeBit(false);
			codec.writeDoubles(new double[]{pnt.getX(), pnt.getY(), pnt.getZ()});
		}
	}
}
