/*
 * Turns a font family name into a result array and keeps a static table from lower-case font names
 * to CSS generic families. A caller starts at one of the three package-level methods: two of them
 * pass through resolveWithFallback, the third goes straight to loadFont. Each of them builds a
 * bold/italic bit mask first, either from the cached style state or from explicit booleans. The
 * two constructor flags fix how every call behaves: one decides whether the name is swapped for
 * the loaded face's family name, the other whether a generic fallback is added as a second array
 * element. When the catalog gives no usable answer, the static map and the name pattern are tried,
 * and "serif" is the last resort.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.FontFace;
import com.belvovio.metadata.internal.arabic.internal.FontLoader;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.HashMap;

/**
 * Resolves a document-supplied family name to a concrete family and,
 * when a font catalog is available, to a generic CSS fallback family.
 */
final class FontFallbackResolver {
    /**
     * Shared by every instance and filled once in the static initializer below; in this file
     * nothing writes to it after that. All of its keys are lower-case, so a lookup hits only when
     * the key from StringUtils2.normalize has the same form.
     */
    private static HashMap<String, String> genericFamilyMap;
    /**
     * Each alternative in this pattern is also a key in genericFamilyMap. So when a match reports
     * one of these names, the second map lookup in lookupFallbackFamily always finds an entry.
     */
    private static CssPattern knownFontNames = new CssPattern(
            "arial|book|cambria|century gothic|copperplate gothic|courier|franklin gothic|garamond|gill sans|helv|microsoft sans serif|myriad|nimbus sans|palatino|script|tahoma|times|trebuchet|verdana|wingdings", 0);
    private FontLoader fontSource; // font-source handle
    private boolean useFontMetrics; // resolve the family through the font source
    /**
     * Stays null unless the request asked for a catalog. Its presence is the only thing that
     * decides whether resolveWithFallback returns one element or two.
     */
    private FontCatalog fontCatalog; // font-to-generic-family lookup table

    /**
     * Reads the catalog from the context only when the request needs it, but always takes the font
     * loader, because resolveFont and the metrics path both depend on it.
     */
    FontFallbackResolver(DocumentContext documentContext, FontRequest request) {
        if (request.needsFontCatalog()) {
            fontCatalog = documentContext.getFontCatalog();
        }
        fontSource = documentContext.getFontLoader();
        useFontMetrics = request.needsFontMetrics();
    }

    /**
     * Looks up the family for the given slot in the cached state and derives the style mask from
     * that same state, including any bold or italic override.
     */
    final String[] resolveFamilies(CachedState state, int slot) throws Exception {
        String family = state.familyName(slot);
        return resolveWithFallback(family, styleFlags(state));
    }

    /**
     * Same result shape as resolveFamilies, but the caller supplies the name and style directly.
     * For example, bold=true and italic=false become mask 1.
     */
    final String[] resolveStyledFamilies(String family, boolean bold, boolean italic) throws Exception {
        return resolveWithFallback(family, packStyle(bold, italic));
    }

    /**
     * Always loads a face, whatever useFontMetrics says, and never consults the catalog.
     * Exceptions from the loader reach the caller unchanged.
     */
    final FontFace resolveFont(CachedState state, int slot) throws Exception {
        return loadFont(state.familyName(slot), styleFlags(state));
    }

    /**
     * Returns a one- or two-element array, and the first element is always the primary family.
     * Callers must check the length before reading index 1, because the fallback entry is only
     * present when a catalog was obtained in the constructor.
     */
    private String[] resolveWithFallback(String requestedFamily, int styleFlags) throws Exception {
        String resolved = requestedFamily;
        // When metrics are on, the requested name is replaced by the loaded face's own family
        // name. The generic lookup below then works on that returned name, not on the name the
        // document asked for.
        if (useFontMetrics) {
            FontFace face = loadFont(resolved, styleFlags);
            resolved = face.getFamilyName();
        }
        // lookupGenericFamily never returns null, so whenever this branch runs the second slot is
        // filled.
        if (fontCatalog != null) {
            String backup = lookupGenericFamily(resolved);
            return new String[] { resolved, backup };
        }
        // Without a catalog no generic family is computed, even if the name appears in the static
        // map.
        return new String[] { resolved };
    }

    /**
     * Single point where the loader is called; both the metrics path and resolveFont go through it
     * with the same mask convention.
     */
    private FontFace loadFont(String family, int styleFlags) throws Exception {
        return fontSource.load(family, styleFlags);
    }

