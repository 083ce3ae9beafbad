/*
 * Finds fonts by family name among registered font sources, building each family on first request
 * and caching it for later lookups. The constructor passes the given sources on for registration,
 * and the addSources override merges one source's entries into the list keyed by index. findFont
 * first tries the exact name, then either a fixed fallback table or the family part of a parsed
 * name. getDefaultFont and getFirstAvailableFont go through the same resolveFont, which checks the
 * cache and, under a lock, checks again before calling createFamily to scan sources whose names
 * share a long enough prefix with the request.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.FontSourceList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DictionaryFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontnames.ParsedFontName;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

public class FontSubstitutor extends FontProvider {
    private final Object syncLock = new Object();
    private final FontSourceList<FontSourceEntry> sources;
    private final GlyphEntryList<String, FontFamily> fontCache;
    public static final String defaultFontName = "Times New Roman";
    /**
     * The position of a name in this set picks its replacement in findFont's switch, so the order
     * here must match the case numbers there; e.g. Meiryo at index 3 maps to Meiryo UI.
     */
    private static final AttributeNameSet fallbackFontNames = new AttributeNameSet(new String[] { "Helvetica", "Khmer", "Lao", "Meiryo", "Segoe",
            "FrutigerForZKB" });

    public FontSubstitutor(FontSource[] fontSources) {
        sources = new FontSourceList<FontSourceEntry>(false);
        fontCache = DictionaryFactory.create();
        addSources(fontSources);
    }

    @Override
    public FontDescriptor findFont(String familyName, int state, boolean parseName) {
        FontDescriptor fontDescriptor = resolveFont(familyName, state);
        if (fontDescriptor != null) {
            return fontDescriptor;
        }

        String fallbackName = null;
        // A name not in fallbackFontNames goes to the default branch, where a parsed family name
        // is tried only if parseName is set.
        switch (fallbackFontNames.indexOf(familyName)) {
            case 0:
                fallbackName = "Arial";
                break;
            case 1:
                fallbackName = "Khmer UI";
                break;
            case 2:
                fallbackName = "Lao UI";
                break;
            case 3:
                fallbackName = "Meiryo UI";
                break;
            case 4:
                fallbackName = "Segoe UI";
                break;
            case 5:
                fallbackName = "Frutiger for ZKB Light";
                break;
            default:
                if (parseName) {
                    // tryParseFontName returns its result through this one-element array, and the
                    // slot is null when parsing fails.
                    String[] referenceParam = { fallbackName };
                    tryParseFontName(familyName, referenceParam);
                    fallbackName = referenceParam[0];
                }

                break;
        }

        // The fallback name is resolved just once; if that lookup fails, null is returned and no
        // further fallback is tried.
        if (AlignmentHelper.hasValue(fallbackName)) {
            return resolveFont(fallbackName, state);
        }

        return null;
    }

    @Override
    public FontDescriptor getDefaultFont(int state) {
        return resolveFont(defaultFontName, state);
    }

    @Override
    public FontDescriptor getFirstAvailableFont() {
        // Returns the first source whose font name yields a descriptor for state 0, so the order
        // of sources.getItems() decides which font wins.
        for (FontSourceEntry source : sources.getItems()) {
            FontDescriptor fontDescriptor = resolveFont(source.getFontName(), 0);
            if (fontDescriptor != null) {
                return fontDescriptor;
            }
        }

        return null;
    }

    public IGenericList<String> getFontNames() {
        return sources == null ? null : sources.getKeys();
    }

    public void clearSources() {
        if (sources == null) {
            return;
        }

        sources.clear();
    }

    @Override
    protected void addSources(FontSource source) {
        // Any RuntimeException from loading or merging is swallowed, and entries stored before it
        // stay in the list.
        try {
            FontSourceEntry[] sourceList = getSourceEntries(source);
            if (sourceList == null) {
                return;
            }

            // Put loaded entries to our collection.
            for (FontSourceEntry srcEntry : sourceList) {
                // An entry replaces the one at its index if no entry was there, if it is dynamic,
                // or if its font name differs; a non-dynamic entry with the same name leaves the
                // stored entry in place.
                FontSourceEntry[] referenceParam = { null };
                sources.tryGetValue(srcEntry.getIndex(), referenceParam);
                FontSourceEntry prevEntry = referenceParam[0];
                if (prevEntry == null || srcEntry.isDynamic() ||
                        !srcEntry.getFontName().equals(prevEntry.getFontName())) {
                    sources.set_Item(srcEntry.getIndex(), srcEntry);
                }
            }
        } catch (RuntimeException ex) {
            // A source that fails to load is skipped.
        }
    }

    /**
     * Reports success through the return value and the family name through parsedName[0], which is
     * set to null on InvalidDataException.
     */
    private static boolean tryParseFontName(String familyName, String[] parsedName) {
        try {
            parsedName[0] = (new ParsedFontName(familyName)).getFamilyName();
        } catch (InvalidDataException ex) {
            parsedName[0] = null;
            return false;
        }

        return true;
    }

    /**
     * The first cache read runs without the lock, and the second read inside familyCacheLock stops
     * two threads from both building the same family. A name whose createFamily throws
     * InvalidDataException is not cached, so it is retried on the next call. A family built with
     * no matching descriptors is still cached.
     */
    protected FontDescriptor resolveFont(String fontName, int state) {
        FontFamily fontFamily = null;
        FontFamily[] referenceParam = { fontFamily };
        familyCache.tryGetValue(fontName, referenceParam);
        fontFamily = referenceParam[0];
        if (fontFamily != null) {
            return fontFamily.getDescriptor(state, false);
        }

        synchronized (familyCacheLock) {
            referenceParam = new FontFamily[] { fontFamily };
            familyCache.tryGetValue(fontName, referenceParam);
            fontFamily = referenceParam[0];
            if (fontFamily != null) {
                return fontFamily.getDescriptor(state, false);
            }


            try {
                fontFamily = createFamily(fontName);
                familyCache.set_Item(fontName, fontFamily);
            } catch (InvalidDataException ex) {
                return null;
            }
        }

        return fontFamily.getDescriptor(state, false);
    }

    /**
     * Counts the leading characters that match when lower-cased one at a time. e.g. "Arial" and
     * "ARIAL Black" compare over min(5, 11) = 5 characters, all match, and the result is 5. A null
     * or empty argument gives 0.
     */
    private static int commonPrefixLength(String a, String b) {
        if (StringExtensions.isNullOrEmpty(a) || StringExtensions.isNullOrEmpty(b)) {
            return 0;
        }

        if (ObjectExtensions.referenceEquals(a, b)) {
            return a.length();
        }

        int i = 0;
        for (; i < MathExtensions.min(a.length(), b.length()); i++) {
            if (CharExtensions.toLowerInvariant(a.charAt(i)) != CharExtensions.toLowerInvariant(b.charAt(i))) {
                break;
            }

        }

        return i;
    }

    private synchronized FontFamily createFamily(String name) {
        FontFamily family = new FontFamily(name);
        for (FontSourceEntry source : sources.getItems()) {
            // Sources sharing at most two leading characters with the name are skipped without
            // loading. e.g. "Arial" against "Arno" shares 2 and is skipped, while "Arial Narrow"
            // shares 5 and is loaded.
            if (commonPrefixLength(name, source.getFontName()) <= 2) {
                continue;
            }

            new FontLoader();
            // Each candidate is loaded from its location and index and kept only if the
            // descriptor's own match against the requested name passes, so the prefix test is only
            // a coarse filter.
            FontDescriptor fontDescriptor = loadFont(source.getLocation(), source.getIndex());

            if (fontDescriptor.matches(name)) {
                family.addDescriptor(fontDescriptor);
            }

        }

        return family;
    }
}
