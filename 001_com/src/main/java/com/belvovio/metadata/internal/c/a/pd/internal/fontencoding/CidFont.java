/*
 * Decodes the strings of a Type0 (composite) font into character codes, glyph ids, Unicode text
 * and glyph runs. The constructor runs initFont, which builds the shared encodingMap from the
 * Type0 dictionary and picks the inherited glyphSource in a fixed order: the ToUnicode map when
 * the dictionary has one, else a predefined character-collection map found through CMapRegistry,
 * else a map built from the cmap of a non-embedded CIDFontType2 TrueType program. writeText,
 * extractText and getTextPath decode in the same way: forEachCode for hex operands, enumerateCodes
 * otherwise. Each (code, value) pair goes to a GlyphHandler variant that appends text to a
 * TextBuilder, and the collector subclasses also record codes or build one GlyphInfo per code.
 * mapCode gives a per-code mapping that follows the same glyphSource, toUnicode and mapChars
 * priorities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.CodeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.EncodingMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.ResourceFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontDescriptorRef;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.TextOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphnames.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap4.CMapRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap4.CharSetMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap4.UnicodeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.ErrorResources;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.FontException;
import com.belvovio.metadata.internal.c.a.pd.internal.normalization.TextNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

/**
 * CID Font base class
 */
public abstract class CidFont extends FontBase {

    /**
     * Built once in initFont from the Type0 dictionary, and used by every decoding method to split
     * strings into codes and map codes to characters.
     */
    private EncodingMap encodingMap;
    private Type0Font fontDictionary;
    /**
     * Set in initFont to true only when the font dictionary has a ToUnicode key. Handlers then
     * read glyph names straight by code instead of first passing the code through encodingMap.
     */
    private boolean toUnicode;
    /**
     * When set, handlers and mapCode drop the glyph source's result and take the character from
     * the font info's glyph map for the code.
     */
    private boolean mapChars;
    /**
     * Replaced on every getTextPath call so the anonymous visitors can reach the current collector
     * through this field.
     */
    GlyphPathCollector pathCollector = null;

    /**
     * Creates the font for the given Type0 font dictionary.
     *
     * @param fontDictionary Type0Font object
     */
    public CidFont(Type0Font fontDictionary) {
        super(fontDictionary);
        this.fontDictionary = fontDictionary;
        // initFont runs only after fontDictionary is assigned, so encodingMap, toUnicode and the
        // glyph source are ready before any text method can be called.
        initFont();
    }

    public EncodingMap getEncodingMap() {
        return encodingMap;
    }

    protected Type0Font getFontDictionary() {
        return fontDictionary;
    }

    boolean isMapChars() {
        return mapChars;
    }

    public void setMapChars(boolean value) {
        mapChars = value;
    }

    public final boolean isToUnicode() {
        return toUnicode;
    }

    /**
     * Gets the glyph source used to resolve character names.
     *
     * @return the glyph source
     */
    public GlyphSource getProgram() {
        return glyphSource;
    }

    public int[] toCharCodes(EngineStreamRef engineStreamRef) {
        final GenericList<Integer> codes = new GenericList<>();
        encodingMap.enumerateCodes(engineStreamRef.getText(), new CodeMapper.CodeVisitor() {
            @Override
            public void visit(long charCode, long unicode) {
                // Both sides go through the same unsigned conversion, so codes equal to 4294967295
                // are skipped and produce no entry.
                if (ValueConverter.toUnsignedLong(Long.valueOf(charCode), 10) == ValueConverter.toUnsignedLong(Long.valueOf(4294967295L), 10))
                    return;
                char c = (char) encodingMap.getEncodingMap().getCodeTable().getCharFor(charCode);
                // A result of 0 is kept only for code 0, and only when the code table really holds
                // it. Any other code that maps to 0 counts as unmapped and is dropped, so the
                // result can be shorter than the number of codes.
                if (c != 0 || ValueConverter.toUnsignedLong(Long.valueOf(charCode), 10) == 0 && encodingMap.getEncodingMap().getCodeTable().hasChar(charCode))
                    codes.addItem((int) c);
            }
        });
        // Copies the boxed list into a primitive array, keeping enumeration order.
        int[] result = new int[codes.size()];
        int k = 0;
        for (Integer code : codes) {
            result[k++] = code;
        }

        return result;

    }

