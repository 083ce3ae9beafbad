/*
 * Maps eight fixed font names to FontFace values. fontByName matches the exact name and delegates
 * to one factory per font, and each factory builds a new FontFace from a family, a float size and
 * the same name. Every factory except the dialog one uses the family name read once from
 * FontFamily.defaultInstance().
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

public final class SystemFontProvider {
    /**
     * Resolved once, when the class initializes. If that lookup throws, the class fails to
     * initialize and none of its methods can be used.
     */
    private static final String defaultFamily = FontFamily.defaultInstance().getName();

    private SystemFontProvider() {
    }

    /**
     * Matching is exact and case-sensitive. A null or unrecognized name falls through to null
     * because the constant's equals returns false for it; for example "menuFont" yields null, so
     * callers must check the result.
     */
    public static FontFace fontByName(String fontName) {
        if ("CaptionFont".equals(fontName))
            return captionFont();

        if ("DefaultFont".equals(fontName))
            return defaultFont();

        if ("DialogFont".equals(fontName))
            return dialogFont();

        if ("IconTitleFont".equals(fontName))
            return iconTitleFont();

        if ("MenuFont".equals(fontName))
            return menuFont();

        if ("MessageBoxFont".equals(fontName))
            return messageBoxFont();

        if ("SmallCaptionFont".equals(fontName))
            return smallCaptionFont();

        if ("StatusFont".equals(fontName))
            return statusFont();

        return null;
    }

    /**
     * Nothing is cached here, unlike FontCache: every call constructs a distinct FontFace object.
     */
    public static FontFace captionFont() {
        return new FontFace(defaultFamily, 11.0f, "CaptionFont");
    }

    public static FontFace defaultFont() {
        // This font uses size 8.25, while the other default-family fonts use 11.0.
        return new FontFace(defaultFamily, 8.25f, "DefaultFont");
    }

    /**
     * This factory uses the fixed family "Tahoma" at size 8.0 instead of defaultFamily, so it does
     * not follow FontFamily.defaultInstance().
     */
    public static FontFace dialogFont() {
        return new FontFace("Tahoma", 8.0f, "DialogFont");
    }

    public static FontFace iconTitleFont() {
        return new FontFace(defaultFamily, 11.0f, "IconTitleFont");
    }

    public static FontFace menuFont() {
        return new FontFace(defaultFamily, 11.0f, "MenuFont");
    }

    public static FontFace messageBoxFont() {
        return new FontFace(defaultFamily, 11.0f, "MessageBoxFont");
    }

    public static FontFace smallCaptionFont() {
        return new FontFace(defaultFamily, 11.0f, "SmallCaptionFont");
    }

    public static FontFace statusFont() {
        return new FontFace(defaultFamily, 11.0f, "StatusFont");
    }
}
