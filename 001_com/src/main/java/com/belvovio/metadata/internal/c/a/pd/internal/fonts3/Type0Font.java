/*
 * Wraps a PDF Type0 (composite) font, passing most metrics, embedding and subsetting state to its
 * single descendant CID font and turning text into strings of two-char glyph codes.
 * getDescendantFont and getCMap resolve their values lazily from the font dictionary and cache
 * them. tryGetGlyphsWithFallback is the main text path: it checks a one-entry cache, handles empty
 * text, requires an identity-style name encoding, and then either runs tryGetGlyphsForFont for
 * TrueType programs with a Unicode mapping or maps each character itself. Both paths share the
 * ToUnicode map, the CIDToGIDMap, the width table, the subset's used glyphs and the glyphNames
 * cache, creating the ToUnicode map first when the font has none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.PredefinedCMaps;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.ToUnicodeCMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CidTextDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontapi.IFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.CharacterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontFile;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.IntGlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.SubsetFont;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DecodedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.StreamContext;
import com.belvovio.metadata.internal.c.a.pd.internal.textcodec.SurrogateHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.textsegments.TextSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.unicode.UnicodeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LoggingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.text.FontRegistry;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents type0 font.
 */
public class Type0Font extends FontBase implements IFont {
    /**
     * Used only to record exceptions thrown while reading glyph advance widths or loading glyphs,
     * at INFO level, so a bad glyph does not stop the text conversion.
     */
    private static final Logger logger = LoggingHelper.getLogger(
            Type0Font.class.getName());
    /**
     * Filled lazily from the first DescendantFonts entry by getDescendantFont, or set directly by
     * the CidFont constructor and by setDescendantFont.
     */
    private CidFont descendantFont;
    /**
     * Cached by getCMap; it stays null, and is looked up again on the next call, while the
     * Encoding entry is neither a stream nor a name.
     */
    private CMap cMap;
    /**
     * Shared empty glyph string returned for every empty-text request; created once, with the text
     * decoder attached, on the first such request.
     */
    private PdfString fallbackGlyph = null;
    /**
     * Maps each char code already converted to its two-char glyph string, so a repeated code is
     * appended from here without checking widths again; both glyph paths read and fill it, and
     * nothing in this class removes entries.
     */
    private Dictionary<Long, String> glyphNames
            =
            new Dictionary<>();

    // Registers a factory that creates DoubleRectangle instances.
    static {
        Operators.registerFactory(DoubleRectangle.class,
                new ObjectFactory() {
            public DoubleRectangle createInstance() {
                return new DoubleRectangle();
            }

            // Both factory entry points return a new, default-constructed rectangle on each call.
            @Override
            public Object create() {
                return createInstance();
            }
        });
    }

    /**
     * Initializes a new instance of the {@link Type0Font} class from the specified {@link IndirectObject} that references a Type0 font dictionary
     *
     * @param dictionary The Type0 font dictionary.
     */
    public Type0Font(IndirectObject dictionary) {
        super(dictionary);
        // Runs before the descendant font is touched, so the base font state is set up before
        // getDescendantFont reads the DescendantFonts array.
        initialize();
        // Links the lazily resolved descendant back to this font, so the parent link holds from
        // construction onward.
        getDescendantFont().setParentFont(this);
    }

    /**
     * Cached answer of hasUnicodeMapping; only meaningful once symbolicChecked is true.
     */
    private boolean symbolicFlag = false;
    /**
     * Set after the first hasUnicodeMapping call, after which the cached flag is returned even if
     * the font program changes later.
     */
    private boolean symbolicChecked = false;

    /**
     * Initializes a new instance of the {@link Type0Font} class from the specified {@link CidFont} that references a CID font dictionary.
     *
     * @param fontDescriptor The CID font dictionary.
     */
    public Type0Font(CidFont fontDescriptor) {
        // The CID font is wrapped as an indirect object that reuses its own object number with
        // generation 0, and a new Type0 dictionary is then built on it from scratch.
        super(PdfObjectFactory.createIndirectObject(fontDescriptor, fontDescriptor.getReference().getObjectNumber(), 0));
        setFontDictionary(PdfObjectFactory.createDictionaryObject((PdfOwner) fontDescriptor));
        getFontDictionary().add("Type", PdfObjectFactory.createName("Font"));
        getFontDictionary().add("Subtype", PdfObjectFactory.createName("Type0"));
        getFontDictionary().add("BaseFont", PdfObjectFactory.createName(fontDescriptor.getBaseFontName().getValue()));
        // Identity-H makes each two-byte code equal to its CID with horizontal writing, which is
        // the encoding the glyph-building paths below require.
        getFontDictionary().add("Encoding", PdfObjectFactory.createName("Identity-H"));
        // Must be assigned before DescendantFonts is added below, because getDescendantFont is
        // called to fill that array and would otherwise try to read the entry that does not exist
        // yet.
        this.descendantFont = fontDescriptor;
        getFontDictionary().add("DescendantFonts", PdfObjectFactory.createArray(fontDescriptor,
                ArrayHelper.boxArray(new PdfPrimitive[]{getDescendantFont()})));
        fontDescriptor.setParentFont(this);
    }

