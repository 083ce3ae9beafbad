/*
 * Holds a text and a name, and exposes the text as a readable stream of the bytes produced by
 * NumericConverter.encode, together with its length and whether any text is present.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class StringFontData extends AbsFunction {
	private String text;
	private String name;

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Stream openStream() {
		byte[] bytes = NumericConverter.encode(this.text);
		return new MemoryStream(bytes);
	}

	@Override
	public int getLength() {
		// Counts characters of the text, not bytes of the encoded stream; a null text throws
		// NullPointerException here.
		return this.text.length();
	}

	@Override
	public boolean hasText() {
		// False for both null and empty text.
		return !StringHelper.isNullOrEmpty(this.text);
	}
}
