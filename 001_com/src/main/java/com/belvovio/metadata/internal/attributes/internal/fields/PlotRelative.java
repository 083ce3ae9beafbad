/*
 * Parses a PR list of floats. When written, it turns on anti-aliasing and hands the numbers to the
 * surface as its dash array. toString prints them back as a comma-separated command.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;

/// <summary>
/// PR command.
/// </summary>
public class PlotRelative extends AbstractAttribute {
	public static final String mnemonic = "PR";
	/**
	 * Holds whatever array setCoordinates receives, with no copy made, so the caller shares it.
	 */
	private float[] coordinates;

	@Override
	public String getTag() {
		return PlotRelative.mnemonic;
	}

	/// <summary>
	/// Gets the coordinates.
	/// </summary>
	public float[] getCoordinates() {
		return coordinates;
	}

	/// <summary>
	/// Sets the coordinates.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setCoordinates(float[] value) {
		coordinates = value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int parse(String attr) {
		// A bare "PR" keeps the previous coordinates. This parse never sets the parsed flag.
		if (attr.length() > 2) {
			DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(attr, 2), ", +");
			// The array length comes from the token count taken before reading, one slot per
			// token.
			coordinates = new float[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens()) {
				coordinates[i++] = FloatFormatter.parse(tok.nextToken(), numberStyle);
			}
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// Anti-aliasing is turned on even when there are no coordinates to pass.
		cxt.getSurface().setAntiAlias(true);
		if (coordinates != null) {
			cxt.getSurface().setDashArray(coordinates);
		}
	}

	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder(PlotRelative.mnemonic);
		// Output depends only on the array being present, not on the parsed flag.
		if (getCoordinates() != null) {
			for (float gd : getCoordinates()) {
				sb.append(formatNumber(gd, null));
				sb.append(',');
			}
			// remove last number separator
			sb.remove(sb.length() - 1, 1);
		}
		sb.append(';');
		return sb.toString();
	}
}
