/*
 * Holds a run style's font names, color and list-level format. Reads never give null: the format
 * is created on first use, and a missing font name reads as an empty string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class RunStyle extends TextElement {
    /**
     * This color object belongs to the style for its whole life; copyColorTo writes into it rather
     * than replacing the field.
     */
    private GuidFactory color = GuidFactory.Empty.create();
    private ParagraphFormat listLevel;
    private String eastAsianFontName;
    private String fontName;

    /**
     * Gets list level of paragraph.
     */
    public ParagraphFormat getListLevel() {
        if (listLevel == null) {
            listLevel = new ParagraphFormat();
        }
        return listLevel;
    }

    public GuidFactory getColor() {
        return color;
    }

    /**
     * The argument is the source: its copyTo is called with this style's own color as the target.
     */
    public void copyColorTo(GuidFactory value) {
        value.copyTo(this.color);
    }

    public String getFontName() {
        // A null stored through setFontName reads back as the empty string.
        if (fontName == null)
            fontName = StringHelper.Empty;
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    /**
     * Gets East asian font name of this style. Used for east asian text.
     */
    public String getEastAsianFontName() {
        if (eastAsianFontName == null)
            eastAsianFontName = StringHelper.Empty;
        return eastAsianFontName;
    }

    /**
     * Sets East asian font name of this style.
     */
    public void setEastAsianFontName(String value) {
        eastAsianFontName = value;
    }

}
