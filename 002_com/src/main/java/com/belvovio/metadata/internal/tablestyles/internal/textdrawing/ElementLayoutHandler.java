/*
 * Draws one styled text record onto the canvas behind a RecordCanvas, resolving its style, font
 * and brush from objects the canvas holds by id. applyLayout turns the style into a Brush3 whose
 * flag bit 2 selects vertical text. It then builds the font for that orientation, picks either a
 * solid colour brush or a stored brush definition, and shifts the layout rectangle through
 * adjustSpacing before drawing. The shift is a fraction of the font height computed by
 * computeOffset, so the style, font and canvas must all be resolved before the rectangle moves.
 */
package com.belvovio.metadata.internal.tablestyles.internal.textdrawing;

import com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.BrushConverter;
import com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.ModelConverter;
import com.belvovio.metadata.internal.tablestyles.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.bundled.components.tablestyles.internal.layout.LayoutHandler;
import com.belvovio.metadata.internal.tablestyles.internal.records.RecordNode;
import com.belvovio.metadata.internal.tablestyles.internal.records.StyledElementNode;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.RecordCanvas;
import com.belvovio.metadata.internal.tablestyles.internal.styles.BrushDefinition;
import com.belvovio.metadata.internal.tablestyles.internal.styles.ComputedStyle;
import com.belvovio.metadata.internal.tablestyles.internal.styles.FontDefinition;

public class ElementLayoutHandler implements LayoutHandler
{
	private static int counter = 0;

	@Override
	public void applyLayout(RecordNode node, RecordCanvas canvas, MetafileImage metafileImage) throws FormatException
	{
		// Throws ClassCastException if the record is not a StyledElementNode; the ComputedStyle
		// cast below fails the same way if the stored object has another type.
		StyledElementNode styledElement = (StyledElementNode)node;
		ComputedStyle computedStyle = (ComputedStyle)canvas.getObject(styledElement.getStyleId());
		Brush3 textDecoration = null;
		// A missing style leaves textDecoration null. That makes the text horizontal and selects
		// the drawString overload without the extra argument.
		if (computedStyle != null)
		{
			textDecoration = ModelConverter.toFont(computedStyle);
		} 
		// Tests the bit with value 2: flags of 3 (binary 11) or 2 count as vertical, flags of 1 do
		// not.
		boolean isVerticalText = (textDecoration != null && (textDecoration.getFlags() & 2) != 0);
		// Only the low 8 bits of the font id index the canvas object table; for example, an id of
		// 0x0103 looks up object 3.
		Font2 font = ModelConverter.toBitmapOptions((FontDefinition)canvas.getObject(styledElement.getFontId() & 0xFF), isVerticalText);
		Brush brush;
		// For a colour brush, the brush value is an ARGB colour used directly; otherwise the same
		// field is an object id whose stored BrushDefinition is converted.
		if (styledElement.isColorBrush()) {
			brush = new Graphics(ColorValue.fromArgb(styledElement.getBrushValue()));
		} else {
			brush = BrushConverter.toBrush((BrushDefinition)canvas.getObject(styledElement.getBrushValue()));
		}
		RectF rectF = RectConverter.toRectF(styledElement.getLayoutRect());
		String text = styledElement.getText();
		// Must run before drawing because it mutates rectF in place, and that same rectangle is
		// passed to drawString.
		adjustSpacing(canvas.getCanvas(), font, isVerticalText, computedStyle, textDecoration, rectF);
		if (textDecoration != null) {
			canvas.getCanvas().drawString(text, font, brush, rectF, textDecoration);
		} else {
			canvas.getCanvas().drawString(text, font, brush, rectF);
		}
	}

	/**
	 * Shifts the layout rectangle along the line direction: Y for vertical text, X otherwise.
	 */
	private void adjustSpacing(Canvas graphicsCanvas, Font2 font, boolean isVertical, ComputedStyle computedStyle, Brush3 gdiBrush, RectF layoutRect)
	{
		// the computed offset is applied to the rectangle below
		float offset = 0f;
		if (computedStyle != null)
		{
			// Italic counts only when a Brush3 exists and reports italic, so a style whose
			// conversion gave no Brush3 is treated as upright.
			offset = computeOffset(graphicsCanvas, font, computedStyle.getOffsetMultiplier(), gdiBrush != null && gdiBrush.isItalic());
		} else
		{
			// Even without a style the offset is non-zero: a multiplier of 0 with non-italic text
			// gives -1/6 of the font height, shifting the text left or up.
			offset = computeOffset(graphicsCanvas, font, 0f, false);
		}
		if (isVertical)
		{
			layoutRect.setY(layoutRect.getY() + offset);
		} else
		{
			layoutRect.setX(layoutRect.getX() + offset);
		}
	}
	
	protected float computeOffset(Canvas graphicsCanvas, Font2 font, float offsetMultipliyer, boolean isItalic)
	{
		// Italic text drops the 1/6 correction. Example: multiplier 0.5 and not italic gives 0.5 -
		// 0.1667 = 0.3333; with a font height of 12 the result is about 4.
		float offset = offsetMultipliyer - 1/6.0f * (isItalic ? 0 : 1);
		// Skips the font-height lookup when nothing would move, such as multiplier 0 with italic
		// text, or 1/6 with upright text.
		if (offset == 0f) return 0f;
		offset = FontUtils.getFontHeight(font.getFontFamily(), font.getStyle(), graphicsCanvas) * offset;
		return offset;
	}
}
