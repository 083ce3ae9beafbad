/*
 * Handles the SR command. parse reads a width and a height percentage. apply turns them into
 * absolute character sizes as fractions of the current plot bounds, and toString writes the
 * command back. Both fields start at the sentinel -32769, which apply and toString treat as "not
 * given". The parsed flag decides whether the default factors are applied first.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

/**
 * SR - Relative Character Size
 * Function: Sets character size relative to the current plot area
 * Default (Parameter): 0.75, 1.5 (percent of width and height)
 * Format: <SR> [Parameter]; Parameter: width, height
 */

public class CharacterSize extends AbstractOperation
{
	public static final String CODE = "SR";

	public static final float DEFAULT_WIDTH_FACTOR = 0.75f;
	public static final float DEFAULT_HEIGHT_FACTOR = 1.5f;

	private float width;
	private float height;

	public CharacterSize()
	{
		// -32769 lies just below the range apply accepts, so a field that was never parsed or set
		// never overrides a size.
		width = -32769;
		height = -32769;
	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	 * Parses the Data
	 *
	 * @param op - Operation
	 * @return - return code.
	 */

	@Override
	public int parse(String op)
	{
		// A bare "SR" leaves parsed false and both fields at the sentinel. Otherwise exactly two
		// values are needed; with only one, the second nextToken throws NoSuchElementException. A
		// '+' counts as a delimiter, so a leading plus sign is dropped.
		if (op.length() > 2)
		{
			StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
			width = Float.parseFloat(st.nextToken());
			height = Float.parseFloat(st.nextToken());
			parsed = true;
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext context)
	{
		Rectangle2D p = context.getPlotterState().getPlotBounds();
		context.getPlotterState().getCharacterSettings().setRelativeSize(true);

		float sizeX;
		float sizeY;

		// Without parsed values the default factors are percentages of the plot bounds: a 10000 by
		// 8000 area gives width 0.75 * 10000 / 100 = 75 and height 1.5 * 8000 / 100 = 120. Values
		// set only through the setters leave parsed false, so the defaults are applied first and
		// then overridden below.
		if (!parsed)
		{
			sizeX = (float) (DEFAULT_WIDTH_FACTOR * p.getWidth() / 100);
			sizeY = (float) (DEFAULT_HEIGHT_FACTOR * p.getHeight() / 100);
			context.getPlotterState().getFontManager().setFontHeight(sizeY, context.getPlotterState().getActiveFont());
			context.getPlotterState().getCharacterSettings().setCharacterWidth(sizeX);
		}

		// Only values strictly between -32769 and 32768 are applied, which skips the sentinel;
		// height 2 on an 8000-high area sets the font height to 160.
		if (height > -32769 && height < 32768)
		{
			sizeY = (float) (height * p.getHeight() / 100);
			context.getPlotterState().getFontManager().setFontHeight(sizeY, context.getPlotterState().getActiveFont());
		}

		if (width > -32769 && width < 32768)
		{
			sizeX = (float) (width * p.getWidth() / 100);
			context.getPlotterState().getCharacterSettings().setCharacterWidth(sizeX);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder hpgl = new StringBuilder(CODE);

		if (parsed)
		{
			if (width > -32769)
			{
				hpgl.append(floatToStringWOComma(width, null));
				hpgl.append(',');
			}

			if (height > -32769)
				hpgl.append(floatToStringWOComma(height, null));

			// When height is absent, width's trailing comma is still there and is removed here.
			if (hpgl.charAt(hpgl.length() - 1) == ',')
				hpgl.deleteCharAt(hpgl.length() - 1);
		}

		hpgl.append(';');
		return hpgl.toString();
	}

	/**
	 * @return the width
	 */
	public float getWidth()
	{
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(float width)
	{
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public float getHeight()
	{
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(float height)
	{
		this.height = height;
	}
}
