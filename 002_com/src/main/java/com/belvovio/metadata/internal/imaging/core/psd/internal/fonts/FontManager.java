/*
 * Keeps an index of font faces, built once from the given font files, and loads whole families on
 * demand, caching each family by name. A caller asks findFontWithFallback for a family and style;
 * a miss retries with a fixed substitute for a few names, or with a name resolved through
 * FontFamily. findCachedFont takes a lock only on a cache miss, so each family is loaded at most
 * once while hits need no lock. findFirstAvailableFont walks the indexed faces to find any family
 * that yields a font.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.fonts;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.FontCache;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FontCollection;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.diagnostics.ErrorReporter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.CacheFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.TextComparer;

public class FontManager {
    /**
     * Positions in this list select the substitute family in findFontWithFallback, so order must
     * match the switch cases.
     */
    private static final StringSwitchMap fallbackFamilies = new StringSwitchMap("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");
    private final Object lock = new Object();
    private final FontCollection fontMap;
    private final FontCache familyCache = CacheFactory.createCache();

    FontManager(FontFileInfo[] sources) {
        this.fontMap = buildFontMap(sources);
    }

    /**
     * A face replaces an earlier one with the same key only when it is marked as an override;
     * otherwise the first face seen wins.
     */
    private static FontCollection buildFontMap(FontFileInfo[] sources) {
        FontCollection map = new FontCollection(false);
        ClutBase loader = new ClutBase();
        for (FontFileInfo source : sources) {
            try {
                FontFace[] faces = loader.loadFaces(source);
                if (faces == null) {
                    continue;
                } else {
                    for (FontFace face : faces) {
                        if (map.get(face.getKey()) == null || face.isOverride()) {
                            map.put(face.getKey(), face);
                        }
                    }
                }
            } catch (Exception ex) {
                // A file that fails to load is reported and skipped, so one bad source does not
                // stop the rest from being indexed.
                ErrorReporter.report(ex);
            } catch (Error ex) {
                ErrorReporter.report(ex);
            }
        }
        return map;
    }

    public final Dimensions findFontWithFallback(String familyName, int style, boolean resolve) {
        Dimensions cachedFont = findCachedFont(familyName, style);
        if (cachedFont == null) {
            String fallbackFamily = null;
            // indexOf gives the family's position in fallbackFamilies, or a value outside 0 to 4
            // for other names, which falls to the default case.
            switch (fallbackFamilies.indexOf(familyName)) {
                case 0:
                    fallbackFamily = "Arial";
                    break;
                case 1:
                    fallbackFamily = "Khmer UI";
                    break;
                case 2:
                    fallbackFamily = "Lao UI";
                    break;
                case 3:
                    fallbackFamily = "Meiryo UI";
                    break;
                case 4:
                    fallbackFamily = "Segoe UI";
                    break;
                default:
                    // Only when resolve is true is the name passed through FontFamily; if that
                    // throws, fallbackFamily stays null and no second lookup is made.
                    if (resolve) {
                        String[] resolved = {fallbackFamily};
                        resolveFamilyName(familyName, resolved);
                        fallbackFamily = resolved[0];
                    }
                    break;
            }
            // The retry is skipped when no substitute name was found, leaving a null result.
            if (StringHelper.hasText(fallbackFamily)) {
                cachedFont = findCachedFont(fallbackFamily, style);
            }
        }
        return cachedFont;
    }

    /**
     * Writes the resolved name, or null on failure, into result[0]; the returned flag is not used
     * by findFontWithFallback.
     */
    private static boolean resolveFamilyName(String familyName, String[] result) {
        try {
            result[0] = new FontFamily(familyName).getName();
            return true;
        } catch (RuntimeException e) {
            result[0] = null;
            return false;
        }
    }

    public Dimensions findFirstAvailableFont() {
        // Faces are tried in collection order with style 0, and the first family that yields a
        // font is returned.
        for (FontFace face : (Iterable<FontFace>) this.fontMap.getFonts()) {
            Dimensions font = findCachedFont(face.getFamilyName(), 0);
            if (font != null) {
                return font;
            }
        }
        return null;
    }

    /**
     * Empties the face index only; families already in familyCache are not removed.
     */
    public final void clear() {
        if (this.fontMap == null) {
            return;
        }
        this.fontMap.clear();
    }

    private Dimensions findCachedFont(String familyName, int style) {
        // The first read is unlocked; the second read inside the lock stops two threads from
        // loading the same family twice.
        TableReader cacheEntry = (TableReader) this.familyCache.get(familyName);
        if (cacheEntry == null) {
            synchronized (this.lock) {
                cacheEntry = (TableReader) this.familyCache.get(familyName);
                if (cacheEntry == null) {
                    try {
                        cacheEntry = loadFamily(familyName);
                        this.familyCache.put(familyName, cacheEntry);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            }
        }
        return cacheEntry.getFont(style, false);
    }

    /**
     * Loads every indexed face whose family name matches and keeps those whose font reports
     * support for the name; a family with no match is still returned empty and cached.
     */
    private TableReader loadFamily(String familyName) {
        TableReader family = new TableReader(familyName);
        for (FontFace face : (Iterable<FontFace>) this.fontMap.getFonts()) {
            if (TextComparer.areEqual(familyName, face.getFamilyName())) {
                Dimensions font = new ClutBase().load(face.openStream(), face.getKey());
                if (font.supports(familyName)) {
                    family.add(font);
                }
            }
        }
        return family;
    }
}
