/*
 * Fills a path built from a fill record stored in the context. The brush is chosen first, as a
 * solid color or as a paint from a mask record. Then the record at the opcode's slot is turned
 * into a path by TextureConverter, its winding rule is set, and the renderer fills it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.TextureConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.FillOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.FillRecord;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;

/// <summary>
/// Fills some shape using filling record.
/// </summary>
public class FillLayerHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		FillOpcode opcode = (FillOpcode)objPsdObject;

		PaintBase fillBrush = null;
		PsdPath fillPath;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			// color-based
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// When the opcode is not color based, its brush value names a context slot, and the
			// MaskRecord there is turned into a paint.
			MaskRecord mask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(mask);
		}

		FillRecord rc = (FillRecord)context.getObject(opcode.getSlot() & 255);

		// An empty slot ends the handler without drawing. The brush has already been resolved by
		// then, so the mask lookup still happens.
		if (rc == null)
		{
			return;
		}

		fillPath = TextureConverter.toPath(rc);
		// This is set after conversion and before filling, so any rule the converter gave the path
		// is replaced by 1.
		fillPath.setWindingRule(1);

		context.getRenderer().fillPath(brush, fillPath);
	}
}
