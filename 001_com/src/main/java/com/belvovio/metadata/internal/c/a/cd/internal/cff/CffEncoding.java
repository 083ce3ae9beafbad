/*
 * Resolves glyph names, string IDs, character codes and glyph indices for one font held by the
 * owning MetafileRecord, reading its encoding, charset and string data through
 * owner.getFontData(). Every name comes from getGlyphName, which splits IDs between a fixed table
 * of 391 built-in names and the font's own strings, and each lookup map is built from those names.
 * The name table and the three maps are each built lazily on first use under double-checked
 * locking and then reused. The font data must therefore be loaded before the first lookup, and a
 * later change to it is not reflected. Writes through the encoding interfaces are refused.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cff;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.CffReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphIndex;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphList;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphMapSource;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Rectangle2;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.text.CodePageEncoding;

/**
 * Implements both the encoding interface and the glyph-map source over the same cached data, so
 * one instance answers both code-to-glyph and name-to-glyph queries for its owner's font.
 */
public class CffEncoding implements FontEncoding, GlyphMapSource {

    private boolean ready;
    private ObjectList buffer;
    /**
     * Source of all font data. Every lookup calls owner.getFontData() afresh, so it must return
     * the loaded font by the time any map or name is first requested.
     */
    private MetafileRecord owner;

    private static final int standardGlyphCount = 390;

    /**
     * Maps a glyph name to the lowest code from 0 to 255 whose encoded ID yields that name. Built
     * by getStandardEncodingMap.
     */
    private volatile CffReader standardEncodingMap;
    /**
     * Maps a glyph name to the first glyph index whose charset ID has that name. Built by
     * getGlyphCodeMap.
     */
    private volatile CffReader glyphCodeMap;
    /**
     * Maps a glyph name to its string ID and is built by getGlyphIndexMap. The three maps are
     * volatile, so a map assigned inside a lock is seen fully built by threads that read it
     * without the lock.
     */
    private volatile CffReader glyphIndexMap;
    /**
     * Table of the 391 built-in names, indexed by ID 0 to 390. The separate volatile flag, not
     * this field, tells readers that the table is complete.
     */
    private String[] glyphNames;
    private volatile boolean glyphNamesReady;
    private Object glyphNamesLock = new Object();
    /**
     * Shared by getGlyphCodeMap and getGlyphIndexMap, so a first build of one of them blocks a
     * first build of the other.
     */
    private Object glyphMapLock = new Object();
    private Object standardMapLock = new Object();

    /**
     * The buffer starts empty and ready starts false. Only the owner is needed for the lookups
     * below.
     */
    CffEncoding(MetafileRecord owner)
    {
        this.buffer = new ObjectList();
        this.owner = owner;
    }

    /**
     * Package-level accessors. None of the lookups in this class read buffer or ready.
     */
    final ObjectList getBuffer() { return this.buffer; }
    final boolean isReady() { return this.ready; }
    final void setReady(boolean value) { this.ready = value; }

    @Override
    public final char getCharCode(BitOrFunction code)
    {
        // When the cast yields no Rectangle2, the method falls through and returns 0, the null
        // character.
        Rectangle2 rect = TypeConverter.cast(code, Rectangle2.class);
        if (rect != null) {
            // The shared GlyphList instance turns the glyph name carried by the rectangle back
            // into a character. The font data is not consulted on this path.
            return GlyphList.getInstance().getCharCode(rect.getName());
        }
        return 0;
    }

    @Override
    public final void setCharCode(int index , char code)
    {
        // Codes cannot be reassigned through this encoding, so this method always throws.
        throw new NotSupportedException();
    }

    @Override
    public final BitOrFunction getGlyph(char code)
    {
        // GlyphList may give several names for one character. They are tried in its order, and the
        // first accepted name wins.
        int count = GlyphList.getInstance().getNameCount(code);
        for (int i = 0; i < count; i++) {
            String name = GlyphList.getInstance().getName(code, i);
            // A name is accepted only if the font's encoding places it at some code other than 0.
            // For example, when codeToSid[0] is 0, '.notdef' is stored with value 0 and rejected
            // here.
            if (this.getStandardEncodingMap().containsKey(name) && this.getStandardEncodingMap().get(name) != 0) {
                return new Rectangle2(name);
            }
        }
        // When no candidate name is encoded, the shared empty rectangle is returned instead of
        // null.
        return Rectangle2.EMPTY;
    }

