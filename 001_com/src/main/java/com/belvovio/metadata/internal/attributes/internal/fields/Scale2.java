package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ColorBlend;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ScaleMode;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.shapes.ScaleModeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.imaging.vector.cad.system.EnumExtensions;

/// <summary>
/// SC command: scaling extents and mode.
/// </summary>
public class Scale2 extends AbstractAttribute {
	public static final String mnemonic = "SC";
	private float[] extents;
	private int mode;
	// Offset point, used when the mode is 1
	private float originX = -1;
	private float originY = -1;

	/**
	 * Mode starts at 0 on construction.
	 */
	public Scale2() {
		resetMode();
	}

	private void resetMode() {
		mode = 0;
	}

	@Override
	public String getTag() {
		return Scale2.mnemonic;
	}

	/// <summary>
	/// Gets the coordinate range extents.
	/// </summary>
	public float[] getExtents() {
		return extents;
	}

	/// <summary>
	/// Sets the coordinate range extents.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setExtents(float[] value) {
		extents = value;
	}

	/// <summary>
	/// Gets the scaling mode.
	/// </summary>
	public int getMode() {
		return mode;
	}

	/// <summary>
	/// Sets the scaling mode.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setMode(int value) {
		mode = value;
	}

	/// <summary>
	/// Gets the horizontal offset point.
	/// </summary>
	public float getOriginX() {
		return originX;
	}

	/// <summary>
	/// Sets the horizontal offset point.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setOriginX(float value) {
		originX = value;
	}

	/// <summary>
	/// Gets the vertical offset point.
	/// </summary>
	public float getOriginY() {
		return originY;
	}

	/// <summary>
	/// Sets the vertical offset point.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setOriginY(float value) {
		originY = value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int parse(String commandText) {
		if (commandText.length() > 2) {
			DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(commandText, 2), ", +");
			// Exactly four extent values are required; fewer tokens fail here.
			extents = new float[4];
			for (int i = 0; i < 4; i++) {
				extents[i] = FloatFormatter.parse(tok.nextToken(), numberStyle);
			}
			if (tok.hasMoreTokens()) {
				// The raw mode number is converted before storing, so getMode returns the
				// converted value.
				mode = ScaleModeConverter.convert(IntFormatter.parse(tok.nextToken()));
			}
			// The origin is read only in mode 1, and then both coordinates must follow.
			if (tok.hasMoreTokens() && EnumExtensions.equals(ScaleMode.class, mode, ScaleMode.class, 1L)) {
				originX = FloatFormatter.parse(tok.nextToken(), numberStyle);
				originY = FloatFormatter.parse(tok.nextToken(), numberStyle);
			}
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// Without extents the command closes nothing and only clears the closed flag.
		if (extents == null) {
			cxt.getSurface().setClosed(false);
		} else if (EnumExtensions.equals(ScaleMode.class, mode, ScaleMode.class, 1L)) {
			cxt.getSurface().setColorBlend(new ColorBlend(extents, mode, originX, originY));
		} else {
			cxt.getSurface().setBlend(new ColorBlend(extents, mode));
		}
	}

	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder(Scale2.mnemonic);
		if (extents != null) {
			for (float v : extents) {
				sb.append(formatNumber(v, null));
				sb.append(',');
			}

			// Replaces the trailing comma; mode is always printed after the extents, even when it
			// was not in the input.
			sb.remove(sb.length() - 1, 1);
			sb.append(',');
			sb.appendInt(mode);

			// originY is printed alongside whenever originX is set, even if it is still -1.
			if (originX != -1) {
				sb.append(',');
				sb.append(formatNumber(originX, null));
				sb.append(',');
				sb.append(formatNumber(originY, null));
			}
		}

		sb.append(';');
		return sb.toString();
	}
}
