/*
 * Renders one text-run record through the canvas. The flag word picks the path: bit 0x2 marks
 * vertical text and feeds the font conversion, and bit 0x1 chooses per-character text drawing over
 * filled glyph outlines. Bit 0x4, in either path, anchors the drawing at the first glyph point.
 * The paint comes from a solid colour or a brush object. Any record transform is applied to the
 * canvas only while drawing.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixels.PixelPoint;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.FontData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.TileArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.TextRunOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.BrushConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.Dimensions;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;

/**
 * Draws a text run record, either as text or as filled glyph outlines.
 */
public class TextRunHandler extends TextHandlerBase {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		TextRunOp textRun = (TextRunOp) op;
		boolean vertical = (textRun.getFlags() & 0x2) != 0;

		// The font slot index is cut to its low eight bits, unlike the brush index used in
		// resolveFont.
		TextFont font = Dimensions.convert((FontData) ctx.getObject(textRun.getObjectIndex() & 0xff), vertical);
		TransformablePaint paint = resolveFont(ctx, textRun);

		Matrix savedMatrix = null;
		try {
			// The record may carry its own transform; the previous one is restored afterwards
			if (textRun.getMatrixData() != null) {
				// The saved value is a copy taken before the multiply. The finally block puts it
				// back even if drawing throws, so later records see the earlier transform.
				savedMatrix = ctx.getCanvas().getTransformMatrix().copy();
				ctx.getCanvas().multiplyTransform(Dimensions.convertMatrix(textRun.getMatrixData()));
			}

			PixelPoint[] glyphPoints = textRun.getGlyphPoints();
			PointF2[] points = PointConverter.toPoints(glyphPoints, 0, glyphPoints.length, false, false);
			String text = textRun.getText();
			if ((textRun.getFlags() & 0x1) != 0) {
				drawSpacedText(ctx, textRun, paint, font, vertical, text, points);
			} else {
				drawGlyphOutlines(ctx, textRun, paint, font, text, points);
			}
		} finally {
			if (savedMatrix != null) {
				ctx.getCanvas().restoreTransform(savedMatrix);
			}
		}
	}

	/**
	 * Returns a paint, not a font. A solid-colour record turns its brush index into an ARGB colour
	 * wrapped in an ImageBrush. Any other record looks that index up unmasked and converts the
	 * TileArray found there.
	 */
	private TransformablePaint resolveFont(GdiRenderContext ctx, TextRunOp textRun) {
		// The brush index holds a colour value when the brush is a solid colour
		if (textRun.isSolidColor()) {
			return new ImageBrush(ArgbColor.fromArgbValue(textRun.getBrushIndex()));
		}

		return BrushConverter.convert((TileArray) ctx.getObject(textRun.getBrushIndex()));
	}

	private void drawSpacedText(RenderContext ctx, TextRunOp textRun, TransformablePaint paint, TextFont font,
			boolean vertical, String text, PointF2[] points) {
		// Calculate the font ascent to align the baseline
		float ascent = measureAscent(font);

		// With bit 0x4 the whole string is drawn once, at the first point lifted by the ascent.
		// Otherwise each of the glyph-count characters is drawn at its own point, so both the text
		// and the points must hold at least that many entries.
		if ((textRun.getFlags() & 0x4) != 0) {
			PointF2 point = new PointF2(points[0].getX(), points[0].getY());
			point.setY(point.getY() - ascent);
			ctx.getCanvas().drawText(text, font, paint, point);
		} else {
			Canvas canvas = ctx.getCanvas();
			// The adjustment does not depend on the loop index, so it is computed once. It is
			// added along Y for vertical text and along X otherwise.
			float adjustment = computeAdjustment(canvas, font, 0, false);
			int count = textRun.getGlyphCount();
			for (int i = 0; i < count; ++i) {
				PointF2 point = new PointF2(points[i].getX(), points[i].getY() - ascent);
				if (vertical) {
					point.setY(point.getY() + adjustment);
				} else {
					point.setX(point.getX() + adjustment);
				}
				canvas.drawText(text.substring(i, i + 1), font, paint, point);
			}
		}
	}

	private void drawGlyphOutlines(RenderContext ctx, TextRunOp textRun, TransformablePaint paint, TextFont font,
			String text, PointF2[] points) {
		int[] codes = toByteCodes(text);
		// The codes go in as glyph codes, so outline i of the vector belongs to code i of the
		// string.
		GlyphVector vector = TextFont.toAwtFont(font).createGlyphVector(ctx.getGraphics2D().getFontRenderContext(),
				codes);
		Canvas canvas = ctx.getCanvas();

		// Glyph outlines already sit at the vector's own layout positions. With bit 0x4, every
		// glyph is shifted by the first point alone; otherwise each outline is shifted by its own
		// point.
		if ((textRun.getFlags() & 0x4) != 0) {
			PointF2 point = new PointF2(points[0].getX(), points[0].getY());
			for (int i = 0; i < textRun.getGlyphCount(); ++i) {
				Shape glyphOutline = vector.getGlyphOutline(i);
				canvas.fillPath(paint, FillStyle.fromShape(
						AffineTransform.getTranslateInstance(point.getX(), point.getY()).createTransformedShape(glyphOutline)));
			}
		} else {
			for (int i = 0; i < textRun.getGlyphCount(); ++i) {
				PointF2 point = new PointF2(points[i].getX(), points[i].getY());
				Shape glyphOutline = vector.getGlyphOutline(i);
				canvas.fillPath(paint, FillStyle.fromShape(
						AffineTransform.getTranslateInstance(point.getX(), point.getY()).createTransformedShape(glyphOutline)));
			}
		}
	}

	// Glyph codes are the string's bytes in a single-byte charset
	private int[] toByteCodes(String text) {
		// Bytes come from a single-byte charset, exactly one per character, so codes stay aligned
		// with the characters.
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		int length = text.length();
		int[] codes = new int[length];
		for (int i = 0; i < length; ++i) {
			// Masking turns the signed byte back into the range 0 to 255, so é, stored as byte
			// -23, gives code 233. Characters the charset lacks come out as '?' (63).
			codes[i] = bytes[i] & 0xFF;
		}
		return codes;
	}

	private float measureAscent(TextFont font) {
		FontFamily family = font.getFontFamily();
		int style = font.getStyle();
		// Scales the family's cell ascent from design units to the em size. For example, an ascent
		// of 1536 with an em height of 2048 at size 16 gives 12.
		return family.getCellAscent(style) * font.getEmSize() / family.getEmHeight(style);
	}
}
