/*
 * Pairs a byte array with a CodePageEncoding; the one-argument constructor takes
 * CodePageEncoding.getDefault(). getData returns the stored array itself, not a copy, so changes
 * to it show through.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public class LoadResult {
	private byte[] data;
	private final CodePageEncoding encoding;

	public LoadResult(byte[] content) {
		this(content, CodePageEncoding.getDefault());
		data = content;
	}

	public LoadResult(byte[] content, CodePageEncoding currentEncoding) {
		this.data = content;
		this.encoding = currentEncoding;
	}

	public byte[] getData() {
		return data;
	}

	public CodePageEncoding getEncoding() {
		return encoding;
	}
}
