/*
 * Wraps a culture and its TextInfoData to give the list separator, the culture name and a
 * right-to-left flag. The separator and the name are computed on first request and cached.
 * Equality and hashing follow the culture's LCID.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;

public class TextInfo {
	private final TextInfoData textData;
	private String listSeparator;
	private String displayName;
	private int cultureLcid;
	private boolean isReadOnly;
	private CultureInfo2 cultureData;
	private boolean isRightToLeft;

	TextInfo(CultureInfo2 ci, TextInfoData textInfoData) {
		// textInfoData is checked before ci, so passing both as null reports "data".
		if (textInfoData == null) {
			throw new ArgumentNullException("data");
		}

		if (ci == null) {
			throw new ArgumentNullException("CultureInfo");
		}

		cultureData = ci;
		textData = textInfoData;

		// Only LCIDs 31 and 44 set right-to-left; every other culture keeps the default false.
		switch (ci.getLcid()) {
		case 31:
		case 44:
			isRightToLeft = true;
			break;
		}
	}

	private TextInfo(TextInfo textInfo) {
		cultureLcid = textInfo.cultureLcid;
		isReadOnly = textInfo.isReadOnly;
		// Calling the getters fills the source's cached separator and name first. cultureData and
		// textData are shared with the source, not copied.
		listSeparator = textInfo.getListSeparator();
		displayName = textInfo.getCultureName();
		cultureData = textInfo.cultureData;
		isRightToLeft = textInfo.isRightToLeft;
		textData = textInfo.textData;
	}

	public int getLcid() {
		return cultureData.getLcid();
	}

	public String getListSeparator() {
		if (listSeparator == null) {
			// Built once from the single separator character and reused after that.
			listSeparator = Character.toString(textData.listSeparatorChar);
		}

		return listSeparator;
	}

	public String getCultureName() {
		if (displayName == null) {
			displayName = cultureData.getCultureName();
		}

		return displayName;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (value == null || getClass() != value.getClass()) {
			return false;
		}

		TextInfo other = (TextInfo) value;

		// Instances with different LCIDs are never equal; otherwise the cultures decide through
		// their own equals.
		if (this.cultureData != null && cultureData.getLcid() != other.getLcid()) {
			return false;
		} else {
			return this.cultureData != null ? this.cultureData.equals(other.cultureData)
					: other.cultureData == null;
		}
	}

	@Override
	public int hashCode() {
		// Uses the LCID, the same value equals tests first, so equal objects hash alike.
		return this.getLcid();
	}

	@Override
	public String toString() {
		return "TextInfo - " + getCultureName();
	}

	@Override
	public Object clone() {
		return new TextInfo(this);
	}

	/**
	 * Immutable per-culture text data; within this file only listSeparatorChar is read.
	 */
	public static class TextInfoData {
		private final int upperOffset;
		private final int lowerOffset;
		private final int titleOffset;
		private final int caseFlags;
		private final char listSeparatorChar;
		private final boolean hasSpecialCasing;

		public TextInfoData(int upperOffset, int lowerOffset, int titleOffset, int caseFlags,
				char listSeparatorChar, boolean hasSpecialCasing) {
			this.upperOffset = upperOffset;
			this.lowerOffset = lowerOffset;
			this.titleOffset = titleOffset;
			this.caseFlags = caseFlags;
			this.listSeparatorChar = listSeparatorChar;
			this.hasSpecialCasing = hasSpecialCasing;
		}
	}
}