    @Override
    public final BitOrFunction getGlyphFromCharset(char code)
    {
        // codeToGlyph is indexed directly by the character. A char beyond its length, such as 300
        // when it holds 256 entries, falls back to glyph 0.
        if (code < owner.getFontData().getCharset().getCodeToGlyph().length) {
            // The mask reads the entry as an unsigned 16-bit value, so a stored -1 yields glyph
            // 65535 rather than a negative index.
            return new GlyphIndex(owner.getFontData().getCharset().getCodeToGlyph()[code] & 0xFFFF);
        }
        return new GlyphIndex(0);
    }

    @Override
    public final BitOrFunction setGlyph(RectangleF2 glyph, char code)
    {
        // Glyphs cannot be replaced either, so this method always throws.
        throw new NotSupportedException();
    }

    @Override
    public final CffReader getStandardEncodingMap()
    {
        // The unlocked null test keeps later calls lock-free. The second test inside the lock
        // stops two threads that both saw null from building the map twice.
        if (this.standardEncodingMap == null) {
            synchronized (this.standardMapLock) {
                if (this.standardEncodingMap == null) {
                    // The map is built in a local variable so that the field changes only once,
                    // when the map is complete.
                    final CffReader map = new CffReader();
                    // Exactly 256 codes are scanned, so codeToSid must hold at least 256 entries
                    // or the array access throws. Each ID is masked to unsigned 16 bits before the
                    // name lookup.
                    for (int i = 0; i < 256; i++) {
                        final String name = this.getGlyphName(owner.getFontData().getEncoding().codeToSid[i] & 0xFFFF);
                        // Only the first code for a name is kept. If codes 65 and 200 both resolve
                        // to 'A', the map holds A -> 65.
                        if (!map.containsKey(name)) {
                            map.add(name, i);
                        }
                    }
                    // The field is assigned only after the loop completes, so no thread sees a
                    // partly filled map.
                    this.standardEncodingMap = map;
                }
            }
        }
        return this.standardEncodingMap;
    }

    public final CffReader getGlyphCodeMap() {
        if (this.glyphCodeMap == null) {
            synchronized (this.glyphMapLock) {
                if (this.glyphCodeMap == null) {
                    final CffReader map = new CffReader();
                    // The bound is inclusive. With 3 custom strings, i runs from 0 to 393, and IDs
                    // 391, 392 and 393 read string entries 0, 1 and 2.
                    for (int i = 0; i <= 390 + owner.getFontData().getStrings().getCount(); i++) {
                        final String name = this.getGlyphName(i);
                        // A linear scan of glyphToSid finds the first glyph carrying ID i, so the
                        // build cost is the number of IDs times the number of glyphs. An ID that
                        // no glyph uses gets no entry.
                        for (int u = 0; (u & 0xFFFF) < owner.getFontData().getCharset().getGlyphToSid().length; u++) {
                            // Both sides are compared as unsigned 16-bit values.
                            if ((owner.getFontData().getCharset().getGlyphToSid()[u & 0xFFFF] & 0xFFFF) == i) {
                                // The break keeps the lowest matching glyph index. If glyphs 5 and
                                // 9 both carry ID 34 ('A'), the map holds A -> 5.
                                map.add(name, u & 0xFFFF);
                                break;
                            }
                        }
                    }
                    this.glyphCodeMap = map;
                }
            }
        }
        return this.glyphCodeMap;
    }

    public final CffReader getGlyphIndexMap() {
        if (this.glyphIndexMap == null) {
            synchronized (this.glyphMapLock) {
                if (this.glyphIndexMap == null) {
                    final CffReader map = new CffReader();
                    // Uses the same inclusive ID range as getGlyphCodeMap but does no charset
                    // scan, so every ID gets an entry whether or not a glyph uses it.
                    for (int i = 0; i <= 390 + owner.getFontData().getStrings().getCount(); i++) {
                        final String name = this.getGlyphName(i);
                        // The value is the ID itself, not a glyph index. With this map and
                        // getGlyphCodeMap, a caller can go from a name to an ID or from a name to
                        // a glyph.
                        map.set(name, i);
                    }
                    this.glyphIndexMap = map;
                }
            }
        }
        return this.glyphIndexMap;
    }

