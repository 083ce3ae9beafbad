/*
 * Reads an SR width and height given as percentages. When written, it scales them against a copy
 * of the surface's fill-paint rectangle to set character width and transform scale. If no values
 * were parsed, default ratios are applied first. Values outside the short-integer range are
 * treated as unset.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;

/// <summary>
/// SR command: a character size given as a percentage of the current bounds.
/// </summary>
public class RelativeCharacterSize extends AbstractAttribute {
	/**
	 * Accepted range for each percentage. Values outside it are skipped in write.
	 */
	public static final int minValue = -32768;
	public static final int maxValue = 32767;
	public static final String mnemonic = "SR";
	public static final float defaultWidthRatio = 0.75f;
	public static final float defaultHeightRatio = 1.5f;

	/**
	 * -32769 sits just below minValue, so an unset size fails every range check.
	 */
	private float charWidth = -32769;
	private float charHeight = -32769;

	@Override
	public String getTag() {
		return RelativeCharacterSize.mnemonic;
	}

	/// <summary>
	/// Gets character width.
	/// </summary>
	public float getCharWidth() {
		return charWidth;
	}

	/// <summary>
	/// Sets character width.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setCharWidth(float value) {
		charWidth = value;
	}

	/// <summary>
	/// Gets character height.
	/// </summary>
	public float getCharHeight() {
		return charHeight;
	}

	/// <summary>
	/// Sets character height.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setCharHeight(float value) {
		charHeight = value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int parse(String commandText) {
		if (commandText.length() > 2) {
			DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(commandText, 2), ", +");
			// Both tokens are read one after the other, so the height can only be parsed together
			// with a width.
			charWidth = FloatFormatter.parse(tok.nextToken(), numberStyle);
			charHeight = FloatFormatter.parse(tok.nextToken(), numberStyle);
			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// Percentages are measured against a copy, so the surface's own rectangle is not changed.
		RectangleF2 bounds = cxt.getSurface().getFillPaint().copy();
		cxt.getSurface().getFontMetrics().setEnabled(true);
		if (!this.parsed) {
			// Defaults are 0.75% of the width and 1.5% of the height. For bounds of 200 by 100,
			// both come to 1.5.
			float w = (RelativeCharacterSize.defaultWidthRatio * bounds.getWidth()) / 100f;
			float h = (RelativeCharacterSize.defaultHeightRatio * bounds.getHeight()) / 100f;
			cxt.getSurface().getTransform().setScale(h, cxt.getSurface().isHighQuality());
			cxt.getSurface().getFontMetrics().setCharWidth(w);
		}

		// Explicit sizes are applied after the defaults and replace them. A height of 2 with
		// bounds height 100 gives a scale of 2.
		if (charHeight >= minValue && charHeight <= maxValue) {
			float h = (charHeight * bounds.getHeight()) / 100f;
			cxt.getSurface().getTransform().setScale(h, cxt.getSurface().isHighQuality());
		}

		if (charWidth >= minValue && charWidth <= maxValue) {
			float w = (charWidth * bounds.getWidth()) / 100f;
			cxt.getSurface().getFontMetrics().setCharWidth(w);
		}
	}

	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder(RelativeCharacterSize.mnemonic);
		if (this.parsed) {
			// Only the lower bound is checked here, so an over-range value set through a setter is
			// still printed.
			if (charWidth >= minValue) {
				sb.append(formatNumber(charWidth, null));
				sb.append(',');
			}
			if (charHeight >= minValue) {
				sb.append(formatNumber(charHeight, null));
			}
			// Removes the separator left when the width is present but the height is unset.
			if (sb.charAt(sb.length() - 1) == ',') {
				sb.remove(sb.length() - 1, 1);
			}
		}
		sb.append(';');
		return sb.toString();
	}
}
