/*
 * Declares the font-changing operations that a PCL composer calls on its current fonts. Most of
 * them take a primary flag that picks the primary or secondary font slot. createFont builds a
 * system font from a name, size and AWT style flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.pcl.document.PclFont;

public interface FontHelper {
    void setFont(String fontName, boolean isBold, boolean isItalic, float fontSize, boolean overrideFont, boolean primary);

    void setFontByName(String fontName, boolean primary);

    void setFontStyleAndSize(boolean isItalic, boolean isBold, float fontSize, boolean primary);

    void setFontStyle(boolean isItalic, boolean isBold, boolean primary);

    void setBold(boolean isBold, boolean primary);

    void setItalic(boolean isItalic, boolean primary);

    /**
     * A negative size means mirrored metrics in BaseFontHelper.
     */
    void setFontSize(float size, boolean primary);

    void applyFont(PclFont newFont, boolean primary);

    /**
     * Has no slot argument; BaseFontHelper picks the primary font when one exists.
     */
    void setFontFlag(boolean useCustomEncoding);

    void toggleCourierFont(boolean overrideFont, boolean primary);

    void setFontFixedPitch(boolean overrideFont, boolean primary);

    void scaleFontPitch(float size, boolean primary);

    void setFontCode(int code, boolean primary);

    void setFontRatio(Float ratio, boolean primary);

    ApsFont createFont(String fontName, float size, int fontStyle);
}
