/*
 * Holds a single logical point record. read requires opcode type 0 and keeps the first point from
 * readLogicalPoints(1, 32). write writes that point and then calls transform. transform replaces
 * the stored point with the mapped one when a map is given.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.model.PointTransform;

public class LogicalPointObject extends DwfWhipObject
{
	/**
	 Gets Logical Point  of object.
	*/
	public DwfWhipLogicalPoint getPoint()
	{
		return point;
	}
	private void setPoint(DwfWhipLogicalPoint value)
	{
		point = value;
	}
	private DwfWhipLogicalPoint point;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		if (header.getType() != 0)
		{
            throw new Exception("Operate is not valid for this object");
        }
		this.setPoint(reader.readLogicalPoints(1, 32)[0]);
		setLoaded(true);
	}

	@Override
	public void write(WhipStream writer, PointTransform map)
	{
		super.write(writer, map);
		writer.writeLogicalPoint(getPoint());
		// Because the transform runs after writing, the written point is the untransformed one and
		// the object keeps the mapped point afterwards. Calling write twice with the same map can
		// therefore write different values.
		transform(map);
	}

	@Override
	public void transform(PointTransform map)
	{
		super.transform(map);
		// A null map leaves the point as it is.
		if (map == null)
			return;
		setPoint(map.apply(getPoint()));
	}
}
