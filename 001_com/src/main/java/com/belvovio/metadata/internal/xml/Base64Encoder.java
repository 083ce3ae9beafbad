/*
 * Encodes a byte range to Base64 once, at construction, and then hands the text out in slices of
 * at most LINE_LENGTH characters. nextChunk advances position, and hasMore compares that position
 * with the encoded length. encodeBase64 joins the slices with the given separator, which goes only
 * between slices and never after the last one.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

// Splits Base64 text into lines of LINE_LENGTH characters
public class Base64Encoder {

	public Base64Encoder(byte data[], int index, int count) {
		encoded = ObjectConverter.toBase64String(data, index, count);
	}

	/**
	 * data must not be null, since its length is read. Empty data yields one empty chunk, so the
	 * result is an empty string.
	 */
	public static String encodeBase64(byte data[], String newLine) {
		Base64Encoder writer = new Base64Encoder(data, 0, data.length);
		TextBuilder result = new TextBuilder();
		do {
			result.append(writer.nextChunk());
			if (writer.hasMore())
				break;
			result.append(newLine);
		} while (true);
		return result.toString();
	}

	public String nextChunk() {
		// Example: 200 encoded characters come out as slices of 76, 76 and 48. Once position
		// reaches the end, count is 0 and the slice is empty.
		int count = MathHelper.min(LINE_LENGTH, encoded.length() - position);
		String result = StringHelper.substring(encoded, position, count);
		position += count;
		return result;
	}

	// true once every chunk has been read
	public boolean hasMore() {
		return position >= encoded.length();
	}

	private static final int LINE_LENGTH = 76;
	private final String encoded;
	private int position;
}
