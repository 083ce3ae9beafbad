/*
 * Draws a figure bounded by a rectangle and limited by start and end values. The brush is a solid
 * color or a paint from a mask record kept in the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.SliceObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

public class TransformHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		SliceObject opcode = (SliceObject)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			// color-based
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// Here the brush value names a context slot, and the MaskRecord found there is turned
			// into a paint by BrushConverter.
			MaskRecord mask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(mask);
		}

		RectangleF dest = RectReader.readRectangle(opcode.getBounds());

		// The rectangle is unpacked into x, y, width and height. Bounds of 10, 20, 30, 40 with
		// start 0 and end 90 call drawFigure(brush, 10, 20, 30, 40, 0, 90).
		context.getRenderer().drawFigure(brush, dest.getX(), dest.getY(), dest.getWidth(), dest.getHeight(), opcode.getStart(), opcode.getEnd());
	}
}
