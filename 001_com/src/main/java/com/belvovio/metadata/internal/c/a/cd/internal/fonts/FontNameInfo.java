package com.belvovio.metadata.internal.c.a.cd.internal.fonts;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FontStyle;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.shared.runtime.internal.fontstyles.FontStyleNames;
import com.belvovio.metadata.internal.core.shared.runtime.internal.fontrecords.FontNameRecord;
import com.belvovio.metadata.internal.core.shared.runtime.system.Enum;

import java.io.Serializable;

/**
 Helper class for Font Names
 */
@ApiMarker
public final class FontNameInfo implements Serializable {
    /**
     Gets or sets the full name of the font.
     */
    private String fullFontName;

    /**
     Gets or sets the name of the post script.
     */
    private String postScriptName;

    /**
     Gets or sets the name of the family.
     */
    private String familyName;

    /**
     Gets or sets the name of the subfamily.
     */
    private String subfamilyName;

    /**
     Gets or sets the font style.
     */
    private int style;

    /**
     Initializes a new instance of the {@link FontNameInfo} class.
     */
    public FontNameInfo() {
    }

    /**
     Initializes a new instance of the {@link FontNameInfo} class.
     @param nameRecord Font name record
     */
    public FontNameInfo(FontNameRecord nameRecord) {
        // get name
        fullFontName = nameRecord.getFullFontName();
        // The PostScript name is read before any style fallback below, because the fallbacks split
        // it on '-' to take the style token after the first hyphen.
        postScriptName = nameRecord.getPostScriptName();
        familyName = nameRecord.getFamilyName();

        // get style
        subfamilyName = nameRecord.getSubfamilyName();
        // Style lookup order: exact dictionary match on the subfamily name, then enum parsing of a
        // single word, then per-word flags; with no subfamily name the PostScript suffix decides,
        // and 0 means regular.
        if (!StringHelper.isNullOrEmpty(subfamilyName)) {
            // search name in FontStyleNames dictionary
            if (FontStyleNames.styleNames.containsKey(subfamilyName)) {
                style = FontStyleNames.styleNames.get(subfamilyName);
            } else {
                // parse a subfamily name
                if (!subfamilyName.contains(" ")) {
                    // A single-word subfamily that is not a dictionary key is tried as a FontStyle
                    // constant name; the parsed constant's int value becomes the style.
                    try {
                        style = (int) Enum.parse(FontStyle.class, subfamilyName);
                    } catch (RuntimeException ex) {
                        // Only reached when enum parsing throws, for example "Oblique" against a
                        // name like "Arial-BoldMT", where the token "BoldMT" is handed to
                        // parseStyle.
                        if (postScriptName.contains("-")) {
                            style = FontStyleNames.parseStyle(StringHelper.split(postScriptName, '-')[1]);
                        } else {
                            // No usable suffix, so the style falls back to regular.
                            style = 0;
                        }
                    }
                } else {
                    // parse style
                    parseStyleFlags();
                }
            }
        } else {
            // parse style from PostScriptName
            if (StringHelper.contains(postScriptName, "-")) {
                // For "Family-Style" the element at index 1 is the part after the first hyphen;
                // any further hyphen-separated parts are ignored.
                style = FontStyleNames.parseStyle(StringHelper.split(postScriptName, '-')[1]);
            } else {
                // set regular style
                style = 0;
            }
        }
    }

    /**
     Gets or sets the full name of the font.
     */
    public String getFullFontName() {
        return fullFontName;
    }

    public void setFullFontName(String fullFontName) {
        this.fullFontName = fullFontName;
    }

    /**
     Gets or sets the name of the post script.
     */
    public String getPostScriptName() {
        return postScriptName;
    }

    public void setPostScriptName(String postScriptName) {
        this.postScriptName = postScriptName;
    }

    /**
     Gets or sets the name of the family.
     */
    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     Gets or sets the name of the subfamily.
     */
    public String getSubfamilyName() {
        return subfamilyName;
    }

    public void setSubfamilyName(String subfamilyName) {
        this.subfamilyName = subfamilyName;
    }

    /**
     Gets or sets the font style.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // Each label and value is appended with no separator between fields, so the text runs
        // together.
        sb.append(StringHelper.concat(new String[]{"FullFontName: ", fullFontName}));
        sb.append(StringHelper.concat(new String[]{"PostScriptName: ", postScriptName}));
        sb.append(StringHelper.concat(new String[]{"FamilyName: ", familyName}));
        sb.append(StringHelper.concat(new String[]{"SubfamilyName: ", subfamilyName}));
        return sb.toString();
    }

    /**
     Parses style flags.
     */
    private void parseStyleFlags() {
        String name = subfamilyName;
        if (StringHelper.contains(name, " ")) {
            String[] parts = StringHelper.split(name, ' ');
            for (int i = 0, len = parts.length; i < len; i++) {
                if (i == 0) {
                    style = FontStyleNames.parseStyleFlag(parts[i]);
                } else {
                    style |= FontStyleNames.parseStyleFlag(parts[i]);
                }
            }
        }
    }
}
