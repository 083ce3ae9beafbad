/*
 * Fills a set of rectangles with one brush, taken from the opcode's color or from a mask record
 * stored in the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PatternInfoObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

public class VectorArrayHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		PatternInfoObject opcode = (PatternInfoObject)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// A non-color brush value is a context key, and the cast throws ClassCastException if
			// that slot holds another record type.
			MaskRecord bgMask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(bgMask);
		}

		// All rectangles are decoded in one call and filled in one renderer call, so every one
		// shares the same brush. For three stored rectangles, the renderer gets an array of three.
		RectangleF vRegions[] = RectReader.readRectangles(opcode.getRectangles());

		context.getRenderer().fillRectangles(brush, vRegions);
	}
}
