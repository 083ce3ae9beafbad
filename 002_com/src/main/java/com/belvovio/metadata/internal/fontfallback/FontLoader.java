/*
 * Picks a fallback font family for a style index by choosing a provider chain from the platform.
 * Each chain tries its providers in order and keeps the first non-null result. The last resort is
 * a logical Java font chosen by style, which can still give null.
 */
package com.belvovio.metadata.internal.fontfallback;

import com.belvovio.metadata.internal.common.api.base.internal.drawing.GdiFontFamily;
import com.belvovio.metadata.internal.common.api.base.internal.fontproviders.CommonFontProvider;
import com.belvovio.metadata.internal.common.api.base.internal.fontproviders.DefaultFontProvider;
import com.belvovio.metadata.internal.common.api.base.internal.fontproviders.WindowsFontProvider;
import com.belvovio.metadata.internal.common.api.base.internal.runtime.Component;

public class FontLoader {
    public static GdiFontFamily getFallbackFont(int style) {
        GdiFontFamily fallbackFont = null;
        // The generic-fonts flag takes priority over the platform checks and forces the default
        // chain.
        if (Component.useGenericFonts) {
            fallbackFont = loadDefaultFont(style);
        }
        else if (Component.getPlatform().getId() == 4) {
            fallbackFont = loadWindowsFont(style);
        }
        else if (Component.getPlatform().getId() == 6 || Component.getPlatform().getId() == 7) {
            fallbackFont = loadMacFont(style);
        }
        else {
            fallbackFont = loadDefaultFont(style);
        }
        return fallbackFont;
    }

    private static GdiFontFamily loadDefaultFont(int style) {
        GdiFontFamily fallbackFont = DefaultFontProvider.getFont(style);
        if (fallbackFont == null) {
            fallbackFont = FontRegistry.getFont(style);
        }

        if (fallbackFont == null) {
            fallbackFont = CommonFontProvider.getFont(style);
        }
        if (fallbackFont == null) {
            fallbackFont = loadLogicalFont(style);
        }

        return fallbackFont;
    }

    /**
     * Same as the default chain but without a platform-specific provider as the first step.
     */
    private static GdiFontFamily loadMacFont(int style) {
        GdiFontFamily fallbackFont = FontRegistry.getFont(style);
        if (fallbackFont == null) {
            fallbackFont = CommonFontProvider.getFont(style);
        }
        if (fallbackFont == null) {
            fallbackFont = loadLogicalFont(style);
        }
        return fallbackFont;
    }

    private static GdiFontFamily loadWindowsFont(int style) {
        GdiFontFamily fallbackFont = WindowsFontProvider.getFont(style);
        if (fallbackFont == null) {
            fallbackFont = FontRegistry.getFont(style);
        }
        if (fallbackFont == null) {
            fallbackFont = CommonFontProvider.getFont(style);
        }

        if (fallbackFont == null) {
            fallbackFont = loadLogicalFont(style);
        }

        return fallbackFont;
    }

    private static GdiFontFamily loadLogicalFont(int style) {
        String fontName;
        // Style 0 maps to Serif and 1 to SansSerif; any other value, such as 2 or -1, maps to
        // Monospaced.
        switch (style) {
            case 0:
                fontName = "Serif";
                break;
            case 1:
                fontName = "SansSerif";
                break;
            default:
                fontName = "Monospaced";
                break;
        }

        // Returns null instead of throwing when the family cannot be created, so every chain may
        // end with null.
        final GdiFontFamily family = FontResolver.createFamilyOrNull(fontName);
        return family;
    }
}
