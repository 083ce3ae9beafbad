/*
 * Indexes font entries from a set of sources by case-insensitive key and builds FontFamily objects
 * on demand by loading every entry of the requested family. Families are cached per requested name
 * in familyCache. addFontSource merges more entries later and evicts cached families the new
 * entries may change. findFont, findDefaultFont and findAnyFont all resolve through getFamily and
 * non-exact FontFamily.getFace, and findFont adds one retry under a fallback name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConversionUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConverterMapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.StringEquality;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Registry of existing fonts.
 */
public class FontRegistry {
    /**
     * Guards loading into familyCache, so two threads missing the same family do not both load it.
     */
    private final Object lock = new Object();

    public static final String DEFAULT_FAMILY = "Times New Roman";
    private static final KeywordTable FALLBACK_FAMILIES = new KeywordTable("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    private final Dictionary2<String, FontEntry> entriesByKey;
    private final ConverterMap familyCache = ConverterMapFactory.createDefault();

    public FontRegistry(FontSource[] fontSources) {
        entriesByKey = buildEntryIndex(fontSources);
    }

    private static Dictionary2<String, FontEntry> buildEntryIndex(FontSource[] fontSources) {
        Dictionary2<String, FontEntry> result = new Dictionary2<String, FontEntry>(CaseInsensitiveComparer.getDefault());
        DxfTableCollection dxfTables = new DxfTableCollection();

        // Each source is read on its own, so an exception from one skips the rest of that source
        // while the entries it already added, and all later sources, remain.
        for (FontSource source : fontSources) {
            try {
                FontEntry[] entries = dxfTables.readEntries(source);
                if (entries == null) {
                    continue;
                }

                for (FontEntry entry : entries) {
                    FontEntry[] refEntry = new FontEntry[1];
                    result.tryGetValue(entry.getKey(), refEntry);
                    // The first entry for a key wins unless a later one is preferred; with two
                    // preferred entries for one key, the last one read wins.
                    if (refEntry[0] == null || entry.isPreferred()) {
                        // Add new font (either a new one, or a preferred override of the existing one).
                        result.set_Item(entry.getKey(), entry);
                    }
                }
            } catch (RuntimeException ex) {
                // Ignore broken font definitions.
            }
        }
        return result;
    }


    /**
     * Merges one more source into the live index by the same rule as buildEntryIndex, then evicts
     * cached families that may now be stale so that the next getFamily call reloads them.
     */
    void addFontSource(FontSource fontSource) {
        HashSet<String> keysToRemove = new HashSet<>();
        {
            HashSet<String> familiesToClean = new HashSet<String>();
            DxfTableCollection dxfTables = new DxfTableCollection();

            // A failure while reading or evicting quietly ends the method; entries merged so far
            // stay, but no cache entries are evicted for them.
            try {
                FontEntry[] entries = dxfTables.readEntries(fontSource);
                if (entries != null) {
                    for (FontEntry entry : entries) {
                        FontEntry[] refEntry = new FontEntry[1];
                        entriesByKey.tryGetValue(entry.getKey(), refEntry);
                        if (refEntry[0] == null || entry.isPreferred()) {
                            // Add new font (either a new one, or a preferred override of the existing one).
                            entriesByKey.set_Item(entry.getKey(), entry);
                            familiesToClean.add(entry.getFamilyName());
                        }
                    }
                }
                // Keys are collected during the iteration and removed afterwards, so familyCache
                // is not changed while it is being iterated.
                Iterator iterator = familyCache.iterator();
                while (iterator.hasNext()) {
                    AttributeEntry attributeEntry = (AttributeEntry) iterator.next();
                    for (String familyName : familiesToClean) {
                        String verbatimKey = (String) attributeEntry.getKey();
                        if (StringHelper.equalsNullSafe(verbatimKey, familyName)) {
                            keysToRemove.add(familyName);
                            continue;
                        }

                        FontFamily family = (FontFamily) attributeEntry.getValue();
                        if (family.getFaceCount() == 0) {
                            continue;
                        }

                        // A cached family is also evicted when its cache key equals an alias of
                        // its face keyed 0. getFace(0, false) matches only a key of 0, since no
                        // other key fits within zero flags.
                        OpenTypeFont face0 = family.getFace(0, false);
                        if (face0 == null) {
                            continue;
                        }
                        String[] aliases = face0.getAliases();
                        for (String alias : aliases) {
                            if (StringHelper.equalsNullSafe(verbatimKey, alias)) {
                                keysToRemove.add(alias);
                            }
                        }
                    }
                }
                for (String keyToRemove : keysToRemove) {
                    familyCache.remove(keyToRemove);
                }
            } catch (RuntimeException ex) {
                // Ignore broken font definitions.
            }
        }
    }

    /**
     * Tries the family as named; on a miss it picks one fallback name and tries that once,
     * returning null if both miss.
     */
    public final OpenTypeFont findFont(String familyName, int styleFlags) {
        OpenTypeFont result = findFaceInFamily(familyName, styleFlags);
        if (result == null) {
            String fallbackFamilyName = null;
            // Cases 0 to 4 follow the order of the names given to FALLBACK_FAMILIES, so a miss for
            // Helvetica retries Arial; other names go through tryResolveFamilyName.
            switch (FALLBACK_FAMILIES.getIndex(familyName)) {
                case 0:
                    fallbackFamilyName = "Arial";
                    break;
                case 1:
                    fallbackFamilyName = "Khmer UI";
                    break;
                case 2:
                    fallbackFamilyName = "Lao UI";
                    break;
                case 3:
                    fallbackFamilyName = "Meiryo UI";
                    break;
                case 4:
                    fallbackFamilyName = "Segoe UI";
                    break;
                default:
                    String[] refNames = new String[1];
                    // Its boolean result is not needed: on failure it sets the name to null, and
                    // the emptiness check below then skips the retry.
                    tryResolveFamilyName(familyName, refNames);
                    fallbackFamilyName = refNames[0];
                    break;
            }
            if (ConversionUtils.isNonEmpty(fallbackFamilyName)) {
                result = findFaceInFamily(fallbackFamilyName, styleFlags);
            }
        }
        return result;
    }

    /**
     * Asks SystemFontFamily for the name the given one resolves to; any RuntimeException from that
     * lookup counts as unresolved.
     */
    private static boolean tryResolveFamilyName(String familyName, String[] familyNameOut) {
        try {
            SystemFontFamily fontFamily = new SystemFontFamily(familyName);
            familyNameOut[0] = fontFamily.getName7();
        } catch (RuntimeException ex) {
            familyNameOut[0] = null;
            return false;
        }
        return true;
    }

    /**
     * Style-only lookups always go to DEFAULT_FAMILY, so a registry without that family returns
     * null here, whatever fonts it holds.
     */
    public final OpenTypeFont findDefaultFont(int styleFlags) {
        return findFaceInFamily(DEFAULT_FAMILY, styleFlags);
    }

    /**
     * Walks the entries in dictionary order and returns the first face keyed 0 from any entry's
     * family. Entries of the same family repeat the same cached lookup.
     */
    public final OpenTypeFont findAnyFont() {
        Iterator iterator = entriesByKey.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontEntry entry = (FontEntry) iterator.next();
                OpenTypeFont font = findFaceInFamily(entry.getFamilyName(), 0);
                if (font != null) {
                    return font;
                }
            }
            return null;
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private OpenTypeFont findFaceInFamily(String familyName, int styleFlags) {
        FontFamily family = getFamily(familyName);
        return family == null ? null : family.getFace(styleFlags, false);
    }

    /**
     * Checks the cache without the lock first, then again under the lock, so that only one thread
     * loads a missing family.
     */
    public FontFamily getFamily(String familyName) {
        FontFamily result = (FontFamily) familyCache.get(familyName);
        if (result == null) {
            synchronized (lock) {
                result = (FontFamily) familyCache.get(familyName);
                if (result == null) {
                    try {
                        // An exception while loading leaves nothing cached and returns null, so
                        // the next call tries again. A family with no faces loads normally and is
                        // cached.
                        result = loadFamily(familyName);
                        familyCache.put(familyName, result);
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans every entry, loads each one whose family name matches while ignoring case, and keeps
     * it only if the loaded font also reports that name. Each load uses a new DxfTableCollection.
     */
    private FontFamily loadFamily(String familyName) {
        FontFamily result = new FontFamily(familyName);

        Iterator iterator = entriesByKey.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontEntry entry = (FontEntry) iterator.next();
                if (!StringEquality.equalsIgnoreCase(familyName, entry.getFamilyName())) {
                    continue;
                }

                DxfTableCollection dxfTables = new DxfTableCollection();
                // A load failure here propagates out and abandons the whole family, not just this
                // entry.
                OpenTypeFont font = dxfTables.loadFont(entry.getSource(), entry.getKey());
                if (font.hasName(familyName)) {
                    result.addFace(font);
                }
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns the live index rather than a copy, so changes made through it alter later lookups.
     */
    public Dictionary2<String, FontEntry> getEntries() {
        return entriesByKey;
    }
}