    // Indices above 390 are custom names stored in the font's string data; the rest are standard names.
    private String getGlyphName(int index) {
        int offset = 0;
        int length = 0;
        String name;
        // IDs from 391 up are shifted down by 391 into the strings index, so ID 391 reads entry 0
        // and ID 395 reads entry 4. A negative index goes to the table branch and fails there on
        // the array access.
        if (index > 390) {
            // getEntry reports the offset and length through one-element arrays that act as out
            // parameters.
            int[] tempVar = new int[1];
            int[] tempVar2 = new int[1];
            this.owner.getFontData().getStrings().getEntry(index - 390 - 1, tempVar, tempVar2);
            offset = tempVar[0];
            length = tempVar2[0];
            // The bytes from offset to offset + length in the shared string data are decoded as
            // ASCII.
            name = CodePageEncoding.getAsciiInstance().getString(this.owner.getFontData().getStrings().getData() , offset, length);
        }
        else {
            // IDs 0 to 390 index straight into the built-in table, which is filled on first use.
            name = this.getGlyphNames()[index];
        }
        return name;
    }

    protected final String[] getGlyphNames() {
        // The volatile flag is set only after the table is filled, which lets readers skip the
        // lock once initialization is done.
        if (!this.glyphNamesReady) {
            synchronized (this.glyphNamesLock) {
                // Tested inside the lock so that only the first thread allocates and fills the
                // array. A thread that waited finds the array present and skips.
                if (this.glyphNames == null) {
                    // Allocates 391 slots, for indices 0 through 390, which matches the > 390
                    // split in getGlyphName.
                    this.glyphNames = new String[391];
                    this.initGlyphNames();
                    // Set after initGlyphNames returns, so a thread that sees true also sees every
                    // slot written.
                    this.glyphNamesReady = true;
                }
            }
        }
        return this.glyphNames;
    }

