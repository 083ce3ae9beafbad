/*
 * Models a brush-creation record, either read in short format from record bytes or built from a
 * Brush, a type, color and hatch triple, or a paint; apply turns the brush into a paint and adds
 * it to the canvas. The separate color field is filled only by fromSource for pattern paints and
 * is otherwise null.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords;

import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.PatternPaint;
import com.belvovio.metadata.internal.graphics.font.Brush;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.awt.Color;
import java.io.IOException;

/**
 * WMF brush creation record.
 */
public final class ColorRecord extends MetafileRecord
{
	Brush brushData;

	private Color color = null;

	public ColorRecord()
	{
	}

	public ColorRecord(Brush brushData)
	{
		this.brushData = brushData;
	}

	public ColorRecord(int brushType, Color foreColor, int hatchStyle)
	{
		brushData = new Brush(hatchStyle, foreColor, brushType);
	}

	public static ColorRecord fromSource(TransformedPaint source)
	{
		int brushType = 0;
		Color foreColor = Color.BLACK;
		int hatchStyle = 0;

		if (source instanceof PatternPaint)
		{
			brushType = 2;
			PatternPaint pp = (PatternPaint) source;

			// Kinds above 6 leave the hatch style at 0, so kind 4 gives hatch 4 and kind 9 gives
			// hatch 0; the brush type is 2 for every pattern.
			if (pp.getKind() <= 6)
			{
				hatchStyle = pp.getKind();
			}

			foreColor = Color2.toColor(pp.getFillSource());
		}
		else if (source instanceof SolidBrush)
		{
			SolidBrush sb = (SolidBrush) source;
			foreColor = Color2.toColor(sb.getColor());
		}

		// A paint that is neither a pattern nor a solid brush falls through to type 0, hatch 0 and
		// black.
		ColorRecord record = new ColorRecord(brushType, foreColor, hatchStyle);

		if (source instanceof PatternPaint)
		{
			PatternPaint sb = (PatternPaint) source;
			// The pattern's stroke color goes to the color field, while the brush itself keeps the
			// fill color.
			record.color = Color2.toColor(sb.getStrokeSource());
		}

		return record;
	}

	@Override
	public int getFunctionCode()
	{
		return 0x02FC; //MetafileFunctionCode.CreateBrushIndirect;
	}

	/**
	 * Creates a PenRecord with the color of this brush.
	 */
	public PenRecord toPenRecord()
	{
		return new PenRecord(brushData.getColor());
	}

	@Override
	public void read(byte[] recordData, int idx, int sz) throws MetafileException, IOException
	{
		brushData = new Brush();
		brushData.readShortFormat(recordData, idx);
	}

	@Override
	public void apply(CanvasRenderer canvas, MetafileBase wmf, int index) throws MetafileException
	{
        canvas.addObject(brushData.toPaint());
		super.apply(canvas, wmf, index);
	}

	public Color getColor()
	{
		return this.color;
	}
}
