/*
 * Reads a one-digit WU mode. When written, it switches the surface's curve tension on or off and
 * then draws a dashed call with fixed arguments.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/// <summary>
/// WU command.
/// </summary>
public class PenWidthUnit extends AbstractAttribute {
	public static final String mnemonic = "WU";
	/**
	 * -1 marks a mode that was never parsed or set.
	 */
	int mode = -1;

	@Override
	public String getTag() {
		return PenWidthUnit.mnemonic;
	}

	/// <summary>
	/// Gets the mode.
	/// </summary>
	public int getMode() {
		return mode;
	}

	/// <summary>
	/// Sets the mode.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setMode(int value) {
		mode = value;
	}

	@Override
	public int parse(String commandText) {
		if (commandText.length() > 2) {
			// Only the character at index 2 is read, so any later characters are ignored.
			this.mode = IntFormatter.parse(CharHelper.digitValue(commandText.charAt(2)));
			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// Mode 0 disables the curve tension and mode 1 enables it. Any other value, including the
		// unset -1, leaves it unchanged.
		if (mode == 0) {
			cxt.getSurface().getCurveTension().setEnabled(false);
		} else if (mode == 1) {
			cxt.getSurface().getCurveTension().setEnabled(true);
		}
		// This call runs on every write, whether or not a mode was parsed.
		cxt.getSurface().drawDashed(0.0F, -1, true);
	}

	@Override
	public String toString() {
		// An unparsed command prints as "WU;" even if setMode was called.
		if (this.parsed) {
			return StringHelper.concat(new String[]{PenWidthUnit.mnemonic, IntFormatter.format(mode), ";"});
		}
		return StringHelper.concat(new String[]{PenWidthUnit.mnemonic, ";"});
	}
}
