/*
 * Builds PortableFont values for eight named system fonts and resolves a name string to the
 * matching factory. Every factory except dialogFont uses the sans-serif family name, which is read
 * once at class load; dialogFont names Tahoma at size 8. Sizes are 11.0, except 8.25 for the
 * default font, and each call returns a new font object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

public final class SystemFonts {
    /**
     * This is resolved once when the class initialises, so every font built here shares the same
     * family name string.
     */
    private static final String defaultFontFamily = FontFamily.getSansSerif().getName7();

    private SystemFonts() {
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown name falls through to return null
     * rather than a default font.
     */
    public static PortableFont getSystemFont(String sfi) {
        if ("CaptionFont".equals(sfi)) {
            return captionFont();
        }
        if ("DefaultFont".equals(sfi)) {
            return defaultFont();
        }
        if ("DialogFont".equals(sfi)) {
            return dialogFont();
        }
        if ("IconTitleFont".equals(sfi)) {
            return iconTitleFont();
        }
        if ("MenuFont".equals(sfi)) {
            return menuFont();
        }
        if ("MessageBoxFont".equals(sfi)) {
            return messageBoxFont();
        }
        if ("SmallCaptionFont".equals(sfi)) {
            return smallCaptionFont();
        }
        if ("StatusFont".equals(sfi)) {
            return statusFont();
        }
        return null;
    }

    public static PortableFont captionFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "CaptionFont");
    }

    public static PortableFont defaultFont() {
        return new PortableFont(defaultFontFamily, 8.25f, "DefaultFont");
    }

    public static PortableFont dialogFont() {
        return new PortableFont("Tahoma", 8.0f, "DialogFont");
    }

    public static PortableFont iconTitleFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "IconTitleFont");
    }

    public static PortableFont menuFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "MenuFont");
    }

    public static PortableFont messageBoxFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "MessageBoxFont");
    }

    public static PortableFont smallCaptionFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "SmallCaptionFont");
    }

    public static PortableFont statusFont() {
        return new PortableFont(defaultFontFamily, 11.0f, "StatusFont");
    }
}
