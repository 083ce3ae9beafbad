/*
 * Resolves a font family name to an array of AWT fonts through a FontConfig's font store and
 * answers per-style metrics for that family. Construction runs init, which follows name aliases
 * until the store finds fonts and sets the generic flag for Java logical family names. The metric
 * getters prefer OpenType data from the store and fall back to AWT FontMetrics measured at twice
 * the units-per-em size and then halved. Both lookups are cached per style value in per-instance
 * maps, and shared serif, sans-serif and monospace instances built once in the static block are
 * handed out as clones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.OpenTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontStyleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontmapping.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontNameAliases;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.GenericFontResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FontFamily implements Cloneable {
    private static final FontFamily serifFamily;
    private static final FontFamily sansFamily;
    private static final FontFamily monospaceFamily;

    /**
     * Serves both as the source of the installed-family list and as a candidate FontConfig when a
     * constructor is given no source; container exists only to obtain FontMetrics.
     */
    private static final DefaultFontSettings registry = new DefaultFontSettings();
    private static final Container container = new Container();

    static {
        // Mapping codes 2, 1 and 0 go to the serif, sans-serif and monospace fields; the getters
        // below return clones of these shared instances.
        FontFamily serif = GenericFontResolver.resolveGenericFamily(2);
        FontFamily sans = GenericFontResolver.resolveGenericFamily(1);
        FontFamily mono = GenericFontResolver.resolveGenericFamily(0);

        serifFamily = serif;
        sansFamily = sans;
        monospaceFamily = mono;
    }

    /**
     * Keyed by the full style int, so styles differing only in underline or strikeout get separate
     * entries even though pickFont ignores those bits.
     */
    private final Map<Integer, FontMetrics> metricsCache = new HashMap<>();
    private final Map<Integer, OpenTypeFont> fontInfoCache = new HashMap<>();
    /**
     * Indexed by style & 3 in pickFont; slot 0 is the fallback and must be non-null, which init
     * checks.
     */
    private Font[] fonts;
    private FontConfig fontSource;
    private String familyName;
    /**
     * True only when the resolved family name is one of Java's logical families, which makes
     * hasGlyphs test AWT availability instead of store data.
     */
    private boolean generic;

    // region Constructors

    public FontFamily(int mapping) {
        // Copies the resolved family's source, fonts, name and flag but not its caches, so this
        // instance starts with empty metric and font-data caches.
        FontFamily family = GenericFontResolver.resolveGenericFamily(mapping);
        this.fontSource = family.fontSource;
        this.fonts = family.fonts;
        this.familyName = family.familyName;
        this.generic = family.generic;
    }

    public FontFamily(String name) {
        this(name, null);
    }

    public FontFamily(String name, FontConfig fontSource) {
        this.init(name, fontSource);
    }

    // endregion

    // region Properties

    public static FontFamily[] getInstalledFamilies() {
        // Returns the registry's families regardless of any FontConfig a given instance was built
        // with.
        return FontFamily.registry.getFamilies();
    }

    public static FontFamily getSerif() {
        return (FontFamily) FontFamily.serifFamily.cloneObject();
    }

    public static FontFamily getSansSerif() {
        return (FontFamily) FontFamily.sansFamily.cloneObject();
    }

    public static FontFamily getMonospace() {
        return (FontFamily) FontFamily.monospaceFamily.cloneObject();
    }

    public String getName7() {
        return this.familyName;
    }

    public void clearCache() {

    }

    // endregion

    // region Methods

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FontFamily)) {
            return false;
        }

        // Equality is by family name with case ignored, so two instances from different sources
        // with the same name are equal; hashCode lower-cases the name to match.
        return StringHelper.compareIgnoreCase(this.getName7(), ((FontFamily) obj).getName7(), true) == 0;
    }

    public static FontFamily[] getFamiliesFor(Object graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // The graphics argument is only null-checked; the result is the same list
        // getInstalledFamilies returns.
        return FontFamily.registry.getFamilies();
    }

    @Override
    public int hashCode() {
        return this.getName7().toLowerCase().hashCode();
    }

    public String getLocalizedName(int language) {
        try {
            // Any failure building the culture or locale, or reading the first font, is caught and
            // the plain family name is returned.
            CultureInfo info = new CultureInfo(language);
            Locale loc = CultureInfo.toLocale(info);
            return this.fonts[0].getFamily(loc);
        } catch (Exception e) {
            return this.getName7();
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("[{0}: Name={1}]", this.getClass().getName(), this.getName7());
    }

    // region private

    private void init(String name, FontConfig fontSource) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (fontSource == null) {
            // With no source passed, the source comes from ValueConverter.orElse over
            // FontHelper2's config and the shared registry.
            this.fontSource = ValueConverter.orElse(FontHelper2.getFontConfig(), FontFamily.registry);
        } else {
            this.fontSource = fontSource;
        }

        Font[] fonts;
        // Tries the name, then its alias, then the alias's alias, stopping at the first hit or
        // when resolveAlias returns the name unchanged.
        while (true) {
            fonts = this.fontSource.getFontStore().findFonts(name);
            if (fonts != null) {
                break;
            }

            String s = FontNameAliases.resolveAlias(name);
            // the same is no need to loop
            if (name.equals(s)) {
                break;
            }
            name = s;
        }

        // The error names the last name tried, which after alias resolution can differ from the
        // caller's argument.
        if (fonts == null) {
            throw new ArgumentException(StringHelper.format("FontFamily '{0}' not found", name), name);
        }

        if (fonts[0] == null) {
            throw new ArgumentException(StringHelper.format("FontFamily '{0}' not supported", name), name);
        }

        this.fonts = fonts;
        // The stored name comes from the found font, not from the requested name, so a request
        // made through an alias reports the real family name.
        this.familyName = this.fonts[0].getFamily();
        String lowerName = this.familyName.toLowerCase();
        this.generic = "sansserif".equals(lowerName) || "serif".equals(lowerName) || "monospaced".equals(lowerName)
                || "dialog".equals(lowerName) || "dialoginput".equals(lowerName);
    }

    /**
     * Derives a font at twice the units-per-em size and halves every metric read from it, giving
     * values on the same scale as the OpenType data; with 2048 units per em the font is sized
     * 4096, and an ascent of 3700 becomes 1850.
     */
    private FontMetrics getFontMetrics(int style) {
        FontMetrics metrics = this.metricsCache.get(style);
        if (metrics == null) {
            Font font = this.pickFont(style);
            Map<TextAttribute, Object> attrs = FontStyleHelper.applyStyleFlags(font.getAttributes(), style, true);
            attrs.put(TextAttribute.SIZE, (float) (this.getUnitsPerEm(style) << 1));
            metrics = FontFamily.container.getFontMetrics(font.deriveFont(attrs));
            this.metricsCache.put(style, metrics);
        }

        return metrics;
    }

    public OpenTypeFont getFontData(int style) {
        OpenTypeFont info = this.fontInfoCache.get(style);
        if (info == null) {
            // A null result is cached too, but get returns null for it, so a missing entry is
            // looked up again on every call.
            info = this.fontSource.getFontStore().getFontData(this.getName7(), style);
            this.fontInfoCache.put(style, info);
        }

        return info;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontFamily getFontInfo() {
        return this.fontSource.getFontStore().getFamilyInfo(this.getName7());
    }

    public int getAscent2(int style) {
        OpenTypeFont info = this.getFontData(style);
        // Uses the store's ascender when font data exists, otherwise the halved AWT ascent;
        // getDescent2, getUnitsPerEm and getHeight10 follow the same pattern.
        return info == null ? this.getMetricsAscent(style) : info.getAscender();
    }

    public int getMetricsAscent(int style) {
        return this.getFontMetrics(style).getAscent() >> 1;
    }

    public int getDescent2(int style) {
        OpenTypeFont info = this.getFontData(style);
        return info == null ? this.getMetricsDescent(style) : info.getDescender();
    }

    private int getMetricsDescent(int style) {
        return this.getFontMetrics(style).getDescent() >> 1;
    }

    public int getUnitsPerEm(int style) {
        OpenTypeFont info = this.getFontData(style);
        return info == null ? this.getDefaultUnitsPerEm(style) : info.getUnitsPerEm();
    }

    private int getDefaultUnitsPerEm(int style) {
        // Fixed fallback used when the store has no data for the style; it also sets the size
        // getFontMetrics derives.
        return 2048;
    }

    public int getHeight10(int style) {
        OpenTypeFont info = this.getFontData(style);
        // With font data present, height is the data's line height, ascender plus descender.
        return info == null ? this.getMetricsHeight(style) : info.getLineHeight();
    }

    private int getMetricsHeight(int style) {
        return this.getFontMetrics(style).getHeight() >> 1;
    }

    public boolean hasGlyphs(int style) {
        // Generic families answer by AWT availability alone, skipping the store.
        if (this.generic) {
            return this.isAvailable(style);
        }

        boolean result = this.getFontData(style) != null;
        if (!result) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontFamily info = this.getFontInfo();
            // Without per-style data: no family info or no faces falls back to AWT availability,
            // and a family whose style flags are 0 counts as having glyphs for any style.
            if ((info == null) || (info.getFaceCount() == 0)) {
                return this.isAvailable(style);
            }

            if (info.getStyleFlags() == 0) {
                return true;
            }
        }

        return result;
    }

    public boolean isAvailable(int style) {
        return this.pickFont(style) != null;
    }

    public float getBaselineOffset(int style, float emSize) {
        // The AWT-measured ascent is compared with the data ascent; when AWT reports zero, the
        // serif family's ascent stands in for it.
        int couldBe = this.getMetricsAscent(style);
        if (couldBe == 0) {
            couldBe = FontFamily.getSerif()
                    .getAscent2(style);
        }

        // The difference in font units is scaled to emSize; for example AWT ascent 1900, data
        // ascender 1854, 2048 units per em and emSize 12 give 46 * 12 / 2048 ≈ 0.27.
        return (couldBe - this.getAscent2(style)) * emSize / this.getUnitsPerEm(style);
    }

    Font pickFont(int style) {
        // Only the bold and italic bits choose the slot, so style 5 (bold and underline) reads
        // slot 1; an empty slot falls back to slot 0.
        Font font = this.fonts[style & 3];
        if (font == null) {
            font = this.fonts[0];
        }

        return font;
    }

    /**
     * Object.clone copies fields by reference, so a clone shares the fonts array and both cache
     * maps with the instance it came from.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // endregion
}
