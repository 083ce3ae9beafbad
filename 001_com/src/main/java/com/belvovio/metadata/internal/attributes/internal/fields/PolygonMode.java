/*
 * Reads a one-digit PM mode and, when written, turns it into a fill, stroke or clip call on the
 * surface. A small enum type registers names for the three mode values.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.imaging.vector.cad.system.Enum;

/// <summary>
/// PM command: enters, closes or exits a polygon.
/// </summary>
public class PolygonMode extends AbstractAttribute {
	public static final String mnemonic = "PM";

	/**
	 * Pairs the int constants used in write with registered names: Enter is 0, CloseCurrentPolygon
	 * is 1 and Exit is 2.
	 */
	static final class PolygonModeKind extends Enum {
		private static final class PolygonModeValues extends SimpleEnum {
			PolygonModeValues() {
				super(PolygonModeKind.class, Integer.class);
				addConstant("Enter", 0L);
				addConstant("CloseCurrentPolygon", 1L);
				addConstant("Exit", 2L);
			}
		}

		private PolygonModeKind() { // class cannot be instantiated
		}

		static {
			// Registration runs once, when the class is first initialized.
			Enum.register(new PolygonModeValues());
		}

		public final static int enter = 0;
		public final static int closeCurrentPolygon = 1;
		public final static int exit = 2;
	}

	/**
	 * The default of 0 means an unparsed command still fills when written.
	 */
	int mode = 0;

	@Override
	public String getTag() {
		return PolygonMode.mnemonic;
	}

	/// <summary>
	/// Gets polygon mode.
	/// </summary>
	public int getMode() {
		return mode;
	}

	/// <summary>
	/// Sets polygon mode.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setMode(int value) {
		mode = value;
	}

	@Override
	public int parse(String commandText) {
		if (commandText.length() > 2) {
			// Only the digit at index 2 is used. For example, "PM2" gives mode 2.
			this.mode = IntFormatter.parse(CharHelper.digitValue(commandText.charAt(2)));
			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// 0 fills, 1 strokes and 2 clips. Any other value does nothing.
		if (mode == PolygonModeKind.enter) {
			cxt.getSurface().fill();
		} else if (mode == PolygonModeKind.closeCurrentPolygon) {
			cxt.getSurface().stroke();
		} else if (mode == PolygonModeKind.exit) {
			cxt.getSurface().clip();
		}
	}

	@Override
	public String toString() {
		// Unparsed or setter-only instances print as "PM;".
		if (this.parsed) {
			return StringHelper.concat(new String[]{PolygonMode.mnemonic, IntFormatter.format(mode), ";"});
		}
		return StringHelper.concat(new String[]{PolygonMode.mnemonic, ";"});
	}
}