    /**
     * If either override flag is set, both bold and italic come from the override getters,
     * including the one that was not overridden. For example, with bold overridden to true and
     * italic not overridden, italic is taken from overriddenItalic() rather than getItalic().
     */
    private static int styleFlags(CachedState state) {
        boolean useOverride = state.isBoldOverridden() || state.isItalicOverridden();
        boolean bold = useOverride ? state.overriddenBold() : state.getBold();
        boolean italic = useOverride ? state.overriddenItalic() : state.getItalic();
        return packStyle(bold, italic);
    }

    // Bit 1 = bold, bit 2 = italic.
    private static int packStyle(boolean bold, boolean italic) {
        // Plain assignment is enough for bold because flags is still 0 here. Italic is then ORed
        // in, so bold plus italic gives 1 | 2 = 3 and italic alone gives 2.
        int flags = 0;
        if (bold) {
            flags = 1;
        }
        if (italic) {
            flags |= 2;
        }
        return flags;
    }

    /**
     * Picks a generic family in three stages: the catalog entry's numeric id, then the static map
     * and pattern, then "serif". Because of the last stage, the result is never null.
     */
    private String lookupGenericFamily(String fontName) {
        String generic = null;
        CatalogEntry entry;
        // The catalog is searched with the name exactly as given. Only the static-map stage
        // normalizes it.
        if ((entry = fontCatalog.find(fontName)) != null) {
            // Only ids 1 to 5 have a mapping; any other id leaves generic null, so the entry is
            // treated as if the catalog had no match.
            switch (entry.getGenericId()) {
                case 1:
                    generic = "serif";
                    break;
                case 2:
                    generic = "sans-serif";
                    break;
                case 3:
                    generic = "monospace";
                    break;
                case 4:
                    generic = "cursive";
                    break;
                case 5:
                    generic = "fantasy";
                    break;
            }
        }
        // Reached both when the catalog has no entry and when the entry's id is outside 1 to 5.
        if (generic == null) {
            generic = lookupFallbackFamily(fontName);
        }
        if (generic != null) {
            return generic;
        }
        // Final default when neither the catalog nor the static table knows the name.
        return "serif";
    }

    /**
     * Static because it uses only the static map and pattern, not the catalog. It can return null,
     * and lookupGenericFamily turns that into "serif".
     */
    private static String lookupFallbackFamily(String fontName) {
        String generic = null;
        // The same normalized key is used for both the exact lookup and the pattern match, so
        // whatever normalize does to the name affects both stages.
        String key = StringUtils2.normalize(fontName);
        // An exact key hit wins over the pattern. For instance, "courier new" is a key of its own
        // and gives monospace directly, even though "courier" is also a pattern alternative.
        if ((generic = TypeCaster.get(genericFamilyMap, key)) == null) {
            FontMatch match;
            // Tried only after an exact miss. If the match reports the alternative "arial" for a
            // key that is not itself in the map, the lookup below yields "sans-serif".
            if ((match = knownFontNames.match(key)).isMatch()) {
                generic = TypeCaster.get(genericFamilyMap, match.getFamily());
            }
        }
        return generic;
    }

