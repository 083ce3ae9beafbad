/*
 * Draws a polyline. The brush comes from the opcode's color or from a mask record in the context,
 * and the points are decoded from the opcode's point data.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.ChannelObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;

public class PointsHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		ChannelObject opcode = (ChannelObject)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			MaskRecord bgMask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(bgMask);
		}

		// The opcode's point count decides how many points are read. The last argument is false
		// here, while ShapeDataHandler passes true.
		PointF vPoints[] = PointArrayReader.readPoints(opcode.getPoints(), opcode.getPointCount(), false);

		// The points go to drawPolyline, not drawShape, so no closed flag or mode is sent.
		context.getRenderer().drawPolyline(brush, vPoints);
	}
}
