package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.EnumConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.GlyphList;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphnames.GlyphNameResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.TextOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public abstract class FontEncodingBase extends FontBase {
    protected int defaultWidth = 12;
    protected Boolean standardFlag;
    protected boolean ignoreDifferences = false;
    private Encoding font;
    private GlyphNameResolver fallback;
    private Dictionary2<GlyphId, GenericList<Integer>> glyphCodes;

    /**
     * Initializes a new instance of the {@link FontEncodingBase} class.
     *
     * @param fontMetrics The font metrics.
     */
    public FontEncodingBase(FontResource fontMetrics) {
        super(fontMetrics);
        if (standardFlag == null) {
            standardFlag = true;
        }
    }

    /**
     * Creates the glyph name fallback resolver if it does not exist yet.
     */
    public final void initialize() {
        if (fallback == null) {
            fallback = new GlyphNameResolver(this);
        }
    }

    /**
     * Gets the encoding that maps character codes to glyph names.
     */
    public Encoding getFont() {
        return font;
    }

    void setFont(Encoding value) {
        font = value;
    }

    /**
     * Gets the default character width.
     * <p>
     * The default value is 12.
     */
    public final int getDefaultWidth() {
        return defaultWidth;
    }

    public final boolean getIgnoreDifferences() {
        return ignoreDifferences;
    }

    /**
     * Gets the glyph identifiers for the specified text.
     *
     * @param text Text string.
     * @return The glyphs corresponding to the text string.
     */
    @Override
    public GlyphId[] toGlyphs(EngineStreamRef text, boolean decodeName) {
        GenericList<GlyphId> buffer = new GenericList<GlyphId>();
        for (int i = 0; i < text.getText().length(); i++) {
            buffer.addItem(lookupDifference(text.getText().charAt(i), decodeName));
        }
        return buffer.toArray(new GlyphId[0]);
    }

    /**
     * Decodes the text using the font encoding. If every decoded character is zero,
     * the text is decoded again without the font's code map.
     *
     * @param text        The text to decode.
     * @param decodeName  If set to <c>true</c>, the text is first decoded from its hexadecimal form.
     * @param allowCmap A value passed on to the character lookup.
     * @return The decoded text.
     */
    @Override
    public String decode(String text, boolean decodeName, boolean allowCmap) {
        String fontDecoded = decodeText(text, decodeName, allowCmap, useFontEncoding());

        for (int i = 0; i < fontDecoded.length(); i++) {
            if (fontDecoded.charAt(i) != 0)
                return fontDecoded;
        }
        return decodeText(text, decodeName, allowCmap, false);
    }

    /**
     * Decodes the text using the font encoding.
     *
     * @param text           The text to decode.
     * @param decodeName     If set to <c>true</c>, the text is first decoded from its hexadecimal form.
     * @param allowCmap    A value passed on to the character lookup.
     * @param toUseFontEncoding If set to <c>true</c>, decode through the font's code map.
     * @return The decoded text.
     */
    private String decodeText(String text, boolean decodeName, boolean allowCmap, boolean toUseFontEncoding) {
        String originalText = text;
        if (decodeName) {
            text = decodeHexName(originalText);
        }

        TextBuilder buffer = new TextBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char[] chars;
            GlyphId[] glyphId = new GlyphId[1];

            chars = toCharsWith(text.charAt(i), allowCmap, toUseFontEncoding, glyphId);

            buffer.appendChars(chars);
        }
        fontManager.postProcess(buffer);
        return buffer.toString();
    }

    private String decodeHexName(String text) {
        if (!NumberParser.isHexCandidate(text)) {
            return text;
        }
        String decoded = StringHelper.trimStart(StringHelper.trimEnd(text, new char[]{}), new char[]{});
        if (!NumberParser.isHexDigits(decoded)) {
            return decoded;
        }

        int index = 0;
        String codeStr;
        int skip = 1;
        TextBuilder buffer = new TextBuilder();
        while (index < decoded.length()) {
            if (decoded.length() > skip * 2) {
                codeStr = StringHelper.substring(decoded, index, skip * 2);
            } else {
                codeStr = StringHelper.substringFrom(decoded, index);
            }
            index += skip * 2;
            int code = IntFormatter.parse(codeStr, 0x203);
            buffer.append((char) code);
        }

        return buffer.toString();
    }

    /**
     * Gets the first character decoded from the given character code.
     *
     * @param charCode     The character code, whose equivalent character is to be returned.
     * @param allowCmap A value passed on to the character lookup.
     * @return The decoded character.
     */
    @Override
    public char toChar(int charCode, boolean allowCmap) {
        char[] chars = toChars(charCode, allowCmap);
        return chars[0];
    }

    /**
     * Determines whether character codes are decoded through the font's code map.
     *
     * @return <c>true</c> if the code map is used.
     */
    private boolean useFontEncoding() {
        return toUnicodeMap != null && toUnicodeMap.getMapping().getRanges().getCount() > 0 &&
                (!(document.getSettings().getTextEncodingMode() != null && EnumConverter.toEnum(document.getSettings().getTextEncodingMode()).getValue() == 1) ||
                        !respectsEncodingMode());
    }

    /**
     * Gets the characters decoded from the given character code.
     *
     * @param charCode     The character code, whose equivalent characters are to be returned.
     * @param allowCmap A value passed on to the character lookup.
     * @return The decoded characters.
     */
    @Override
    public char[] toChars(int charCode, boolean allowCmap) {
        GlyphId[] glyphId = new GlyphId[1];
        char[] chars = toCharsWith(charCode, allowCmap, useFontEncoding(), glyphId);

        return chars;
    }

    /**
     * Gets the characters decoded from the given character code.
     *
     * @param charCode       The character code, whose equivalent characters are to be returned.
     * @param allowCmap   A value passed on to the character lookup.
     * @param toUseFontEncoding if set to <c>true</c>, decode through the font's code map.
     * @param glyphId   Receives the glyph identifier, if one was resolved.
     * @return The decoded characters.
     */
    private char[] toCharsWith(int charCode, boolean allowCmap, boolean toUseFontEncoding, GlyphId[] glyphId) {
        glyphId[0] = null;

        if (toUseFontEncoding) {
            return GlyphLookup.toChars(toUnicodeMap.decode((char) charCode), allowCmap);
        }

        return resolveChars(charCode, allowCmap, glyphId);
    }

    private boolean canUseCmap() {
        return !standardFlag && ValueConverter.isType(getDictionary().getFontProgram(), TrueTypeFontProgram.class) &&
                getDictionary().getDescriptor() != null &&
                (getDictionary().getDescriptor().getFlags() & 0x04) != 0 &&
                ((TrueTypeFontProgram) getDictionary().getFontProgram()).getTables().getPostTable() != null &&
                (((TrueTypeFontProgram) getDictionary().getFontProgram()).getTables().getPostTable().getFormat() != 3 ||
                        NumberParser.isSymbolFontName(getDictionary().getFontProgram().getFontName()));
    }

    private char[] resolveChars(int charCode, boolean allowCmap, GlyphId[] glyphId) {
        char[] resolvedChars = null;
        glyphId[0] = null;
        if (canUseCmap()) {
            glyphId[0] = toGlyph(charCode);
            char key = (char) (int) ((TrueTypeFontProgram) getDictionary().getFontProgram()).getCharMap().getUnicode(glyphId[0]);
            if (key != 0) {
                return new char[]{key};
            }
        }

        char[][] resolvedChar = new char[][]{resolvedChars};
        boolean result = lookupGlyphName(charCode, resolvedChar);
        resolvedChars = resolvedChar[0];
        if (result)
            return resolvedChars;

        if (toUnicodeMap != null) {
            return GlyphLookup.toChars(toUnicodeMap.decode((char) charCode), allowCmap);
        }
        return new char[]{(char) charCode};
    }

    private boolean lookupGlyphName(int charCode, char[][] resolvedChars) {
        resolvedChars[0] = null;
        if (getFont() == null) {
            return false;
        }

        char[] chars = null;
        String glyphName = getFont().getGlyphName(charCode);
        char char0 = GlyphList.toUnicode(glyphName);
        if (char0 != 0) {
            if (NumberParser.isPrivateUseChar((int) char0)) {
                int glyphsCount = GlyphList.getUnicodeCount(glyphName);
                for (int i = 1; i < glyphsCount; i++) {
                    char0 = GlyphList.getUnicode(glyphName, i);
                    if (char0 == ' ') {
                        break;
                    }
                }
            }
        } else {
            char0 = fallback.resolve(glyphName);
        }

        chars = new char[]{char0};
        resolvedChars[0] = chars;
        return char0 != 0;
    }

    /**
     * Builds the glyph run for the specified text.
     *
     * @param text the text to map.
     * @param toUseFontEncoding a value passed on to the character lookup.
     * @return GlyphRun
     */
    @Override
    public GlyphRun buildRuns(EngineStreamRef text, boolean toUseFontEncoding) {
        String innerText = text.isHex()
                ? hexToString(StringHelper.trimStart(StringHelper.trimEnd(((HexTextOperand) text).getHexString(), new char[]{}), new char[]{}))
                : text.getText();

        GlyphRun run = new GlyphRun();
        GenericList<GlyphInfo> buffer = new GenericList<GlyphInfo>(text.getText().length());
        TextBuilder finalString = new TextBuilder(innerText.length());

        int pos;
        for (pos = 0; pos < innerText.length(); pos++) {
            GlyphInfo info = new GlyphInfo();
            info.setPosition(pos);
            info.setCharCode((int) innerText.charAt(pos));

            GlyphId[] glyphs = new GlyphId[1];
            char[] mappedChars = toCharsResolved(innerText.charAt(pos), toUseFontEncoding, glyphs);
            GlyphId glyph = glyphs[0];
            if (mappedChars.length != 1) {
                info.setChars(mappedChars);
                run.setMultiCharacter(true);
            } else {
                info.setChar(mappedChars[0]);
            }

            GlyphId glyphIndex = glyph != null ? glyph : toGlyph((int) innerText.charAt(pos));
            GlyphId2 unknownFormat = ValueConverter.asType(glyphIndex, GlyphId2.class);
            if (unknownFormat != null && (unknownFormat.getValue() & 0xffffffffL) == 0L)
                glyphIndex = getDictionary().getFontProgram().getCharMap().getGlyph(mappedChars[0]);

            info.setGlyph(glyphIndex);

            finalString.appendChars(mappedChars);
            buffer.addItem(info);
        }

        fontManager.postProcess(finalString);
        run.setText(finalString.toString());
        run.setGlyphs(buffer);

        return run;
    }

    /**
     * Builds the glyph run for the specified text, reusing and filling the glyph cache of the font.
     * @param text the text to map.
     * @param toUseFontEncoding a value passed on to the character lookup.
     * @param textOptions the text options holding the glyph cache.
     * @return GlyphRun
     */
    @Override
    public GlyphRun buildRunsWithCache(EngineStreamRef text, boolean toUseFontEncoding, TextOptions textOptions) {
        String innerText = text.isHex()
                ? hexToString(StringHelper.trimStart(StringHelper.trimEnd(((HexTextOperand) text).getHexString(), new char[]{}), new char[]{}))
                : text.getText();

        GlyphRun run = new GlyphRun();
        GenericList<GlyphInfo> buffer = new GenericList<GlyphInfo>(text.getText().length());
        TextBuilder finalString = new TextBuilder(innerText.length());

        for (int pos = 0; pos < innerText.length(); pos++) {
            GlyphInfo info = new GlyphInfo();
            info.setPosition(pos);
            info.setCharCode((int) innerText.charAt(pos));

            GlyphCache glyphCache = textOptions.getGlyphCache(getDictionary());

            if (glyphCache.getEntries().contains(info.getCharCode())) {
                GlyphInfo newInfo = (GlyphInfo) glyphCache.getEntries().get(info.getCharCode());
                info.setGlyph(newInfo.getGlyph().copy());
                info.setAdvance(newInfo.getAdvance());
                info.setOffset(newInfo.getOffset());
                info.setChar(newInfo.getChar());

                if (newInfo.getChars() == null) {
                    finalString.append(info.getChar());
                } else {
                    run.setMultiCharacter(true);
                    info.setChars(newInfo.getChars());
                    finalString.appendChars(info.getChars());
                }
            } else {
                GlyphId[] glyphs = new GlyphId[1];

                char[] mappedChars = toCharsResolved(innerText.charAt(pos), toUseFontEncoding, glyphs);
                GlyphId glyph = glyphs[0];
                if (mappedChars.length != 1) {
                    info.setChars(mappedChars);
                    run.setMultiCharacter(true);
                } else {
                    info.setChar(mappedChars[0]);
                }

                GlyphId glyphIndex = glyph != null ? glyph : toGlyph((int) innerText.charAt(pos));
                GlyphId2 unknownFormat = ValueConverter.asType(glyphIndex, GlyphId2.class);
                if (unknownFormat != null && unknownFormat.getValue() == 0L)
                    glyphIndex = getDictionary().getFontProgram().getCharMap().getGlyph(mappedChars[0]);

                info.setGlyph(glyphIndex);

                finalString.appendChars(mappedChars);
                glyphCache.add(info.getCharCode(), info);
            }
            buffer.addItem(info);
        }

        fontManager.postProcess(finalString);
        run.setText(finalString.toString());
        run.setGlyphs(buffer);

        return run;
    }

    /**
     * Encodes the string using the font encoding.
     *
     * @param value The value to encode.
     * @return Encoded text.
     */
    @Override
    public String encodeString(String value) {
        TextBuilder buffer = new TextBuilder();
        boolean odd = false;
        boolean even = false;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            char ch2 = mapChar(ch);
            buffer.append(ch2);
            if (ch != 0)
                odd = true;
            if (ch2 != 0)
                even = true;
        }
        boolean uh_oh = (value.length() > 0) && odd && !even;
        if (!uh_oh)
            return buffer.toString();

        String[] encodedString = new String[]{null};
        boolean result = tryEncodeByIndex(value, encodedString);

        String str = encodedString[0];
        if (result) {
            return str;
        }
        return buffer.toString();
    }

    private void buildIndex() {
        if (glyphCodes != null)
            return;

        glyphCodes = new Dictionary2<GlyphId, GenericList<Integer>>();

        int charsetStart = ((SimpleFont) getDictionary()).getFirstChar();
        int charsetFinish = ((SimpleFont) getDictionary()).getLastChar();
        for (int i = charsetStart; i <= charsetFinish; i++) {
            GlyphId id = toGlyph(i);
            if (!glyphCodes.containsKey(id)) {
                glyphCodes.set_Item(id, new GenericList<Integer>());
            }
            glyphCodes.get_Item(id).addItem(i);
        }
    }

    private boolean tryEncodeByIndex(String value, String[] result) {
        result[0] = StringHelper.Empty;
        if (!canUseCmap())
            return false;

        buildIndex();

        TextBuilder buffer = new TextBuilder();
        TrueTypeFontProgram fontProgram = (TrueTypeFontProgram) getDictionary().getFontProgram();
        GenericList<Integer> codes = null;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            GlyphId gid = fontProgram.getCharMap().findGlyph(ch);
            if (gid == null) {
                return false;
            }

            boolean flag0;
            GenericList[] codesOut = new GenericList[]{codes};
            flag0 = !glyphCodes.tryGetValue(gid, codesOut);

            codes = codesOut[0];
            if (flag0)
                return false;

            buffer.append((char) (int) codes.get_Item(0));
        }

        result[0] = buffer.toString();
        return true;
    }

    /**
     * Maps a character to its code in the current encoding.
     *
     * @param ch The char to convert.
     * @return The resulting code, or zero if there is none.
     */
    @Override
    public char mapChar(char ch) {
        if (toUnicodeMap != null && !(document.getSettings().getTextEncodingMode() != null && EnumConverter.toEnum(document.getSettings().getTextEncodingMode()).getValue() == 1 &&
                respectsEncodingMode())) {
            return toUnicodeMap.encode(ch, getDictionary());
        } else if (getFont() != null) {
            int usvCount = GlyphList.getNameCount(ch);
            if (usvCount > 0) {
                for (int j = 0; j < usvCount; j++) {
                    String glyphName = GlyphList.getName(ch, j);
                    if (!".notdef".equals(glyphName)) {
                        char code = (char) getFont().getCode(glyphName);
                        if (code != 0) {
                            return code;
                        }
                    }
                }
            }
        }

        if (toUnicodeMap != null) {
            return toUnicodeMap.encode(ch, getDictionary());
        }
        return 0;
    }

    /**
     * Reads the encoding.
     *
     * @param baseDict   The base dictionary.
     * @param encoding   The encoding name.
     * @param differences The differences array.
     */
    public static void readEncoding(encodingName baseDict, String[] encoding, PdfArray[] differences) {
        encoding[0] = null;
        differences[0] = null;
        if (baseDict.getFontDictionary().containsKey("Encoding")) {
            EngineObject encodingObj = baseDict.getFontDictionary().get("Encoding");
            if (encodingObj.isReference()) {
                encodingObj = encodingObj.toReference().resolve();
            }
            if (encodingObj.isName()) {
                encoding[0] = encodingObj.toName().getValue();
            } else if (encodingObj.isDictionary()) {
                PdfDictionary encodingDict = encodingObj.toDictionary();

                if (encodingDict.containsKey("BaseEncoding")) {
                    encoding[0] = encodingDict.get("BaseEncoding").toName().getValue();
                }

                if (encodingDict.containsKey("Differences")) {
                    differences[0] = encodingDict.get("Differences").toArray();
                }
            } else if (encodingObj.isArray()) {
                differences[0] = encodingObj.toArray();
            }
        }
    }

    protected boolean respectsEncodingMode() {
        return true;
    }

    /**
     * Determines whether a type and the encoding are supported.
     *
     * @param baseFont         The base font.
     * @param type             The type.
     * @param encodingDictionary The encoding dictionary.
     * @return A value indicating whether the font and encoding combination is supported.
     */
    static boolean isSupportedFont(encodingName baseFont, int type, Encoding encodingDictionary) {
        return ValueConverter.isType(baseFont, SimpleFont.class) &&
                (type == 2 || type == 1 || type == 4);
    }

    protected String hexToString(String hexData) {
        int index = 0;
        String codeStr;
        int skip = 1;
        TextBuilder result = new TextBuilder();
        while (index < hexData.length()) {
            if (hexData.length() > skip * 2) {
                codeStr = StringHelper.substring(hexData, index, skip * 2);
            } else {
                codeStr = StringHelper.substringFrom(hexData, index);
            }
            index += skip * 2;
            int code = IntFormatter.parse(codeStr, 0x203);
            result.append((char) code);
        }

        return result.toString();
    }

    protected char[] toCharsResolved(int charCode, boolean toUseCmap, GlyphId[] glyphs) {
        return toCharsWith(charCode, toUseCmap, useFontEncoding(), glyphs);
    }
}
