/*
 * Stores the encoded text of a PE command and, when written, passes it to PolylineDecoder to draw
 * onto the surface. toString re-encodes and quotes the text.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.utils.PolylineDecoder;

/// <summary>
/// PE command: an encoded polyline.
/// </summary>
public class PolylineEncoded extends AbstractAttribute {
	public static final String mnemonic = "PE";
	private String encodedText;

	@Override
	public String getTag() {
		return PolylineEncoded.mnemonic;
	}

	/// <summary>
	/// Gets encoded text.
	/// </summary>
	public String getEncodedText() {
		return encodedText;
	}

	/// <summary>
	/// Sets encoded text.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setEncodedText(String value) {
		encodedText = value;
	}

	@Override
	public int parse(String commandText) {
		if (commandText.length() > 2) {
			// Everything after the two-character mnemonic is kept undecoded. Decoding only happens
			// in write.
			encodedText = StringHelper.substring(commandText, 2);
			this.parsed = true;
		}

		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// Nothing is drawn when no text was parsed or set.
		if (encodedText != null) {
			PolylineDecoder.apply(cxt.getSurface(), encodedText);
		}
	}

	@Override
	public String toString() {
		if (this.parsed)
		{
			// Text set only through setEncodedText is not printed, because parsed stays false and
			// the output is "PE;".
			return StringHelper.concat(new String[]{PolylineEncoded.mnemonic, StringHelper.quote(StringHelper.encode(encodedText)), ";"});
		}
		return StringHelper.concat(new String[]{PolylineEncoded.mnemonic, ";"});
	}
}
