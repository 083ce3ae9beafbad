package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fontcollections.ContextHolder;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fontcollections.EmfContext;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.fontinfo.FontRecord;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.fontinfo.MetricsInfo;
import com.belvovio.metadata.internal.fontfallback.FontAliases;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.fontsupport.GenericFontFamilies;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.rendering.FontAttributes;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Font family resolved by name through a font context, following aliases, with per-style metric
 * caches. Fonts are indexed by the bold and italic bits of a style; slot 0, the regular font, is
 * always non-null after construction.
 */
public final class GdiFontFamily implements Cloneable {
    /**
     * Shared fallback context, used when no context is passed and FontResolver.getCurrent() gives
     * none.
     */
    private static final EmfContext defaultResolver = new EmfContext();
    /**
     * Only used to obtain FontMetrics for derived fonts; it is never shown.
     */
    private static final Container measureContainer = new Container();
    private ContextHolder fontSource;

    private String familyName;
    private boolean isGenericFamily;

    // Cached generated data
    private Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
    /**
     * Both caches are keyed by the full style int, so styles that differ only in bits above 3 get
     * separate entries even though getFont maps them to the same font.
     */
    private Map<Integer, MetricsInfo> metricsInfoCache = new HashMap<Integer, MetricsInfo>();

    private Font[] fonts;

    /**
     * Filled in the static initializer, so the null check in getSansSerif only matters if the
     * field is cleared later.
     */
    private static GdiFontFamily sansSerif;
    private static GdiFontFamily firstFamily;
    private static GdiFontFamily thirdFamily;

    static {
        firstFamily = GenericFontFamilies.create(2);
        sansSerif = GenericFontFamilies.create(1);
        thirdFamily = GenericFontFamilies.create(0);
    }

    /**
     * Initializes a new instance of the FontFamily class with the specified name.
     *
     * @param name The font name of the new FontFamily.
     */
    public GdiFontFamily(String name) {
        // A null context selects the current resolver or the shared default in initialize.
        this(name, null);
    }

    public GdiFontFamily(String name, ContextHolder context) {
        initialize(name, context);
    }

    public static GdiFontFamily getSansSerif() {
        if (sansSerif == null) {
            // Lazily created; not thread-safe.
            sansSerif = GenericFontFamilies.create(1);
        }
        // Returns a shallow clone so callers do not share the cached instance itself; the clone
        // still shares the metrics caches and font array.
        return (GdiFontFamily) sansSerif.copy();
    }