    /**
     * Fills every slot of the freshly allocated array in index order. It is called only from
     * getGlyphNames while holding glyphNamesLock, before the ready flag is published.
     */
    private void initGlyphNames() {
        // ID 0 resolves to this name, so in the maps every code or glyph carrying ID 0 shares it.
        this.glyphNames[0] = ".notdef";
        this.glyphNames[1] = "space";
        this.glyphNames[2] = "exclam";
        this.glyphNames[3] = "quotedbl";
        this.glyphNames[4] = "numbersign";
        this.glyphNames[5] = "dollar";
        this.glyphNames[6] = "percent";
        this.glyphNames[7] = "ampersand";
        this.glyphNames[8] = "quoteright";
        this.glyphNames[9] = "parenleft";
        this.glyphNames[10] = "parenright";
        this.glyphNames[11] = "asterisk";
        this.glyphNames[12] = "plus";
        this.glyphNames[13] = "comma";
        this.glyphNames[14] = "hyphen";
        this.glyphNames[15] = "period";
        this.glyphNames[16] = "slash";
        this.glyphNames[17] = "zero";
        this.glyphNames[18] = "one";
        this.glyphNames[19] = "two";
        this.glyphNames[20] = "three";
        this.glyphNames[21] = "four";
        this.glyphNames[22] = "five";
        this.glyphNames[23] = "six";
        this.glyphNames[24] = "seven";
        this.glyphNames[25] = "eight";
        this.glyphNames[26] = "nine";
        this.glyphNames[27] = "colon";
        this.glyphNames[28] = "semicolon";
        this.glyphNames[29] = "less";
        this.glyphNames[30] = "equal";
        this.glyphNames[31] = "greater";
        this.glyphNames[32] = "question";
        this.glyphNames[33] = "at";
        this.glyphNames[34] = "A";
        this.glyphNames[35] = "B";
        this.glyphNames[36] = "C";
        this.glyphNames[37] = "D";
        this.glyphNames[38] = "E";
        this.glyphNames[39] = "F";
        this.glyphNames[40] = "G";
        this.glyphNames[41] = "H";
        this.glyphNames[42] = "I";
        this.glyphNames[43] = "J";
        this.glyphNames[44] = "K";
        this.glyphNames[45] = "L";
        this.glyphNames[46] = "M";
        this.glyphNames[47] = "N";
        this.glyphNames[48] = "O";
        this.glyphNames[49] = "P";
        this.glyphNames[50] = "Q";
        this.glyphNames[51] = "R";
        this.glyphNames[52] = "S";
        this.glyphNames[53] = "T";
        this.glyphNames[54] = "U";
        this.glyphNames[55] = "V";
        this.glyphNames[56] = "W";
        this.glyphNames[57] = "X";
        this.glyphNames[58] = "Y";
        this.glyphNames[59] = "Z";
        this.glyphNames[60] = "bracketleft";
        this.glyphNames[61] = "backslash";
        this.glyphNames[62] = "bracketright";
        this.glyphNames[63] = "asciicircum";
        this.glyphNames[64] = "underscore";
        this.glyphNames[65] = "quoteleft";
        this.glyphNames[66] = "a";
        this.glyphNames[67] = "b";
        this.glyphNames[68] = "c";
        this.glyphNames[69] = "d";
        this.glyphNames[70] = "e";
        this.glyphNames[71] = "f";
        this.glyphNames[72] = "g";
        this.glyphNames[73] = "h";
        this.glyphNames[74] = "i";
        this.glyphNames[75] = "j";
        this.glyphNames[76] = "k";
        this.glyphNames[77] = "l";
        this.glyphNames[78] = "m";
        this.glyphNames[79] = "n";
        this.glyphNames[80] = "o";
        this.glyphNames[81] = "p";
        this.glyphNames[82] = "q";
        this.glyphNames[83] = "r";
        this.glyphNames[84] = "s";
        this.glyphNames[85] = "t";
        this.glyphNames[86] = "u";
        this.glyphNames[87] = "v";
        this.glyphNames[88] = "w";
        this.glyphNames[89] = "x";
        this.glyphNames[90] = "y";
        this.glyphNames[91] = "z";
        this.glyphNames[92] = "braceleft";
        this.glyphNames[93] = "bar";
        this.glyphNames[94] = "braceright";
        this.glyphNames[95] = "asciitilde";
        this.glyphNames[96] = "exclamdown";
        this.glyphNames[97] = "cent";
        this.glyphNames[98] = "sterling";
        this.glyphNames[99] = "fraction";
        this.glyphNames[100] = "yen";
        this.glyphNames[101] = "florin";
        this.glyphNames[102] = "section";
        this.glyphNames[103] = "currency";
        this.glyphNames[104] = "quotesingle";
        this.glyphNames[105] = "quotedblleft";
        this.glyphNames[106] = "guillemotleft";
        this.glyphNames[107] = "guilsinglleft";
        this.glyphNames[108] = "guilsinglright";
        this.glyphNames[109] = "fi";
        this.glyphNames[110] = "fl";
        this.glyphNames[111] = "endash";
        this.glyphNames[112] = "dagger";
        this.glyphNames[113] = "daggerdbl";
        this.glyphNames[114] = "periodcentered";
        this.glyphNames[115] = "paragraph";
        this.glyphNames[116] = "bullet";
        this.glyphNames[117] = "quotesinglbase";
        this.glyphNames[118] = "quotedblbase";
        this.glyphNames[119] = "quotedblright";
        this.glyphNames[120] = "guillemotright";
        this.glyphNames[121] = "ellipsis";
        this.glyphNames[122] = "perthousand";
        this.glyphNames[123] = "questiondown";
        this.glyphNames[124] = "grave";
        this.glyphNames[125] = "acute";
        this.glyphNames[126] = "circumflex";
        this.glyphNames[127] = "tilde";
        this.glyphNames[128] = "macron";
        this.glyphNames[129] = "breve";
        this.glyphNames[130] = "dotaccent";
        this.glyphNames[131] = "dieresis";
        this.glyphNames[132] = "ring";
        this.glyphNames[133] = "cedilla";
        this.glyphNames[134] = "hungarumlaut";
        this.glyphNames[135] = "ogonek";
        this.glyphNames[136] = "caron";
        this.glyphNames[137] = "emdash";
        this.glyphNames[138] = "AE";
        this.glyphNames[139] = "ordfeminine";
        this.glyphNames[140] = "Lslash";
        this.glyphNames[141] = "Oslash";
        this.glyphNames[142] = "OE";
        this.glyphNames[143] = "ordmasculine";
        this.glyphNames[144] = "ae";
        this.glyphNames[145] = "dotlessi";
        this.glyphNames[146] = "lslash";
        this.glyphNames[147] = "oslash";
        this.glyphNames[148] = "oe";
        this.glyphNames[149] = "germandbls";
        this.glyphNames[150] = "onesuperior";
        this.glyphNames[151] = "logicalnot";
        this.glyphNames[152] = "mu";
        this.glyphNames[153] = "trademark";
        this.glyphNames[154] = "Eth";
        this.glyphNames[155] = "onehalf";
        this.glyphNames[156] = "plusminus";
        this.glyphNames[157] = "Thorn";
        this.glyphNames[158] = "onequarter";
        this.glyphNames[159] = "divide";
        this.glyphNames[160] = "brokenbar";
        this.glyphNames[161] = "degree";
        this.glyphNames[162] = "thorn";
        this.glyphNames[163] = "threequarters";
        this.glyphNames[164] = "twosuperior";
        this.glyphNames[165] = "registered";
        this.glyphNames[166] = "minus";
        this.glyphNames[167] = "eth";
        this.glyphNames[168] = "multiply";
        this.glyphNames[169] = "threesuperior";
        this.glyphNames[170] = "copyright";
        this.glyphNames[171] = "Aacute";
        this.glyphNames[172] = "Acircumflex";
        this.glyphNames[173] = "Adieresis";
        this.glyphNames[174] = "Agrave";
        this.glyphNames[175] = "Aring";
        this.glyphNames[176] = "Atilde";
        this.glyphNames[177] = "Ccedilla";
        this.glyphNames[178] = "Eacute";
        this.glyphNames[179] = "Ecircumflex";
        this.glyphNames[180] = "Edieresis";
        this.glyphNames[181] = "Egrave";
        this.glyphNames[182] = "Iacute";
        this.glyphNames[183] = "Icircumflex";
        this.glyphNames[184] = "Idieresis";
        this.glyphNames[185] = "Igrave";
        this.glyphNames[186] = "Ntilde";
        this.glyphNames[187] = "Oacute";
        this.glyphNames[188] = "Ocircumflex";
        this.glyphNames[189] = "Odieresis";
        this.glyphNames[190] = "Ograve";
        this.glyphNames[191] = "Otilde";
        this.glyphNames[192] = "Scaron";
        this.glyphNames[193] = "Uacute";
        this.glyphNames[194] = "Ucircumflex";
        this.glyphNames[195] = "Udieresis";
        this.glyphNames[196] = "Ugrave";
        this.glyphNames[197] = "Yacute";
        this.glyphNames[198] = "Ydieresis";
        this.glyphNames[199] = "Zcaron";
        this.glyphNames[200] = "aacute";
        // The next four entries are stored verbatim and are matched only as literal strings.
        this.glyphNames[201] = "acircumflex";
        this.glyphNames[202] = "adieresis";
        this.glyphNames[203] = "agrave";
        this.glyphNames[204] = "aring";
        this.glyphNames[205] = "atilde";
        this.glyphNames[206] = "ccedilla";
        this.glyphNames[207] = "eacute";
        this.glyphNames[208] = "ecircumflex";
        this.glyphNames[209] = "edieresis";
        this.glyphNames[210] = "egrave";
        this.glyphNames[211] = "iacute";
        this.glyphNames[212] = "icircumflex";
        this.glyphNames[213] = "idieresis";
        this.glyphNames[214] = "igrave";
        this.glyphNames[215] = "ntilde";
        this.glyphNames[216] = "oacute";
        this.glyphNames[217] = "ocircumflex";
        this.glyphNames[218] = "odieresis";
        this.glyphNames[219] = "ograve";
        this.glyphNames[220] = "otilde";
        this.glyphNames[221] = "scaron";
        this.glyphNames[222] = "uacute";
        this.glyphNames[223] = "ucircumflex";
        this.glyphNames[224] = "udieresis";
        this.glyphNames[225] = "ugrave";
        this.glyphNames[226] = "yacute";
        this.glyphNames[227] = "ydieresis";
        this.glyphNames[228] = "zcaron";
        this.glyphNames[229] = "exclamsmall";
        this.glyphNames[230] = "Hungarumlautsmall";
        this.glyphNames[231] = "dollaroldstyle";
        this.glyphNames[232] = "dollarsuperior";
        this.glyphNames[233] = "ampersandsmall";
        this.glyphNames[234] = "Acutesmall";
        this.glyphNames[235] = "parenleftsuperior";
        this.glyphNames[236] = "parenrightsuperior";
        this.glyphNames[237] = "twodotenleader";
        this.glyphNames[238] = "onedotenleader";
        this.glyphNames[239] = "zerooldstyle";
        this.glyphNames[240] = "oneoldstyle";
        this.glyphNames[241] = "twooldstyle";
        this.glyphNames[242] = "threeoldstyle";
        this.glyphNames[243] = "fouroldstyle";
        this.glyphNames[244] = "fiveoldstyle";
        this.glyphNames[245] = "sixoldstyle";
        this.glyphNames[246] = "sevenoldstyle";
        this.glyphNames[247] = "eightoldstyle";
        this.glyphNames[248] = "nineoldstyle";
        this.glyphNames[249] = "commasuperior";
        this.glyphNames[250] = "threequartersemdash";
        this.glyphNames[251] = "periodsuperior";
        this.glyphNames[252] = "questionsmall";
        this.glyphNames[253] = "asuperior";
        this.glyphNames[254] = "bsuperior";
        this.glyphNames[255] = "centsuperior";
        this.glyphNames[256] = "dsuperior";
        this.glyphNames[257] = "esuperior";
        this.glyphNames[258] = "isuperior";
        this.glyphNames[259] = "lsuperior";
        this.glyphNames[260] = "msuperior";
        this.glyphNames[261] = "nsuperior";
        this.glyphNames[262] = "osuperior";
        this.glyphNames[263] = "rsuperior";
        this.glyphNames[264] = "ssuperior";
        this.glyphNames[265] = "tsuperior";
        this.glyphNames[266] = "ff";
        this.glyphNames[267] = "ffi";
        this.glyphNames[268] = "ffl";
        this.glyphNames[269] = "parenleftinferior";
        this.glyphNames[270] = "parenrightinferior";
        this.glyphNames[271] = "Circumflexsmall";
        this.glyphNames[272] = "hyphensuperior";
        this.glyphNames[273] = "Gravesmall";
        this.glyphNames[274] = "Asmall";
        this.glyphNames[275] = "Bsmall";
        this.glyphNames[276] = "Csmall";
        this.glyphNames[277] = "Dsmall";
        this.glyphNames[278] = "Esmall";
        this.glyphNames[279] = "Fsmall";
        this.glyphNames[280] = "Gsmall";
        this.glyphNames[281] = "Hsmall";
        this.glyphNames[282] = "Ismall";
        this.glyphNames[283] = "Jsmall";
        this.glyphNames[284] = "Ksmall";
        this.glyphNames[285] = "Lsmall";
        this.glyphNames[286] = "Msmall";
        this.glyphNames[287] = "Nsmall";
        this.glyphNames[288] = "Osmall";
        this.glyphNames[289] = "Psmall";
        this.glyphNames[290] = "Qsmall";
        this.glyphNames[291] = "Rsmall";
        this.glyphNames[292] = "Ssmall";
        this.glyphNames[293] = "Tsmall";
        this.glyphNames[294] = "Usmall";
        this.glyphNames[295] = "Vsmall";
        this.glyphNames[296] = "Wsmall";
        this.glyphNames[297] = "Xsmall";
        this.glyphNames[298] = "Ysmall";
        this.glyphNames[299] = "Zsmall";
        this.glyphNames[300] = "colonmonetary";
        this.glyphNames[301] = "onefitted";
        this.glyphNames[302] = "rupiah";
        this.glyphNames[303] = "Tildesmall";
        this.glyphNames[304] = "exclamdownsmall";
        this.glyphNames[305] = "centoldstyle";
        this.glyphNames[306] = "Lslashsmall";
        this.glyphNames[307] = "Scaronsmall";
        this.glyphNames[308] = "Zcaronsmall";
        this.glyphNames[309] = "Dieresissmall";
        this.glyphNames[310] = "Brevesmall";
        this.glyphNames[311] = "Caronsmall";
        this.glyphNames[312] = "Dotaccentsmall";
        this.glyphNames[313] = "Macronsmall";
        this.glyphNames[314] = "figuredash";
        this.glyphNames[315] = "hypheninferior";
        this.glyphNames[316] = "Ogoneksmall";
        this.glyphNames[317] = "Ringsmall";
        this.glyphNames[318] = "Cedillasmall";
        this.glyphNames[319] = "questiondownsmall";
        this.glyphNames[320] = "oneeighth";
        this.glyphNames[321] = "threeeighths";
        this.glyphNames[322] = "fiveeighths";
        this.glyphNames[323] = "seveneighths";
        this.glyphNames[324] = "onethird";
        this.glyphNames[325] = "twothirds";
        this.glyphNames[326] = "zerosuperior";
        this.glyphNames[327] = "foursuperior";
        this.glyphNames[328] = "fivesuperior";
        this.glyphNames[329] = "sixsuperior";
        this.glyphNames[330] = "sevensuperior";
        this.glyphNames[331] = "eightsuperior";
        this.glyphNames[332] = "ninesuperior";
        this.glyphNames[333] = "zeroinferior";
        this.glyphNames[334] = "oneinferior";
        this.glyphNames[335] = "twoinferior";
        this.glyphNames[336] = "threeinferior";
        this.glyphNames[337] = "fourinferior";
        this.glyphNames[338] = "fiveinferior";
        this.glyphNames[339] = "sixinferior";
        this.glyphNames[340] = "seveninferior";
        this.glyphNames[341] = "eightinferior";
        this.glyphNames[342] = "nineinferior";
        this.glyphNames[343] = "centinferior";
        this.glyphNames[344] = "dollarinferior";
        this.glyphNames[345] = "periodinferior";
        this.glyphNames[346] = "commainferior";
        this.glyphNames[347] = "Agravesmall";
        this.glyphNames[348] = "Aacutesmall";
        this.glyphNames[349] = "Acircumflexsmall";
        this.glyphNames[350] = "Atildesmall";
        this.glyphNames[351] = "Adieresissmall";
        this.glyphNames[352] = "Aringsmall";
        this.glyphNames[353] = "AEsmall";
        this.glyphNames[354] = "Ccedillasmall";
        this.glyphNames[355] = "Egravesmall";
        this.glyphNames[356] = "Eacutesmall";
        this.glyphNames[357] = "Ecircumflexsmall";
        this.glyphNames[358] = "Edieresissmall";
        this.glyphNames[359] = "Igravesmall";
        this.glyphNames[360] = "Iacutesmall";
        this.glyphNames[361] = "Icircumflexsmall";
        this.glyphNames[362] = "Idieresissmall";
        this.glyphNames[363] = "Ethsmall";
        this.glyphNames[364] = "Ntildesmall";
        this.glyphNames[365] = "Ogravesmall";
        this.glyphNames[366] = "Oacutesmall";
        this.glyphNames[367] = "Ocircumflexsmall";
        this.glyphNames[368] = "Otildesmall";
        this.glyphNames[369] = "Odieresissmall";
        this.glyphNames[370] = "OEsmall";
        this.glyphNames[371] = "Oslashsmall";
        this.glyphNames[372] = "Ugravesmall";
        this.glyphNames[373] = "Uacutesmall";
        this.glyphNames[374] = "Ucircumflexsmall";
        this.glyphNames[375] = "Udieresissmall";
        this.glyphNames[376] = "Yacutesmall";
        this.glyphNames[377] = "Thornsmall";
        this.glyphNames[378] = "Ydieresissmall";
        this.glyphNames[379] = "001.000";
        this.glyphNames[380] = "001.001";
        this.glyphNames[381] = "001.002";
        this.glyphNames[382] = "001.003";
        this.glyphNames[383] = "Black";
        this.glyphNames[384] = "Bold";
        this.glyphNames[385] = "Book";
        this.glyphNames[386] = "Light";
        this.glyphNames[387] = "Medium";
        this.glyphNames[388] = "Regular";
        this.glyphNames[389] = "Roman";
        // This is the last built-in slot. ID 391 and above leave this table for the font's own
        // strings.
        this.glyphNames[390] = "Semibold";
    }
}
