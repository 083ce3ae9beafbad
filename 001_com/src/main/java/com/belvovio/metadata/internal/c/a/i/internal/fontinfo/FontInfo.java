/*
 * Describes a font from a name table: the full, PostScript, family and subfamily names are copied,
 * and an integer style is derived from them. An empty subfamily takes its style from the second
 * hyphen-separated part of the PostScript name, or zero without a hyphen. Otherwise the subfamily
 * is first looked up in the FontStyles weight map. Failing that, a single-word subfamily is parsed
 * as a FontStyle constant, with the same PostScript fallback if parsing fails. A subfamily with
 * spaces has its words' flags combined instead. Family and style stay writable after construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fontinfo;

import com.belvovio.metadata.internal.core.api.imaging.FontStyle;
import com.belvovio.metadata.internal.c.a.i.internal.fonttable.NameTable;
import com.belvovio.metadata.internal.c.a.i.internal.fontstyle.FontStyles;
import com.belvovio.metadata.internal.core.api.imaging.internal.strings.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.core.api.imaging.system.DataContract;
import com.belvovio.metadata.internal.core.api.imaging.system.NamedEnum;

import java.io.Serializable;
import java.util.HashMap;

@DataContract
public final class FontInfo implements Serializable {
    private String fullName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    /**
     * Zero when nothing below produced a style; flags from several subfamily words are OR-ed
     * together.
     */
    private int style;

    public FontInfo() {
    }

    /**
     * nameTable must not be null.
     */
    public FontInfo(NameTable nameTable) {
        this.fullName = nameTable.getFullName();
        this.postScriptName = nameTable.getPostScriptName();
        this.familyName = nameTable.getFamily();

        this.subfamilyName = nameTable.getSubfamily();
        if (StringConcat.isNullOrEmpty(this.subfamilyName)) {
            if (StringConcat.contains(this.postScriptName, "-")) {
                // E.g. "Sample-BoldItalic" passes "BoldItalic" to parseStyle.
                this.style = FontStyles.parseStyle(StringConcat.split(this.postScriptName, '-')[1]);
            } else {
                this.style = 0;
            }
        } else {
            // A raw map: values are cast to Integer, so every entry must hold an Integer, and the
            // lookup needs an exact, case-sensitive key match.
            HashMap styleWeights = FontStyles.getStyleWeights();
            if (styleWeights.containsKey(this.subfamilyName)) {
                this.style = (Integer) styleWeights.get(this.subfamilyName);
            } else {
                if (!this.subfamilyName.contains(" ")) {
                    try {
                        // A word that is not a FontStyle constant throws a RuntimeException, which
                        // the catch below handles.
                        int subfamilyPublic = (int) NamedEnum.parse(FontStyle.class, this.subfamilyName);
                        this.style = subfamilyPublic;
                    } catch (RuntimeException ignored) {
                        // Same fallback as the empty-subfamily branch: the PostScript suffix, or
                        // zero when there is no hyphen.
                        if (this.postScriptName.contains("-")) {
                            this.style = FontStyles.parseStyle(StringConcat.split(this.postScriptName, '-')[1]);
                        } else {
                            this.style = 0;
                        }
                    }
                } else {
                    // Names containing spaces never reach the FontStyle parse.
                    parseStyleFlags();
                }
            }
        }
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getPostScriptName() {
        return this.postScriptName;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int value) {
        this.style = value;
    }

    @Override
    public String toString() {
        // Only the four names are printed; the style value is left out.
        TextBuilder sb = new TextBuilder();
        sb.appendLine(StringConcat.concat(new String[]{"FullFontName: ", this.fullName}));
        sb.appendLine(StringConcat.concat(new String[]{"PostScriptName: ", this.postScriptName}));
        sb.appendLine(StringConcat.concat(new String[]{"FamilyName: ", this.familyName}));
        sb.appendLine(StringConcat.concat(new String[]{"SubfamilyName: ", this.subfamilyName}));
        return sb.toString();
    }

    // Combines the style flags of every space-separated word of the subfamily name.
    private void parseStyleFlags() {
        String sub = this.subfamilyName;
        if (StringConcat.contains(sub, " ")) {
            String[] parts = StringConcat.split(sub, ' ');
            int count = parts.length;
            for (int i = 0; i < count; i++) {
                // The first word assigns and later words OR in, so any earlier style is replaced;
                // "Bold Italic" gives parseStyleWord("Bold") | parseStyleWord("Italic").
                if (i == 0) {
                    this.style = FontStyles.parseStyleWord(parts[i]);
                } else {
                    this.style |= FontStyles.parseStyleWord(parts[i]);
                }
            }
        }
    }
}