    /**
     * Returns array of glyph
     *
     * @param engineStreamRef Stream wrapper
     * @param isHex          if set to <c>true</c> [is hex text].
     * @return Glyph array
     */
    @Override
    public GlyphId[] toGlyphs(final EngineStreamRef engineStreamRef, boolean isHex) {
        GenericList<GlyphId> glyphs = new GenericList<GlyphId>();

        // Identity-mapped fonts bypass the encoding map. Each raw character goes unchanged to the
        // font info's glyph map.
        if (!fontDictionary.isIdentityMapped()) {
            if (fontDictionary.isPredefinedCMap() && !fontDictionary.isEmbedded() && fontDictionary.isIdentityMapped()) {
                for (int i1 = 0; i1 < engineStreamRef.getRawText().length(); i1++) {
                    char chr = engineStreamRef.getRawText().charAt(i1);
                    glyphs.addItem(getFontDictionary().getFontInfo().getGlyphMap().toGlyph(chr));
                }
            } else {
                // The encoding map splits the text into codes. Each code is clamped to int and
                // turned into a glyph by resolve.
                IEnumerator2 codeIterator = getEncodingMap().codesFor(engineStreamRef.getText()).iterator();
                try {
                    while (codeIterator.hasNext()) {
                        glyphs.addItem(resolve(ValueConverter.toIntClamped(Long.valueOf(ValueConverter.unbox(codeIterator.next(), long.class).longValue()), 10)));
                    }
                } finally {
                    // The iterator is disposed in finally, so it is released even when resolve
                    // throws.
                    if (ValueConverter.isInstanceOf(codeIterator, Disposable.class)) {
                        codeIterator.dispose();
                    }
                }
            }
        } else {
            for (int i1 = 0; i1 < engineStreamRef.getRawText().length(); i1++) {
                char chr = engineStreamRef.getRawText().charAt(i1);
                glyphs.addItem(fontDictionary.getFontInfo().getGlyphMap().toGlyphId(chr));
            }
        }
        return glyphs.toArray(new GlyphId[0]);
    }