    /**
     * Gets the name of this FontFamily.
     */
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GdiFontFamily))
            return false;

        String name1 = getFamilyName();
        String name2 = ((GdiFontFamily) o).getFamilyName();
        // The name comparison ignores case, matching hashCode, which lower-cases the name.
        return StringUtils.compare(name1, name2, true) == 0;
    }

    @Override
    public int hashCode() {
        return getFamilyName().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.format("[{0}: Name={1}]", new Object[]{this.getClass().getName(), getFamilyName()});
    }

    /**
     * Resolves the font family, following aliases until a match is found.
     */
    private void initialize(String name, ContextHolder context) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // Setup the metrics resolver
        if (context == null) {
            // The current resolver takes priority; the shared default is used only when it is
            // null.
            this.fontSource = ObjectConverter.firstNonNull(FontResolver.getCurrent(), defaultResolver);
        } else {
            this.fontSource = context;
        }

        Font[] family = null;

        // We cycle the name a few times if we have to
        String fontName = name;
        // Ends when a lookup succeeds or when the alias of a name is the name itself. Aliases that
        // form a longer cycle, such as A to B to A, never end the loop.
        while (true) {
            // Try to find the font
            family = this.fontSource.getContext().getFonts(fontName);
            if (family != null)
                break;
            // No, so start aliasing
            String alias = null;
            alias = FontAliases.resolveAlias(fontName);
            // If resolveAlias returned null, fontName becomes null and the next pass fails on
            // fontName.equals.
            if (fontName.equals(alias)) {
                break;
            }

            fontName = alias;
        }

        if (family == null) {
            // The message carries the last alias tried, not the name that was requested.
            throw new ArgumentException(StringUtils.format("FontFamily '{0}' not found", new Object[]{fontName}), fontName);
        }
        // A family array is usable only when its regular slot is present, because getFont falls
        // back to index 0.
        if (family[0] == null) {
            throw new ArgumentException(StringUtils.format("FontFamily '{0}' not supported", new Object[]{fontName}), fontName);
        }
        this.fonts = family;
        // The stored name is the family reported by the AWT font, which may differ from the
        // requested name or alias.
        this.familyName = fonts[0].getFamily();
        final String lowerCaseFontName = familyName.toLowerCase();
        // Java logical font names. These families skip the metrics lookup in hasGlyph.
        this.isGenericFamily = "sansserif".equals(lowerCaseFontName)
                || "serif".equals(lowerCaseFontName)
                || "monospaced".equals(lowerCaseFontName)
                || "dialog".equals(lowerCaseFontName)
                || "dialoginput".equals(lowerCaseFontName);
    }

    /**
     * Gives metrics at twice the em size, so the fallback getters halve the results. For example,
     * an em of 2048 measures a font at size 4096, and an ascent of 3800 there gives 1900.
     */
    private FontMetrics getFontMetrics(int fontStyle) {
        FontMetrics fontMetrics = metricsCache.get(fontStyle);
        if (fontMetrics == null) {
            Font font = getFont(fontStyle);
            Map<TextAttribute, ?> fontAttributes = font.getAttributes();
            Map newFontAttributes = FontAttributes.withStyle(fontAttributes, fontStyle, true);
            // Get some precision in the FontMetrics measurements.
            newFontAttributes.put(TextAttribute.SIZE, (float) (getEmSize(fontStyle) << 1));
            font = font.deriveFont(newFontAttributes);
            fontMetrics = measureContainer.getFontMetrics(font);
            metricsCache.put(fontStyle, fontMetrics);
        }
        return fontMetrics;
    }

    /**
     * Returns a MetricsInfo object for the specified style of this FontFamily object, cached per style.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The MetricsInfo that this method returns.
     */
    public MetricsInfo getMetricsInfo(int style) {
        MetricsInfo metricsInfo = this.metricsInfoCache.get(style);
        if (metricsInfo == null) {
            // A null result is cached too, but get() cannot tell a stored null from a missing key,
            // so that lookup repeats on every call.
            metricsInfo = fontSource.getContext().getMetricsInfo(getFamilyName(), style);
            this.metricsInfoCache.put(style, metricsInfo);
        }
        return metricsInfo;
    }

    private FontRecord getFontRecord() {
        return fontSource.getContext().getFontRecord(getFamilyName());
    }

    /*
    * Gets the cell ascent for this FontFamily object in the specified style - i.e. the units between the baseline
    * of a line and the top of the line's cell. The cell is composed of internal leading and ascent.
    *
    * @param style A value from FontStyle that specifies style information for the text.
    *
    * @return The cell ascent for this FontFamily object in the specified style.
    */
    public int getCellAscent(int style) {
        MetricsInfo metricsInfo = getMetricsInfo(style);
        return metricsInfo == null ? getAscentFallback(style) : metricsInfo.getCellAscent();
    }

    /**
     * Fallback/alternative to the {@link #getCellAscent(int)} method for getting the cell ascent, with less precision.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The cell ascent for this FontFamily object in the specified style.
     */
    public int getAscentFallback(int style) {
        // Halved because getFontMetrics measures at double the em size.
        return getFontMetrics(style).getAscent() >> 1;
    }

    /**
     * Gets the cell descent for this FontFamily object in the specified style - the units between the baseline
     * of a line and the bottom of the line's cell.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The cell descent for this FontFamily object in the specified style.
     */
    public int getDescent2(int style) {
        MetricsInfo metricsInfo = getMetricsInfo(style);
        return metricsInfo == null ? getDescentFallback(style) : metricsInfo.getCellDescent();
    }

    /**
     * Fallback/alternative to the {@link #getDescent2(int)} method for getting the line descent, with less precision
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The cell descent for this FontFamily object in the specified style.
     */
    private int getDescentFallback(int style) {
        return getFontMetrics(style).getDescent() >> 1;
    }

    /**
     * Gets the height of the EM square for this FontFamily object in the specified style.
     * The EM square is the design region of each glyph.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The height of the EM square for this FontFamily object in the specified style.
     */
    public int getEmSize(int style) {
        MetricsInfo metricsInfo = getMetricsInfo(style);
        return metricsInfo == null ? getDefaultEmSize(style) : metricsInfo.getEmHeight();
    }

    /**
     * Fallback/alternative to the {@link #getEmSize(int)} method giving a default value.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The height of the EM square for this FontFamily object in the specified style.
     */
    private int getDefaultEmSize(int style) {
        // Used when no MetricsInfo exists for the style, whatever the style is.
        return 2048;
    }

    /**
     * Gets the line spacing of this FontFamily object in the specified style.
     * The line spacing is the vertical distance between the base lines of two consecutive lines of text.
     * Thus, the line spacing includes the blank space between lines along with the height of the character itself.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The line spacing, in design units, of this FontFamily object in the specified style.
     */
    public int getLineSpacing(int style) {
        MetricsInfo metricsInfo = getMetricsInfo(style);
        return metricsInfo == null ? getLineSpacingFallback(style) : metricsInfo.getLineSpacing();
    }

    /**
     * Fallback/alternative to the {@link #getLineSpacing(int)} method for getting the line spacing, with less precision.
     *
     * @param style A value from FontStyle that specifies style information for the text.
     *
     * @return The line spacing, in design units, of this FontFamily object in the specified style.
     */
    private int getLineSpacingFallback(int style) {
        return getFontMetrics(style).getHeight() >> 1;
    }

    /*
    * Indicates whether the specified style is available for this font family.
    *
    * @param style A value from FontStyle that specifies style information for the text.
    *
    * @return True if the style is available; false otherwise.
    */
    public boolean hasGlyph(int style) {
        // Generic families are checked through the AWT font
        if (isGenericFamily)
            return isSupported(style);

        // For a non-generic family, a style has glyphs when metrics exist. Otherwise a non-empty
        // font record of type 0 counts as present, a record of any other type counts as absent,
        // and a missing or empty record falls back to the AWT font check.
        boolean hasGlyph = getMetricsInfo(style) != null;
        if (!hasGlyph) {
            FontRecord fontRecord = getFontRecord();
            if (fontRecord != null && fontRecord.getRecordCount() != 0) {
                if (fontRecord.getType() == 0)
                    return true;
            } else {
                // Fallback procedure: check whether an AWT font exists for the style
                return isSupported(style);
            }
        }

        return hasGlyph;
    }

    /*
    * Indicates whether an AWT font can be used for the specified style.
    *
    * @param style A value from FontStyle that specifies style information for the text.
    *
    * @return True if a font is available; otherwise false.
    */
    public boolean isSupported(int style) {
        // getFont falls back to the regular font, which initialize ensures is non-null, so this is
        // true for every style.
        return getFont(style) != null;
    }

    /**
     * Gets the best-fitting instance of {@link java.awt.Font} to represent the current font and style.
     *
     * @param style Style mask gathering the current style.
     */
    Font getFont(int style) {
        // Only the bold and italic bits select the font
        Font font = fonts[style & 3];
        // Missing bold or italic variants fall back to regular rather than failing.
        if (font == null) {
            // If the requested font style is not available, then the Regular version is used
            font = fonts[0];
        }
        return font;
    }

    protected Object copy() {
        try {
            // A shallow clone: the fonts array and both caches are shared with the original.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
