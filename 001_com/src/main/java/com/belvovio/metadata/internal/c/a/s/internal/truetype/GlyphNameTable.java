/*
 * Maps between glyph names, Unicode values and string ids for a font whose names come from a
 * built-in table of 391 standard names plus the font's own string index. getGlyphName resolves a
 * numeric id through either source, and getStandardIndex and getGlyphIndex use it to build
 * name-to-number maps once, on first use, each under its own lock. Unicode lookups go through
 * ShapeFactory, which turns a name into a code point and a code point into candidate names.
 * getGlyphByUnicode keeps the first candidate found in the font's 256-code encoding, while
 * getGlyphByIndex reads ids from the font charset instead.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.system.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.platform.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.platform.system.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.platform.system.internal.encoding.EncodingHelper;

public class GlyphNameTable implements GlyphMapping
{
    private GenericList<GlyphNameTable> pendingItems;
    /**
     * This is the source of the charset, encoding and string index, which are fetched again
     * through getFontData on each call that needs them.
     */
    private FontFile font;
    /**
     * Maps a name to an encoding code and stays null until getStandardIndex first builds it. It is
     * volatile so that the unlocked null check sees a fully built map.
     */
    private volatile NameIndexMap standardIndex;
    /**
     * Maps every standard and custom name to its string id, built lazily by getGlyphIndex in the
     * same way.
     */
    private volatile NameIndexMap glyphIndex;
    /**
     * Guards the one-time fill of glyphNames in getNames.
     */
    private Object namesLock = new Object();
    /**
     * Holds the standard names indexed by string id 0 to 390, filled once by initNames.
     */
    private String[] glyphNames;
    /**
     * Set only after initNames finishes, so the unlocked check in getNames never hands out a
     * partly filled array.
     */
    private volatile boolean namesReady;
    /**
     * Each lazy map has its own lock, so building one does not block a thread building the other.
     */
    private Object glyphLock = new Object();
    private Object standardLock = new Object();

    /**
     * The font is only stored here; nothing is read from it until a lookup runs.
     */
    public GlyphNameTable(FontFile font)
    {
        pendingItems = new GenericList<GlyphNameTable>();
        this.font = font;
    }

    /**
     Returns the Unicode code point of the specified glyph, or 0 if it is not a named glyph.

     :param glyph: The glyph
     */
    @Override
    public final int toUnicode(Glyph glyph)
    {
        Border border;
        // Only Border glyphs carry a name, and any other glyph type falls through to 0.
        if ((border = ByteConverter.tryCast(glyph, Border.class)) != null)
        {
            // The name, not a numeric id, is what ShapeFactory maps to a code point.
            return ShapeFactory.INSTANCE.getUnicode(border.getName());
        }
        else
        {
            return 0;
        }
    }

    /**
     Not supported; always throws.

     :param index: The glyph index
     :param unicode: The Codepoints
     */
    @Override
    public final void setUnicode(int index, int unicode)
    {
        throw new NotSupportedException();
    }

    /**
     Returns glyph by Unicode

     :param unicode: The character Unicode
     :returns: Glyph by Unicode
     */
    @Override
    public final Glyph getGlyphByUnicode(int unicode)
    {
        // The mask keeps only the low 16 bits, so a code point above 0xFFFF folds into that range;
        // for example, 0x1F600 becomes 0xF600.
        int count = ShapeFactory.INSTANCE.getNameCount((char)(unicode & 65535));
        for (int i = 0; i < count; i++)
        {
            String strName = ShapeFactory.INSTANCE.getName((char)(unicode & 65535), i);
            // Only names present in the font's encoding can be returned. The first call here makes
            // getStandardIndex build that map, and later calls reuse it.
            if (getStandardIndex().containsName(strName))
            {
                // A name whose lowest encoding code is 0 is skipped, so a glyph reached only
                // through code 0 is never the result.
                if (getStandardIndex().getIndex(strName) != 0)
                {
                    return new Border(strName);
                }
            }
        }
        // Reached when no candidate matched or ShapeFactory listed no names for this value.
        return Border.EMPTY;
    }

    /**
     Returns glyph by index

     :param index: The character index
     :returns: Glyph by index
     */
    @Override
    public final Glyph getGlyphByIndex(int index)
    {
        // An index at or past the charset length falls back to id 0 instead of throwing.
        if (index < this.font.getFontData().getCharset().getGlyphSids().length)
        {
            // The mask reads the stored id as unsigned 16 bits, so a value with all 16 bits set
            // becomes 65535.
            return new IndexedGlyph(this.font.getFontData().getCharset().getGlyphSids()[(char)(index & 65535)] & 65535);
        }
        return new IndexedGlyph(0);
    }

    /**
     * On first call, builds a map from each name used by the encoding to its lowest code, with
     * double-checked locking. The volatile field is tested without the lock, then again inside it,
     * so only one thread builds the map.
     */
    public final NameIndexMap getStandardIndex()
    {
        if (null == this.standardIndex)
        {
            synchronized (this.standardLock)
            {
                if (null == this.standardIndex)
                {
                    // The map is filled in a local variable and published only when complete, so a
                    // reader that skips the lock never sees it half built.
                    NameIndexMap index = new NameIndexMap();
                    // The encoding's sids array must hold at least 256 entries. Each code's id is
                    // masked to unsigned 16 bits before its name is looked up.
                    for (int i = 0; i < 256; i++)
                    {
                        String glyphName = getGlyphName(this.font.getFontData().getCharEncoding().sids[i] & 65535);
                        // The lowest code wins for a repeated name: if codes 65 and 200 both name
                        // the same glyph, the map keeps 65.
                        if (!index.containsName(glyphName))
                        {
                            index.addName(glyphName, i);
                        }
                    }
                    this.standardIndex = index;
                }
            }
        }

        return this.standardIndex;
    }

    /**
     * On first call, builds a map from every name to its string id, locked the same way as
     * getStandardIndex but under glyphLock.
     */
    public final NameIndexMap getGlyphIndex()
    {
        if (null == this.glyphIndex)
        {
            synchronized (this.glyphLock)
            {
                if (null == this.glyphIndex)
                {
                    NameIndexMap index = new NameIndexMap();
                    // The bound is inclusive. Ids 0 to 390 are standard names and the next
                    // getCount() ids are the font's own strings, so with 3 custom strings the loop
                    // covers ids 0 to 393.
                    for (int i = 0; i <= 390 + this.font.getFontData().getStringIndex().getCount(); i++)
                    {
                        String glyphName = getGlyphName(i);
                        // Unlike getStandardIndex, there is no containsName check here, so a
                        // repeated name is passed to setName at each id where it appears.
                        index.setName(glyphName, i);
                    }
                    this.glyphIndex = index;
                }
            }
        }
        return this.glyphIndex;
    }

    /**
     * Resolves a string id to its name: ids up to 390 index the built-in table, and higher ids
     * index the font's string index.
     */
    private String getGlyphName(int index)
    {
        int start = 0;
        int length = 0;
        String strName;
        // Custom strings are counted from 391, so id 391 is entry 0 of the string index and id 400
        // is entry 9.
        if (index > 390)
        {
            //out start, out length
            int[] start_out = new int[1];
            int[] length_out = new int[1];
            // getRange returns nothing; it writes the entry's byte offset and length into slot 0
            // of these one-element arrays.
            this.font.getFontData().getStringIndex().getRange((index - 390) - 1, start_out, length_out);
            start = start_out[0];
            length = length_out[0];

            // The name is decoded from that byte range of the string index data, using the
            // encoding that EncodingHelper supplies.
            strName = EncodingHelper.getEncoding().getString(font.getFontData().getStringIndex().getData(), (int)start, (int)length);
        }
        else
        {
            // A negative id throws ArrayIndexOutOfBoundsException here.
            strName = this.getNames()[index];
        }

        return strName;
    }

    /**
     * Returns the shared array itself, not a copy, so callers must treat it as read-only.
     */
    protected final String[] getNames()
    {
        // Once namesReady is set, this fast path skips the lock, and callers that arrive earlier
        // wait on namesLock.
        if (!this.namesReady)
        {
            synchronized (this.namesLock)
            {
                // Inside the lock, the array test decides. A thread that waited while another
                // filled the table finds the array non-null and skips the fill.
                if (this.glyphNames == null)
                {
                    // The 391 slots match ids 0 to 390. Adding a standard name means growing this
                    // size and the 390 limit in getGlyphName and getGlyphIndex together.
                    this.glyphNames = new String[391];
                    initNames();
                    this.namesReady = true;
                }
            }
        }
        return this.glyphNames;
    }

    /**
     * Fills every slot of the array that getNames allocates. Each name's position is its string
     * id, so entries must not be reordered.
     */
    private void initNames()
    {
        // Id 0 holds .notdef.
        this.glyphNames[0] = ".notdef";
        // Ids 1 to 95 follow the printable ASCII characters, from space to tilde, in code order.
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
        // From id 96 on, the names cover Latin punctuation, accents, ligatures, symbols and
        // accented letters.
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
        // From id 229 on, the names cover small capitals, old-style figures, and superior and
        // inferior forms.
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
        // Ids 379 to 382 hold the four numbered names, and ids 383 to 390 hold weight and style
        // words.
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
        // Id 390 is the last built-in name, and getGlyphName sends id 391 to the first entry of
        // the font's string index.
        this.glyphNames[390] = "Semibold";
    }
}