    /**
     * Initializes the font.
     */
    @Override
    public void initFont() {
        super.initFont();
        // The font object may be the Type0 font itself or a descriptor owned by one. If it is
        // neither, encodingMap and the glyph source are left unset.
        Type0Font font0 = ValueConverter.castTo(getFontObject(), Type0Font.class);
        if (font0 == null) {
            FontDescriptorRef fivalue = ValueConverter.castTo(getFontObject(), FontDescriptorRef.class);
            if (fivalue != null) {
                font0 = ValueConverter.castTo(fivalue.getOwner(), Type0Font.class);
            }
        }
        if (font0 != null) {
            encodingMap = ResourceFactory.create(font0);
            if (!getFontObject().getDictionary().hasKey("ToUnicode")) {
                toUnicode = false;
                // The collection name is built as registry-ordering, so registry "R" with ordering
                // "O" gives "R-O". It is used when either the CMap name or that string is known to
                // CMapRegistry.
                if (font0.getEncodingObject().hasCMapName()) {
                    String cmapName = font0.getEncodingObject().getCMapName().getName();
                    String cmapRegistry = StringHelper.replace(StringHelper.format("{0}-{1}", new Object[]{font0.getDescendantFont().getSystemInfo().getRegistry(), font0.getDescendantFont().getSystemInfo().getOrdering()}), "", StringHelper.Empty);
                    if (CMapRegistry.getInstance().contains(cmapName) ||
                            (CMapRegistry.getInstance().containsName(cmapRegistry))) {
                        cmapRegistry = StringHelper.concat(new String[]{cmapRegistry, ""});
                        // The Identity and UCS collections get no collection map. glyphSource can
                        // then stay null, which lets the TrueType fallback below run.
                        if (!("Adobe-Identity".equals(cmapRegistry) || "Adobe-UCS".equals(cmapRegistry))) {
                            glyphSource = ResourceFactory.create(CharSetMapper.create(cmapRegistry));
                        }
                    }
                }

                if (glyphSource == null) {
                    // The fallback applies only to a non-embedded CIDFontType2 whose program is a
                    // TrueTypeFontProgram with a cmap subtable.
                    if (font0.getDescendantFont().getSubtype() != null && "CIDFontType2".equals(font0.getDescendantFont().getSubtype().getName()) && !font0.getDescendantFont().isEmbedded()) {
                        TrueTypeFontProgram tt_file = ValueConverter.castTo(font0.getDescendantFont().getFontProgram(), TrueTypeFontProgram.class);
                        if (tt_file != null) {
                            CmapSubtable encoding = tt_file.getFontTables().getCmapTable().getSubtable();
                            if (encoding != null) {

                                // Inverts the subtable. Each code it lists is looked up to its
                                // glyph, and the pair is stored glyph first, so a glyph id later
                                // resolves back to that code.
                                UnicodeMap UniMap = (UnicodeMap) CharSetMapper.create((byte) 1);
                                {
                                    for (Long ch : encoding.getCodes()) {
                                        long code = ch;
                                        // Casting the code to char keeps only its low 16 bits
                                        // before the glyph lookup.
                                        long uh = ValueConverter.toUnsignedLong(encoding.lookupGlyph((char) (int) code), 11);
                                        UniMap.getMapping().add(uh, code);
                                    }
                                }
                                glyphSource = ResourceFactory.fromMap(UniMap);
                            }
                        }
                    }
                }
            } else {
                // toUnicode becomes true as soon as the key exists, even when the map getter
                // returns null and no glyph source is created from it.
                toUnicode = true;
                if (font0.getToUnicodeMap() != null)
                    glyphSource = ResourceFactory.create(font0.getToUnicodeMap());
            }
        }
    }

