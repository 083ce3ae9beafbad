/*
 * Keeps the SV command text only so it can be written back out; rendering ignores it.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/// <summary>
/// SV command; the command text is only kept for output.
/// </summary>
public class ScreenedVectors extends AbstractAttribute {
	public static final String mnemonic = "SV";
	private String parameter;

	@Override
	public String getTag() {
		return ScreenedVectors.mnemonic;
	}

	@Override
	public int parse(String commandText) {
		// The whole text is stored, mnemonic included, and parsed is never set.
		parameter = commandText;
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
	}

	@Override
	public String toString() {
		// Outputs the stored text followed by ";", or just "SA;"-style "SV;" when nothing
		// non-empty was parsed.
		return StringHelper.format("{0};", new Object[]{!StringHelper.isNullOrEmpty(parameter) ? parameter : ScreenedVectors.mnemonic});
	}
}
