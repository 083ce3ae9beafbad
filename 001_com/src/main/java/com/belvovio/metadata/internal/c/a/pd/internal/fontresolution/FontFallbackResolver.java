/*
 * Chooses a font face and its text-width calculator for a CSS font descriptor and a single
 * character, falling back step by step until some face can measure that character. findFontForChar
 * walks the descriptor's family list and turns generic keywords into concrete names. For each
 * family it asks findFontFace for the closest face by stretch, style and weight, and that face
 * decides through tryResolveMetrics whether it can serve the character. When no listed family
 * works, findFallbackFont scans fonts whose Unicode-range bit covers the character's block, then
 * per-script and substitute families, and finally the factory's default face. Faces from
 * @font-face rules are visible only after applyDocumentStyle has fed the collector, and successful
 * face lookups are memoized in a cache shared by all calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontresolution;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdescription.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdescription.FontStretch;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdescription.FontWeight;
import com.belvovio.metadata.internal.c.a.pd.internal.fontfaces.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.fontfaces.FontFaceRuleCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.fontlookup.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontSourceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IEquatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.unicode.UnicodeBlockTable;
import com.belvovio.metadata.internal.xml.FontNameNormalizer;
import com.belvovio.metadata.internal.xml.HashCombiner;

import java.util.Iterator;

public class FontFallbackResolver implements GlyphLookup {
    /**
     * Positions in this list matter because resolveFamilyName and getSubstituteFamily switch on
     * the index. Entries 2 to 6 become concrete families up front, and entries 0 and 1 only get
     * substitutes later. Reordering or inserting entries changes both mappings, and lookup is by
     * exact lowercase text.
     */
    private static final SimpleList genericFamilies = new SimpleList(
            new String[]{
                    "helvetica",
                    "courier",
                    "serif",
                    "sans-serif",
                    "cursive",
                    "fantasy",
                    "monospace"
            });
    /**
     * Passed to every tryResolveMetrics call and used to build the default key.
     */
    private final DomContext htmlDocument;
    private final Dictionary2<FontCacheKey, FontFace> fontCache;
    /**
     * Empty until applyDocumentStyle runs, so earlier lookups see only factory fonts, and faces
     * cached by those lookups keep being returned afterwards.
     */
    private final FontFaceRuleCollector fontFaceCollector;
    /**
     * Descriptor built from the initial value of each font property, computed once.
     * findFontForChar compares the request against its style and weight and retries families with
     * it.
     */
    private final FontDescriptor defaultFontKey;

    /**
     * The default key is built eagerly, so the document's style source must already answer
     * property queries at construction.
     */
    public FontFallbackResolver(DomContext htmlDocument) {
        this.htmlDocument = htmlDocument;
        this.fontCache = new Dictionary2<>();
        this.fontFaceCollector = new FontFaceRuleCollector();
        this.defaultFontKey = DefaultFontKey.createFontKey(htmlDocument);
    }

    @Override
    public void applyDocumentStyle(IDocumentStyle style) {
        this.fontFaceCollector.collect(style, this.htmlDocument);
    }

    /**
     * Probes with a space character, so the choice rests on family, stretch, style and weight
     * rather than on a particular glyph.
     */
    @Override
    public TextWidthCalculator findFont(FontDescriptor descriptor) {
        return this.findFontForChar(descriptor, ' ');
    }

    /**
     * Each family in order gets up to two tries: first with the descriptor itself, then with the
     * default style and weight when the difference may be synthesised. After that come
     * findFallbackFont and then the factory default face, whose result is returned whether or not
     * its tryResolveMetrics succeeded.
     */
    @Override
    public TextWidthCalculator findFontForChar(FontDescriptor descriptor, char ch) {
        FontFace face;
        TextWidthCalculator result = null;
        // The resolved names are kept so the fallback stage reuses the concrete names instead of
        // the generic keywords.
        String[] families = new String[descriptor.families.getLength()];
        for (int i = 0; i < descriptor.families.getLength(); ++i) {
            CSSPrimitiveValue familyItem = (CSSPrimitiveValue) descriptor.families.get_Item(i);
            // One-element arrays act as out parameters; the flag is set only for keywords at list
            // positions 2 to 6.
            boolean[] isGenericFamilyRef = new boolean[]{false};
            families[i] = this.resolveFamilyName(familyItem, isGenericFamilyRef);
            boolean isGenericFamily = isGenericFamilyRef[0];
            // Generic keywords look only at factory fonts, while other names consult @font-face
            // faces first.
            face = this.findFontFace(descriptor, families[i], !isGenericFamily);
            TextWidthCalculator[] resultRef = new TextWidthCalculator[]{result};
            boolean resolved = face != null && face.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
            result = resultRef[0];
            if (resolved) {
                return result;
            }
            // Skips the second try when the style differs from the default and may not be
            // synthesised, or the weight differs and may not be synthesised. Example: an italic
            // request against a normal default, with synthesiseStyle false, continues to the next
            // family whatever the weight.
            if (!CSSValue.op_Equality(descriptor.style, this.defaultFontKey.style) && !descriptor.synthesiseStyle || descriptor.weight != this.defaultFontKey.weight && !descriptor.synthesiseWeight)
                continue;
            // The face is picked by the default key's style and weight, but metrics are still
            // requested with the original descriptor.
            FontFace defaultFace = this.findFontFace(this.defaultFontKey, families[i], !isGenericFamily);
            resultRef[0] = result;
            resolved = defaultFace != null && defaultFace.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
            result = resultRef[0];
            if (!resolved) continue;
            return result;
        }
        // Reached when no listed family yields metrics, which includes an empty family list.
        result = this.findFallbackFont(descriptor, ch, families);
        if (result != null) {
            return result;
        }
        // Last resort: the outcome of tryResolveMetrics is not checked, so whatever it left in
        // resultRef is returned, possibly null.
        face = FontFactory.getInstance().getDefaultFace();
        TextWidthCalculator[] resultRef = new TextWidthCalculator[]{result};
        face.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
        return resultRef[0];
    }

    /**
     * Nothing to release; the cache and the collected rules stay in place.
     */
    @Override
    public void dispose() {
    }

    /**
     * Returns the first success across the stages. It returns null only when every earlier stage
     * fails and the final fixed family has no matching face.
     */
    private TextWidthCalculator findFallbackFont(FontDescriptor descriptor, char ch, String[] families) {
        FontFace face;
        TextWidthCalculator result = null;
        // Without a known block index the Unicode-range scans are skipped and the search goes
        // straight to the per-script table.
        Byte blockIndex = UnicodeBlockTable.findBlockIndex(ch);
        if (blockIndex != null) {
            // Split the block index into the number of its 32-bit range word and the bit inside that word
            int rangeNumber = 0;
            // Blocks 0–31 give word 0, 32–63 word 1, 64–95 word 2, and 96 or above word 3. Each
            // later assignment overwrites only inside its own band. Example: block 70 gives
            // rangeNumber 2 and bitIndex 70 − 64 = 6.
            rangeNumber = ValueConverter.toIntClamped(blockIndex.byteValue(), 6) < 32 || ValueConverter.toIntClamped(blockIndex.byteValue(), 6) >= 64 ? rangeNumber : 1;
            rangeNumber = ValueConverter.toIntClamped(blockIndex.byteValue(), 6) < 64 || ValueConverter.toIntClamped(blockIndex.byteValue(), 6) >= 96 ? rangeNumber : 2;
            rangeNumber = ValueConverter.toIntClamped(blockIndex.byteValue(), 6) < 96 ? rangeNumber : 3;
            Byte bitIndex = ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(blockIndex.byteValue()), 6) - 32 * rangeNumber), 9);
            // First pass: factory sources under each requested family name exactly as resolved.
            for (String familyName : families) {
                result = this.tryFontFamily(FontFactory.getInstance().getFaces(familyName), descriptor, ch, rangeNumber, bitIndex.byteValue());
                if (result == null) continue;
                return result;
            }
            // Second pass: the same names after normalization; a name that normalizes to null or
            // empty is skipped.
            for (String familyName : families) {
                familyName = FontNameNormalizer.normalize(familyName);
                if (StringHelper.isNullOrEmpty(familyName)) continue;
                result = this.tryFontFamily(FontFactory.getInstance().getFaces(familyName), descriptor, ch, rangeNumber, bitIndex.byteValue());
                if (result == null) continue;
                return result;
            }
            // Two fixed families are tried in this order before every installed font is scanned.
            result = this.tryFontFamily(FontFactory.getInstance().getFaces("Times New Roman"), descriptor, ch, rangeNumber, bitIndex.byteValue());
            if (result != null) {
                return result;
            }
            result = this.tryFontFamily(FontFactory.getInstance().getFaces("Segoe UI Symbol"), descriptor, ch, rangeNumber, bitIndex.byteValue());
            if (result != null) {
                return result;
            }
            // The factory's full font list is walked in its iteration order. The first source
            // whose range bit covers the block and whose face can measure ch wins.
            Iterator iterator = FontFactory.getInstance().getAllFonts().iterator();
            try {
                while (iterator.hasNext()) {
                    FontSourceInfo source;
                    source = (FontSourceInfo) iterator.next();
                    result = this.tryFontFamily(source, descriptor, ch, rangeNumber, bitIndex.byteValue());
                    if (result == null) continue;
                    TextWidthCalculator textWidthCalculator = result;
                    return textWidthCalculator;
                }
            } finally {
                // Runs on every exit from the loop, including the early return, so a disposable
                // iterator is always released.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Per-script family chosen by character code, tried with the full descriptor and without
        // @font-face rules.
        String fallbackFamilyName = this.getScriptFallbackFamily(ch);
        if (fallbackFamilyName != null) {
            face = this.findFontFace(descriptor, fallbackFamilyName, false);
            TextWidthCalculator[] resultRef = new TextWidthCalculator[]{result};
            boolean resolved = face != null && face.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
            result = resultRef[0];
            if (resolved) {
                return result;
            }
        }
        // Only names equal to generic-list entries 0 or 1 produce a substitute here; all others
        // are skipped.
        for (String familyName : families) {
            fallbackFamilyName = this.getSubstituteFamily(familyName);
            if (fallbackFamilyName == null) continue;
            face = this.findFontFace(descriptor, fallbackFamilyName, false);
            TextWidthCalculator[] resultRef = new TextWidthCalculator[]{result};
            boolean resolved = face != null && face.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
            result = resultRef[0];
            if (!resolved) continue;
            return result;
        }
        // Fixed Latin family as the next-to-last try.
        FontFace latinFace = this.findFontFace(descriptor, "Times New Roman", false);
        TextWidthCalculator[] resultRef = new TextWidthCalculator[]{result};
        boolean resolved = latinFace != null && latinFace.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
        result = resultRef[0];
        if (resolved) {
            return result;
        }
        // This family's result is returned without checking success; null comes back only when no
        // face of that name matches.
        latinFace = this.findFontFace(descriptor, "Arial", false);
        if (latinFace != null) {
            resultRef[0] = result;
            latinFace.tryResolveMetrics(ch, descriptor, this.htmlDocument, resultRef);
            return resultRef[0];
        }
        return null;
    }

    /**
     * A source qualifies only if it has range word rangeNumber, a family name under key 0, a
     * non-zero word and bit bitIndex set. Its face under that name must then also resolve metrics,
     * and every other case returns null.
     */
    private TextWidthCalculator tryFontFamily(FontSourceInfo source, FontDescriptor descriptor, char ch, int rangeNumber, byte bitIndex) {
        TextWidthCalculator result;
        if (source == null) {
            return null;
        }
        // Too few words means the source gives no coverage for this band. For example, two words
        // with rangeNumber 2 returns null.
        if (source.getUnicodeRanges() == null || source.getUnicodeRanges().length < rangeNumber + 1) {
            return null;
        }
        if (source.getFamilyNames().size() == 0) {
            return null;
        }
        boolean[] isTableHaveKey = new boolean[1];
        String[] resultRef = new String[]{null};
        // The flag is true when no family name is stored under key 0; that first name is the one
        // the face lookup uses.
        isTableHaveKey[0] = !source.getFamilyNames().tryGetValue(0, resultRef);
        String fontFamilyName = resultRef[0];
        if (isTableHaveKey[0]) {
            return null;
        }
        long unicodeRange = source.getUnicodeRanges()[rangeNumber];
        // A zero word has no bit set, so it is rejected before the binary text is built.
        if (ValueConverter.toUnsignedLong(Long.valueOf(unicodeRange), 10) == 0L) {
            return null;
        }
        // The bit is read from the binary text by string position, counted from its last
        // character, which is the lowest bit. For example, word 0b1010 gives "1010", and
        // bitIndex 0 reads its trailing '0'. The length check guards the charAt.
        String unicodeRangeBits = ObjectConverter.toRadixString(ValueConverter.toLong(Long.valueOf(unicodeRange), 10), 2);
        if (unicodeRangeBits.length() >= ValueConverter.toIntClamped(bitIndex, 6) + 1 && unicodeRangeBits.charAt(unicodeRangeBits.length() - 1 - ValueConverter.toIntClamped(Byte.valueOf(bitIndex), 6)) == '1') {
            // The face is found by the source's family name and the requested descriptor, not by
            // the source itself. It can therefore be a different face of that family than the
            // source that passed the bit test.
            FontFace face = this.findFontFace(descriptor, fontFamilyName, false);
            result = null;
            TextWidthCalculator[] metricsRef = new TextWidthCalculator[]{result};
            boolean resolved = face != null && face.tryResolveMetrics(ch, descriptor, this.htmlDocument, metricsRef);
            result = metricsRef[0];
            if (resolved) {
                return result;
            }
            return null;
        }
        return null;
    }

    /**
     * Lowercases with the current culture before the lookup; only list entries 0 and 1 have
     * substitutes, and every other name returns null.
     */
    private String getSubstituteFamily(String familyName) {
        familyName = StringHelper.toLower(familyName, CultureInfo.getCurrent());
        int num = genericFamilies.indexOf(familyName);
        switch (num) {
            case 0: {
                return "Arial";
            }
            case 1: {
                return "Courier New";
            }
        }
        return null;
    }

    /**
     * Finds the best face of one family for the descriptor, cached by FontCacheKey. With
     * tryCssFontFaceRules the collector's faces are used when it knows the family, and the
     * factory's otherwise. Returns null when the family is unknown or no candidate survives the
     * stretch or style filtering.
     */
    private FontFace findFontFace(FontDescriptor descriptor, String familyName, boolean tryCssFontFaceRules) {
        FontFace face2;
        FontCacheKey cacheKey = new FontCacheKey(descriptor, familyName, tryCssFontFaceRules);
        FontFace[] faceRef = new FontFace[]{null};
        boolean hasCode = this.fontCache.tryGetValue(cacheKey, faceRef);
        FontFace face = faceRef[0];
        // A cache hit returns at once and skips all matching.
        if (hasCode) {
            return face;
        }
        FontFaceList matches = this.fontFaceCollector.getFacesByFamily(familyName);
        if (matches == null) {
            matches = FontFactory.getInstance().getFacesByName(familyName);
        }
        // When the flag is false, the collector's result is discarded and the factory list is used
        // instead.
        matches = tryCssFontFaceRules ? matches : FontFactory.getInstance().getFacesByName(familyName);
        if (matches == null) {
            return null;
        }
        // Narrow the candidates by stretch, then by style, then pick the closest weight
        GenericList<FontFace> preferredFaces = new GenericList<FontFace>();
        // Faces with exactly the requested stretch are kept first.
        Iterator<FontFace> iterator = matches.iterator();
        try {
            while (iterator.hasNext()) {
                face2 = iterator.next();
                if (face2.getStretch() != descriptor.stretch) continue;
                preferredFaces.addItem(face2);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Without an exact stretch, a requested value below 6 looks narrower first and 6 or above
        // looks wider first, each falling back to the other direction. Example: stretch 4 with
        // faces at 3 and 7 keeps the faces at 3.
        if (preferredFaces.size() == 0) {
            if (descriptor.stretch < 6) {
                if (!this.collectStretchBelow(descriptor.stretch, matches, preferredFaces) && !this.collectStretchAbove(descriptor.stretch, matches, preferredFaces)) {
                    return null;
                }
            } else if (!this.collectStretchAbove(descriptor.stretch, matches, preferredFaces) && !this.collectStretchBelow(descriptor.stretch, matches, preferredFaces)) {
                return null;
            }
        }
        // Style stage: normal and italic each accept the other as second choice, while any other
        // style tries itself and then italic.
        GenericList<FontFace> preferredFaces2 = new GenericList<FontFace>();
        if (CSSValue.op_Equality(descriptor.style, CSSKeywords.NORMAL)) {
            if (!this.collectMatchingFaces(descriptor.style, preferredFaces, preferredFaces2) && !this.collectMatchingFaces(CSSKeywords.ITALIC, preferredFaces, preferredFaces2)) {
                // With synthesis allowed, all stretch survivors stay candidates; otherwise the
                // family fails.
                if (descriptor.synthesiseStyle) {
                    preferredFaces2 = preferredFaces;
                } else {
                    return null;
                }
            }
        } else if (CSSValue.op_Equality(descriptor.style, CSSKeywords.ITALIC)) {
            if (!this.collectMatchingFaces(descriptor.style, preferredFaces, preferredFaces2) && !this.collectMatchingFaces(CSSKeywords.NORMAL, preferredFaces, preferredFaces2)) {
                if (descriptor.synthesiseStyle) {
                    preferredFaces2 = preferredFaces;
                } else {
                    return null;
                }
            }
        } else if (!this.collectMatchingFaces(descriptor.style, preferredFaces, preferredFaces2) && !this.collectMatchingFaces(CSSKeywords.ITALIC, preferredFaces, preferredFaces2)) {
            // Other styles never fail here: with no own-style or italic face, all stretch
            // survivors remain whatever synthesiseStyle says.
            preferredFaces2 = preferredFaces;
        }
        // An exact weight wins, and the first such candidate in list order is taken.
        iterator = preferredFaces2.iterator();
        try {
            while (iterator.hasNext()) {
                face2 = iterator.next();
                if (face2.getWeight() != descriptor.weight) continue;
                face = face2;
                break;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Weights below 400 search lighter, then heavier; above 500, heavier, then lighter.
        // Example: weight 300 with faces at 200 and 600 picks 200, and with only 600 it picks 600.
        if (face == null) {
            if (descriptor.weight < 400) {
                face2 = this.findLighterWeight(descriptor.weight, preferredFaces2);
                if (face2 == null) {
                    face2 = this.findHeavierWeight(descriptor.weight, preferredFaces2);
                }
                face = face2;
            } else if (descriptor.weight > 500) {
                face2 = this.findHeavierWeight(descriptor.weight, preferredFaces2);
                if (face2 == null) {
                    face2 = this.findLighterWeight(descriptor.weight, preferredFaces2);
                }
                face = face2;
            } else {
                // For 400 or 500 the other of the two is tried first. For 400 that means 500, then
                // the heaviest face below 400, then the lightest above 500; any weight in between,
                // such as 450, targets 400.
                int targetWeight = descriptor.weight == 400 ? 500 : 400;
                Iterator<FontFace> iterator2 = preferredFaces2.iterator();
                try {
                    while (iterator2.hasNext()) {
                        FontFace ff = iterator2.next();
                        if (ff.getWeight() != targetWeight) continue;
                        face = ff;
                        break;
                    }
                } finally {
                    if (ValueConverter.isInstanceOf(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                if (face == null) {
                    face2 = this.findLighterWeight(400, preferredFaces2);
                    if (face2 == null) {
                        face2 = this.findHeavierWeight(500, preferredFaces2);
                    }
                    face = face2;
                }
            }
        }
        // A null result is not cached, so the next call with the same key repeats the search.
        if (face == null) {
            return null;
        }
        this.fontCache.addItem(cacheKey, face);
        return face;
    }

    /**
     * Appends every face whose style equals style and reports whether matches is non-empty
     * overall, so items already in the list also count.
     */
    private boolean collectMatchingFaces(CSSValue style, GenericList<FontFace> faces, GenericList<FontFace> matches) {
        FontFace fface;
        Iterator iterator = faces.iterator();
        try {
            while (iterator.hasNext()) {
                fface = (FontFace) iterator.next();
                if (!CSSValue.op_Equality(fface.getStyle(), style)) continue;
                matches.addItem(fface);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return matches.size() != 0;
    }

    /**
     * Keywords at list positions 2 to 6 become concrete families and are flagged. Helvetica,
     * courier, unknown keywords and other primitive types come back as their CSS text. Matching
     * uses the lowercased text, so SERIF maps like serif.
     */
    private String resolveFamilyName(CSSPrimitiveValue fontFamily, boolean[] isGenericFamily) {
        // Only values of primitive type 23 are compared with the keyword list.
        if (fontFamily.getPrimitiveType() == 23) {
            switch (genericFamilies.indexOf(StringHelper.toLower(fontFamily.getCSSText(), CultureInfo.getCurrent()))) {
                default:
                    break;
                case 6:
                    isGenericFamily[0] = true;
                    return "Courier New";
                case 3:
                    isGenericFamily[0] = true;
                    return "Arial";
                case 4:
                    isGenericFamily[0] = true;
                    return "Comic Sans MS";
                case 5:
                    isGenericFamily[0] = true;
                    return "Arial";
                case 2:
                    isGenericFamily[0] = true;
                    return "Times New Roman";
            }
        }
        return fontFamily.getCSSText();
    }

    /**
     * Returns the heaviest face lighter than currentWeight, or null; among equal weights the first
     * one seen is kept. Faces at 0 or below are never picked because the best starts at 0, and at
     * 100 the search is skipped. Example: current 500 with faces 100, 300 and 700 returns the 300
     * face.
     */
    private FontFace findLighterWeight(int currentWeight, FontFaceList<FontFace> faces) {
        int bestMatchWeight = 0;
        if (currentWeight == 100) {
            return null;
        }
        FontFace lighterFont = null;
        Iterator<FontFace> iterator = faces.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace face = iterator.next();
                if (face.getWeight() >= currentWeight || face.getWeight() <= bestMatchWeight) continue;
                lighterFont = face;
                bestMatchWeight = face.getWeight();
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return lighterFont;
    }

    /**
     * Returns the lightest face heavier than currentWeight and below 1000, or null; at 900 the
     * search is skipped. Example: current 400 with faces 300, 600 and 800 returns 600.
     */
    private FontFace findHeavierWeight(int currentWeight, FontFaceList<FontFace> faces) {
        int bestMatchWeight = 1000;
        if (currentWeight == 900) {
            return null;
        }
        FontFace heavierFont = null;
        Iterator<FontFace> iterator = faces.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace face = iterator.next();
                if (face.getWeight() <= currentWeight || face.getWeight() >= bestMatchWeight) continue;
                heavierFont = face;
                bestMatchWeight = face.getWeight();
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return heavierFont;
    }

    /**
     * Collects all faces sharing the smallest stretch above currentStretch and returns whether any
     * were found. A narrower band clears earlier picks, and faces at exactly 9 are added while the
     * best is still 9. Example: current 5 with faces 8, 7, 7 adds 8, clears it on the first 7, and
     * ends with both 7 faces.
     */
    private boolean collectStretchAbove(int currentStretch, FontFaceList<FontFace> faces, GenericList<FontFace> results) {
        if (currentStretch == 9) {
            return false;
        }
        int bestMatch = 9;
        Iterator<FontFace> iterator = faces.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace face = iterator.next();
                if (face.getStretch() <= currentStretch) continue;
                if (face.getStretch() == bestMatch) {
                    results.addItem(face);
                    continue;
                }
                if (face.getStretch() >= bestMatch) continue;
                results.clear();
                bestMatch = face.getStretch();
                results.addItem(face);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return results.size() != 0;
    }

    /**
     * Collects all faces sharing the largest stretch below currentStretch and returns whether any
     * were found. The best starts at 1, so faces at 1 are added until a wider one clears them.
     * Example: current 5 with faces 2, 4, 4 ends with both 4 faces.
     */
    private boolean collectStretchBelow(int currentStretch, FontFaceList<FontFace> faces, GenericList<FontFace> matches) {
        if (currentStretch == 1) {
            return false;
        }
        int bestMatch = 1;
        Iterator<FontFace> iterator = faces.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace face = iterator.next();
                if (face.getStretch() >= currentStretch) continue;
                if (face.getStretch() == bestMatch) {
                    matches.addItem(face);
                    continue;
                }
                if (face.getStretch() <= bestMatch) continue;
                matches.clear();
                bestMatch = face.getStretch();
                matches.addItem(face);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return matches.size() != 0;
    }

    /**
     * Maps a character to a fixed family by code-point ranges, or returns null. Branches are
     * tested top to bottom and the first hit wins, so U+3042, which lies in both 3041–30FF and
     * 3041–33DD, gets the earlier branch's family.
     */
    private String getScriptFallbackFamily(char ch) {
        String fontFamilyName = null;
        if (ch == '\u201c' || ch == '\u201d' || ch == '\u2026' || ch == '\u2022') {
            fontFamilyName = "Times New Roman";
        } else if (ch >= '\u4e00' && ch <= '\u9fa5') {
            fontFamilyName = "SimSun";
        } else if (ch >= '\u3041' && ch <= '\u30ff') {
            fontFamilyName = "Yu Gothic";
        } else if (ch >= '\u4e00' && ch <= '\u9fa5' || ch == '\uFE45' || ch == '\uFE46') {
            fontFamilyName = "ms pgothic";
        } else if (ch >= '\u3041' && ch <= '\u33dd' && ch != '\u30fb') {
            fontFamilyName = "Gulim";
        } else if (ch >= '\u0530' && ch <= '\u058f' || ch >= '\u10a0' && ch <= '\u10ff') {
            fontFamilyName = "Sylfaen";
        } else if (ch >= '\uac00' && ch <= '\ud7af') {
            fontFamilyName = "Malgun Gothic";
        } else if (ch >= '\u0900' && ch <= '\u097f') {
            fontFamilyName = "mangal";
        } else if (ch >= '\u1200' && ch <= '\u137f') {
            fontFamilyName = "nyala";
        } else if (ch >= '\u0980' && ch <= '\u09ff') {
            fontFamilyName = "Vrinda";
        } else if (ch >= '\u0a80' && ch <= '\u0aff') {
            fontFamilyName = "Shruti";
        } else if (ch >= '\u0c80' && ch <= '\u0cff') {
            fontFamilyName = "Tunga";
        } else if (ch >= '\u0a00' && ch <= '\u0a7f') {
            fontFamilyName = "Raavi";
        } else if (ch >= '\u0d80' && ch <= '\u0dff') {
            fontFamilyName = "Iskoola Pota";
        } else if (ch >= '\u0b80' && ch <= '\u0bff') {
            fontFamilyName = "Latha";
        } else if (ch >= '\u0c00' && ch <= '\u0cff') {
            fontFamilyName = "Gautami";
        } else if (ch >= '\u0e00' && ch <= '\u0e7f') {
            fontFamilyName = "Tahoma";
        } else if (ch >= '\u0700' && ch <= '\u074f') {
            fontFamilyName = "Estrangelo Edessa";
        } else if (ch >= '\u0f00' && ch <= '\u0fff') {
            fontFamilyName = "Microsoft Himalaya";
        } else if (ch >= '\u0780' && ch <= '\u07bf') {
            fontFamilyName = "MV Boli";
        } else if (ch >= '\u0e80' && ch <= '\u0eff') {
            fontFamilyName = "DokChampa";
        } else if (ch >= '\u0b00' && ch <= '\u0b7f') {
            fontFamilyName = "Kalinga";
        } else if (ch >= '\u1000' && ch <= '\u109f') {
            fontFamilyName = "Myanmar Text";
        } else if (ch >= '\u1400' && ch <= '\u167f') {
            fontFamilyName = "Euphemia";
        } else if (ch >= '\u13a0' && ch <= '\u13ff') {
            fontFamilyName = "Plantagenet Cherokee";
        } else if (ch >= '\u1680' && ch <= '\u16ff' || ch >= '\u2300' && ch <= '\u23ff' || ch >= '\u2460' && ch <= '\u24ff' || ch >= '\u2000' && ch <= '\u209f' || ch >= '\u2500' && ch <= '\u25ff' || ch >= '\u2600' && ch <= '\u26ff' || ch >= '\u2700' && ch <= '\u27ef' || ch >= '\u2980' && ch <= '\u29ff' || ch >= '\u2cf9' && ch <= '\u2cff' || ch >= '\u2e00' && ch <= '\u2e44' || ch >= '\u3001' && ch <= '\u3003' || ch == '\u303d') {
            fontFamilyName = "Segoe UI Symbol";
        } else if (ch == '\u25cf') {
            fontFamilyName = "Times New Roman Bold";
        } else if (ch >= '\u1780' && ch <= '\u17ff') {
            fontFamilyName = "Khmer UI";
        } else if (ch >= '\u3008' && ch < '\u3041' || ch == '\u30fb') {
            fontFamilyName = "Arial Unicode MS";
        } else if (ch >= '\u1800' && ch <= '\u18af') {
            fontFamilyName = "Mongolian Baiti";
        } else if (ch >= '\ufd3f' && ch <= '\uff65') {
            fontFamilyName = "ms pgothic";
        } else if (ch >= '\u061e' && ch <= '\u06ff') {
            fontFamilyName = "Times New Roman";
        } else if (ch == '\uffe6') {
            fontFamilyName = "Yu Gothic UI";
        }
        return fontFamilyName;
    }

    /**
     * Descriptor built from each font property's initial value as resolved by the document's style
     * source.
     */
    private static class DefaultFontKey extends FontDescriptor {
        private DefaultFontKey(CSSValueList families, CSSValue style, CSSValue variant, CSSValue stretch, int weight, CSSValueList features, CSSValue decoration) {
            super(families, style, variant, stretch, weight, features, decoration);
        }

        /**
         * The weight is read through the primitive value's float value and clamped to an int.
         * Families and features are cast to value lists, so the initial values of those properties
         * must be lists.
         */
        public static FontDescriptor createFontKey(DomContext context) {
            return new DefaultFontKey(
                    (CSSValueList) DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_FAMILY),
                    DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_STYLE),
                    DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_VARIANT),
                    DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_STRETCH),
                    ValueConverter.toIntClamped(((CSSPrimitiveValue) DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_WEIGHT)).getFloatValue(9), 13),
                    (CSSValueList) DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_FEATURES),
                    DefaultFontKey.readStyleProperty(context, OperatorCode.FONT_DECORATION));
        }

        /**
         * Resolves the parser's initial value with the property's flags and with no element or
         * string context supplied.
         */
        private static CSSValue readStyleProperty(DomContext context, OperatorCode property) {
            ValueParserBase parser = context.getStyleSource().getValueParser(property);
            return parser.resolveValue(null, null, StringHelper.Empty, null, parser.getInitialValue(), context.getStyleSource().getFlags(property));
        }
    }

    /**
     * Value key for the face cache. Equality and hashing use the same seven fields, so keys from
     * different descriptor objects match when those fields agree.
     */
    private static class FontCacheKey implements IEquatable<FontCacheKey> {
        private final String familyName;
        private final int stretch;
        private final CSSValue style;
        private final int weight;
        private final boolean synthesiseStyle;
        private final boolean synthesiseWeight;
        private final boolean tryCssFontFaceRules;

        /**
         * The int and boolean fields are copied by value, while style keeps the descriptor's
         * reference.
         */
        public FontCacheKey(FontDescriptor descriptor, String familyName, boolean tryCssFontFaceRules) {
            this.familyName = familyName;
            this.stretch = descriptor.stretch;
            this.style = descriptor.style;
            this.weight = descriptor.weight;
            this.synthesiseStyle = descriptor.synthesiseStyle;
            this.synthesiseWeight = descriptor.synthesiseWeight;
            this.tryCssFontFaceRules = tryCssFontFaceRules;
        }

        @Override
        public int hashCode() {
            // Combines the same seven fields that matches compares, so equal keys hash alike; the
            // family hash is case-sensitive, like the ordinal comparison.
            return HashCombiner.combine(this.familyName.hashCode(), IntFormatter.toHashCode(this.stretch), this.style.hashCode(), IntFormatter.toHashCode(this.weight), BooleanHelper.toInt(this.synthesiseStyle), BooleanHelper.toInt(this.synthesiseWeight), BooleanHelper.toInt(this.tryCssFontFaceRules));
        }

        @Override
        public boolean equals(Object obj) {
            // A cast that yields null makes matches return false.
            return this.matches(ValueConverter.castTo(obj, FontCacheKey.class));
        }

        public boolean matches(FontCacheKey other) {
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }
            // Family names compare ordinally, so names differing only in case, such as "mono" and
            // "Mono", are separate cache entries.
            return StringHelper.isEqualOrdinal(this.familyName, other.familyName) && this.stretch == other.stretch && CSSValue.op_Equality(this.style, other.style) && this.weight == other.weight && this.synthesiseStyle == other.synthesiseStyle && this.synthesiseWeight == other.synthesiseWeight && this.tryCssFontFaceRules == other.tryCssFontFaceRules;
        }

        @Override
        public String toString() {
            // Diagnostic text in which stretch and weight are shown by their enum names.
            return StringHelper.format("Family: {0}, Stretch: {1}, Style: {2}, Weight: {3}, SynthesiseStyle: {4}, SynthesiseWeight: {5}, TryCssFontFaceRules: {6}", new Object[]{this.familyName, EnumHelper.getName(FontStretch.class, this.stretch), this.style, EnumHelper.getName(FontWeight.class, this.weight), Boolean.valueOf(this.synthesiseStyle), Boolean.valueOf(this.synthesiseWeight), Boolean.valueOf(this.tryCssFontFaceRules)});
        }
    }
}
