/*
 * Draws a text run using a font record, an optional layer record and a brush, all resolved from
 * the context. The layer record supplies text options, whose flags pick vertical layout. The
 * record's leading and the options' combined setting decide a line-height based shift.
 * applyOffsets changes the rectangle in place, so it must run before the draw call that receives
 * it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.LayerFillOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.ChannelRecord;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.LayerRecord;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextOptions;

/// <summary>
/// Draws the opcode's text with its font, brush and bounds.
/// </summary>
public class OffsetAdjustHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	private static int counter = 0;

	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g)
			throws PsdFormatException
	{
		LayerFillOpcode opcode = (LayerFillOpcode)objPsdObject;
		// An empty layer slot gives null options. That turns off vertical layout and makes the
		// handler call drawText instead of drawTextWithOptions.
		LayerRecord layer = (LayerRecord)context.getObject(opcode.getLayerSlot());
		TextOptions options2;

		if (layer != null)
		{
			options2 = ValueConverter.toTextOptions(layer);
		}
		else
		{
			options2 = null;
		}

		// flag bit 2 selects vertical layout
		boolean vVertical = options2 != null && (options2.getFlags() & 2) != 0;
		ChannelRecord fontid = (ChannelRecord)context.getObject(opcode.getSlot() & 255);
		// The same vertical flag goes into the font face and into applyOffsets, so the face and
		// the shift axis agree.
		FontFace objFontFace = ValueConverter.toFontFace(fontid, vVertical);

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

		RectangleF rect = RectReader.readRectangle(opcode.getBounds());
		String text = opcode.getText();

		applyOffsets(context.getRenderer(), objFontFace, vVertical, layer, options2, rect);

		if (options2 != null)
		{
			context.getRenderer().drawTextWithOptions(text, objFontFace, brush, rect, options2);
		}
		else
		{
			context.getRenderer().drawText(text, objFontFace, brush, rect);
		}
	}

	private void applyOffsets(Renderer g, FontFace font, boolean vertical, LayerRecord record, TextOptions options, com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF rect)
	{
		// the computed offset is the offset applied
		float offset = 0;

		if (record != null)
		{
			float leading = record.getLeading();
			// Combining counts only when options exist, so a record with null options is treated
			// as not combined.
			offset = computeOffset(g, font, leading, options != null && options.isCombined());
		}
		else
		{
			// With no record, the leading is 0 and the text is not combined. count is then -1/6,
			// and the text moves back by a sixth of a line: -2 for a 12-unit line.
			offset = computeOffset(g, font, 0, false);
		}

		if (vertical)
		{
			// Vertical text shifts along Y and horizontal text along X. The other coordinate and
			// the size stay as read.
			rect.setY(rect.getY() + offset);
		}
		else
		{
			rect.setX(rect.getX() + offset);
		}
	}

	protected float computeOffset(Renderer g, FontFace font, float leading, boolean vCombine)
	{
		// Unless combined, a sixth of a line is taken off the leading. Leading 0.5 gives 0.5 -
		// 0.1667 = 0.3333, and with a line height of 12 the offset is 4.
		float count = leading - (vCombine ? 0 : 1.0f / 6.0f);

		// A zero count skips the line-height lookup. This happens for a leading equal to 1.0f/6.0f
		// when not combined, or for leading 0 when combined.
		if (count == 0)
		{
			return 0;
		}

		float lineHeight = FontResolver.getLineHeight(font.getFontName(), font.getFontSize(), g);
		return lineHeight * count;
	}
}
