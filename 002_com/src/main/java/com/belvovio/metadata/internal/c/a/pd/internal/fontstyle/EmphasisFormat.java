/*
 * Holds a text run's emphasis as four flags plus an integer font style, and compares two such
 * values field by field. Instances come from fromFont, which copies a TextFormat's properties, or
 * from fromStyle, which sets only the style and leaves every flag false. isSameStyle and equals
 * then decide whether two runs share one emphasis.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontstyle;

import com.belvovio.metadata.internal.pdf.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeUtils;

public class EmphasisFormat implements Equatable<EmphasisFormat> {

    private boolean underline;

    public final boolean isUnderline() {
        return underline;
    }

    /**
     * Package-private, like the italic and strikeout setters, so outside this package only bold
     * and the font style can change after an instance is built.
     */
    final void setUnderline(boolean value) {
        underline = value;
    }

    private boolean bold;

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    private boolean italic;

    public final boolean isItalic() {
        return italic;
    }

    final void setItalic(boolean value) {
        italic = value;
    }

    private boolean strikeout;

    public final boolean isStrikeout() {
        return strikeout;
    }

    final void setStrikeout(boolean value) {
        strikeout = value;
    }

    private int fontStyle;

    public final int getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(int value) {
        fontStyle = value;
    }


    /**
     * Null gives false and the same instance gives true; otherwise all five values must match, so
     * two formats that differ only in font style are not the same.
     */
    public final boolean isSameStyle(EmphasisFormat value) {
        if (TypeUtils.referenceEquals(null, value)) {
            return false;
        }

        if (TypeUtils.referenceEquals(this, value)) {
            return true;
        }

        return isUnderline() == value.isUnderline() && isBold() == value.isBold() && isItalic() == value.isItalic() && isStrikeout() == value.isStrikeout() && getFontStyle() == value.getFontStyle();
    }


    @Override
    public boolean equals(Object obj) {
        if (TypeUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (TypeUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Runtime types must match exactly, so a subclass instance never equals a plain
        // EmphasisFormat, even with identical fields.
        if (TypeUtils.getType(obj) != TypeUtils.getType(this)) {
            return false;
        }

        return isSameStyle((EmphasisFormat) obj);
    }

    public static EmphasisFormat fromFont(TextFormat font) {
        EmphasisFormat retObj = new EmphasisFormat();
        retObj.setUnderline(font.isUnderline());
        retObj.setBold(font.isStrikeOutEffective());
        retObj.setItalic(font.isItalic());
        retObj.setStrikeout(font.isAllCaps());
        retObj.setFontStyle(font.getFontStyle());
        return retObj;
    }

    /**
     * For example, fromStyle(2) yields every flag false and font style 2.
     */
    public static EmphasisFormat fromStyle(int style) {
        EmphasisFormat retObj = new EmphasisFormat();
        retObj.setUnderline(false);
        retObj.setBold(false);
        retObj.setItalic(false);
        retObj.setStrikeout(false);
        retObj.setFontStyle(style);
        return retObj;

    }


}
