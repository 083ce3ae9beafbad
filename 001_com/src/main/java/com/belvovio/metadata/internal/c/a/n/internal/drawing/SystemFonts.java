package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.platform.RuntimePlatform;

/**
 * Specifies the fonts used to display text in Windows display elements.
 */
public final class SystemFonts {
    /**
     * Registry path read on Windows only, for the metric fonts below.
     */
    private static final String WINDOW_METRICS_KEY = "HKCU\\Control Panel\\Desktop\\WindowMetrics";

    private SystemFonts() {
    }

    /**
     * Get system font from name.
     *
     * @param name Name of system font.
     * @return Font with definite name; null if name is not found.
     */
    public static ManagedFont getFontByName(String name) {
        // Comparison is exact and case-sensitive; an unknown name or null returns null.
        if ("CaptionFont".equals(name)) {
            return getCaptionFont();
        } else if ("DefaultFont".equals(name)) {
            return getDefaultFont();
        } else if ("DialogFont".equals(name)) {
            return getDialogFont();
        } else if ("IconTitleFont".equals(name)) {
            return getIconTitleFont();
        } else if ("MenuFont".equals(name)) {
            return getMenuFont();
        } else if ("MessageBoxFont".equals(name)) {
            return getMessageBoxFont();
        } else if ("SmallCaptionFont".equals(name)) {
            return getSmallCaptionFont();
        } else if ("StatusFont".equals(name)) {
            return getStatusFont();
        }

        return null;
    }

    /**
     * Gets the font that is used to display text in the title bars of windows.
     *
     * @return The font used to display text in the title bars of windows.
     */
    public static ManagedFont getCaptionFont() {
        // The registry value is preferred; the fixed font is used when it is missing, empty, has
        // no positive size, or the platform is not Windows.
        ManagedFont metricFont = loadMetricFont("CaptionFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "CaptionFont");
    }

    /**
     * Gets the default font that applications can use for dialog boxes and forms.
     *
     * @return The default font that applications can use for dialog boxes and forms.
     */
    public static ManagedFont getDefaultFont() {
        // Always a fixed font; the registry is not consulted, unlike the metric fonts.
        return new ManagedFont("Microsoft Sans Serif", 8.25f, "DefaultFont");
    }

    /**
     * Gets the font that applications can use for dialog boxes.
     *
     * @return The font that applications can use for dialog boxes.
     */
    public static ManagedFont getDialogFont() {
        // Always a fixed font; no registry lookup is made.
        return new ManagedFont("Tahoma", 8.0f, "DialogFont");
    }

    /**
     * Gets the font that is used to display text in icon titles.
     *
     * @return The font used to display text in icon titles.
     */
    public static ManagedFont getIconTitleFont() {
        ManagedFont metricFont = loadMetricFont("IconTitleFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "IconTitleFont");
    }

    /**
     * Gets the font that is used to display text in menus.
     *
     * @return The font used to display text in menus.
     */
    public static ManagedFont getMenuFont() {
        ManagedFont metricFont = loadMetricFont("MenuFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "MenuFont");
    }

    /**
     * Gets the font that is used to display text in message boxes.
     *
     * @return The font used to display text in message boxes.
     */
    public static ManagedFont getMessageBoxFont() {
        ManagedFont metricFont = loadMetricFont("MessageBoxFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "MessageBoxFont");
    }

    /**
     * Gets the font that is used to display text in the title bars of dialog boxes.
     *
     * @return The font used to display text in the title bars of dialog boxes.
     */
    public static ManagedFont getSmallCaptionFont() {
        ManagedFont metricFont = loadMetricFont("SmallCaptionFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "SmallCaptionFont");
    }

    /**
     * Gets the font that is used to display text in window status bars.
     *
     * @return The font used to display text in window status bars.
     */
    public static ManagedFont getStatusFont() {
        ManagedFont metricFont = loadMetricFont("StatusFont");
        if (metricFont != null) {
            return metricFont;
        }
        return new ManagedFont("Microsoft Sans Serif", 11.00f, "StatusFont");
    }

    private static ManagedFont loadMetricFont(String fontName) {
        RegistryBinaryValue iFont;
        // Turns a font name into a registry value name, for example SmallCaptionFont becomes
        // smCaptionFont, IconTitleFont becomes IconFont, and MessageBoxFont becomes MessageFont.
        iFont = readRegistryMetric(fontName.replace("Small", "sm").replace("Title", "").replace("Box", ""));
        // The value type is used as the size, so it must be positive; the text is used as the
        // family name and must be non-empty.
        if (iFont == null || iFont.getText() == null || iFont.getText().isEmpty() || !(iFont.getValueType() > 0)) {
            return null;
        }
        return new ManagedFont(iFont.getText(), iFont.getValueType(), fontName);
    }

    /**
     * Returns null off Windows or when the query fails in any way, so callers fall back to their
     * fixed font.
     */
    private static RegistryBinaryValue readRegistryMetric(String value) {
        RegistryBinaryValue result = null;
        if (RuntimePlatform.isWindows) {
            try {
                RegistryQuery query = new RegistryQuery(WINDOW_METRICS_KEY, value);
                result = new RegistryBinaryValue(query.getBinaryData());
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }
}
