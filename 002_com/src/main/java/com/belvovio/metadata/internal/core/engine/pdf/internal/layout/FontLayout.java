/*
 * Chooses fonts that can show given text while laying out PDF content, and attaches a chosen font
 * to a page's resource dictionary. Text checks go through canRenderRange, which looks up a metric
 * for each character; selectFontForText builds on it by trying fonts until one covers a character
 * range, and findFontByCode and splitTextByGlyphs build on that. Name-based lookups (findFont,
 * findSystemFont, findFontByName) first consult the FontCache option list through findFontInCache,
 * then alias tables and fixed default family names. The static fields fontList and sourceMode are
 * shared by every caller, and findFontInCache with forFontLayout set also rewrites the FontCache
 * option list. Out values are passed as one-element arrays whose slot 0 the callee writes.
 */
package com.belvovio.metadata.internal.core.engine.pdf.internal.layout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.core.engine.pdf.ObjectBridge;
import com.belvovio.metadata.internal.core.engine.pdf.DocumentProperties;
import com.belvovio.metadata.internal.core.engine.pdf.FontSettings;
import com.belvovio.metadata.internal.core.engine.pdf.exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.core.engine.pdf.facades.QrSymbol;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.FontProgramEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.FontType;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.CharMetric;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.PdfNull;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.PdfNumber;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.FontBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.EmbeddableFontBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.NonEmbeddableFontEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.StandardFontEncoding;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.NonEmbeddableFontBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.support.LogFactory;
import com.belvovio.metadata.internal.core.engine.pdf.internal.support.DictionaryHelper;
import com.belvovio.metadata.internal.core.engine.pdf.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.core.engine.pdf.internal.cache.CacheManager;
import com.belvovio.metadata.internal.core.engine.pdf.internal.casting.CastHelper;
import com.belvovio.metadata.internal.core.engine.pdf.internal.characters.CharacterInfo;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.FontCharset;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.CompatibleFontExtension;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontnames.NameNormalizer;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.EmbeddedFontEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.FontNameEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.CustomFontSource;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontsources.FontBaseEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.core.engine.pdf.text.AngleRange;
import com.belvovio.metadata.internal.core.engine.pdf.text.TableReader;
import com.belvovio.metadata.internal.core.engine.pdf.text.NamedFontSource;
import com.belvovio.metadata.internal.core.engine.pdf.text.Watch;
import com.belvovio.metadata.internal.core.engine.pdf.text.MathUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FontLayout {
    private static final Logger logger = LogFactory.getLogger(FontLayout.class.getName());
    /**
     * Fonts that selectFontForText scans, in list order, when sourceMode is 2. setFontList may
     * store null, which getFontList replaces with a new empty list on its next call.
     */
    private static List<AcroForm> fontList = new ArrayList<AcroForm>();
    /**
     * Value 2 makes selectFontForText pick from fontList, value 3 from every descriptor in the
     * FontCache font map, and any other value from its fixed sequence of family names. The field
     * is static, so a change affects all later calls from any caller.
     */
    private static int sourceMode = 0;

    /**
     * Sets the embedded flag only when neither the first program entry of the descriptor nor the
     * font base itself is non-embeddable; the flag is never cleared here. Index 0 is read
     * directly, so the descriptor must have at least one program entry.
     */
    public static void markEmbedded(BaseFont baseFont) {
        if (!(baseFont.getFontBase().getDescriptor().getProgramEntries()[0] instanceof NonEmbeddableFontEntry)
                && !(baseFont.getFontBase() instanceof NonEmbeddableFontBase)) {
            baseFont.setEmbedded(true);
        }
    }

    /**
     * All three slots are cleared first, then each source is asked in array order; the first
     * source that returns true ends the loop, so earlier sources take precedence. If none
     * succeeds, the slots hold whatever the sources left in them, starting from null.
     */
    public static void tryFontProviders(FontSource[] fontSources, String fontName, ResourceCache resources, FontSettings.FontMode fontMode, boolean fallbackAllowed, boolean unit, FontNameInfo[] fontInfo, BaseFont[] baseFont, String[] fontResourceName) {
        baseFont[0] = null;
        fontResourceName[0] = null;
        fontInfo[0] = null;
        for (FontSource fontSource : fontSources) {
            if (fontSource.tryResolve(fontName, resources, fontMode, fallbackAllowed, unit, fontInfo, baseFont, fontResourceName)) {
                break;
            }
        }
    }

    /**
     * Same ordering rule as tryFontProviders, with the charset handed to every source through
     * tryResolveWithCharset.
     */
    public static void tryFontProvidersWithFallback(FontSource[] fontSources, String fontName, ResourceCache resources, FontSettings.FontMode fontMode, boolean fallbackAllowed, boolean unit, FontCharset charset, FontNameInfo[] fontInfo, BaseFont[] baseFont, String[] fontResourceName) {
        baseFont[0] = null;
        fontResourceName[0] = null;
        fontInfo[0] = null;
        for (FontSource fontSource : fontSources) {
            if (fontSource.tryResolveWithCharset(fontName, resources, fontMode, fallbackAllowed, unit, charset, fontInfo, baseFont, fontResourceName)) {
                break;
            }
        }
    }

    /**
     * Returns true and leaves the given form in slot 0 when its internal font can render every
     * character of s. Otherwise it returns false; slot 0 then holds a wrapped font from
     * findFontByCode, using the same style, or still the original form when no font was found.
     */
    public static boolean resolveFont(String s, AcroForm acroForm, AcroForm[] resolvedForm) {
        resolvedForm[0] = acroForm;
        if (canRenderText(acroForm.getInternalFont(), s))
            return true;

        FontBase fontForText = findFontByCode(s, acroForm.getInternalFont().getStyle());
        if (fontForText != null) {
            resolvedForm[0] = ObjectBridge.wrapFont(fontForText);
        }
        return false;
    }


    /**
     * Walks the font entries of the resource dictionary and builds a font object for each. A
     * simple font, or a composite or CID font that the compatibility extension accepts, is
     * returned with its resource name as soon as it can encode fontName. Any other font is looked
     * up in FontCache by base name and kept only if that copy renders the text. When no entry
     * fits, a font from findFontByCode is added to the resources, its program embedded, and
     * fontName encoded with it.
     */
    public static void findFontInResources(String fontName, ResourceCache resources, FontNameInfo[] fontInfo, BaseFont[] baseFont, String[] baseFontResourceName) {
        FontBase fontBase = null;
        CompatibleFontExtension compatibleFontExtension = CompatibleFontExtension.create(resources);
        if (resources.getFontResources() != null) {
            Iterator iterator = resources.getFontResources().getKeys().iterator();
            while (iterator.hasNext()) {
                String fontResourceName = (String) iterator.next();
                PdfDictionary dict = resources.getFontResources().getItem(fontResourceName);

                BaseFont font;
                // An indirect dictionary already has an object; a direct one is registered first
                // as a new indirect object so the factory builds the font from a reference.
                if (dict.isIndirect()) {
                    font = PdfObjectFactory.createFontFromDictionary(dict.getIndirectObject());
                } else {
                    font = PdfObjectFactory.createFontFromDictionary(
                            PdfObjectFactory.createIndirectObject(resources, resources.getDocument().getObjectRegistrar(), 0, dict));
                }
                // Read as (not composite and not CID) or accepted by the extension; only the
                // remaining composite or CID fonts reach the cache lookup below.
                if (!(font instanceof CompositeFont) && !(font instanceof CidFontProgram)
                        || compatibleFontExtension.isCompatible(font)) {
                    if (!font.tryEncode(fontName, fontInfo))
                        continue;
                    baseFont[0] = font;
                    baseFontResourceName[0] = fontResourceName;
                    return;
                }
                FontDescriptor fontDescriptor = FontCache.getInstance().findFont(font.getBaseFontName());
                if (fontDescriptor == null)
                    continue;
                FontBase fontBase2 = PdfObjectFactory.loadFontFromDescriptor(fontDescriptor);
                if (canRenderText(fontBase2, fontName)) {
                    fontBase = fontBase2;
                    // Leaving with fontBase set skips the findFontByCode fallback; the resource
                    // font is still not returned directly, and addFont creates the resource entry
                    // from this cache font.
                    break;
                }
            }
        }

        // Both flags are local constants passed by value, so the embedding step below runs on
        // every path that reaches it.
        boolean needToEmbed = true;
        boolean compatible = true;
        if (fontBase == null) {
            // Style 1 gives an empty suffix in getStyledFontName, so the plain form of each family
            // is tried.
            fontBase = findFontByCode(fontName, 1);
        }

        baseFont[0] = compatibleFontExtension.addFont(resources, fontBase, needToEmbed, compatible, baseFontResourceName);
        if (needToEmbed) {
            embedFontFile(resources, fontBase, baseFont[0]);
        }

        // fontInfo receives the encoding produced by the font that was just added, in place of any
        // value left by the failed encodings in the loop.
        baseFont[0].tryEncode(fontName, fontInfo);
    }

    /**
     * Requires baseFont[0] to hold a font on entry, because it is dereferenced while the sources
     * are built, and baseFontResourceName[0] to hold its resource name. Four sources are built
     * from that font: the embedded font with its resource name, its base font name, a by-name
     * source and a custom source, tried in that order. The sources keep their own reference, which
     * matters because tryFontProviders clears both slots before calling them. The two boolean
     * arguments passed on are both true.
     */
    public static void resolveFontProviders(String fontName, ResourceCache resources, FontNameInfo[] fontInfo, BaseFont[] baseFont, String[] baseFontResourceName) {
        FontSource[] embeddedFontSources = new FontSource[4];

        embeddedFontSources[0] = new EmbeddedFontEntry(baseFont[0], baseFontResourceName[0]);
        embeddedFontSources[1] = new FontNameEntry(baseFont[0].getBaseFontName());
        embeddedFontSources[2] = new FontSourceByName(baseFont[0]);
        embeddedFontSources[3] = new CustomFontSource(baseFont[0]);

        boolean fallbackAllowed = true;
        tryFontProviders(embeddedFontSources, fontName, resources, FontSettings.FontMode.UseStandardFont,
                true, fallbackAllowed, fontInfo, baseFont, baseFontResourceName);
    }

    /**
     * Returns without change when the first program entry or the font itself is non-embeddable.
     * Otherwise the font program bytes are read, wrapped in a stream whose Length1 is the byte
     * count, registered as an indirect object and stored as FontFile2 in the descriptor dictionary
     * of baseFont. When no bytes can be read nothing is stored.
     */
    static void embedFontFile(ResourceCache resources, FontBase font, BaseFont baseFont) {
        FontProgramEntry whichFontFile = font.getDescriptor().getProgramEntries()[0];

        if (CastHelper.is(font.getDescriptor().getProgramEntries()[0], NonEmbeddableFontEntry.class))
            return;
        if (CastHelper.is(font, NonEmbeddableFontBase.class))
            return;

        FontSubsetInfo fontSubsetInfo = null;
        // The direct path is taken when the font name is neither of the two names listed, or when
        // baseFont is already embedded, or when font is an EmbeddableFontBase. Only those two
        // names, with neither of the other conditions, use the shared stream cache below.
        if (!"Times New Roman".equals(font.getFontName()) && !"MS Gothic".equals(font.getFontName())
                || baseFont.isEmbedded() || CastHelper.is(font, EmbeddableFontBase.class)) {
            byte[] bs = DictionaryHelper.readFontData(whichFontFile);
            if (bs != null) {
                fontSubsetInfo = PdfObjectFactory.createStream(resources, 2, bs);
                // Length1 records the length of the raw program, so a 40000-byte program gives
                // Length1 40000.
                fontSubsetInfo.setEntry("Length1", PdfObjectFactory.createInteger(bs.length));
            }
        } else {
            // Font data for these shared fonts is cached and copied for each embedding.
            FontSubsetInfo[] compactFontSubsetArr = {null};
            // On a hit, tryGet fills slot 0. On a miss, the stream is built once and stored under
            // the font name, so later embeddings of the same font skip reading the bytes.
            boolean result = CacheManager.getInstance().getFontStreamCache().tryGet(font.getFontName(), compactFontSubsetArr);
            FontSubsetInfo fontSubsetInfo2 = compactFontSubsetArr[0];

            if (!result) {
                byte[] bs = DictionaryHelper.readFontData(whichFontFile);
                if (bs != null) {
                    fontSubsetInfo2 = PdfObjectFactory.createStream(resources, 2, bs);
                    fontSubsetInfo2.setEntry("Length1", PdfObjectFactory.createInteger(bs.length));
                    CacheManager.getInstance().getFontStreamCache().put(font.getFontName(), fontSubsetInfo2);
                }
            }

            if (fontSubsetInfo2 != null) {
                // A copy of the cached object is embedded, so each embedding gets its own stream
                // object and the cached one is never attached to a document here.
                fontSubsetInfo = fontSubsetInfo2.getObject().copy();
            }
        }
        if (fontSubsetInfo == null)
            return;

        // The stream becomes an indirect object of the document, so the descriptor refers to it by
        // reference.
        PdfReference indirectReference = PdfObjectFactory.createIndirectObject(resources, resources.getDocument().getObjectRegistrar(), 0,
                fontSubsetInfo);
        baseFont.getDictionary().getDescriptorDictionary().setValue("FontFile2", indirectReference);
    }

    /**
     * Applies the same chain of checks as isStringEncodable to the character's text, except that
     * the final FirstChar/LastChar range check uses the character's Unicode text rather than the
     * text that was encoded. Any failed step returns false at once, and fontInfo keeps whatever
     * tryEncode produced.
     */
    public static boolean isGlyphUsable(BaseFont font, CharacterInfo character,
                                        FontNameInfo[] fontInfo) {
        if (!font.tryEncode(character.getText(), fontInfo)) {
            return false;
        }
        if (CastHelper.is(font, SimpleFont.class) && !CastHelper.is(font,
                CompositeFont.class)) {
            if (StringUtils.indexOf(fontInfo[0].getEncodedText(), "") != -1) {
                return false;
            }
        }
        // Two consecutive zero characters in the encoded output reject the glyph for every font
        // type, composite fonts included.
        if (StringUtils.indexOf(fontInfo[0].getEncodedText(), "\0\0") != -1) {
            return false;

        }
        if (!isCharRangeValid(font, character.getUnicodeText())) {
            return false;
        }

        return true;
    }

    /**
     * tryEncode must succeed first. For a simple font that is not composite, even one zero
     * character in the encoded output rejects the string, while for any font two zeros in a row
     * reject it. Last, each character must lie within FirstChar..LastChar of a SimpleFont that has
     * widths: with FirstChar 32 and LastChar 126, "A" (65) passes and "é" (233) fails.
     */
    public static boolean isStringEncodable(BaseFont font, String value, FontNameInfo[] fontInfo) {
        if (!font.tryEncode(value, fontInfo)) {
            return false;
        }
        if (font instanceof SimpleFont && !(font instanceof CompositeFont)) {
            if (StringUtils.indexOfChar(fontInfo[0].getEncodedText(), '\0') != -1) {
                return false;
            }
        }
        if (StringUtils.indexOfWithComparison(fontInfo[0].getEncodedText(), "\0\0", (short) 4) != -1) {
            return false;
        }
        if (!isCharRangeValid(font, value)) {
            return false;
        }
        return true;
    }

    /**
     * The charset is dropped unless the font is composite, so simple fonts encode exactly as they
     * would without one; the later checks match isStringEncodable.
     */
    public static boolean isStringEncodableWithCharset(BaseFont font, String value, FontCharset charset, FontNameInfo[]
            fontNameInfo) {
        if (!CastHelper.is(font, CompositeFont.class)) {
            charset = null;
        }
        if (!font.tryEncodeWithCharset(value, fontNameInfo, charset)) {
            return false;
        }
        if (CastHelper.is(font, SimpleFont.class) && !CastHelper.is(font,
                CompositeFont.class)) {
            if (StringUtils.indexOf(fontNameInfo[0].getEncodedText(), "") != -1) {
                return false;
            }
        }
        if (StringUtils.indexOf(fontNameInfo[0].getEncodedText(), "\0\0") != -1) {
            return false;

        }
        if (!isCharRangeValid(font, value)) {
            return false;
        }
        return true;
    }

    /**
     * Tries three sources in order under ReplaceAnyway mode: a name entry built from the
     * normalized name of font, a source wrapping font itself, and a custom source around baseFont.
     * The name being resolved is fontResourceName. The result is whatever slot 0 holds afterwards,
     * which stays null unless a source writes a font there.
     */
    public static BaseFont createEmbeddedFont(
            ResourceCache resources, boolean allowFallback, boolean searchSystemFonts, BaseFont baseFont,
            FontBase font, String fontResourceName, QrSymbol.FormatInfo fallbackFonts, FontNameInfo[] fontNameInfo, String[] baseFontResourceName) {
        BaseFont embeddedFont = null;

        FontNameEntry fontNameEntry = new FontNameEntry(PdfObjectFactory.normalizeFontName(font.getFontName()));
        FontBaseEntry fontEntryByName = new FontBaseEntry(font);
        CustomFontSource fontSourceByName = new CustomFontSource(baseFont);

        FontSource[] fontSources = new FontSource[3];

        fontSources[0] = fontNameEntry;
        fontSources[1] = fontEntryByName;
        fontSources[2] = fontSourceByName;

        BaseFont[] myBaseFont = {embeddedFont};

        tryFontProviders(fontSources, fontResourceName,
                resources, FontSettings.FontMode.ReplaceAnyway,
                allowFallback, searchSystemFonts, fontNameInfo, myBaseFont, baseFontResourceName);
        embeddedFont = myBaseFont[0];

        return embeddedFont;
    }

    /**
     * A standard Type1 name gets a standard font object built from its standard index. Any other
     * font gets a new font dictionary derived from systemFont. When the source is composite, its
     * composite data is copied into the new font, and the cast requires the factory to have
     * produced a CompositeFont for that dictionary.
     */
    private static BaseFont createFontObject(BaseFont sourceFont, FontBase systemFont, DictionaryBase fontDictEntry) {

        CompositeFont sourceCompFont = CastHelper.as(sourceFont, CompositeFont.class);
        BaseFont fallbackFont;
        if (NameNormalizer.isStandardFont(systemFont.getFontName()) &&
                systemFont.getFontType() == FontType.Type1) {
            int[] fallbackMapping = {0};
            // Slot 0 starts at 0 and receives the index of the standard name found by the lookup.
            NameNormalizer.tryGetStandardFontIndex(systemFont.getFontName(), fallbackMapping);
            fallbackFont = PdfObjectFactory.createStandardFont(fontDictEntry, fallbackMapping[0]);
        } else {
            fallbackFont = PdfObjectFactory.createFontFromDictionary(PdfObjectFactory.createFontDictionary(fontDictEntry, systemFont));

            if (sourceCompFont != null) {
                CompositeFont destCompFont = (CompositeFont) fallbackFont;
                destCompFont.copyFrom(sourceCompFont);
            }
        }

        return fallbackFont;
    }

    /**
     * For an embedded, unsubstituted font with a base name, the cached system copy of that font is
     * tried first and returned only if every character of text has a real metric. A missing
     * metric, or no cached copy, leads to a font that findFontByCode picks for the whole text in
     * the font's style, created in the font's context. Fonts that fail the first test go straight
     * to that path. Unlike canRenderRange, this loop checks whitespace and does not join surrogate
     * pairs.
     */
    public static FontBase getFontForText(String text, BaseFont font) {

        if (font.isEmbedded() && !font.isSubstituted() && !StringUtils.isNullOrEmpty(font.getBaseFontName())) {
            FontDescriptor fontDescriptor = FontCache.getInstance().findFont(font.getBaseFontName());
            FontBase fontBase = null;
            if (fontDescriptor != null) {
                fontBase = PdfObjectFactory.loadFontFromDescriptor(fontDescriptor);
                for (int index = 0; index < text.length(); index++) {
                    char finalChar = text.charAt(index);
                    CharMetric metric = fontBase.getEncoding().getMetric(finalChar);
                    // notEquals returning false means the metric is one of the placeholder
                    // instances, so a null metric or either placeholder marks the glyph as
                    // missing.
                    if (metric == null || !CharMetric.notEquals(metric, PdfNumber.getInstance()) || !CharMetric.notEquals(metric, PdfNull.getInstance())) {
                        return PdfObjectFactory.createFontBase(font.getContext(), findFontByCode(text, font.getFontBase().getStyle()).getDescriptor());
                    }
                }
            }
            // fontBase is null here only when the cache had no descriptor for the base name.
            return fontBase != null ? fontBase : PdfObjectFactory.createFontBase(font.getContext(), findFontByCode(text, font.getFontBase().getStyle()).getDescriptor());
        }


        return PdfObjectFactory.createFontBase(font.getContext(), findFontByCode(text, font.getFontBase().getStyle()).getDescriptor());
    }

    /**
     * Cache options come first; this call also refreshes the custom-directory option. Fonts that
     * are not FontProgram, or whose descendant is not CJK, go to findFontByName. A CJK font is
     * matched against the gothic alias table, and a match yields a NamedFontSource that maps the
     * original name to the matched family and carries its descriptor.
     */
    public static TableReader findSystemFont(BaseFont font) {
        TableReader fontReader = findFontInCache(font.getBaseFontName(), font.isSubstitutionAllowed(), true);
        if (fontReader != null) {
            return fontReader;
        }

        // Short-circuiting means the descendant is cast to CompositeFont only for FontProgram
        // instances, and that cast requires the descendant to be composite.
        if (!CastHelper.is(font, FontProgram.class)
                ||
                !((CompositeFont) ((FontProgram) font).getDescendantFont()).isCjk()) {
            return findFontByName(font.getBaseFontName());
        }

        String matchedFontName = null;
        FontDescriptor matchedFont = null;
        FontDescriptor[] matchedFontArr = {matchedFont};
        String[] matchedFontNameArr = {matchedFontName};

        // The name is trimmed for alias matching, while the returned NamedFontSource keeps the
        // untrimmed base font name.
        FontLayout.findGothicFont(StringUtils.trim(font.getBaseFontName()), matchedFontArr, matchedFontNameArr);

        matchedFont = matchedFontArr[0];
        matchedFontName = matchedFontNameArr[0];

        if (matchedFont == null) {
            return findFontByName(font.getBaseFontName());
        }
        NamedFontSource fontOption = new NamedFontSource(font.getBaseFontName(), matchedFontName);
        MathUtil2.setFontDescriptor(fontOption, matchedFont);
        return fontOption;
    }


    /**
     * Starts with the default gothic family name. Every alias whose key occurs in fontName
     * overwrites it, so the last matching entry in table order wins. The final name is then looked
     * up exactly, and the method returns whether a descriptor was found. matchedFontName is set
     * even when the lookup fails.
     */
    static boolean findGothicFont(String fontName, FontDescriptor[] result, String[] matchedFontName) {
        matchedFontName[0] = "MS Gothic";
        for (KeyValuePair<String, String> fontPair : NameNormalizer.getGothicFontAliases()) {
            if (!StringUtils.contains(fontName, fontPair.getKey())) {
                continue;
            }
            matchedFontName[0] = fontPair.getValue();
        }

        result[0] = FontCache.getInstance().findFontExact(matchedFontName[0],
                false, true);

        return result[0] != null;
    }

    /**
     * Cache options are checked first, which also refreshes them; otherwise findFontByName runs,
     * and it always builds a new source, so this method never returns null.
     */
    public static TableReader findFont(String fontName, boolean isEmbedded) {
        TableReader fontReader = findFontInCache(fontName, isEmbedded, true);
        if (fontReader != null) {
            return fontReader;
        }

        return findFontByName(fontName);
    }

    /**
     * Standard PDF font names map to a cache family through getStandardFontName. Other names go
     * through the alias table, and a name that matches no alias falls back to the default serif
     * name. The chosen name is then looked up, then the default serif name. The requested name
     * itself is tried next, then a last-resort family. The returned source pairs the requested
     * name with the final name, and its descriptor can still be null if every lookup missed.
     */
    public static TableReader findFontByName(String fontName) {
        FontDescriptor matchedFont = null;
        String matchedFontName = null;
        if (NameNormalizer.isStandardFont(fontName)) {
            matchedFontName = FontLayout.getStandardFontName(fontName);
        }

        if (matchedFontName == null) {
            FontDescriptor[] fontDescriptorArr = {matchedFont};
            String[] matchedFontNameArr = {matchedFontName};

            boolean result = FontLayout.findFontWithMatch(fontName, fontDescriptorArr, matchedFontNameArr);

            matchedFont = fontDescriptorArr[0];
            matchedFontName = matchedFontNameArr[0];

            if (!result) {
                matchedFontName = "TimesNewRoman";
            }
        }

        FontDescriptor fontDescriptor = matchedFont;

        if (fontDescriptor == null) {
            fontDescriptor = FontCache.getInstance().findFont(matchedFontName);
        }

        if (fontDescriptor == null) {
            matchedFontName = "TimesNewRoman";
            fontDescriptor = FontCache.getInstance().findFont(matchedFontName);
        }

        // This check follows the cache lookups, so in substitution mode 1 the document's default
        // font replaces any descriptor already found.
        if (DocumentProperties.getFontSubstitutionMode() == 1) {
            fontDescriptor = DocumentProperties.getDefaultFont().getInternalFont().getDescriptor();
            matchedFontName = fontDescriptor.getName();
        }
        // Reached with a null descriptor only when every earlier lookup missed, so the requested
        // name is tried unchanged.
        if (fontDescriptor == null) {
            matchedFontName = fontName;
            fontDescriptor = FontCache.getInstance().findFont(matchedFontName);
        }
        if (fontDescriptor == null) {
            matchedFontName = "DejaVu Serif";
            fontDescriptor = FontCache.getInstance().findFont(matchedFontName);
        }
        NamedFontSource fontOption = new NamedFontSource(fontName, matchedFontName);
        MathUtil2.setFontDescriptor(fontOption, fontDescriptor);
        return fontOption;
    }

    /**
     * Maps the index from tryGetStandardFontIndex to a cache family name, and returns the default
     * serif name when the lookup fails. Indexes 0 to 3 and 7 give plain names. Indexes 4 to 6 add
     * the Bold suffix, 8 to 10 the Italic suffix and 11 to 13 the BoldItalic suffix, joined with a
     * hyphen; for example, index 6 gives the family of index 2 followed by "-Bold". Any index
     * outside 0 to 13 keeps the default serif name.
     */
    public static String getStandardFontName(String fontName) {
        String matchedFontName = "TimesNewRoman";
        int fontType = 0;
        int[] fontTypeArr = {fontType};

        boolean found = NameNormalizer.tryGetStandardFontIndex(fontName, fontTypeArr);

        fontType = fontTypeArr[0];

        if (!found) {
            return matchedFontName;
        }

        switch (fontType) {
            case 0:
                matchedFontName = "TimesNewRoman";
                break;
            case 1:
                matchedFontName = "Arial";
                break;
            case 2:
                matchedFontName = "CourierNew";
                break;
            case 3:
                matchedFontName = "Segoe UI Symbol";
                break;
            case 4:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"TimesNewRoman", getStyledFontName(2)});
                break;
            case 5:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"Arial", getStyledFontName(2)});
                break;
            case 6:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"CourierNew", getStyledFontName(2)});
                break;
            case 7:
                matchedFontName = "DjVuDingbats";
                break;
            case 8:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"TimesNewRoman", getStyledFontName(4)});
                break;
            case 9:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"Arial", getStyledFontName(4)});
                break;
            case 10:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"CourierNew", getStyledFontName(4)});
                break;
            case 11:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"TimesNewRoman", getStyledFontName(6)});
                break;
            case 12:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"Arial", getStyledFontName(6)});
                break;
            case 13:
                matchedFontName = StringUtils.format("{0}-{1}", new Object[]{"CourierNew", getStyledFontName(6)});
                break;
        }

        return matchedFontName;
    }

    /**
     * The first alias whose key occurs in fontName wins. The key is replaced by its value inside
     * the name, so for an alias key "X" with value "Y" the name "X-Bold" becomes "Y-Bold", which
     * is then looked up exactly. Any match returns true even when that lookup fails; in that case
     * the name becomes the sans default and the result slot stays null. With no match it returns
     * false with a null name.
     */
    static boolean findFontWithMatch(String fontName, FontDescriptor[] result, String[] matchedFontName) {
        matchedFontName[0] = null;
        for (KeyValuePair<String, String> fontPair : NameNormalizer.getFontAliases()) {
            if (!StringUtils.contains(fontName, fontPair.getKey())) {
                continue;
            }
            matchedFontName[0] = StringUtils.replace(fontName, fontPair.getKey(), fontPair.getValue());
            result[0] = FontCache.getInstance().findFontExact(matchedFontName[0],
                    false, true);
            if (result[0] == null) {
                matchedFontName[0] = "Arial";
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the first option that is a NamedFontSource marked custom. It is removed when no font
     * directory is set or when its source path differs from the current directory. Then, whenever
     * the directory is set and not empty, a new custom source for fontName pointing at that
     * directory is added.
     */
    private static void updateFontCache(String fontName) {
        NamedFontSource customFont = null;

        for (TableReader fontOption : FontCache.getInstance().getFontOptions()) {
            customFont = CastHelper.as(fontOption, NamedFontSource.class);
            // A NamedFontSource that is not marked custom is reset to null, so only a custom
            // source ends the search.
            if (customFont == null || !MathUtil2.isCustom(customFont)) {
                customFont = null;
            }
            if (customFont != null) {
                break;
            }
        }

        if (customFont != null && (FontCache.getInstance().getFontDirectory() == null ||
                !customFont.getSourcePath().equals(FontCache.getInstance().getFontDirectory()))) {
            FontCache.getInstance().getFontOptions().removeSource(customFont);
        }

        String fontDirectory = FontCache.getInstance().getFontDirectory();
        if (fontDirectory != null && !fontDirectory.isEmpty()) {
            FontCache.getInstance().getFontOptions().addSource(
                    new NamedFontSource(fontName, FontCache.getInstance().getFontDirectory(), true));
        }
    }

    /**
     * Looks at the options in list order, and the first one that yields a font wins; null means
     * the list was empty or nothing matched. A resource-based provider answers from its cache by
     * name, embedded flag and layout flag. A NamedFontSource must match the name under the given
     * comparison mode. A substitution provider is consulted only for embedded fonts. Results from
     * the providers are wrapped in a new TableReader that holds the descriptor.
     */
    public static TableReader findFontInCache(String fontName, boolean isEmbedded, boolean forFontLayout) {
        if (forFontLayout) {
            FontLayout.updateFontCache(fontName);
        }

        // With forFontLayout set, the refresh above has already run, so the list reflects the
        // current font directory.
        if (FontCache.getInstance().getFontOptions().size() <= 0) {
            return null;
        }

        for (TableReader fontReader : FontCache.getInstance().getFontOptions()) {
            NamedFontSource customFont = CastHelper.as(fontReader, NamedFontSource.class);
            Watch fontFactoryProvider = CastHelper.as(fontReader, Watch.class);
            AngleRange fontResourceBasedFontProvider = CastHelper.as(fontReader, AngleRange.class);

            if (fontResourceBasedFontProvider != null) {

                AngleRange.CacheKey key =
                        new AngleRange.CacheKey(fontName, isEmbedded, forFontLayout);

                AcroForm[] resolvedForm = {null};

                boolean inCache = fontResourceBasedFontProvider.tryGetFont(key, resolvedForm);
                AcroForm resolvedAcroForm = resolvedForm[0];

                // Only a cached form that has an internal font produces a result; any other case
                // falls through to the next option.
                if (inCache && resolvedAcroForm != null) {
                    if (resolvedAcroForm.getInternalFont() != null) {
                        FontDescriptor fontDescriptor;
                        fontDescriptor = resolvedAcroForm.getInternalFont().getDescriptor();

                        TableReader fontOption2 = new TableReader();
                        MathUtil2.setFontDescriptor(fontOption2, fontDescriptor);
                        return fontOption2;
                    }
                }
            } else if (customFont != null) {
                if (!StringUtils.equalsWithComparison(customFont.getFontName(), fontName, (short) 1))
                {
                    continue;
                }

                if (MathUtil2.getFontDescriptor(customFont) == null) {
                    // The descriptor is loaded from the source path once and stored on the option,
                    // so later lookups reuse it.
                    MathUtil2.setFontDescriptor(customFont, FontCache.getInstance().findFont(customFont.getSourcePath()));
                }

                // A custom source whose path gives no font raises an error instead of being
                // skipped. A source that is not custom is returned even with a null descriptor.
                if (customFont.getFontDescriptor() == null && MathUtil2.isCustom(customFont)) {
                    throw new FontNotFoundException(StringUtils.format("Font '{0}' cannot be found.", new Object[]{customFont.getSourcePath()}));
                }
                return customFont;
            } else if (fontFactoryProvider != null && isEmbedded) {
                int fontFormat;
                FontDescriptor fontReader2 = null;
                fontFormat = fontFactoryProvider.getSubstitutionMode();
                // Mode 0 accepts only an exact cache hit; mode 1 falls back to the provider's
                // fallback font. Any other mode leaves the descriptor null, and the loop moves on
                // to the next option.
                switch (fontFormat) {
                    case 0:
                        fontReader2 = FontCache.getInstance().findFont(fontName);
                        break;
                    case 1:
                        fontReader2 = FontCache.getInstance().findFont(fontName);
                        if (fontReader2 == null) {
                            fontReader2 = fontFactoryProvider.getFallbackFont().getInternalFont().getDescriptor();
                        }
                        break;
                }
                if (fontReader2 != null) {
                    TableReader fontOptionGroup = new TableReader();
                    MathUtil2.setFontDescriptor(fontOptionGroup, fontReader2);
                    return fontOptionGroup;
                }
            }
        }

        return null;
    }

    /**
     * Picks a font that renders all of text in the given style through selectFontForText, then
     * prefers a cache option registered for that font's family name, reloading the font from the
     * option's descriptor. Without such an option the selected font is returned. For empty text
     * the range is 0..-1, so canRenderRange accepts the first font that loads.
     */
    public static FontBase findFontByCode(String text, int fontType) {
        FontBase result = selectFontForText(text, fontType, 0, text.length() - 1);
        String result2 = result.getFamilyName();

        TableReader fontOption = findFontInCache(result2, false, true);
        if (fontOption != null)
            return PdfObjectFactory.loadFontFromDescriptor(fontOption.getFontDescriptor());
        return result;
    }

    /**
     * The list is stored without copying, so later changes by the caller are seen by
     * selectFontForText; null is allowed.
     */
    public static void setFontList(List<AcroForm> list) {
        fontList = list;
    }

    /**
     * Replaces a null list with a new empty one and keeps it, so callers can always iterate the
     * result.
     */
    public static List<AcroForm> getFontList() {
        if (fontList == null)
            fontList = new ArrayList<AcroForm>();
        return fontList;
    }

    public static int getSourceMode() {
        return sourceMode;
    }

    public static void setSourceMode(int val) {
        sourceMode = val;
    }

    /**
     * endIndex is inclusive, so a surrogate pair at i is passed as i..i+1. Modes 2 and 3 return
     * the first font from fontList or from the cache font map that renders the range, otherwise a
     * fixed standard font from the cache. In other modes, a fixed sequence of family names is
     * tried, some with the style suffix, and the first that renders the range wins. If none does,
     * fonts that loaded but could not render the range are used, then the sans default, then a
     * last-resort family.
     */
    public static FontBase selectFontForText(String text, int style, int startIndex,
                                             int endIndex) {
        FontBase result = null;
        if (getSourceMode() == 2) {
            FontBase fbase = null;

            for (AcroForm acroForm : getFontList()) {
                FontBase ft = PdfObjectFactory.loadFontFromDescriptor(acroForm.getInternalFont().getDescriptor());

                if (ft == null)
                    continue;

                if (canRenderRange(ft, text, startIndex, endIndex)) {
                    fbase = ft;
                    break;
                }
            }
            if (fbase == null) {
                fbase = PdfObjectFactory.loadFontFromDescriptor(
                        FontCache.getInstance().findFont("Helvetica"));
            }
            return fbase;
        } else if (getSourceMode() == 3) {
            FontBase fbase = null;

            for (FontDescriptor ft : FontCache.getInstance().getFontMap().getValues()) {
                FontBase fontBase = PdfObjectFactory.loadFontFromDescriptor(ft);
                if (fontBase == null)
                    continue;

                if (canRenderRange(fontBase, text, startIndex, endIndex)) {
                    fbase = fontBase;
                    break;
                }
            }
            if (fbase == null) {
                fbase = PdfObjectFactory.loadFontFromDescriptor(
                        FontCache.getInstance().findFont("Helvetica"));
            }
            return fbase;
        }

        // Try a fixed sequence of fallback fonts until one can render the text.
        FontBase sourceFont = null;

        FontBase[] fontBaseArr = {sourceFont};
        boolean result2 = FontLayout.tryFontNamed(StringUtils.concatAll(

                new String[]{"Times New Roman", getStyledFontName(style)}),
                text, startIndex, endIndex, fontBaseArr);

        sourceFont = fontBaseArr[0];
        // Keeps the first font that loaded, even if it failed the range check, so it can serve as
        // the second fallback after the whole sequence fails.
        FontBase timesFont = sourceFont;

        if (result2) {
            result = sourceFont;
            return result;
        }

        // The gothic attempt has its own slot, so its font survives the later attempts and becomes
        // the first fallback.
        FontBase gothicFont = null;
        FontBase[] gothicFontArr = {gothicFont};

        result2 = FontLayout.tryFontNamed(
                "MS Gothic", text, startIndex, endIndex, gothicFontArr);
        gothicFont = gothicFontArr[0];
        if (result2) {
            result = gothicFont;
            return result;
        }

        // Resetting the slot does not change the outcome, because tryFontNamed clears it on entry;
        // the value left after each attempt is the font from that attempt only.
        fontBaseArr[0] = sourceFont;

        result2 = FontLayout.tryFontNamed(
                "Arial Unicode MS", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;

        result2 = FontLayout.tryFontNamed(StringUtils.concatAll(

                new String[]{"Arial", getStyledFontName(style)}),
                text, startIndex, endIndex, fontBaseArr);

        sourceFont = fontBaseArr[0];

        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;
        result2 = FontLayout.tryFontNamed(StringUtils.concatAll(
                new String[]{"Calibri", getStyledFontName(style)}),
                text, startIndex, endIndex, fontBaseArr);

        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;

        result2 = FontLayout.tryFontNamed(
                "Symbol", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;

        result2 = FontLayout.tryFontNamed(
                "Segoe UI Symbol", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;

        result2 = FontLayout.tryFontNamed(
                "DjVuDingbats", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;
        result2 = FontLayout.tryFontNamed("", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;
        result2 = FontLayout.tryFontNamed(
                "Segoe UI Historic", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        fontBaseArr[0] = sourceFont;
        result2 = FontLayout.tryFontNamed("", text, startIndex, endIndex, fontBaseArr);
        sourceFont = fontBaseArr[0];
        if (result2) {
            result = sourceFont;
            return result;
        }

        // A font that loaded but cannot render the whole range is still preferred over the fixed
        // defaults below: first the gothic font, then the styled serif font.
        if (gothicFont != null) {
            return gothicFont;
        }
        if (timesFont != null) {
            return timesFont;
        }
        // An exception while loading the sans default is logged at INFO level; either that or a
        // null result leads to the last-resort family.
        try {

            sourceFont = PdfObjectFactory.loadFontFromDescriptor(
                    FontCache.getInstance().findFont("Arial"));
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur, Font Arial was not found", e);
        }
        if (sourceFont == null) {
            sourceFont = PdfObjectFactory.loadFontFromDescriptor(
                    FontCache.getInstance().findFont("DejaVu Serif"));
        }
        return sourceFont;
    }


    /**
     * Style 1 returns an empty suffix before the bits are read. Otherwise bit 2 adds "Bold" and
     * bit 4 adds "Italic", in that order: 6 gives "BoldItalic", 4 gives "Italic", and 0 gives an
     * empty suffix.
     */
    private static String getStyledFontName(int style)
    {
        String fontStyledPostfix = StringUtils.EMPTY;

        if (style == 1) {
            return fontStyledPostfix;
        }

        if ((style & 2) != 0) {
            fontStyledPostfix = StringUtils.concat(fontStyledPostfix, "Bold");
        }

        if ((style & 4) != 0) {
            fontStyledPostfix = StringUtils.concat(fontStyledPostfix, "Italic");
        }

        return fontStyledPostfix;
    }

    /**
     * On a cache hit the loaded font stays in slot 0 even when the range check fails, and the
     * caller may use it as a fallback; on a miss the slot is null and the result is false.
     */
    private static boolean tryFontNamed(String fontName, String text, int startIndex, int endIndex,
                                        FontBase[] out_fontBase) {
        out_fontBase[0] = null;

        FontDescriptor fontDescriptor = FontCache.getInstance().findFont(fontName);
        if (fontDescriptor != null) {
            out_fontBase[0] = PdfObjectFactory.loadFontFromDescriptor(fontDescriptor);
            return canRenderRange(out_fontBase[0], text, startIndex, endIndex);
        }
        return false;
    }

    /**
     * Empty text yields the range 0..-1, so the result is true without any metric lookup.
     */
    public static boolean canRenderText(FontBase buf, String text) {
        // Checks whether the font can render every character of the text.
        final int length = text.length();
        return canRenderRange(buf, text, 0, length - 1);
    }

    /**
     * Standard fonts with standard encoding, except ZapfDingbats, accept any text that
     * canUseStandardEncoding approves, with no per-character lookup. Otherwise every
     * non-whitespace character in the inclusive range needs a metric that is neither null nor one
     * of the two placeholder instances.
     */
    public static boolean canRenderRange(FontBase font, String text, int startIndex, int endIndex) {
        if (CastHelper.is(font.getEncoding(), StandardFontEncoding.class) && NameNormalizer.isStandardFont(font.getFontName()) &&
                !"ZapfDingbats".equals(font.getFontName()) && NameNormalizer.canUseStandardEncoding(text))
            return true;

        for (int index = startIndex; index <= endIndex; index++) {
            char finalChar = text.charAt(index);
            if (CharUtils.isWhiteSpace(finalChar)) {
                continue;
            }

            long unicodeChar = finalChar;
            if (unicodeChar >= 0x00D800 && unicodeChar <= 0x00DBFF) {
                if (index < text.length() - 1)
                    ++index;

                finalChar = text.charAt(index);

                if (finalChar >= 0x00DC00 && finalChar <= 0x00DFFF) {
                    unicodeChar = combineSurrogates(unicodeChar, finalChar);
                } else {
                    return false;
                }
            }

            CharMetric metric = font.getEncoding().getMetric(unicodeChar);
            if (metric == null || metric.equals(PdfNumber.getInstance()) || metric.equals(PdfNull.getInstance())) {
                return false;
            }
        }

        return true;
    }

    // Combines a UTF-16 surrogate pair into a code point, using unsigned 32-bit arithmetic.
    public static long combineSurrogates(long a, long b) {
        // Subtracts each surrogate base, shifts the high part by multiplying by 0x400, and adds
        // 0x10000; each step is masked to 32 bits. For a = 0xD83D and b = 0xDE00: 0x3D * 0x400 =
        // 0xF400, plus 0x10000 gives 0x1F400, plus 0xDE00 - 0xDC00 = 0x200 gives 0x1F600.
        return ((0x00010000L + (((((a & 0x00FFFFFFFFL) - 0x00D800L) & 0x00FFFFFFFFL) *
                0x00400L) & 0x00FFFFFFFFL) & 0x00FFFFFFFFL) +
                (((b & 0x00FFFFFFFFL) - 0x00DC00L) & 0x00FFFFFFFFL)) & 0x00FFFFFFFFL;
    }

    /**
     * Widens both chars to long, so the result is the same as calling combineSurrogates with their
     * numeric values.
     */
    static long combineSurrogateChars(char a, char b) {
        return FontLayout.combineSurrogates((long) a, (long) b);
    }

    public static TableReader findFontByFile(String fontName, boolean isEmbedded,
                                             FontDescriptor planeDescriptor) {
        return null;
    }


    /**
     * Splits text into runs, each assigned one font. Characters the requested font covers extend
     * the current run of that font; whitespace is skipped but lies inside a run when it sits
     * between covered characters. For a font covering "a" but not "β", "aβa" gives runs [0,0],
     * [1,1] with a fallback font, and [2,2]; "aββ" gives [0,0] and [1,2], because the adjacent
     * fallback run is extended.
     */
    public static GenericList<FontRun> splitTextByGlyphs(FontBase font, String text) {
        GenericList<FontRun> result = new GenericList<FontRun>();
        FontNameMap<String, FontBase> fontNameMap = new FontNameMap<String, FontBase>();
        FontRun currentRun = null;

        for (int i = 0; i < text.length(); i++) {
            char unicodeChar = text.charAt(i);
            // A surrogate pair skips the reuse steps below and gets its own two-character run, and
            // the loop then steps over the low half.
            boolean isSurrogatePair = CharUtils.isSurrogatePair(text, i);
            int plusIndex = 0;
            if (isSurrogatePair)
                plusIndex = 1;

            if (CharUtils.isWhiteSpace(unicodeChar)) {
                continue;
            }

            if (!hasGlyph(font, unicodeChar)) {
                FontBase missingFont = null;
                boolean found = false;

                // try to get required glyph from the previous font (if ranges are continuous)
                if (!isSurrogatePair && currentRun != null && currentRun.getFont() != font &&
                        currentRun.getEndIndex() == i - 1 &&
                        hasGlyph(currentRun.getFont(), unicodeChar)) {
                    currentRun.setEndIndex(i);
                    found = true;
                }

                if (!isSurrogatePair && !found) {
                    // try to get required glyph from any of the previously used fonts
                    for (String key : fontNameMap.getKeys()) {
                        // Fallback fonts are kept by font name, so each name is tried once, in map
                        // order; a match starts a new one-character run.
                        missingFont = fontNameMap.get_Item(key);
                        if (!hasGlyph(missingFont, unicodeChar)) {
                            continue;
                        }
                        currentRun = new FontRun(text, missingFont);
                        result.addItem(currentRun);
                        currentRun.setStartIndex(i);
                        currentRun.setEndIndex(i);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // Style 1 selects the plain form of each family, so the original font's bold
                    // or italic style is not carried into the fallback.
                    missingFont = FontLayout.selectFontForText(text, 1, i, i + plusIndex);
                    currentRun = new FontRun(text, missingFont);
                    result.addItem(currentRun);
                    currentRun.setStartIndex(i);
                    currentRun.setEndIndex(i + plusIndex);
                    i += plusIndex;
                }

                // Records a fallback under its font name, keeping the first font seen for each
                // name, so later missing characters can reuse it without another search.
                if (missingFont != null) {
                    if (!fontNameMap.containsKey(missingFont.getFontName())) {
                        fontNameMap.addItem(missingFont.getFontName(), missingFont);
                    }
                }
            } else {
                // Fonts are compared by reference, so a new run starts after any fallback run even
                // if that run's font has the same name.
                if (currentRun == null || currentRun.getFont() != font) {
                    // start a new run with the requested font
                    currentRun = new FontRun(text, font);
                    result.addItem(currentRun);
                    currentRun.setStartIndex(i);
                }

                currentRun.setEndIndex(i);
            }
        }

        return result;
    }

    /**
     * Uses the same missing-glyph test as canRenderRange, but on a single UTF-16 unit without
     * joining surrogate pairs.
     */
    private static boolean hasGlyph(FontBase font, char unicodeChar) {
        CharMetric metric = font.getEncoding().getMetric(unicodeChar);
        return metric != null && CharMetric.notEquals(metric, PdfNumber.getInstance()) &&
                CharMetric.notEquals(metric, PdfNull.getInstance());
    }

    /**
     * Only a SimpleFont with a widths array is checked; any other font passes. Each UTF-16 unit
     * must lie within FirstChar..LastChar inclusive.
     */
    private static boolean isCharRangeValid(BaseFont font, String str) {
        SimpleFont simpleFont = CastHelper.as(font, SimpleFont.class);
        if (simpleFont != null && simpleFont.getWidths() != null) {
            if (simpleFont.getWidths().size() <
                    simpleFont.getFirstChar() - simpleFont.getLastChar() + 1) {
                return false;
            }

            // Iterating over chars means each half of a surrogate pair is checked on its own, and
            // both halves fall at 0xD800 or above.
            for (char ch : str.toCharArray()) {
                if (ch < simpleFont.getFirstChar() || ch > simpleFont.getLastChar()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * A slice of the full text assigned to one font. text is the whole string, not the slice, and
     * startIndex and endIndex are inclusive indexes into it; both stay 0 until set, and
     * splitTextByGlyphs sets them right after creating a run.
     */
    public static class FontRun {
        private String text;
        private int startIndex;
        private int endIndex;
        private FontBase font;

        public FontRun(String text, FontBase font)
        {
            setText(text);
            setFont(font);

        }


        public String getText() {
            return text;
        }

        public void setText(String value) {
            text = value;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int value) {
            startIndex = value;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int value) {
            endIndex = value;
        }

        public FontBase getFont() {
            return font;
        }

        public void setFont(FontBase value) {
            font = value;
        }
    }
}
