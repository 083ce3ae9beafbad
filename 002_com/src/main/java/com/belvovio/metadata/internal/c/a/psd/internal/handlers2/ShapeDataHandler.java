/*
 * Draws a point-based shape. It picks a brush from the opcode's color or from a mask record in the
 * context, decodes the points, then sends them to drawShape with the closed flag and the opcode's
 * mode.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.LayerMaskOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;

/// <summary>
/// Draws shape defined by set of points and options.
/// </summary>
public class ShapeDataHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		LayerMaskOpcode opcode = (LayerMaskOpcode)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// For a non-color brush the value is a context key. A slot holding another record type
			// makes the cast throw ClassCastException.
			MaskRecord bgMask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(bgMask);
		}

		boolean vClosed = opcode.isClosed();
		// This passes true as the last argument, where PointsHandler passes false. The number of
		// points comes from the opcode.
		PointF vPoints[] = PointArrayReader.readPoints(opcode.getPoints(), opcode.getPointCount(), true);

		// drawShape takes the closed flag as an int, so a closed shape sends 1 and an open one 0.
		// For example, a closed triangle sends three points and 1.
		context.getRenderer().drawShape(brush, vPoints, vClosed ? 1 : 0, opcode.getMode());
	}
}
