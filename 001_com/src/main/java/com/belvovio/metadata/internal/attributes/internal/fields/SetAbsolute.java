/*
 * Handles an SA command with no parameters by calling setAbsolute on the surface when written.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/// <summary>
/// SA command.
/// </summary>
public class SetAbsolute extends AbstractAttribute {
	public static final String mnemonic = "SA";

	@Override
	public String getTag() {
		return SetAbsolute.mnemonic;
	}

	@Override
	public int parse(String attr) {
		// Any parameters are ignored and parsed is never set.
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		cxt.getSurface().setAbsolute();
	}

	@Override
	public String toString() {
		// The output is always "SA;", whatever was parsed.
		TextBuilder sb = new TextBuilder(SetAbsolute.mnemonic);
		sb.append(';');
		return sb.toString();
	}
}
