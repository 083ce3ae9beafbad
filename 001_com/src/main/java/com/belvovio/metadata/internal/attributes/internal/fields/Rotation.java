/*
 * Reads an integer RO angle and passes it to the surface's setStyle when written.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/// <summary>
/// RO command: a rotation angle.
/// </summary>
public class Rotation extends AbstractAttribute {
	public static final String mnemonic = "RO";
	int angle;

	@Override
	public String getTag() {
		return Rotation.mnemonic;
	}

	@Override
	public int parse(String attr) {
		if (attr.length() > 2) {
			// The whole remainder after the mnemonic is parsed as one integer, for example 90 from
			// "RO90".
			angle = IntFormatter.parse(StringHelper.substring(attr, 2));
			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// This is applied even when nothing was parsed, in which case the angle is 0 or whatever
		// setAngle stored.
		cxt.getSurface().setStyle(angle);
	}

	@Override
	public String toString() {
		// Output comes from the parsed flag only, so an angle set with setAngle alone prints as
		// "RO;".
		if (parsed) {
			return StringHelper.concat(new String[]{Rotation.mnemonic, IntFormatter.format(angle), ";"});
		}
		return StringHelper.concat(new String[]{Rotation.mnemonic, ";"});
	}

	/// <summary>
	/// Gets the angle.
	/// </summary>
	public final int getAngle() {
		return angle;
	}

	/// <summary>
	/// Sets the angle.
	/// </summary>
	/// <param name="value">The value.</param>
	public final void setAngle(int value) {
		angle = value;
	}
}
