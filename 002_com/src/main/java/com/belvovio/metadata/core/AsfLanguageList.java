/*
 * Reads a language list sub-object as a 32-bit count followed by one string per language. Each
 * string is read using a length that comes right before it, and the strings go into the languages
 * array in stream order.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfLanguageList extends AsfSubObject {
	public static final M languageListId = new M(
			"7C4346A9-EFE0-4BFC-B229-393EDE415C85");

	@Override
	public M getGuid() {
		return languageListId;
	}

	private int languageCount;

	public final int getLanguageCount() {
		return languageCount;
	}

	private void setLanguageCount(int value) {
		languageCount = value;
	}

	private String[] languages;

	public final String[] getLanguages() {
		return languages;
	}

	private void setLanguages(String[] value) {
		languages = value;
	}

	public AsfLanguageList(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setLanguageCount(reader.readInt32());
		String[] list = new String[c.toUInt16(getLanguageCount(),
				8)];
		// Each pass makes two reads, readUInt16 for the length and then readString. Two languages
		// are therefore consumed as length, string, length, string, in that order.
		for (int i = 0; i < list.length; i++) {
			// Each language string is preceded by its own length.
			list[i] = reader.readString(c.toUInt32(
					reader.readUInt16(), 6));
		}
		setLanguages(list);
	}
}