    /**
     * Writes the text.
     *
     * @param engineStreamRef stream operand object
     * @param isHex         if set to <c>true</c> this text is in hexadecimal form.
     */
    @Override
    public void writeText(EngineStreamRef engineStreamRef, boolean isHex) {
        // A null operand writes nothing and returns silently.
        if (engineStreamRef == null)
            return;
        // The operand must be a HexTextOperand; any other type fails this cast with
        // ClassCastException.
        HexTextOperand htstream = (HexTextOperand) engineStreamRef;

        // The operand's own isHex flag chooses hex text or plain text and the decoding routine.
        // The isHex argument is only passed on, filling the handler's vertical parameter and the
        // writer's flag.
        String text = htstream.isHex() ? htstream.getHexText() : htstream.getText();

        if (htstream.isHex()) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[]{}), new char[]{});
        }

        TextBuilder sb = new TextBuilder();
        GlyphCodeCollector collector;
        try {
            // The collector appends decoded text to sb and records every code in visit order. Both
            // are handed to the writer below.
            collector = new GlyphCodeCollector(
                    glyphSource,
                    encodingMap,
                    toUnicode,
                    sb,
                    isMapChars(),
                    getFontDictionary(),
                    isHex);
            if (htstream.isHex()) {
                encodingMap.forEachCode(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long c, long glyphId) {
                        collector.onGlyph(c, glyphId);
                    }
                });
            } else {
                encodingMap.enumerateCodes(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long c, long glyphId) {
                        collector.onGlyph(c, glyphId);
                    }
                });
            }
        } catch (FormatException e) {
            // A FormatException raised while decoding is rethrown as a FontException that names
            // the font.
            throw new FontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[]{ErrorResources.getInstance().describe(fontDictionary)}), e);
        }
        FontManager.finish(sb);

        // The writer gets the original operand together with the recorded codes, so it sees the
        // codes in the same order as the text in sb.
        HexTextOperand.Writer writer = new HexTextOperand.Writer(htstream, collector.getCodes());
        writer.write(sb.toString(), isHex);
    }

    @Override
    public String extractText(String text, boolean isHex, boolean isMapChars) {
        if (isHex) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[]{}), new char[]{});
        }

        TextBuilder sb = new TextBuilder();
        try {
            // The mapChars field fills forceMapping, and the isMapChars argument fills the
            // handler's vertical parameter.
            final GlyphHandler handler = new GlyphHandler(
                    glyphSource,
                    encodingMap,
                    toUnicode,
                    sb,
                    isMapChars(),
                    getFontDictionary(),
                    isMapChars);

            if (isHex) {
                encodingMap.forEachCode(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long code, long glyphId) {
                        handler.onGlyph(code, glyphId);
                    }
                });
            } else {
                encodingMap.enumerateCodes(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long code, long glyphId) {
                        handler.onGlyph(code, glyphId);
                    }
                });
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Only StringIndexOutOfBoundsException is turned into a FontException here, unlike the
            // FormatException caught in writeText and getTextPath.
            throw new FontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[]{ErrorResources.getInstance().describe(fontDictionary)}), e);
        }
        FontManager.finish(sb);
        return sb.toString();
    }

    /**
     * Gets the glyph run for the text; the options are not used.
     *
     * @param engineStreamRef PDF text string.
     * @param isHex           <c>true</c> if string is in hex form.
     * @param textOptions     TextOptions.
     * @return the glyph run of the text.
     */
    @Override
    public GlyphRun getTextPathWithOptions(EngineStreamRef engineStreamRef, boolean isHex, TextOptions textOptions) {
        return getTextPath(engineStreamRef, isHex);
    }

    /**
     * Gets the glyph run for the text.
     *
     * @param engineStreamRef PDF text string.
     * @param isHex           <c>true</c> if string is in hex form.
     * @return the glyph run of the text.
     */
    @Override
    public GlyphRun getTextPath(EngineStreamRef engineStreamRef, boolean isHex) {

        HexTextOperand htstream;

        htstream = (HexTextOperand) engineStreamRef;
        String text = htstream.isHex() ? htstream.getHexText() : htstream.getText();
        if (htstream.isHex()) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[]{}), new char[]{});
        }

        TextBuilder sb = new TextBuilder();
        GlyphRun glyphRun = new GlyphRun();
        // The glyph list is presized to twice the text length.
        glyphRun.setGlyphs(new GenericList<GlyphInfo>(text.length() * 2));
        try {
            // Stored in the field rather than a local, because the anonymous visitors read it
            // through this.
            pathCollector = new GlyphPathCollector(
                    glyphSource,
                    encodingMap,
                    toUnicode,
                    sb,
                    isMapChars(),
                    getFontDictionary(),
                    isHex,
                    glyphRun,
                    this);

            if (htstream.isHex()) {
                encodingMap.forEachCode(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long code, long glyphId) {
                        pathCollector.onGlyph(code, glyphId);
                    }
                });
            } else {
                encodingMap.enumerateCodes(text, new CodeMapper.CodeVisitor() {
                    @Override
                    public void visit(long code, long glyphId) {
                        pathCollector.onGlyph(code, glyphId);
                    }
                });
            }
        } catch (FormatException e) {
            throw new FontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[]{ErrorResources.getInstance().describe(fontDictionary)}), e);
        }
        // The run's text is the whole string the collector appended, set after every glyph has
        // been added.
        glyphRun.setText(sb.toString());
        return glyphRun;
    }

    /**
     * Maps a single code to a character. With a glyph source and toUnicode, the code goes straight
     * to the glyph source. With a glyph source but no toUnicode, it goes through encodingMap first
     * and then the glyph source. With no glyph source, encodingMap alone is used.
     */
    protected char mapCode(long letter) {
        if (glyphSource != null) {
            if (toUnicode) {
                char ch = glyphSource.mapChar((char) (int) letter);
                // The mapChars override replaces the glyph source's result with the glyph map's
                // character. Soft hyphen (173) becomes '-' and no-break space (160) becomes ' '.
                if (isMapChars()) {
                    ch = (char) (int) getFontDictionary().getFontInfo().getGlyphMap().toCharFor(new GlyphId2(ValueConverter.toIntClamped(Long.valueOf(letter), 10)));
                    if (ch == 173) {
                        ch = '-';
                    }
                    if (ch == 160) {
                        ch = ' ';
                    }
                }
                return ch;
            } else {
                char ch = encodingMap.mapChar((char) (int) letter);
                return glyphSource.mapChar(ch);
            }
        } else {
            char ch = encodingMap.mapChar((char) (int) letter);
            // This override has no 173/160 substitution, unlike the toUnicode branch.
            if (isMapChars()) {
                ch = (char) (int) getFontDictionary().getFontInfo().getGlyphMap().toCharFor(new GlyphId2(ValueConverter.toIntClamped(Long.valueOf(letter), 10)));
            }
            return ch;
        }
    }

    /**
     * Records each code before the base handler writes its text. getCodes returns the codes in
     * visit order.
     */
    private static class GlyphCodeCollector extends GlyphHandler {
        private final GenericList<Long> codes = new GenericList<>();

        public GlyphCodeCollector(GlyphSource fontProgram, EncodingMap encoding, boolean isCid, TextBuilder output, boolean forceMapping, Type0Font fontDict, boolean vertical) {
            super(fontProgram, encoding, isCid, output, forceMapping, fontDict, vertical);
        }

        @Override
        public void onGlyph(long code, long glyphId) {
            codes.addItem(code);
            super.onGlyph(code, glyphId);
        }

        public long[] getCodes() {
            long[] codesArray = new long[codes.size()];
            int i = 0;
            for (Long code : codes) {
                codesArray[i++] = code;
            }
            return codesArray;
        }
    }

    /**
     * Builds one GlyphInfo per code and adds it to the shared GlyphRun. The overridden write
     * methods fill that GlyphInfo's characters while the base handler runs.
     */
    private static class GlyphPathCollector extends GlyphHandler {

        private GlyphRun glyphRun;
        private GlyphInfo glyphInfo;
        private FontEncoder resolver;

        public GlyphPathCollector(GlyphSource fontProgram, EncodingMap encoding, boolean isCid, TextBuilder output, boolean forceMapping, Type0Font fontDict, boolean vertical, GlyphRun glyphRun, FontEncoder resolver) {
            super(fontProgram, encoding, isCid, output, forceMapping, fontDict, vertical);
            this.glyphRun = glyphRun;
            this.resolver = resolver;
        }

        @Override
        public void onGlyph(long code, long glyphId) {
            // glyphInfo must be created before super.onGlyph, because writeString and writeChar
            // below write into it.
            glyphInfo = new GlyphInfo();
            glyphInfo.setGlyphId(ValueConverter.toIntClamped(Long.valueOf(glyphId), 10));
            glyphInfo.setCharCode(ValueConverter.toIntClamped(Long.valueOf(code), 10));
            super.onGlyph(code, glyphId);
            // The Unicode value comes from the font's resolve, separately from the text the base
            // handler wrote.
            glyphInfo.setUnicode(resolver.resolve(ValueConverter.toIntClamped(Long.valueOf(code), 10)));
            glyphRun.getGlyphs().addItem(glyphInfo);
        }

        @Override
        protected void writeString(String str) {
            // A one-character string is routed to writeChar, so the glyph gets a single char
            // rather than a char array.
            if (str.length() == 1) {
                writeChar(str.charAt(0));
                return;
            }
            String text;

            // Each character is replaced by its FontManager substitution when one exists. An empty
            // string also takes this path: it sets empty chars and marks the run composite.
            TextBuilder sb = new TextBuilder(str.length());
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (FontManager.getSubstitutions().containsKey(ch))
                    sb.append(FontManager.getSubstitutions().get_Item(Character.valueOf(ch)));
                else {
                    sb.append(ch);
                }
            }
            text = sb.toString();
            glyphInfo.setChars(StringHelper.toCharArray(text));
            // Any multi-character result marks the whole run as composite.
            glyphRun.setComposite(true);
            output.append(text);

        }

        @Override
        protected void writeChar(char ch) {
            char substituteChar = substituteChar(ch);
            glyphInfo.setChar(substituteChar);
            output.append(substituteChar);
        }

        /**
         * Returns the FontManager substitution for ch, or ch itself when there is none.
         */
        private char substituteChar(char ch) {
            if (FontManager.getSubstitutions().containsKey(ch))
                return (Character) FontManager.getSubstitutions().get_Item(ch);
            return ch;
        }
    }

    /**
     * Base per-code handler. It turns a code into text through the glyph source when there is one,
     * otherwise through the encoding, and appends the text to the shared output.
     */
    private static class GlyphHandler {

        protected GlyphSource fontProgram;
        protected boolean isCid;
        protected EncodingMap encoding;
        protected TextBuilder output;
        protected boolean forceMapping;
        protected Type0Font fontDict;
        protected boolean vertical;

        public GlyphHandler(GlyphSource fontProgram, EncodingMap encoding, boolean isCid, TextBuilder output, boolean forceMapping, Type0Font fontDict, boolean vertical) {
            this.fontProgram = fontProgram;
            this.encoding = encoding;
            this.isCid = isCid;
            this.output = output;
            this.forceMapping = forceMapping;
            this.fontDict = fontDict;
            this.vertical = vertical;
        }

        public void onGlyph(long code, long unicode) {
            if (fontProgram != null) {
                // Without toUnicode, the code is mapped through the encoding first, and the glyph
                // name is then read for that character.
                if (!isCid) {
                    char c = encoding.mapChar((char) (int) code);
                    writeString(GlyphLookup.lookup(fontProgram.getGlyphName(c), vertical));
                } else {
                    String name = fontProgram.getGlyphName(ValueConverter.toChar(Long.valueOf(code), 11));
                    // Only names of exactly two characters go through TextNormalizer.
                    if (name.length() == 2) {
                        name = TextNormalizer.normalize(name);
                    }
                    // The glyph map is used when mapping is forced or the program gives an empty
                    // name, but only if hasUsableProgram accepts the font info. Soft hyphen and
                    // no-break space are turned into '-' and ' '.
                    if ((forceMapping || "".equals(name)) && hasUsableProgram(fontDict.getFontInfo())) {
                        char c = (char) (int) fontDict.getFontInfo().getGlyphMap().toCharFor(new GlyphId2(ValueConverter.toIntClamped(Long.valueOf(code), 10)));
                        if (c == 173) {
                            c = ValueConverter.toChar(45, 9);
                        }

                        if (c == 160) {
                            c = ValueConverter.toChar(32, 9);
                        }

                        // The chosen character becomes a one-character string, formatted with the
                        // current culture, and replaces the name.
                        name = CharHelper.toString(c, (FormatProvider) CultureInfo.getCurrentCulture());
                    }
                    writeString(GlyphLookup.lookup(name, vertical));
                }
            } else {
                char c = encoding.mapChar((char) (int) code);
                // Without a glyph source, forceMapping swaps the encoding's character for the
                // glyph map's, with no 173/160 substitution.
                if (forceMapping) {
                    c = (char) (int) fontDict.getFontInfo().getGlyphMap().toCharFor(new GlyphId2(ValueConverter.toIntClamped(Long.valueOf(code), 10)));
                }
                writeChar(c);
            }
        }

        /**
         * Non-TrueType faces always count as usable. A TrueType face counts only when its tables
         * include a cmap, and it is cast to TrueTypeFontProgram to check.
         */
        private boolean hasUsableProgram(FontFace fontFace) {
            if (fontFace.getFontType() != FontType.TTF) {
                return true;
            }
            return ((TrueTypeFontProgram) fontFace).getFontTables().getCmapTable() != null;
        }

        protected void writeString(String str) {
            output.append(str);
        }

        protected void writeChar(char ch) {
            output.append(ch);
        }
    }
}
