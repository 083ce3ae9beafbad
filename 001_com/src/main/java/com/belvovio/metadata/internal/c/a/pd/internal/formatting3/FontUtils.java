/*
 * Stateless static helpers for comparing fonts and decoding a style code. isSameFont reads each
 * font member by name through ObjectHelper, so any object carrying members named style, fontName,
 * size, isSuperScript, isSubScript and color can be compared. The style checks treat the code as
 * bold (1), italic (2) and underline (4) flags added together, each listing the matching values
 * from 0 to 7.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting3;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

/**
 * Font utilities.
 */
public class FontUtils extends LayoutBase {
    public FontUtils(Context context) {
    }
    
    public FontUtils() {
        FontUtils.initialize(this);
    }
    
    /**
     * Initializes a new instance of the FontUtils class.
     */
    protected static void initialize(FontUtils target) {
    }

    /**
     * Determines whether two fonts share style, name, size, super/subscript flags and color.
     */
    public static boolean isSameFont(Object font1, Object font2) {
        // style and size are cast to int before comparing, so sizes 10.2 and 10.8 count as equal.
        // The super and subscript flags must both match.
        if ((((int) (ObjectHelper.getDoubleMember(font1, "style", true)) == (int) (ObjectHelper.getDoubleMember(font2,
            "style", true))) && ObjectHelper.stringEquals(
            ObjectHelper.asString(ObjectHelper.getMemberValue(font1, "fontName", true)),
            ObjectHelper.asString(ObjectHelper.getMemberValue(font2, "fontName", true)))) && ((int) (ObjectHelper.getDoubleMember(
            font1, "size", true)) == (int) (ObjectHelper.getDoubleMember(
            font2, "size", true)))
            && (ObjectHelper.toBoolean(
            (Boolean) ObjectHelper.getMemberValue(font1, "isSuperScript", true)) == ObjectHelper
            .toBoolean(
            (Boolean) ObjectHelper.getMemberValue(font2, "isSuperScript", true))
            && (ObjectHelper
            .toBoolean(
            (Boolean) ObjectHelper.getMemberValue(font1, "isSubScript", true)) == ObjectHelper
            .toBoolean(
            (Boolean) ObjectHelper.getMemberValue(font2, "isSubScript", true))))) {
            // Colors are compared only after every other member matches, by their ARGB strings;
            // each color member must be an ArgbColor.
            return ObjectHelper.stringEquals(((ArgbColor) ObjectHelper.getMemberValue(font1, "color", true)).getARGBString(),
                ((ArgbColor) ObjectHelper.getMemberValue(font2, "color", true)).getARGBString());
        }
        return false;
    }

    /**
     * Determines whether the style value has the bold flag (1) set.
     */
    public static boolean isBoldStyle(int style) {
        // Values 1, 3, 5 and 7 include the bold flag, for example 5 = bold + underline. Codes
        // above 7, such as 9, return false.
        if ((((style == 1) || (style == 3)) || (style == 5)) || (style == 7)) {
            return true;
        }
        return false;
    }

    /**
     * Determines whether the style value has the italic flag (2) set.
     */
    public static boolean isItalicStyle(int style) {
        // Values 2, 3, 6 and 7 include the italic flag, for example 6 = italic + underline.
        if ((((style == 2) || (style == 3)) || (style == 6)) || (style == 7)) {
            return true;
        }
        return false;
    }

    /**
     * Determines whether the style value has the underline flag (4) set.
     */
    public static boolean isUnderlineStyle(int style) {
        // Values 4 to 7 include the underline flag; 0 to 3 do not.
        if ((((style == 4) || (style == 5)) || (style == 6)) || (style == 7)) {
            return true;
        }
        return false;
    }
}