    static {
        // The map is created inside the first put, so it exists before any other entry is added.
        // This block runs after knownFontNames has been set, because static initializers run in
        // the order they appear in the source.
        TypeCaster.put(genericFamilyMap = new HashMap<String, String>(), "adobe caslon pro", "serif");
        TypeCaster.put(genericFamilyMap, "adobe minion cyrillic", "serif");
        TypeCaster.put(genericFamilyMap, "adobe poetica", "cursive");
        TypeCaster.put(genericFamilyMap, "adobecorpid minionpkg", "monospace");
        TypeCaster.put(genericFamilyMap, "akzidenz grotesk", "sans-serif");
        TypeCaster.put(genericFamilyMap, "akzidenzgroteskbq-ligcnd", "monospace");
        TypeCaster.put(genericFamilyMap, "akzidenzgroteskbq-reg", "monospace");
        TypeCaster.put(genericFamilyMap, "albany", "sans-serif");
        TypeCaster.put(genericFamilyMap, "albany amt", "sans-serif");
        TypeCaster.put(genericFamilyMap, "albertus", "sans-serif");
        TypeCaster.put(genericFamilyMap, "albertus medium", "sans-serif");
        TypeCaster.put(genericFamilyMap, "algerian", "fantasy");
        TypeCaster.put(genericFamilyMap, "alpha geometrique", "fantasy");
        TypeCaster.put(genericFamilyMap, "arial", "sans-serif");
        TypeCaster.put(genericFamilyMap, "attika", "sans-serif");
        TypeCaster.put(genericFamilyMap, "avantgarde", "sans-serif");
        TypeCaster.put(genericFamilyMap, "avenir 45", "sans-serif");
        TypeCaster.put(genericFamilyMap, "avenir 55", "sans-serif");
        TypeCaster.put(genericFamilyMap, "bastion", "sans-serif");
        TypeCaster.put(genericFamilyMap, "batang", "serif");
        TypeCaster.put(genericFamilyMap, "batangche", "monospace");
        TypeCaster.put(genericFamilyMap, "bauhaus 93", "fantasy");
        TypeCaster.put(genericFamilyMap, "bauhaus light", "sans-serif");
        TypeCaster.put(genericFamilyMap, "berlin sans fb", "sans-serif");
        TypeCaster.put(genericFamilyMap, "bernhardmod bt", "serif");
        TypeCaster.put(genericFamilyMap, "bitstream charter", "serif");
        TypeCaster.put(genericFamilyMap, "bitstream cyberbit", "serif");
        TypeCaster.put(genericFamilyMap, "bitstream vera sans", "sans-serif");
        TypeCaster.put(genericFamilyMap, "bitstream vera sans mono", "monospace");
        TypeCaster.put(genericFamilyMap, "bitstream vera sans oblique", "sans-serif");
        TypeCaster.put(genericFamilyMap, "bitstream vera serif", "serif");
        TypeCaster.put(genericFamilyMap, "blackadder itc", "fantasy");
        TypeCaster.put(genericFamilyMap, "blackoak std", "monospace");
        TypeCaster.put(genericFamilyMap, "bmo nesbitt burns pi", "sans-serif");
        TypeCaster.put(genericFamilyMap, "bodoni", "serif");
        TypeCaster.put(genericFamilyMap, "book", "serif");
        TypeCaster.put(genericFamilyMap, "broadway", "fantasy");
        TypeCaster.put(genericFamilyMap, "calibri", "sans-serif");
        TypeCaster.put(genericFamilyMap, "calisto mt", "serif");
        TypeCaster.put(genericFamilyMap, "cambria", "serif");
        TypeCaster.put(genericFamilyMap, "castellar", "serif");
        TypeCaster.put(genericFamilyMap, "century", "serif");
        TypeCaster.put(genericFamilyMap, "century gothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "cg omega", "sans-serif");
        TypeCaster.put(genericFamilyMap, "charlesworth", "fantasy");
        TypeCaster.put(genericFamilyMap, "charter bt", "serif");
        TypeCaster.put(genericFamilyMap, "chicago", "serif");
        TypeCaster.put(genericFamilyMap, "comic sans ms", "cursive");
        TypeCaster.put(genericFamilyMap, "consolas", "monospace");
        TypeCaster.put(genericFamilyMap, "cooper black", "serif");
        TypeCaster.put(genericFamilyMap, "copperplate gothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "corsiva", "cursive");
        TypeCaster.put(genericFamilyMap, "cottonwood", "fantasy");
        TypeCaster.put(genericFamilyMap, "courier", "monospace");
        TypeCaster.put(genericFamilyMap, "courier new", "monospace");
        TypeCaster.put(genericFamilyMap, "critter", "fantasy");
        TypeCaster.put(genericFamilyMap, "cumberland", "monospace");
        TypeCaster.put(genericFamilyMap, "cumberland amt", "monospace");
        TypeCaster.put(genericFamilyMap, "dauphin", "serif");
        TypeCaster.put(genericFamilyMap, "dejavu sans mono", "sans-serif");
        TypeCaster.put(genericFamilyMap, "din-light", "sans-serif");
        TypeCaster.put(genericFamilyMap, "din-medium", "sans-serif");
        TypeCaster.put(genericFamilyMap, "dinmittelschrift", "sans-serif");
        TypeCaster.put(genericFamilyMap, "din-regular", "sans-serif");
        TypeCaster.put(genericFamilyMap, "dotumche", "monospace");
        TypeCaster.put(genericFamilyMap, "er bukinst", "serif");
        TypeCaster.put(genericFamilyMap, "er kurier", "monospace");
        TypeCaster.put(genericFamilyMap, "er univers", "sans-serif");
        TypeCaster.put(genericFamilyMap, "eras demi itc", "sans-serif");
        TypeCaster.put(genericFamilyMap, "estrangelo edessa", "cursive");
        TypeCaster.put(genericFamilyMap, "everson mono", "monospace");
        TypeCaster.put(genericFamilyMap, "ex ponto", "cursive");
        TypeCaster.put(genericFamilyMap, "excelcior cyrillic upright", "serif");
        TypeCaster.put(genericFamilyMap, "fb reactor", "fantasy");
        TypeCaster.put(genericFamilyMap, "felix titling", "fantasy");
        TypeCaster.put(genericFamilyMap, "footlight mt light", "serif");
        TypeCaster.put(genericFamilyMap, "franklin gothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "freesans", "sans-serif");
        TypeCaster.put(genericFamilyMap, "friz quadrata", "serif");
        TypeCaster.put(genericFamilyMap, "frutiger 55 roman", "sans-serif");
        TypeCaster.put(genericFamilyMap, "futura", "serif");
        TypeCaster.put(genericFamilyMap, "galliard", "serif");
        TypeCaster.put(genericFamilyMap, "garamond", "serif");
        TypeCaster.put(genericFamilyMap, "ge inspira", "sans-serif");
        TypeCaster.put(genericFamilyMap, "geneva", "sans-serif");
        TypeCaster.put(genericFamilyMap, "georgia", "serif");
        TypeCaster.put(genericFamilyMap, "gill sans", "sans-serif");
        TypeCaster.put(genericFamilyMap, "goudy old style", "serif");
        TypeCaster.put(genericFamilyMap, "gulim", "sans-serif");
        TypeCaster.put(genericFamilyMap, "gulimche", "monospace");
        TypeCaster.put(genericFamilyMap, "haettenschweiler", "sans-serif");
        TypeCaster.put(genericFamilyMap, "helv", "sans-serif");
        TypeCaster.put(genericFamilyMap, "helvetica", "sans-serif");
        TypeCaster.put(genericFamilyMap, "impact", "sans-serif");
        TypeCaster.put(genericFamilyMap, "imprint mt shadow", "fantasy");
        TypeCaster.put(genericFamilyMap, "ipa p\u30b4\u30b7\u30c3\u30af1", "monospace");
        TypeCaster.put(genericFamilyMap, "iso-font", "serif");
        TypeCaster.put(genericFamilyMap, "itc avant garde gothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "itc stone sans", "sans-serif");
        TypeCaster.put(genericFamilyMap, "itc stone serif", "serif");
        TypeCaster.put(genericFamilyMap, "kix barcode", "sans-serif");
        TypeCaster.put(genericFamilyMap, "letter gothic", "monospace");
        TypeCaster.put(genericFamilyMap, "letter gothic mt", "monospace");
        TypeCaster.put(genericFamilyMap, "lucida bright", "serif");
        TypeCaster.put(genericFamilyMap, "lucida calligraphy", "cursive");
        TypeCaster.put(genericFamilyMap, "lucida console", "monospace");
        TypeCaster.put(genericFamilyMap, "lucida sans typewriter", "monospace");
        TypeCaster.put(genericFamilyMap, "lucida sans unicode", "sans-serif");
        TypeCaster.put(genericFamilyMap, "maiola-bolditalic", "monospace");
        TypeCaster.put(genericFamilyMap, "map symbols", "serif");
        TypeCaster.put(genericFamilyMap, "microsoft sans serif", "sans-serif");
        TypeCaster.put(genericFamilyMap, "microsoftlogo95", "serif");
        TypeCaster.put(genericFamilyMap, "minion web", "serif");
        TypeCaster.put(genericFamilyMap, "modern no. 20", "serif");
        TypeCaster.put(genericFamilyMap, "monaco", "monospace");
        TypeCaster.put(genericFamilyMap, "monotype albion 70", "serif");
        TypeCaster.put(genericFamilyMap, "monotype corsiva", "cursive");
        TypeCaster.put(genericFamilyMap, "ms georgia", "serif");
        TypeCaster.put(genericFamilyMap, "ms gothic", "monospace");
        TypeCaster.put(genericFamilyMap, "ms mincho", "serif");
        TypeCaster.put(genericFamilyMap, "ms pgothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "ms shell dlg", "sans-serif");
        TypeCaster.put(genericFamilyMap, "myriad", "sans-serif");
        TypeCaster.put(genericFamilyMap, "new york", "serif");
        TypeCaster.put(genericFamilyMap, "nimbus mono l", "monospace");
        TypeCaster.put(genericFamilyMap, "nimbus sans", "sans-serif");
        TypeCaster.put(genericFamilyMap, "old english text mt", "cursive");
        TypeCaster.put(genericFamilyMap, "optima", "sans-serif");
        TypeCaster.put(genericFamilyMap, "palatino", "serif");
        TypeCaster.put(genericFamilyMap, "playbill", "fantasy");
        TypeCaster.put(genericFamilyMap, "pmingliu", "serif");
        TypeCaster.put(genericFamilyMap, "prestige", "monospace");
        TypeCaster.put(genericFamilyMap, "rockwell", "serif");
        TypeCaster.put(genericFamilyMap, "roman", "serif");
        TypeCaster.put(genericFamilyMap, "sabon mt", "serif");
        TypeCaster.put(genericFamilyMap, "sanvito", "cursive");
        TypeCaster.put(genericFamilyMap, "sapdings", "monospace");
        TypeCaster.put(genericFamilyMap, "scalasans-regular", "sans-serif");
        TypeCaster.put(genericFamilyMap, "script", "cursive");
        TypeCaster.put(genericFamilyMap, "signet roundhand", "cursive");
        TypeCaster.put(genericFamilyMap, "signs", "sans-serif");
        TypeCaster.put(genericFamilyMap, "simsun", "serif");
        TypeCaster.put(genericFamilyMap, "snell roundhand", "cursive");
        TypeCaster.put(genericFamilyMap, "studz", "fantasy");
        TypeCaster.put(genericFamilyMap, "swis721 lt bt", "sans-serif");
        TypeCaster.put(genericFamilyMap, "swiss", "sans-serif");
        TypeCaster.put(genericFamilyMap, "sylfaen", "serif");
        TypeCaster.put(genericFamilyMap, "symbol", "serif");
        TypeCaster.put(genericFamilyMap, "tahoma", "sans-serif");
        TypeCaster.put(genericFamilyMap, "thorndale", "serif");
        TypeCaster.put(genericFamilyMap, "thorndale amt", "serif");
        TypeCaster.put(genericFamilyMap, "times", "serif");
        TypeCaster.put(genericFamilyMap, "times new roman", "serif");
        TypeCaster.put(genericFamilyMap, "tktypebold", "sans-serif");
        TypeCaster.put(genericFamilyMap, "tms rmn", "serif");
        TypeCaster.put(genericFamilyMap, "tpg kpn pensioen", "sans-serif");
        TypeCaster.put(genericFamilyMap, "tradegothic", "sans-serif");
        TypeCaster.put(genericFamilyMap, "trebuchet", "sans-serif");
        TypeCaster.put(genericFamilyMap, "tw cen mt", "sans-serif");
        TypeCaster.put(genericFamilyMap, "tw cen mt condensed", "sans-serif");
        TypeCaster.put(genericFamilyMap, "typiko new era", "sans-serif");
        TypeCaster.put(genericFamilyMap, "univers", "sans-serif");
        TypeCaster.put(genericFamilyMap, "univers (w1)", "sans-serif");
        TypeCaster.put(genericFamilyMap, "univers ce", "sans-serif");
        TypeCaster.put(genericFamilyMap, "universalmath1 bt", "serif");
        TypeCaster.put(genericFamilyMap, "utopia", "serif");
        TypeCaster.put(genericFamilyMap, "verdana", "sans-serif");
        TypeCaster.put(genericFamilyMap, "wachovia celeste", "serif");
        TypeCaster.put(genericFamilyMap, "water on the oil", "sans-serif");
        TypeCaster.put(genericFamilyMap, "webdings", "serif");
        TypeCaster.put(genericFamilyMap, "wingdings", "serif");
        TypeCaster.put(genericFamilyMap, "zapf-chancery", "cursive");
        TypeCaster.put(genericFamilyMap, "zapfdingbats", "fantasy");
        TypeCaster.put(genericFamilyMap, "zapfhumnst bt", "sans-serif");
        TypeCaster.put(genericFamilyMap, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w3", "serif");
        TypeCaster.put(genericFamilyMap, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w6", "serif");
        TypeCaster.put(genericFamilyMap, "\u65b0\u7d30\u660e\u9ad4", "serif");
    }
}
