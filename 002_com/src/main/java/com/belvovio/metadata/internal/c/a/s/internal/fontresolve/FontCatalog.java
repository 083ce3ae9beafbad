/*
 * Indexes a set of parsed font faces by family name and resolves a requested family and style
 * flags to a TextMetrics face. The constructor parses every FontFile through FontFileParser and
 * files each resulting FontEntry in faceGroups under both its family name and its typographic
 * family, compared with a case-insensitive collator. resolveFace loads a family on its first
 * request through loadFamily, caches the resulting FamilyFaces under cacheLock, and then asks it
 * for a face. getFont, getSerifFont and getAnyFont add fallbacks on top of resolveFace. clearCache
 * empties only the resolved-family cache and leaves faceGroups as built, so later lookups parse
 * font sources again.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontresolve;

import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.lib.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.lib.shared.exceptions.FontException;
import com.belvovio.metadata.internal.core.lib.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.lib.shared.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.FamilyMap;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.FaceSet;
import com.belvovio.metadata.internal.core.lib.shared.internal.globalization.CompareInfo;
import com.belvovio.metadata.internal.core.lib.shared.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.core.lib.shared.internal.collections.CollectionFactory;
import com.belvovio.metadata.internal.core.lib.shared.internal.collections.Names;
import com.belvovio.metadata.internal.core.lib.shared.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.core.lib.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.StringComparer;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.StringHelper;
import java.text.Collator;
import java.util.Iterator;

public class FontCatalog {
    /**
     * Guards resolvedFonts; faceGroups is filled once in the constructor and only read afterwards.
     */
    private final Object cacheLock = new Object();
    /**
     * Maps a family or typographic family name to the entries filed under it; an entry whose two
     * names differ sits in two lists, and one whose names compare equal is added twice to the same
     * list.
     */
    private final FamilyMap<ItemList<FontEntry>> faceGroups;
    /**
     * Cache of loaded families keyed by the requested name; a load that throws is not stored,
     * while a load that finds no faces stores its empty result.
     */
    private final Dictionary2<String, FamilyFaces> resolvedFonts = CollectionFactory.newDictionary();

    /**
     * Lower-case words that stripStyleWords removes from a family name before it is retried.
     */
    private static final ItemList<String> styleWords;

    /**
     * Family names that getFont maps to fixed substitutes when they cannot be resolved directly.
     */
    private static final AttributeNameTable fallbackFamilies;

    
    public FontCatalog(FontFile[] fonts) {
        // SECONDARY collator strength ignores case, so "arial" and "Arial" share one group.
        faceGroups = new FamilyMap<ItemList<FontEntry>>(new CollatorComparer(CultureProvider.getInvariant(), true));
        Iterator iterator = collectFaces(fonts).iterator();
        try {
            while (iterator.hasNext()) {
                final FontEntry entry = (FontEntry) iterator.next();
                // A FontException while reading a name skips only this grouping, so the entry can
                // still be filed under its other name.
                try {
                    final ItemList<FontEntry>[] out_ = new ItemList[1];
                    // With no list yet, a new list holding the entry is added; with an existing
                    // list the entry is appended, so each pass files the entry once.
                    boolean returnValue = faceGroups.tryGetValue(entry.getFamilyName(), out_);
                    ItemList<FontEntry> list = out_[0];
                    if (!returnValue) {
                        ItemList<FontEntry> created = new ItemList<FontEntry>();
                        created.addItem(entry);
                        faceGroups.addItem(entry.getFamilyName(), created);
                    }
                    if (list != null) {
                        list.addItem(entry);
                    }
                } catch (FontException ignored) {
                }
                // Same grouping step, keyed by the typographic family.
                try {
                    final ItemList<FontEntry>[] out_ = new ItemList[1];
                    boolean returnValue = faceGroups.tryGetValue(entry.getTypographicFamily(), out_);
                    ItemList<FontEntry> list = out_[0];
                    if (!returnValue) {
                        ItemList<FontEntry> created = new ItemList<FontEntry>();
                        created.addItem(entry);
                        faceGroups.addItem(entry.getTypographicFamily(), created);
                    }
                    if (list != null) {
                        list.addItem(entry);
                    }
                } catch (FontException ignored) {
                }
            }
        } finally {
            // The iterator is disposed in finally so it is released even if a grouping step throws
            // something other than FontException.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Parses each file and gathers the entries; a file that throws a RuntimeException or yields
     * null contributes nothing, so one bad font does not stop the rest from loading.
     */
    private static FaceSet collectFaces(FontFile[] families) {
        FaceSet set = new FaceSet(StringComparer.getDefaultComparer());
        FontFileParser parser = new FontFileParser();
        for (FontFile family : families) {
            try {
                FontEntry[] entries = parser.parse(family);
                if (entries != null) {
                    for (FontEntry entry : entries) {
                        set.add(entry);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        return set;
    }

    
    /**
     * Resolves the family directly, and on failure picks a substitute: a fixed name for the
     * families in fallbackFamilies, otherwise a name from tryResolveFamily. The substitute is
     * always resolved with synthesis allowed, whatever the caller passed, and null is returned if
     * neither name resolves.
     */
    public final TextMetrics getFont(String familyName, int styleFlags, boolean allowSynthesis) {
        TextMetrics metrics = resolveFace(familyName, styleFlags, allowSynthesis);
        if (metrics == null) {
            // the requested family is not available, try a substitute family
            String subName = null;
            // Cases 0 to 6 follow the order of the seven names given to fallbackFamilies in the
            // static block; for example "Helvetica" falls in case 1 and becomes "Arial".
            switch (fallbackFamilies.indexOfFamily(familyName)) {
                case 0:
                case 1:
                    subName = "Arial";
                    break;
                case 2:
                    subName = "Khmer UI";
                    break;
                case 3:
                    subName = "Lao UI";
                    break;
                case 4:
                    subName = "Meiryo UI";
                    break;
                case 5:
                    subName = "Segoe UI";
                    break;
                case 6:
                    subName = "Calibri";
                    break;
                default: {

                    // The boolean result is not used; a failed lookup sets subName to null.
                    final String[] out_ = {subName};
                    tryResolveFamily(familyName, out_);
                    subName = out_[0];

                    break;
                }
            }


            // Skips the second lookup when no usable substitute name was found.
            if (ByteArrayAdapter.isValidName(subName)) {
                metrics = resolveFace(subName, styleFlags, true);
            }
        }
        return metrics;
    }

    /**
     * Asks FontFamily for the platform's name for the family. If the constructor rejects the name
     * with an ArgumentException, it retries once with style words removed, so "Calibri Light" is
     * retried as "Calibri". Any failure, including a name with no style word to remove, sets the
     * output to null and returns false.
     */
    private static boolean tryResolveFamily(String familyName, final String[] out_) {
        try {
            FontFamily ff;
            try {
                ff = new FontFamily(familyName);
            } catch (ArgumentException e) {
                final String[] out_2 = {null};
                boolean returnValue = stripStyleWords(familyName, out_2);
                String strippedFamily = out_2[0];

                if (returnValue) {
                    ff = new FontFamily(strippedFamily);
                } else {
                    // Rethrowing hands the original ArgumentException to the outer catch, which
                    // reports failure.
                    throw e;
                }
            }
            out_[0] = ff.getName();

            return true;
        } catch (RuntimeException ex) {
            out_[0] = null;

            return false;
        }
    }

    /**
     * Tries "Times New Roman" first, then the platform default family; synthesis is not allowed in
     * either call, and null is returned if both are missing.
     */
    public final TextMetrics getSerifFont(int styleFlags) {
        TextMetrics font = resolveFace("Times New Roman", styleFlags, false);
        if (font == null) {
            font = resolveFace(getSystemFontName(), styleFlags, false);

        }
        return font;
    }

    /**
     * Walks the groups in map order and returns the first face that resolves with style flags 0,
     * or null when none does. Each candidate is resolved by family name, so every family tried is
     * loaded and cached along the way.
     */
    public final TextMetrics getAnyFont() {
        Iterator groups = faceGroups.getValues().iterator();
        try {
            while (groups.hasNext()) {
                Iterator faces = ((ItemList) groups.next()).getListEnumerator();
                try {
                    while (faces.hasNext()) {
                        TextMetrics font = resolveFace(((FontEntry) faces.next()).getFamilyName(), 0, false);
                        if (font != null) {
                            return font;
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(faces, Disposable.class)) {
                        ((Disposable) faces).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeConverter.isInstance(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }
    }

    /**
     * Lookup and load share one lock, so concurrent first requests for a family load it once,
     * while getFace runs outside the lock. A RuntimeException during loading returns null and
     * caches nothing, so the next call tries the load again.
     */
    public final TextMetrics resolveFace(String familyName, int pdfFontFlags,
                                         boolean allowSynthesis) {
        FamilyFaces entry;
        // retry is true only for flags 3 with synthesis off: (3, false) gives true, while (3,
        // true) and (1, false) give false.
        boolean retry = pdfFontFlags == 3 && !allowSynthesis;
        synchronized (cacheLock) {

            final FamilyFaces[] out_ = {null};
            boolean returnValue = resolvedFonts.tryGetValue(familyName, out_);
            entry = out_[0];
            if (!returnValue) {
                try {
                    entry = loadFamily(familyName);
                    resolvedFonts.set_Item(familyName, entry);
                } catch (RuntimeException ex) {
                    return null;
                }
            }
        }
        return entry.getFace(pdfFontFlags, retry);
    }

    /**
     * Emits one FaceInfo per list slot in faceGroups, so an entry filed under two names appears
     * twice; the style name is null when the entry has no name info. The starting capacity is the
     * number of groups, not the number of faces.
     */
    public final FaceInfo[] getFaceInfos() {
        ItemList<FaceInfo> infos = new ItemList<FaceInfo>(faceGroups.size());
        Iterator groups = faceGroups.getValues().iterator();
        try {
            while (groups.hasNext()) {
                Iterator entries = ((ItemList) groups.next()).getListEnumerator();
                try {
                    while (entries.hasNext()) {
                        FontEntry entry = (FontEntry) entries.next();
                        infos.addItem(new FaceInfo(entry.getFamilyName(), entry.getNameInfo() != null ? entry.getNameInfo().styleName : null));
                    }
                } finally {
                    if (TypeConverter.isInstance(entries, Disposable.class)) {
                        ((Disposable) entries).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstance(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }
        return infos.toArray(new FaceInfo[0]);
    }

    public final void clearCache() {
        synchronized (cacheLock) {
            resolvedFonts.clear();
        }
    }

    /**
     * Parses each source in the family's group and sorts the faces into two sets: those accepted
     * by matchesName with false and those accepted with true. The first set wins when it holds any
     * face; otherwise the second set is returned, and it is empty when the family is not in the
     * catalog.
     */
    private FamilyFaces loadFamily(String familyName) {
        FamilyFaces exact = new FamilyFaces(familyName);
        FamilyFaces relaxed = new FamilyFaces(familyName);

        final ItemList<FontEntry>[] out_ = new ItemList[1];
        boolean returnValue = faceGroups.tryGetValue(familyName, out_);
        ItemList<FontEntry> sources = out_[0];
        if (returnValue) {
            Dictionary2<Object, Integer> processed = new Dictionary2<Object, Integer>();
            ItemList<FontEntry> entries = new ItemList<FontEntry>();
            ItemList<FontEntry> families = new ItemList<FontEntry>();
            Iterator iterator = sources.getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    FontEntry source = (FontEntry) iterator.next();
                    // Entries whose typographic family equals the requested name are moved after
                    // the others, so faces filed under their own family name are parsed and added
                    // first.
                    if (Names.equal(familyName, source.getTypographicFamily())) {
                        families.addItem(source);
                    } else {
                        entries.addItem(source);
                    }
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            sources = new ItemList<FontEntry>(entries);
            sources.appendCollection(families);
            Iterator iterator1 = sources.getListEnumerator();
            try {
                while (iterator1.hasNext()) {
                    FontEntry source = (FontEntry) iterator1.next();
                    // processed records sources already parsed; a repeated source is skipped
                    // unless its entry allows duplicates, which matters because an entry can
                    // appear twice in one group.
                    boolean skipSame = processed.containsKey(source.getSource());
                    if (skipSame && !source.isAllowDuplicate()) {
                        continue;
                    }
                    TextMetrics font = new FontFileParser().parseFont(source.getSource(), source.getTypographicFamily());
                    if (font.matchesName(familyName, false)) {
                        exact.addFace(font);
                    }
                    if (font.matchesName(familyName, true)) {
                        relaxed.addFace(font);
                    }
                    // Only the first time a source is seen is it recorded; the value 0 is a
                    // placeholder and the map is used as a set.
                    if (!skipSame) {
                        processed.addItem(source.getSource(), 0);
                    }
                }
            } finally {
                if (TypeConverter.isInstance(iterator1, Disposable.class)) {
                    ((Disposable) iterator1).dispose();
                }
            }
        }
        // For example, if no face passes the first test but two pass the second, the two-face
        // relaxed set is returned.
        return exact.getCount() != 0 ? exact : relaxed;
    }

    /**
     * Splits on spaces, drops each word whose lower-case form is in styleWords, and joins the
     * remaining words with spaces; returns true only if some word was dropped. For example, "Arial
     * Bold Light" gives "Arial" and true, and "Segoe UI" gives "Segoe UI" and false.
     */
    private static boolean stripStyleWords(String familyName, final String[] out_) {
        boolean stripped = false;
        out_[0] = null;

        ByteStringBuilder builder = new ByteStringBuilder(familyName.length());
        final String[] words = StringHelper.splitChar(familyName, (char) ' ');

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String lower = StringHelper.toLower(word);
            if (styleWords.containsItem(lower)) {
                stripped = true;
            } else {
                builder.appendString(word).appendChar(' ');
            }
        }
        out_[0] = builder.toString();

        // Removes the trailing space left after the last word that was kept.
        out_[0] = StringHelper.trimEndChars(out_[0]);

        return stripped;
    }

    static {
        // Matching is exact on the whole lower-cased word, so "ExtraLight" is removed but
        // "Extra-Light" is not.
        styleWords = new ItemList<String>();
        styleWords.addItem("light");
        styleWords.addItem("extralight");
        styleWords.addItem("bold");
        // The order of these names fixes the case numbers used in getFont.
        fallbackFamilies = new AttributeNameTable(
                "Helvetica Neue",
                "Helvetica",
                "Khmer",
                "Lao",
                "Meiryo",
                "Segoe",
                "Humnst777CnBT,Bold");
    }

    // Collator-based comparer used to group font faces by family name
    final class CollatorComparer extends StringComparer {
        private CompareInfo hasher;
        private boolean ignoreCase;

        public CollatorComparer(CultureProvider culture, boolean ignoreCase) {
            this.hasher = culture.getCompareInfo();
            this.ignoreCase = ignoreCase;
        }

        /**
         * Builds a new collator for each call from the default locale with canonical
         * decomposition, so composed and decomposed forms of an accented letter compare equal.
         * SECONDARY strength also treats case variants as equal while still keeping different
         * accents apart.
         */
        @Override
        public int compareStrings(String x, String y) {
            Collator c = Collator.getInstance();
            c.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            if (ignoreCase) {
                c.setStrength(Collator.SECONDARY);
            } else {
                c.setStrength(Collator.TERTIARY);
            }
            return c.compare(x, y);
        }

        @Override
        public boolean equalsStrings(String x, String y) {
            return compareStrings(x, y) == 0;
        }

        /**
         * Hashes a collation key made with the same settings as compareStrings, so strings that
         * compare equal also hash equal, as the map requires; a null string throws
         * ArgumentNullException.
         */
        @Override
        public int hashString(String s) {
            if (s == null)
                throw new ArgumentNullException("s");

            Collator c = Collator.getInstance();
            c.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            c.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
            return c.getCollationKey(s).hashCode();
        }

        @Override
        public int hashCodeT(Object obj) {
            return hashString((String) obj);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return equalsStrings((String) x, (String) y);
        }

        @Override
        public int compare(Object x, Object y) {
            return compareStrings((String) x, (String) y);
        }
    }

    
    /**
     * Name of the platform's default FontFamily, used by getSerifFont as its last fallback.
     */
    public static String getSystemFontName() {
        return FontFamily.getDefault().getName();
    }
}
