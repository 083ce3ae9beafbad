/*
 * Caches character metrics and glyph widths of one font per locale, and offers static checks for
 * choosing a usable font for a given text. Each cache miss calls loadMetrics, which reads the
 * font's metrics table for that locale and fills both caches together. The two arrays for a locale
 * therefore come from the same table and are index-aligned. The static helpers test whether a font
 * has a TrueType or OpenType program, detect the script codes that need a fallback, and pick a
 * system font for those codes only when it can lay out the whole text.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontMetricsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.FontLayout;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FontMetricsProvider {
    private static final Logger LOG = LogFactory.getLogger(FontMetricsProvider.class.getName());
    private FontDescriptor2 fontProgram;
    private FontNameMap<String, CharMetric[]> charMetricsCache = new FontNameMap<String, CharMetric[]>();
    private FontNameMap<String, double[]> widthCache = new FontNameMap<String, double[]>();

    FontMetricsProvider(FontDescriptor2 fontProgram) {
        this.fontProgram = fontProgram;
        // Both caches are pre-seeded for the empty locale with empty arrays, so asking for the
        // empty locale never reads the font.
        charMetricsCache.set_Item(StringUtils.EMPTY, new CharMetric[0]);
        widthCache.set_Item(StringUtils.EMPTY, new double[0]);
    }

    FontDescriptor2 getFontProgram() {
        return fontProgram;
    }


    /**
     * Requires a non-null font whose program is TrueType or OpenType. Any exception while probing
     * is logged and counts as unusable.
     */
    public static boolean isUsableFont(FontDescriptor2 font) {
        try {
            return (font != null &&
                    FontFactory.getProgram(font.getProgram()) != null &&
                    (FontFactory.getTrueTypeProgram(font.getProgram()) != null ||
                            FontFactory.getOpenTypeProgram(font.getProgram()) != null));
        } catch (Exception e) {
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

    public static boolean needsIndicFallback(String text, FontDescriptor2 font) {
        // Empty text returns false before script detection runs. A null text throws
        // NullPointerException here.
        if (text.length() == 0) {
            return false;
        }
        // These three codes are the same ones findFallbackFont maps to system fonts.
        switch (FontNameTable.getScriptCode(font, text)) {
            case 15:
            case 21:
            case 24:
                return true;

        }
        return false;
    }

    /**
     Checks whether font contains regular name entry.


     @param font font desciptor
     @param locale locale
     @return True if regular name entry is found.
     */
    public static boolean hasNameEntry(FontDescriptor2 font, String locale) {
        return FontNameTable.getNameEntry(font, 1, locale) != null;
    }


    public static AcroForm findFallbackFont(String text) {
        // Unlike needsIndicFallback, the script here is detected from the text alone, without a
        // font.
        byte scriptCode = FontNameTable.getScriptCode(text);
        // picks a system font for the script detected in the text
        AcroForm systemFont = null;
        try {
            switch (scriptCode) {
                case 15:
                    systemFont = FontRegistry.getSystemFont("Mangal");
                    break;
                case 21:
                    systemFont = FontRegistry.getSystemFont("Gautami");
                    break;
                case 24:
                    systemFont = FontRegistry.getSystemFont("CordiaUPC");
                    break;
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            // A failing system font lookup is treated the same as having no fallback.
            return null;
        }

        if (systemFont == null) {
            return null;
        }

        // verify that the system font supports all the glyphs
        return FontLayout.supportsText(systemFont.getFontData(), text)
                ? systemFont
                : null;
    }

    public CharMetric[] getCharMetrics(String locale) {
        // A miss loads both caches for the locale, so a following getGlyphWidths call for the same
        // locale is served from the cache.
        if (!charMetricsCache.containsKey(locale)) {
            loadMetrics(locale);
        }
        return charMetricsCache.get_Item(locale);
    }

    public double[] getGlyphWidths(String locale) {
        if (!widthCache.containsKey(locale)) {
            loadMetrics(locale);
        }
        return widthCache.get_Item(locale);
    }

    /**
     * Both arrays come from one metrics table, so entry i of each describes the same glyph.
     */
    private void loadMetrics(String locale) {
        FontMetricsTable metrics = FontFactory.getMetrics(fontProgram, locale);
        charMetricsCache.set_Item(locale, buildCharMetrics(metrics));
        widthCache.set_Item(locale, buildWidths(metrics));
    }

    private CharMetric[] buildCharMetrics(FontMetricsTable metrics) {
        CharMetric[] charMetrics = new CharMetric[metrics.getCount()];
        for (int i = 0; i < metrics.getCount(); i++) {
            charMetrics[i] = FontUtils.toCharMetric(metrics.getEntry(i));
        }

        return charMetrics;
    }

    private double[] buildWidths(FontMetricsTable metrics) {
        double[] widths = new double[metrics.getCount()];
        for (int i = 0; i < metrics.getCount(); i++) {
            // Converts each entry's width to double. The array has one slot per table entry and is
            // zero-length when the table is empty.
            widths[i] = FontUtils.toDouble(FontUtils.getWidth(metrics.getEntry(i)));
        }

        return widths;
    }
}