    /**
     * Checks whether the encoding name or the character collection of the descendant font is a predefined CMap.
     */
    public boolean isPredefinedCMap() {
        // Builds the Registry-Ordering pair of the descendant's CIDSystemInfo with NUL characters
        // removed; for example registry Reg and ordering Ord give Reg-Ord.
        String identity = StringHelper.replace(
                StringHelper.replace(
                        StringHelper.format("{0}-{1}", new Object[]{getDescendantFont().getCidSystemInfo().getRegistry(),
                                getDescendantFont().getCidSystemInfo().getOrdering()}), "\0",
                        StringHelper.Empty), "\0",
                StringHelper.Empty);

        // Only a name encoding can qualify, so an embedded CMap stream always yields false; a name
        // qualifies when either the name itself or the descendant's Registry-Ordering pair is
        // known to PredefinedCMaps.
        if (getEncoding().isName()) {
            String encoding = getEncoding().toName().getValue();
            if (PredefinedCMaps.getInstance().containsName(encoding) ||
                    PredefinedCMaps.getInstance().containsOrdering(identity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a font descriptor dictionary ({@link FontDescriptor}).
     *
     * @return a font descriptor dictionary ({@link FontDescriptor})
     */
    @Override
    public FontDescriptor getFontDescriptor() {
        // Returns null when the font has no descendant, rather than throwing.
        return getDescendantFont() != null ? getDescendantFont().getFontDescriptor() : null;
    }

    /**
     * Gets a descendant font dictionary ({@link CidFont}).
     *
     * @return a descendant font dictionary ({@link CidFont})
     */
    public CidFont getDescendantFont() {
        // Resolved only once and only from the first array element; later entries in
        // DescendantFonts are ignored.
        if (descendantFont == null && getFontDictionary() != null) {
            PdfArray fonts = getFontDictionary().get(
                    "DescendantFonts").toArray();
            // A direct dictionary in the array is wrapped in a new indirect object that borrows
            // this font's object number with generation 0, while an existing indirect reference is
            // used as it is.
            if (!fonts.get(0).isIndirect()) {
                descendantFont = PdfObjectFactory
                        .createCidFont(PdfObjectFactory.createIndirectObject(this,
                                getReference().getObjectNumber(), 0, fonts.get(0)));
            } else {
                descendantFont = PdfObjectFactory
                        .createCidFont(fonts.get(0).toIndirect());
            }
        }
        return descendantFont;
    }

    /**
     * Sets a descendant font dictionary ({@link CidFontImpl}).
     */
    public final void setDescendantFont(CidFontImpl value) {
        // Replaces the cached descendant without setting its parent font, unlike both
        // constructors.
        descendantFont = value;
    }

    /**
     * Gets the {@link CMap}.
     *
     * @return the {@link CMap}
     */
    public CMap getCMap() {
        // Resolved once per font; later calls return the cached map even if the Encoding entry has
        // changed.
        if (cMap == null && getEncoding() != null) {
            // An embedded CMap, either a direct stream or an indirect object whose target is a
            // stream, is parsed from its decoded bytes.
            if (getEncoding().isStream() ||
                    (getEncoding().isIndirect() &&
                            getEncoding().toIndirect().getTarget().isStream())) {
                DecodedStream stream =
                        getEncoding().toStream().getDecodedStream();
                try {
                    cMap = (CMap) (CMapFactory.parse((byte) 0, getEncoding().toStream().getDecodedStream().getData()));
                } finally {
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }
                }
            } else {
                // For a name, a CMap known to CMapFactory is loaded; any other name falls back to
                // the factory's default CMap, so an unknown name never leaves cMap null.
                if (getEncoding().isName()) {
                    String encoding = getEncoding().toName().getValue();
                    if (CMapFactory.getInstance().isKnown(encoding)) {
                        cMap = (CMap) (CMapFactory.getInstance().load(encoding, (byte) 0));
                    } else {
                        cMap = (CMap) (CMapFactory.createDefault((byte) 0));
                    }
                }
            }
        }

        return cMap;
    }

    /**
     * Gets a boolean value which specifies whether the font is embedded.
     *
     * @return a boolean value which specifies whether the font is embedded
     */
    @Override
    public boolean isEmbedded() {
        // Embedding state lives on the descendant font; this getter and the setter below only
        // forward to it.
        return getDescendantFont().isEmbedded();
    }

    /**
     * Sets a boolean value which specifies whether the font is embedded.
     */
    @Override
    public void setEmbedded(boolean value) {
        getDescendantFont().setEmbedded(value);
    }

    /**
     * Gets a boolean value which specifies whether the font is subset.
     *
     * @return a boolean value which specifies whether the font is subset
     */
    @Override
    boolean isSubset() {
        // The descendant must be a FontObject here and in the other forwarding methods that cast
        // it; any other CidFont implementation throws ClassCastException.
        return ((FontObject) getDescendantFont()).isSubset();
    }

    /**
     * Sets a boolean value which specifies whether the font is subset.
     */
    @Override
    public void setSubset(boolean value) {
        ((FontObject) getDescendantFont()).setSubset(value);
    }

    /**
     * Gets a name assigned to a FontFile key.
     *
     * @return a name assigned to a FontFile key.
     */
    @Override
    public String getFontFileName() {
        // The FontFile key name belongs to the descendant, which holds the font descriptor.
        return ((FontObject) getDescendantFont()).getFontFileName();
    }

    /**
     * The font program is stored on the descendant font, not on this Type0 dictionary.
     */
    @Override
    public void setFontProgram(FontProgram program) {
        ((FontObject) getDescendantFont()).setFontProgram(program);
    }

    /**
     * Forwards the font object to the descendant, which owns the font data.
     */
    @Override
    public void setFont(Font font) {
        ((FontObject) getDescendantFont()).setFont(font);
    }

    @Override
    void updateEncodingEntry() {
        // Acts only on name encodings whose lower-cased value does not start with identity; for
        // example Identity-H is left as it is, while another predefined name is replaced by an
        // embedded stream holding the same CMap.
        if (getEncoding() != null && getEncoding().isName() &&
                !StringHelper.startsWith(
                        StringHelper.toLower(getEncoding().toName().getValue()), "identity")) {
            CMap map = getCMap();
            if (map != null) {
                // The old name entry is removed first so the dictionary ends with a single
                // Encoding entry, the stream.
                getFontDictionary().remove("Encoding");
                StreamEncoder encoder =
                        EncoderFactory.create(2);
                StreamFilter filter =
                        FilterFactory.create(2);
                PdfStream results = new
                        PdfStream(this);
                StreamContext accessor =
                        new StreamContext(this);
                // The CMap is serialized, run through the filter's encode step, and written into
                // the new stream through the encoder and stream context.
                results.getAccessor().write(encoder, accessor,
                        new MemoryStream(filter.encode(CMapFactory.getInstance()
                                .serialize(map), null)));
                // The stream is stored through an indirect object that shares this font's object
                // number with generation 0.
                IndirectObject objectLink =
                        PdfObjectFactory.createIndirectObject(this,
                                getReference().getObjectNumber(), 0);
                objectLink.setValue(results);
                getFontDictionary().add("Encoding", objectLink);
            }
        }
    }

    /**
     * Calculates a bit flag value for this font.
     *
     * @return a bit flag value for this font.
     */
    @Override
    public int getFlags() {
        // Font flags are computed by the descendant, since the Type0 dictionary carries no
        // descriptor of its own.
        return ((FontObject) getDescendantFont()).getFlags();
    }

    /**
     * Clears font's metrics cache.
     */
    @Override
    public void clearCache() {
        ((FontObject) getDescendantFont()).clearCache();
    }

    /**
     * Releasing resources only touches the descendant font; this wrapper keeps its own cached CMap
     * and glyph names.
     */
    @Override
    public void releaseResources() {
        ((FontObject) getDescendantFont()).releaseResources();
    }

    /**
     * Gets a boolean value which indicates whether or not the font is symbolic.
     *
     * @return a boolean value which indicates whether or not the font is symbolic.
     */
    @Override
    public boolean isSymbolic() {
        // Symbolic status comes from the descendant's descriptor.
        return getDescendantFont().isSymbolic();
    }

    public boolean hasUnicodeMapping() {
        // Computed once from the font program cast to TrueTypeFontProgram; castAs yields null for
        // other program types, and that null is what UnicodeSupport receives.
        if (!symbolicChecked) {
            symbolicFlag = UnicodeSupport.hasUnicodeCMap(
                    Operators.castAs(getFontInfo(), TrueTypeFontProgram.class));
            symbolicChecked = true;
        }
        return symbolicFlag;
    }

    /**
     * Gets the {@link FontFace} instance.
     *
     * @return the {@link FontFace} instance.
     */
    @Override
    public FontFace getFontInfo() {
        // Font face data is owned by the descendant, so every path here that calls getFontInfo
        // reaches the descendant.
        return getDescendantFont().getFontInfo();
    }

    /**
     * Measures the width of the specified {@link PdfString} when drawn at the specified font size.
     *
     * @param refEngine The string to process.
     * @param fontSize  The desired font size.
     * @return The width of the specified string.
     */
    @Override
    public double measureGlyph(PdfString refEngine, double fontSize) {
        // Measuring is done wholly by the descendant, which holds the width table.
        return getDescendantFont().measureGlyph(refEngine, fontSize);
    }

    /**
     * Measures the width of the specified {@link PdfString} when drawn at the specified font size.
     *
     * @param refEngine The string to process.
     * @param fontSize  The desired font size.
     * @param kernValue The desired font horizontal kerning.
     * @return The width of the specified string.
     */
    @Override
    public double measureGlyphWithKerning(PdfString refEngine, double fontSize, DoubleRectangle[][]
            kernValue) {
        // The kerning array is passed through unchanged for the descendant to fill or read.
        return getDescendantFont().measureGlyphWithKerning(refEngine, fontSize, kernValue);
    }

    /**
     * The glyph pair, kerning array and useKerning flag are forwarded in the order received.
     */
    @Override
    public double measureGlyphPair(PdfString refEngine, int gr, int gl, double fontSize,
                                   DoubleRectangle[][] kernValue, boolean useKerning) {
        return getDescendantFont().measureGlyphPair(refEngine, gr, gl, fontSize, kernValue, useKerning);
    }

    /**
     * The output arrays are one-element holders filled by the descendant.
     */
    @Override
    public void fillGlyphMetrics(PdfString refEngine, double fontSize, double[] stringWidth, double[]
            stringHeight, DoubleRectangle[][] stringRectangle, boolean[] isStringVertical, boolean useKerning) {
        getDescendantFont().fillGlyphMetrics(refEngine, fontSize, stringWidth, stringHeight, stringRectangle, isStringVertical, useKerning);
    }

    /**
     * Measures the width of the specified glyph pair when drawn at the specified font size.
     *
     * @param refEngine The string to process.
     * @param fontSize  The desired font size.
     * @return The width of the specified string.
     */
    @Override
    public double measureGlyphPairSimple(PdfString refEngine, int gr, int gl, double fontSize) {
        // Pair measuring without kerning is forwarded unchanged.
        return getDescendantFont().measureGlyphPairSimple(refEngine, gr, gl, fontSize);
    }

    /**
     * Measures the width of the specified glyph pair when drawn at the specified font size.
     *
     * @param refEngine The string to process.
     * @param fontSize  The desired font size.
     * @param kernValue The desired font kerning.
     * @return The width of the specified string.
     */
    @Override
    public double measureGlyphPairWithKerning(PdfString refEngine, int gl, int gr, double
            fontSize, DoubleRectangle[][] kernValue) {
        // The two glyph arguments are forwarded in the same order this method received them.
        return getDescendantFont().measureGlyphPairWithKerning(refEngine, gl, gr, fontSize, kernValue);
    }

    /**
     * Measures the width of the specified string when drawn at the specified font size.
     *
     * @param text     The string to process.
     * @param fontSize The desired font size.
     * @return The width of the specified string.
     */
    @Override
    public double measureString(java.lang.String text, double fontSize) {
        // String measuring is forwarded to the descendant's width data.
        return getDescendantFont().measureString(text, fontSize);
    }

    /**
     * Measures the width of the specified string when drawn at the specified font size.
     *
     * @param text      The string to process.
     * @param fontSize  The desired font size.
     * @param kernValue The desired font kerning.
     * @return The width of the specified string.
     */
    @Override
    public double measureStringWithKerning(java.lang.String text, double fontSize, DoubleRectangle[][] kernValue) {
        // Forwards the kerning array with the text and size.
        return getDescendantFont().measureStringWithKerning(text, fontSize, kernValue);
    }

    /**
     * Measures the width of the character when drawn at the specified font size.
     *
     * @param c        The character to process.
     * @param fontSize The desired font size.
     * @return The width of the specified string.
     */
    @Override
    public double measureChar(char c, double fontSize) {
        // Single characters are measured by the descendant as well.
        return getDescendantFont().measureChar(c, fontSize);
    }

    /**
     * Fills the one-element output holders for a glyph run; when the descendant is a CidFontImpl
     * all the work is passed to it.
     */
    @Override
    public final void fillTextMetrics(FontFace fontFace, GlyphRun glyphRun, double fontSize, double[]
            stringWidth, double[] stringHeight, DoubleRectangle[][] stringRectangle, boolean[] isStringVertical, boolean useKerning) {
        CidFontImpl fontData = Operators.castAs(getDescendantFont(), CidFontImpl.class);
        if (fontData != null) {
            fontData.fillTextMetrics(fontFace, glyphRun, fontSize, stringWidth, stringHeight, stringRectangle, isStringVertical, useKerning);
        } else {
            // Fallback metrics when the descendant is not a CidFontImpl: zero width, height equal
            // to the font size, and a rectangle array as long as the glyph run; for example 3
            // glyphs at size 12 give width 0, height 12 and a 3-element array.
            stringWidth[0] = 0;
            stringHeight[0] = fontSize;
            stringRectangle[0] =
                    (DoubleRectangle[]) ArrayHelper
                            .unboxArray(
                                    ArrayHelper
                                            .createInstance(Operators.typeOf(DoubleRectangle.class), glyphRun.getGlyphs().size()));

            CidTextDecoder font =
                    Operators.castAs(getTextDecoder(), CidTextDecoder.class);
            if (font != null) {
                // Writing direction comes from the CID decoder's encoding map; any other decoder
                // type is reported as vertical.
                isStringVertical[0] = font.getEncodingMap().getWritingMode().isVertical();
            } else {
                isStringVertical[0] = true;
            }
        }
    }

    /**
     * Same as the overload above without the useKerning flag, including the same fallback when the
     * descendant is not a CidFontImpl.
     */
    @Override
    public final void fillTextMetrics(FontFace fontFace, GlyphRun glyphRun, double fontSize,
                                      double[] stringWidth, double[] stringHeight, DoubleRectangle[][] stringRectangle, boolean[] isStringVertical) {
        CidFontImpl fontData = Operators.castAs(getDescendantFont(), CidFontImpl.class);
        if (fontData != null) {
            fontData.fillTextMetrics(fontFace, glyphRun, fontSize, stringWidth, stringHeight, stringRectangle, isStringVertical);
        } else {
            // Fallback: zero width, font-size height and one rectangle slot per glyph of the run.
            stringWidth[0] = 0;
            stringHeight[0] = fontSize;
            stringRectangle[0] =
                    (DoubleRectangle[]) ArrayHelper
                            .unboxArray(
                                    ArrayHelper
                                            .createInstance(Operators.typeOf(DoubleRectangle.class), glyphRun.getGlyphs().size()));

            CidTextDecoder font =
                    Operators.castAs(getTextDecoder(), CidTextDecoder.class);
            if (font != null) {
                // Vertical only when the CID decoder's writing mode says so; a non-CID decoder is
                // reported as vertical.
                isStringVertical[0] = font.getEncodingMap().getWritingMode().isVertical();
            } else {
                isStringVertical[0] = true;
            }
        }
    }


    /**
     * Gets a maximum ascender height for this {@link Type0Font}
     * by analogy with single-byte fonts.
     *
     * @return a maximum -ascender height
     */
    @Override
    public double getAscent() {
        // Vertical metrics come from the descendant's descriptor.
        return getDescendantFont().getAscent();
    }

    /**
     * Gets a maximum descender height for this {@link Type0Font}
     * by analogy with single-byte fonts.
     *
     * @param fontSize the font size
     * @return a maximum descender height
     */
    @Override
    public double getDescent(double fontSize) {
        // The descender is scaled by the descendant using the given font size.
        return getDescendantFont().getDescent(fontSize);
    }

    /**
     * Gets a text line spacing by analogy with single-byte fonts.
     *
     * @param fontSize the font size
     * @return a text line spacing
     */
    @Override
    public double getLeading(double fontSize) {
        // Line spacing is computed by the descendant for the given size.
        return getDescendantFont().getLeading(fontSize);
    }

    /**
     * Gets a width scaled by fontSize for this {@link Type0Font}.
     *
     * @param scale the font size.
     * @return a width depending on scale.
     */
    @Override
    public double getWidthScaled(double scale) {
        // Scaled width is computed by the descendant.
        return getDescendantFont().getWidthScaled(scale);
    }

    /**
     * Gets a height scaled by fontSize for this {@link Type0Font}.
     *
     * @param scale the font size.
     * @return a height depending on scale.
     */
    @Override
    public double getHeightScaled(double scale) {
        // Scaled height is computed by the descendant.
        return getDescendantFont().getHeightScaled(scale);
    }

    /**
     * Glyph string from the most recent tryGetGlyphsWithFallback call; a cache hit needs it to be
     * non-null, so a call that left the result null is never reused.
     */
    private PdfString lastGlyphs = null;
    /**
     * Return value stored with lastGlyphs and handed back on a cache hit.
     */
    private boolean lastResult;

    /**
     * Creates a sequence of glyphs.
     *
     * @param request text to create a sequence of.
     * @param refStr  receives the sequence of glyphs.
     * @return {@code false} if the glyphs could not be fully resolved.
     */
    @Override
    public boolean tryGetGlyphs(TextSegment request,
                                PdfString[] refStr) {
        // With no fallback options, a failed TrueType path returns false instead of going on to
        // the per-character mapping.
        return tryGetGlyphsWithFallback(request, refStr, null);
    }

    /**
     * Text of the most recent request, compared ordinally to detect a repeat.
     */
    private String lastText = null;

    /**
     * Creates a sequence of glyphs.
     *
     * @param request text to create a sequence of.
     * @param result  receives the sequence of glyphs.
     * @return {@code false} if the glyphs could not be fully resolved.
     */
    @Override
    public boolean tryGetGlyphsWithFallback(TextSegment request,
                                            PdfString[] result,
                                            GlyphFallbackOptions fallbackParser) {
        // The output starts null, so an early false return leaves no glyph string, and the finally
        // block then stores null, which keeps that call out of the cache.
        result[0] = null;
        boolean res = true;
        TextBuilder text = new TextBuilder();
        // Only the text is compared, so a later request with the same text but other CIDs or
        // original text gets the cached glyphs and result.
        if (StringHelper.equalsOrdinal(lastText,
                request.getText()) && lastGlyphs != null) {
            result[0] = lastGlyphs;
            return lastResult;
        }
        try {

            // Empty text always succeeds with the shared empty fallback string; the finally block
            // still records it as the last result.
            if (StringHelper.equalsOrdinal(request.getText(),
                    StringHelper.Empty)) {

                if (fallbackGlyph == null) {
                    fallbackGlyph = PdfObjectFactory.createString(StringHelper.Empty,
                            this, true);
                    fallbackGlyph.setDecoder(getTextDecoder());
                }
                result[0] = fallbackGlyph;
                return true;
            }

            // A name encoding must contain identity, case-insensitively, after lower-casing with
            // the current culture; for example Identity-V passes and any name without that word
            // returns false at once. Stream encodings skip this check.
            if (getEncoding().isName()) {
                String encoding = getEncoding().toName().getValue();
                int compare =
                        CultureInfo.getCurrentCulture().getCompareInfo().indexOf(
                                StringHelper
                                        .toLower(encoding,
                                                CultureInfo.getCurrentCulture()),
                                "identity",
                                1 << 30);
                if (-1 == compare) {
                    return false;
                }
            }
            // Without font face data the text is wrapped as-is, with the third argument false
            // instead of true, and returned with res still true.
            if (getFontInfo() != null) {
                // TrueType programs that have a Unicode mapping and can encode the whole text go
                // through tryGetGlyphsForFont; if that fails, enabled fallback options let the
                // per-character loop below try again, otherwise the call returns false.
                if (hasUnicodeMapping() &&
                        UnicodeSupport.canEncode(request.getText(),
                                Operators.castAs(getFontInfo(),
                                        TrueTypeFontProgram.class))) {
                    if (tryGetGlyphsForFont(
                            Operators.castAs(
                                    getFontInfo(),
                                    TrueTypeFontProgram.class), request.getInnerSegment(), result)) {
                        return true;
                    } else {
                        if (fallbackParser == null || !fallbackParser.isEnabled()) {
                            return false;
                        }
                    }
                }

                Type0Font t = this;
                CidFont df = t.getDescendantFont();
                CharacterMap cmap = getFontInfo().getCharacterMap();
                // A font without a ToUnicode map gets a new one built from the descendant's
                // CIDSystemInfo, backed by a CMap dictionary with WMode 0 in an indirect object
                // that shares this font's object number; the text decoder is reset only when this
                // happens.
                if (t.getToUnicode() == null) {
                    String cmapName = "Acme-Identity-UCS";
                    ToUnicodeCMap cmapClass = (ToUnicodeCMap) CMapFactory
                            .create((byte) 1, cmapName, true, df.getCidSystemInfo().getRegistry().getString(),
                                    df.getCidSystemInfo().getOrdering().getString(),
                                    df.getCidSystemInfo().getSupplement().getValue());
                    PdfDictionary cidrs =
                            PdfObjectFactory.createDictionary((PdfOwner) this);
                    cidrs.add("Type", PdfObjectFactory.createName("CMap"));
                    cidrs.add("CMapName", PdfObjectFactory.createName(cmapName));
                    cidrs.add("CIDSystemInfo", df.getCidSystemInfo());
                    cidrs.add("WMode", PdfObjectFactory.createNumber(0));
                    cmapClass.setStream(PdfObjectFactory.createIndirectObject(this, getReference().getObjectNumber(), 0, cidrs).toStream());
                    t.setToUnicode(cmapClass);

                    getTextDecoder().reset();
                }
                ToUnicodeCMap glyphsCMap = t.getToUnicode();

                WidthTable widthCollection = getDescendantFont().getWidths();
                boolean updateWidthCollection = false;
                // Walks UTF-16 units; control and ignorable characters are skipped and add no code
                // to the output.
                for (int i = 0; i < request.getText().length(); i++) {
                    char spacer = request.getText().charAt(i);
                    long unicode = spacer;

                    if (!CharHelper.isControl(spacer) && !UnicodeHelper.isIgnorable(spacer)) {
                        // A high surrogate is joined with the next unit into one code point, for
                        // example D83D followed by DE00 gives 1F600. If the next unit is not a low
                        // surrogate, both units are dropped. A high surrogate at the end is
                        // checked against itself, fails, and is dropped.
                        if ((unicode & 0xFFFFFFFFL) >= 0xD800 && (unicode & 0xFFFFFFFFL) <= 0xDBFF) {
                            if (i < request.getText().length() - 1) {
                                i++;
                            }
                            char lowSurogate = request.getText().charAt(i);
                            if ((lowSurogate & 0xFFFFFFFFL) >= 0xDC00 && (lowSurogate & 0xFFFFFFFFL) <= 0xDFFF) {
                                unicode = SurrogateHelper.toCodePoint(unicode, lowSurogate);
                            } else {
                                continue;
                            }
                        }
                        long charCode = 0;

                        // Without CIDs the code comes from a reverse lookup of the ToUnicode map;
                        // a zero result is retried with the original text's char at the same
                        // index, so the original text must be at least as long as the text or
                        // charAt throws.
                        if (request.getCids() == null) {
                            charCode = glyphsCMap.getMapping().getCode((int) unicode);
                            if ((charCode & 0xFFFFFFFFL) == 0L) {
                                long originalChar = request.getOriginalText().charAt(i);
                                charCode = glyphsCMap.getMapping().getCode((int) originalChar);
                            }
                        }
                        int cid = 0;

                        // A zero code means the character is not yet in ToUnicode, so a glyph is
                        // looked for and a code is assigned to it.
                        if (Operators.toLong(Long.valueOf(charCode), 10) == 0L) {
                            GlyphId cidOrGid = null;
                            // Supplied CIDs win when the array reaches this index; otherwise a
                            // TrueType program with a cmap table is asked for the glyph id.
                            if (request.getCids() != null && request.getCids().length > i) {
                                cid = request.getCids()[i];
                                cidOrGid = new IntGlyphId(cid);
                            } else if (Operators.isInstanceOf(
                                    getFontInfo(), TrueTypeFontProgram.class) &&
                                    ((TrueTypeFontProgram) getFontInfo()).getTables().getCMap() != null) {
                                cidOrGid = cmap.getGlyphId(unicode);
                                if (Operators.isInstanceOf(cidOrGid, IntGlyphId.class)) {
                                    // The empty glyph id counts as not found; a found id is cut to
                                    // 16 bits by the char cast, for example 0x12345 becomes
                                    // 0x2345.
                                    if (GlyphId.areEqual(cidOrGid,
                                            IntGlyphId.getEmpty())) {
                                        cidOrGid = null;
                                    } else {
                                        cid = (char) (int) ((IntGlyphId) cidOrGid).getValue();
                                    }
                                }
                            }
                            if (cidOrGid != null) {
                                // For a TrueType-based CID font with a non-identity CIDToGIDMap,
                                // the code is the CID that map gives for this value; if that is 0
                                // and the map also gives glyph 0, the value itself is used.
                                // Otherwise the code equals cid.
                                if (getDescendantFont().getCidToGidMap() != null &&
                                        "CIDFontType2".equals(getDescendantFont().getSubtype().getValue()) &&
                                        !getDescendantFont().getCidToGidMap().isIdentity()) {
                                    charCode = getDescendantFont().getCidToGidMap().getCid(cid);
                                    if ((charCode & 0xFFFFFFFFL) == 0L &&
                                            getDescendantFont().getCidToGidMap().getGid(cid) == 0) {
                                        charCode = cid;
                                    }
                                } else {
                                    charCode = cid;
                                }
                                // The first Unicode value seen for a code is kept; later
                                // characters that reach the same code do not overwrite it.
                                if (!glyphsCMap.getMapping().containsCode(charCode)) {
                                    glyphsCMap.getMapping().add(charCode, unicode);
                                }
                                // Records code to glyph in the CIDToGIDMap of TrueType-based CID
                                // fonts so the written codes resolve to the glyph just found.
                                if (getDescendantFont().getCidToGidMap() != null &&
                                        "CIDFontType2".equals(getDescendantFont().getSubtype().getValue())) {
                                    getDescendantFont().getCidToGidMap().map(
                                            Operators.castToInt(Integer.valueOf(Operators.toInt(Long.valueOf(charCode), 11)), 8),
                                            Operators.castToInt(Integer.valueOf(Operators.toInt(Integer.valueOf(cid), 9)), 8));
                                }
                                // The glyph is added to the subset's used set once, so subsetting
                                // keeps it.
                                SubsetFont pageContent = getSubsetFont();
                                if (pageContent != null) {
                                    if (!pageContent.getUsedGlyphs().contains(cidOrGid)) {
                                        pageContent.getUsedGlyphs().add(cidOrGid);
                                    }
                                }
                            }
                        } else {
                            // For a code already in ToUnicode, the glyph to keep for subsetting is
                            // taken from the CIDToGIDMap and masked to 16 bits; other font kinds
                            // record nothing here.
                            SubsetFont pageContent = getSubsetFont();
                            if (pageContent != null &&
                                    df.getCidToGidMap() != null &&
                                    "CIDFontType2".equals(df.getSubtype().getValue())) {
                                IntGlyphId usedGlyph =
                                        new IntGlyphId(
                                                df.getCidToGidMap().getGid(
                                                        Operators.castToInt(Integer.valueOf(Operators.toInt(Long.valueOf(charCode), 10)), 8))
                                                        &
                                                        0xFFFF);
                                if (!pageContent.getUsedGlyphs().contains(usedGlyph)) {
                                    pageContent.getUsedGlyphs().add(usedGlyph);
                                }
                            }
                        }

                        // First time a code is met: ensure it has a width, then build and cache
                        // its two-char string.
                        if (!glyphNames.containsKey(charCode)) {
                            if (!widthCollection
                                    .contains(Operators.castToInt(charCode, 10))) {
                                // The glyph for the width lookup comes from the CIDToGIDMap for
                                // TrueType-based fonts; if still 0, the code itself is used as the
                                // glyph id and the result is marked unresolved.
                                if (df.getCidToGidMap() != null && "CIDFontType2".equals(df.getSubtype().getValue())) {
                                    cid = df.getCidToGidMap().getGid((int) charCode);
                                }
                                if (cid == 0) {
                                    cid = Operators.castToInt(charCode, 10);
                                    res = false;
                                }
                                double width = 0;
                                try {
                                    // Width in thousandths of an em: advance divided by units per
                                    // em times 1000, for example 1229 and 2048 give about 600.1.
                                    width = getFontInfo().getMetrics().getAdvanceWidth(
                                            new IntGlyphId(cid)) /
                                            Operators.toDouble(getFontInfo().getMetrics()
                                                    .getUnitsPerEm(), 10) * 1000d;
                                } catch (SystemException e) {
                                    // A metrics exception marks the result unresolved and uses the
                                    // descendant's default width when one is set, else 0; an
                                    // out-of-range glyph index also marks it unresolved and stores
                                    // 0.
                                    logger.log(Level.INFO, "Exception occur", e);
                                    res = false;
                                    if (getDescendantFont().getDefaultWidth() != null &&
                                            !getDescendantFont().getDefaultWidth().isNull()) {
                                        width = getDescendantFont().getDefaultWidth().getDoubleValue();
                                    }
                                } catch (ArrayIndexOutOfBoundsException ex) {
                                    res = false;
                                }
                                // The width is stored under the code and the table is flagged to
                                // be written back after the loop.
                                widthCollection.put(Operators.castToInt(Long.valueOf(charCode), 10), width);
                                updateWidthCollection = true;
                            } else if (MathHelper.areClose(widthCollection.get(Operators.castToInt(Long.valueOf(charCode),
                                    10)), 0.0, 0.1)) {
                                res = false;
                            }
                            // The code is written as four hex digits and each pair of digits
                            // becomes one char through parseHexChar, so every code adds exactly
                            // two chars; for example hex text 0123 splits into 01 and 23.
                            String strCharCode =
                                    UnicodeHelper.toHex(Operators.castToInt(Long.valueOf(charCode), 10), 4);
                            String glyphName = StringHelper
                                    .concat(new Object[]{
                                            CharHelper
                                                    .charToString(UnicodeHelper.parseHexChar(strCharCode.charAt(0),
                                                            strCharCode.charAt(1))),
                                            Character.valueOf(UnicodeHelper.parseHexChar(strCharCode.charAt(2),
                                                    strCharCode.charAt(3)))});
                            text.append(glyphName);
                            glyphNames
                                    .set_Item(charCode, glyphName);
                        } else {
                            text.append(glyphNames
                                    .get_Item(Long.valueOf(charCode)));
                        }
                    }
                }
                // Width changes are written back once, after all characters, and only when at
                // least one width was added.
                if (updateWidthCollection) {
                    ((CidFontImpl) getDescendantFont()).updateWidths();
                }

                // The built code string is wrapped with the third argument true and given this
                // font's text decoder.
                result[0] = PdfObjectFactory.createString(text.toString(), this, true);
                result[0].setDecoder(getTextDecoder());
                // When subsetting or embedding is needed, a glyph tracker is created on the
                // descriptor on first use, fed this string, and the font is registered for its
                // document.
                if (isSubsetRequired() || isEmbeddingRequired()) {
                    if (t.getFontDescriptor().getGlyphTracker() == null) {
                        t.getFontDescriptor().setGlyphTracker(
                                new GlyphUsageTracker(
                                        (CidFontImpl) t.getDescendantFont()));
                    }
                    t.getFontDescriptor().getGlyphTracker().addGlyphs(result[0]);
                    FontRegistry.register(FontRegistry.forDocument(getDocument()), t);
                }
            } else {
                result[0] =
                        PdfObjectFactory.createString(request.getText(), this, false);
                result[0].setDecoder(getTextDecoder());
                lastText = request.getText();
                return res;
            }
        } finally {
            // Runs on every exit, including early returns and exceptions, so the cache always
            // reflects the last request.
            lastText = request.getText();
            lastGlyphs = result[0];
            lastResult = res;
        }

        return res;
    }

    @Override
    public String toText(PdfString glyphs, boolean lazyMode) {
        // Null glyphs or glyphs with no data decode to null.
        if (glyphs == null || glyphs.getData() == null) {
            return null;
        }
        // Decoding fills the text fields of the glyph string itself; lazy mode returns its Unicode
        // text, otherwise its plain text.
        Operators.castAs(getTextDecoder(), CidTextDecoder.class).decodeText(glyphs, lazyMode);
        return lazyMode ? glyphs.getUnicodeText() : glyphs.getText();
    }

    /**
     * Merges the descendant font, the encoding and the ToUnicode mappings of the specified font into this font.
     */
    public void mergeFrom(Type0Font sample) {
        // Both descendants must be CidFontImpl instances; the descendant data is merged first,
        // then the sample's encoding replaces this font's Encoding entry when the sample has one.
        CidFontImpl sampleInterface = (CidFontImpl) sample.getDescendantFont();
        Type0Font t = this;
        CidFontImpl targetInterface = (CidFontImpl) t.getDescendantFont();
        PdfDictionaryObject targetDict = t.getPdfObject().toDictionary();
        targetInterface.mergeFrom(sampleInterface);
        if (sample.getEncoding() != null) {
            if (targetDict.containsKey("Encoding")) {
                targetDict.remove("Encoding");
            }
            targetDict.add("Encoding", sample.getEncoding());
        }
        // Runs only when the sample has a ToUnicode map. If this font has none, a new one named
        // after the target ordering plus -H is created and the sample's mappings are copied into
        // it; an existing map is kept and not merged.
        if (sample.getToUnicode() != null) {
            if (t.getToUnicode() == null) {
                String cmapName = StringHelper.concat(new String[]{targetInterface.getCidSystemInfo().getOrdering().getString(), "-H"});
                ToUnicodeCMap cmapClass = (ToUnicodeCMap) CMapFactory
                        .create((byte) 1, cmapName, true, targetInterface.getCidSystemInfo().getRegistry().getString(),
                                targetInterface.getCidSystemInfo().getOrdering().getString(),
                                targetInterface.getCidSystemInfo().getSupplement().getValue());
                PdfDictionary cidrs =
                        PdfObjectFactory.createDictionary((PdfOwner) this);
                cidrs.add("Type", PdfObjectFactory.createName("CMap"));
                cidrs.add("CMapName", PdfObjectFactory.createName(cmapName));
                cidrs.add("CIDSystemInfo",
                        targetInterface.getCidSystemInfo());
                cidrs.add("WMode", PdfObjectFactory.createNumber(0));
                cmapClass.setStream(PdfObjectFactory.createIndirectObject(this, getReference().getObjectNumber(), 0, cidrs).toStream());
                t.setToUnicode(cmapClass);
                CMapFactory.getInstance().copyMappings(sample.getToUnicode(), t.getToUnicode());
            }

            // The CIDToGIDMap is rebuilt from scratch: each ToUnicode code maps to the glyph the
            // target font's character map gives for its Unicode value, both masked to 16 bits; for
            // example code 5 mapped to U+0041 with glyph 36 gives 5 to 36.
            ValueTable replacement = new ValueTable((CidFontImpl) getDescendantFont());
            Iterator iterator = t.getToUnicode().getMapping().getCodes().iterator();
            while (iterator.hasNext()) {
                int intCode = Operators.unboxTo(iterator.next(), int.class).intValue();
                // The Unicode value is cut to a char, so supplementary code points are looked up
                // by their low 16 bits.
                char ch = (char) t.getToUnicode().getMapping().getUnicode(
                        Operators.toLong(intCode, 9));
                GlyphId gid = targetInterface.getFontInfo().getCharacterMap().getGlyphId(ch);

                // Codes whose glyph id is not an IntGlyphId get no entry in the new map.
                if (gid instanceof IntGlyphId) {
                    replacement.setValue(intCode & 0xFFFF,
                            (int) (((IntGlyphId) gid).getValue() & 0xFFFFL) & 0xFFFF);
                }
            }
            // Replaces the old CIDToGIDMap entirely with the rebuilt table.
            targetInterface.setCidToGidMap(replacement);
        }
    }

    /**
     * The encoding object is stored on the descendant, which must be a CidFontImpl.
     */
    @Override
    public void setEncodingObject(IndirectObject value) {
        ((CidFontImpl) getDescendantFont()).setEncodingObject(value);
    }

    /**
     * Metrics are updated on the descendant.
     */
    @Override
    void updateMetrics() {
        ((CidFontImpl) getDescendantFont()).updateMetrics();
    }

    /**
     * Finalizing is carried out by the descendant, which must be a CidFontImpl.
     */
    @Override
    public void finalizeFont() {
        ((CidFontImpl) getDescendantFont()).finalizeFont();
    }

    @Override
    public void releaseFont() {
        // The descendant is released before this font's own base state.
        getDescendantFont().releaseFont();
        super.releaseFont();
    }

    @Override
    public void setFontDescriptor(FontDescriptor fd) {
        // Ignored when there is no descendant font.
        if (getDescendantFont() != null) {
            ((FontObject) getDescendantFont()).setFontDescriptor(fd);
        }
    }

    @Override
    public void applyResource(FontFile resource,
                              PdfReference resourceRef) {
        // A null resource leaves the font and its reference unchanged.
        if (resource == null) {
            return;
        }
        Operators.castAs(getDescendantFont(), FontObject.class)
                .applyResource(resource, resourceRef);
        // When subsetting is required the base font state is released after the descendant takes
        // the resource; then the reference is switched and the font invalidated.
        if (isSubsetRequired()) {
            super.releaseFont();
        }
        setReference(resourceRef);
        invalidate();
    }

    /**
     * Converts text for TrueType programs by mapping it to glyph ids as a whole, rather than
     * character by character; returns false with a null result when the program does not support
     * the text.
     */
    private boolean tryGetGlyphsForFont(TrueTypeFontProgram font, TextSegment request,
                                        PdfString[] result) {
        result[0] = null;
        if (!UnicodeSupport.supportsText(font,
                request.getText())) {
            return false;
        }
        boolean res = true;
        String glyphString = StringHelper.Empty;
        Type0Font t = this;
        CidFont df = t.getDescendantFont();
        getFontInfo().getCharacterMap();
        // Builds a new ToUnicode map the same way as the per-character path when the font has
        // none, and resets the decoder only in that case.
        if (t.getToUnicode() == null) {
            String cmapName = "Acme-Identity-UCS";
            ToUnicodeCMap cmapClass = (ToUnicodeCMap) CMapFactory
                    .create((byte) 1, cmapName, true, df.getCidSystemInfo().getRegistry().getString(),
                            df.getCidSystemInfo().getOrdering().getString(),
                            df.getCidSystemInfo().getSupplement().getValue());
            PdfDictionary cidrs =
                    PdfObjectFactory.createDictionary((PdfOwner) this);
            cidrs.add("Type", PdfObjectFactory.createName("CMap"));
            cidrs.add("CMapName", PdfObjectFactory.createName(cmapName));
            cidrs.add("CIDSystemInfo", df.getCidSystemInfo());
            cidrs.add("WMode", PdfObjectFactory.createNumber(0));
            cmapClass.setStream(PdfObjectFactory.createIndirectObject(this, getReference().getObjectNumber(), 0, cidrs).toStream());
            t.setToUnicode(cmapClass);

            getTextDecoder().reset();
        }
        ToUnicodeCMap glyphsCMap = t.getToUnicode();

        WidthTable widthCollection = getDescendantFont().getWidths();
        boolean updateWidthCollection = false;

        // The font's glyph mapper turns the whole text into glyph ids; a null id skips mapping but
        // still goes on with code 0, which adds the code-0 string to the output.
        for (GlyphId gid : GlyphMapperRegistry
                .getInstance().getMapper(font)
                .mapText(request.getText())) {
            long ch = 0;
            int index = 0;

            if (gid != null) {
                if (Operators.isInstanceOf(gid,
                        IntGlyphId.class)) {
                    // Only IntGlyphId values give an index; any other glyph id type leaves index
                    // 0.
                    index = Operators.castLongToInt(((IntGlyphId) gid).getValue(),
                            11);
                }

                // For a TrueType-based CID font with a non-identity CIDToGIDMap the code is the
                // CID that map gives for the glyph index, falling back to the index when that is
                // 0; otherwise the code is the index.
                if (getDescendantFont().getCidToGidMap() != null &&
                        "CIDFontType2".equals(getDescendantFont().getSubtype().getValue()) &&
                        !getDescendantFont().getCidToGidMap().isIdentity()) {
                    ch = getDescendantFont().getCidToGidMap().getCid(index);
                    if (Operators.toLong(Long.valueOf(ch), 10) == 0L) {
                        ch = Operators.toLong(index, 9);
                    }
                } else {
                    ch = Operators.toLong(index, 9);
                }

                // The Unicode value for a new code is read back from the character map for this
                // glyph; an existing mapping is kept.
                if (!glyphsCMap.getMapping().containsCode(ch)) {
                    long unicode = getFontInfo().getCharacterMap().getUnicode(gid);
                    glyphsCMap.getMapping().add(ch, unicode);
                }
                // Records code to glyph in the CIDToGIDMap so the written code resolves to this
                // glyph.
                if (getDescendantFont().getCidToGidMap() != null &&
                        "CIDFontType2".equals(getDescendantFont().getSubtype().getValue())) {
                    getDescendantFont().getCidToGidMap().map(
                            Operators.castToInt(Integer.valueOf(Operators.toInt(Long.valueOf(ch), 10)), 8),
                            Operators.castToInt(Integer.valueOf(Operators.toInt(Integer.valueOf(index), 9)), 8));
                }

                // The glyph is added once to the subset's used glyphs.
                if (getSubsetFont() != null) {
                    if (!getSubsetFont().getUsedGlyphs().contains(gid)) {
                        getSubsetFont().getUsedGlyphs().add(gid);
                    }
                }
            }

            // For a new code with no width yet, the glyph is loaded through the CIDToGIDMap index,
            // or the code itself when that is 0, and its advance is scaled to thousandths of an
            // em.
            if (!glyphNames.containsKey(ch)) {
                if (!widthCollection
                        .contains(Operators.castToInt(ch, 10))) {
                    if (df.getCidToGidMap() != null && "CIDFontType2".equals(df.getSubtype().getValue())) {
                        index = df.getCidToGidMap().getGid((int) ch);
                    }
                    if (index == 0) {
                        index = Operators.castToInt(ch, 10);
                    }
                    Glyph glyph = null;
                    try {
                        glyph = getFontInfo().getGlyphLoader().loadGlyph(new IntGlyphId(index));
                    } catch (SystemException e) {
                        // A load failure is logged and no width is stored, and unlike the
                        // per-character path the result is not marked unresolved.
                        logger.log(Level.INFO, "Exception occur", e);
                    }
                    if (glyph != null) {
                        widthCollection.put(Operators.castToInt(Long.valueOf(ch), 10), glyph.getAdvanceWidth() /
                                glyph.getUnitsPerEm() * 1000d);
                        updateWidthCollection = true;
                    }
                } else if (widthCollection.get(Operators.castToInt(Long.valueOf(ch), 10)) == 0.0) {
                    res = false;
                }

                // Same two-char code string as the per-character path, built from the pairs of the
                // four-digit hex form.
                String strCharCode =
                        UnicodeHelper.toHex(Operators.castToInt(Long.valueOf(ch), 10), 4);
                String glyphName = StringHelper
                        .concat(
                                StringHelper
                                        .concat(
                                                StringHelper.Empty,
                                                Operators
                                                        .charToString(Character.valueOf(UnicodeHelper
                                                                .parseHexChar(strCharCode.charAt(0),
                                                                        strCharCode.charAt(
                                                                                1))))),
                                Operators.charToString(Character.valueOf(UnicodeHelper
                                        .parseHexChar(strCharCode.charAt(2), strCharCode.charAt(3)))));
                // The two chars are appended to the running string and cached under the code.
                glyphString = StringHelper.concat(glyphString, glyphName);
                glyphNames
                        .set_Item(ch, glyphName);
            } else {
                glyphString = StringHelper.concat(glyphString, glyphNames
                        .get_Item(Long.valueOf(ch)));
            }
        }
        // The width table is written back once after the loop, and only if a width was added.
        if (updateWidthCollection) {
            ((CidFontImpl) getDescendantFont()).updateWidths();
        }
        result[0] = PdfObjectFactory.createString(glyphString, this, true);
        result[0].setDecoder(getTextDecoder());
        // Glyph tracking and document registration work the same way as in the per-character path.
        if (isSubsetRequired() || isEmbeddingRequired()) {
            if (t.getFontDescriptor().getGlyphTracker() == null) {
                t.getFontDescriptor().setGlyphTracker(
                        new GlyphUsageTracker(
                                (CidFontImpl) t.getDescendantFont()));
            }
            t.getFontDescriptor().getGlyphTracker().addGlyphs(result[0]);
            FontRegistry.register(FontRegistry.forDocument(getDocument()), t);
        }
        // Here false only means a code already had a width of exactly zero.
        return res;
    }
}
