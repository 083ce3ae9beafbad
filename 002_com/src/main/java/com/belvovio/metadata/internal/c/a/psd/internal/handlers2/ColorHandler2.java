/*
 * Fills a shape described by a color record held in the context. The paint is either a solid color
 * or is built from a mask record. The brush is resolved first. Then the record at the opcode's
 * slot becomes color info, and both go to the renderer's fillShape.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ShapeConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.ColorOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.ColorRecord;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;

public class ColorHandler2 implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		ColorOpcode opcode = (ColorOpcode)objPsdObject;

		PaintBase brush;

		if (opcode.isColorBrush())
		{
			// color-based
			brush = new ConstantPath(Color2.fromValue(opcode.getBrush()));
		}
		else
		{
			// Here the brush value is a slot key, not a color. The cast throws ClassCastException
			// if that slot holds another record type, while an empty slot yields null.
			MaskRecord mask = (MaskRecord)context.getObject(opcode.getBrush());
			brush = BrushConverter.toPaint(mask);
		}

		// The slot is masked to 0..255, the same way ChannelValueHandler masks the key when it
		// stores objects.
		ColorRecord record = (ColorRecord)context.getObject(opcode.getSlot() & 255);
		ColorInfo info = ShapeConverter.toColorInfo(record);

		context.getRenderer().fillShape(brush, info);
	}
}
