/*
 * Wraps a LogBrush as a binary record that creates a brush object in the context on render. It can
 * be built from a LogBrush, from style, colour and hatch, by read, or by fromSource, which maps a
 * pattern or image paint onto those three values. read, getSize and write use the brush's 16-bit
 * forms. toPen builds a pen record from the brush colour.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.objects;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.geometry2.PatternPaint;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.paint.ArgbColor;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.paint.ImageBrush;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.paint.TransformablePaint;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.gdi.LogBrush;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.awt.Color;
import java.io.IOException;

public final class WindowRecord extends BinaryRecord {

	public WindowRecord() {
	}

	public WindowRecord(LogBrush brush) {
		this.brush = brush;
	}

	public WindowRecord(int style, Color color, int hatch) {
		// LogBrush takes hatch first and style last, the reverse of this constructor's parameter
		// order.
		this.brush = new LogBrush(hatch, color, style);
	}

	/**
	 * A PatternPaint gives style 2, its foreground colour, and its type as hatch when that is 6 or
	 * less, otherwise hatch 0. An ImageBrush gives style 0 with its background colour. Anything
	 * else gives style 0, black and hatch 0. For example, a pattern of type 9 yields style 2 and
	 * hatch 0.
	 */
	public static WindowRecord fromSource(TransformablePaint source) {
		int style = 0;
		Color color = Color.BLACK;
		int hatch = 0;

		if (source instanceof PatternPaint) {
			style = 2;
			PatternPaint pattern = (PatternPaint) source;
			if (pattern.getType() <= 6) {
				hatch = pattern.getType();
			}
			color = ArgbColor.toAwt(pattern.getForeground());
		} else if (source instanceof ImageBrush) {
			ImageBrush imageBrush = (ImageBrush) source;
			color = ArgbColor.toAwt(imageBrush.getBackground());
		}

		WindowRecord record = new WindowRecord(style, color, hatch);
		// The pattern's background is kept in color, outside the brush, and is read back through
		// getColor.
		if (source instanceof PatternPaint) {
			PatternPaint pattern = (PatternPaint) source;
			record.color = ArgbColor.toAwt(pattern.getBackground());
		}
		return record;
	}

	public CreatePenRecord toPen() {
		return new CreatePenRecord(this.brush.getColor());
	}

	LogBrush brush;
	/**
	 * This stays null unless fromSource was given a PatternPaint; read and the constructors leave
	 * it unset.
	 */
	private Color color = null;

	@Override
	public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
		this.brush = new LogBrush();
		this.brush.read16(data, offset);
	}

	@Override
	public int getType() {
		return 0x2FC;
	}

	@Override
	public int getSize() {
		return this.brush.size16();
	}

	@Override
	public int write(byte[] data, int offset) {
		return this.brush.write16(data, offset);
	}

	@Override
	public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
		// The object returned by createBrush, not the record, is what goes into the context's
		// object table.
		context.addObject(this.brush.createBrush());
		super.render(context, metafile, offset);
	}

	public Color getColor() {
		return color;
	}
}
