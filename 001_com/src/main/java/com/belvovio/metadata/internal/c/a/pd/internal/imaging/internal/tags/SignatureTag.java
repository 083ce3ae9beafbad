/*
 * Checks a signature tag and moves the reader past its header and four-byte value; the value is
 * read and discarded, so only typeSignature and reserved are kept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

class SignatureTag extends Tag {
	@Override
	public void read(IccReader reader) {
		typeSignature = (int) reader.readUInt32();
		checkType();
		reserved = reader.readUInt32();

		// Consuming the four bytes leaves the reader at the tag's end.
		reader.readBytes(4);
	}

	@Override
	protected void checkType() {
		if (typeSignature != IccTagTypes.signatureType) {
			throw new ColorProfileException();
		}
	}
}
