/*
 * Holds a font's full, PostScript, family and subfamily names and an integer weight, all readable
 * and writable through plain accessors. The NameTable constructor copies the four names and then
 * picks the weight from one source. It tries a whole-name lookup in the FontStyles map, then an
 * IntegerType enum parse of a one-word subfamily, then the style piece of a hyphenated PostScript
 * name, then the OR of per-word style values for a multi-word subfamily. toString lists the four
 * names but not the weight.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontstyle.FontStyles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable.NameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IntegerType;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.io.Serializable;
import java.util.HashMap;

@ApiAttribute
public final class FontNameInfo implements Serializable {
	private String fullName;
	private String postScriptName;
	private String familyName;
	private String subfamilyName;
	/**
	 * Combined style value; it stays 0 with the no-argument constructor, and is set to 0 when the
	 * subfamily is empty and the PostScript name has no hyphen.
	 */
	private int weight;

	public FontNameInfo() {
	}

	public FontNameInfo(NameTable nameTable) {
		fullName = nameTable.getFullName();
		postScriptName = nameTable.getPostScriptName();
		familyName = nameTable.getFamilyName();
		String subfamily = nameTable.getSubfamilyName();
		subfamilyName = subfamily;
		if (!StringHelper.isNullOrEmpty(subfamily)) {
			HashMap map = FontStyles.getStyleValues();
			if (map.containsKey(subfamily)) {
				// An exact match of the whole subfamily string wins; the map is raw, so its value
				// is cast to Integer.
				weight = (Integer) map.get(subfamily);
			} else if (!subfamily.contains(" ")) {
				try {
					weight = (int) EnumBase.parse(IntegerType.class, subfamily);
				} catch (RuntimeException e) {
					// When the enum parse throws, the second hyphen-separated piece of the
					// PostScript name is parsed instead, e.g. "Foo-BoldItalic" gives
					// parseStyleFlags("BoldItalic").
					if (postScriptName.contains("-")) {
						weight = FontStyles.parseStyleFlags(StringHelper.splitByChar(postScriptName, '-')[1]);
					} else {
						weight = 0;
					}
				}
			} else {
				parseSubfamilyWeight();
			}
		} else if (StringHelper.contains(postScriptName, "-")) {
			weight = FontStyles.parseStyleFlags(StringHelper.splitByChar(postScriptName, '-')[1]);
		} else {
			weight = 0;
		}
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String value) {
		fullName = value;
	}

	public String getPostScriptName() {
		return postScriptName;
	}

	public void setPostScriptName(String value) {
		postScriptName = value;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String value) {
		familyName = value;
	}

	public String getSubfamilyName() {
		return subfamilyName;
	}

	public void setSubfamilyName(String value) {
		subfamilyName = value;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int value) {
		weight = value;
	}

	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		builder.append(StringHelper.concatAll(new String[]{"FullFontName: ", fullName}));
		builder.append(StringHelper.concatAll(new String[]{"PostScriptName: ", postScriptName}));
		builder.append(StringHelper.concatAll(new String[]{"FamilyName: ", familyName}));
		builder.append(StringHelper.concatAll(new String[]{"SubfamilyName: ", subfamilyName}));
		return builder.toString();
	}

	/**
	 * ORs together the style value of each space-separated word, e.g. "Bold Italic" gives
	 * getStyleValue("Bold") | getStyleValue("Italic"); the first word assigns rather than ORs, so
	 * any earlier weight is replaced.
	 */
	private void parseSubfamilyWeight() {
		String subfamily = this.subfamilyName;
		if (StringHelper.contains(subfamily, " ")) {
			String[] parts = StringHelper.splitByChar(subfamily, ' ');
			int length = parts.length;
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					weight = FontStyles.getStyleValue(parts[i]);
				} else {
					weight |= FontStyles.getStyleValue(parts[i]);
				}
			}
		}
	}
}
