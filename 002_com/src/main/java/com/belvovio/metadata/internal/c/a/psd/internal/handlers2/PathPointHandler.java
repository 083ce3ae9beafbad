/*
 * Fills one rectangle, read from the opcode's bounds, with a brush. The brush is either a solid
 * color from the opcode or a paint built from a mask record in the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.GuideObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

public class PathPointHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		GuideObject opcode = (GuideObject)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			// In the color case the brush value is itself the color, so no context lookup happens.
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// Otherwise the value is a slot key, and the cast throws ClassCastException if that
			// slot holds another record type.
			MaskRecord bgMask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(bgMask);
		}

		// The bounds are read after the brush is resolved, and the renderer gets the rectangle as
		// read.
		RectangleF rect = RectReader.readRectangle(opcode.getBounds());

		context.getRenderer().fillRectangle(brush, rect);
	}
}
