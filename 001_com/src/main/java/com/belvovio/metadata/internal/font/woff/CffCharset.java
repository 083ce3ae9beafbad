/*
 * Maps glyph indices to glyph names and builds a reverse name-to-index map, and turns glyph codes
 * into glyph ids through the owning font's glyph map. Indices 0..390 resolve to a fixed table of
 * 391 built-in names, which is filled once on first use. Higher indices resolve to strings cut
 * from the source of the font's cmap table: index 391 reads range 0, index 392 reads range 1, and
 * so on. getCharset asks getGlyphName for every index from 0 up to 390 plus the cmap table count,
 * and caches the result. Each of the two caches is built under its own lock with a double check,
 * so concurrent first calls build it once.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.imaging.raster.internal.text.EncodingType;
import com.belvovio.metadata.internal.shared.imaging.raster.system.collections.Generic.ObjectList;

/**
 * Implements TrueTypeFont only in part: skip always throws, while getGlyphCode answers from the
 * main font's glyph index array.
 */
public class CffCharset implements TrueTypeFont
{
    private ObjectList<CffCharset> charsetList;
    /**
     * Owning font program. Every lookup except skip reads its main font's glyph map or its glyph
     * table's cmap table, so it must be non-null before those calls.
     */
    private FontProgram font;
    /**
     * Name-to-index map built lazily by getCharset. It is volatile and assigned only after it is
     * fully filled, so a thread that sees it non-null outside the lock sees a complete map.
     */
    private volatile NameIndexMap charset;
    /**
     * The 391 built-in names at indices 0..390, allocated and filled under stringsLock on the
     * first call to getStandardStrings.
     */
    private String[] standardStrings;
    /**
     * Set only after initStandardStrings has assigned every slot, so the unlocked check in
     * getStandardStrings never hands out a partly filled array.
     */
    private volatile boolean standardStringsReady;
    /**
     * Guards the allocation and filling of standardStrings.
     */
    private Object stringsLock = new Object(); ;
    /**
     * Guards the one-time build of charset.
     */
    private Object charsetLock = new Object(); ;
    private Object lock = new Object(); ;

    /**
     * Stores the font as given, with no check. The list created here is not read by any method
     * shown in this class.
     */
    CffCharset(FontProgram font)
    {
        this.charsetList = new ObjectList<CffCharset>();
		this.font = font;
    }

    @Override
    public void skip(long position, long count)
    {
        // Skipping is not supported by this implementation; every call throws, whatever the
        // arguments.
        throw new UnsupportedOperationException();
	}

    @Override
    public com.belvovio.metadata.internal.shared.imaging.raster.internal.cff.GlyphId getGlyphCode(long code)
    {
		// A code inside the glyph index array selects that entry. The & 0xFFFF reads the entry as
		// an unsigned 16-bit value, so a stored -1 becomes glyph 65535, not a negative id.
		if (code < this.font.getMainFont().getGlyphMap().getGlyphIndices().length)
        {
            return new com.belvovio.metadata.internal.shared.imaging.raster.internal.cff.SimpleGlyphId(this.font.getMainFont().getGlyphMap().getGlyphIndices()[(int)code] & 0xFFFF);
        }
        else
        {
            // A code at or past the end of the array falls back to glyph id 0 instead of failing.
            return new com.belvovio.metadata.internal.shared.imaging.raster.internal.cff.SimpleGlyphId(0L);
        }
    }

    /**
     * Returns a map from every glyph name to its index, covering the 391 built-in names and then
     * one name per cmap table entry. It is built on the first call and the same instance is
     * returned afterwards.
     */
    public NameIndexMap getCharset()
    {
        // Fast path: once the map is published, callers skip the lock entirely.
        if (this.charset == null)
        {
            synchronized (this.charsetLock)
            {
                // Checked again inside the lock because another thread may have finished the build
                // while this one waited, and building twice would replace a map that has already
                // been handed out.
                if (this.charset == null)
                {
                    NameIndexMap map = new NameIndexMap();
                    // The bound is inclusive. With a cmap count of 3, i runs from 0 to 393, so
                    // indices 391, 392 and 393 read cmap ranges 0, 1 and 2, and the map gets 394
                    // entries.
                    for (int i = 0; i <= 390 + this.font.getGlyphTable().getCmapTable().getCount(); ++i)
                    {
                        // getGlyphName does the split between built-in and font-supplied names, so
                        // this loop does not branch itself.
                        String name = this.getGlyphName(i);
                        map.add(name, i);
                    }
                    // Assigned only after the loop finishes, so no reader ever sees a half-built
                    // map through the volatile field.
                    this.charset = map;
                }
            }
        }

        return this.charset;
    }

    /**
     * Resolves one index to a name. Indices up to 390 come from the built-in table, and anything
     * higher is decoded from the cmap table's source bytes. getCharset calls this for every index,
     * so it serves both single lookups and the full map build.
     */
    public String getGlyphName(int index)
    {
        String name;
        int start = 0;
        int len = 0;

        // 390 is the last built-in index. Index 391 is the first font-supplied name and reads
        // range 0; index 400 reads range 9, since 400 - 390 - 1 = 9.
        if (index > 390)
        {
			// getRange hands back start and length through one-element arrays, and the values are
			// copied back into the locals just after the call. The zeros placed in the arrays here
			// are only initial contents.
			int[] tempVar = new int[]{start};
			int[] tempVar2 = new int[]{len};
			this.font.getGlyphTable().getCmapTable().getRange(index - 390 - 1, tempVar, tempVar2);
			start = tempVar[0];
			len = tempVar2[0];
            // The name is the len bytes of the cmap table's source that begin at start, turned
            // into a String with the default encoding type.
            name = EncodingType.getDefault().getString(this.font.getGlyphTable().getCmapTable().getSource(), start, len);
        }
        else
        {
            // Built-in names come from the shared array, which getStandardStrings allocates and
            // fills on its first use.
            name = this.getStandardStrings()[index];
        }

        return name;
	}

    /**
     * Returns the shared 391-entry built-in name table and fills it on the first call. Callers get
     * the same array every time, so writing into it changes the names that every later lookup
     * sees.
     */
    protected String[] getStandardStrings()
    {
        // The volatile ready flag is the fast path. It stays false until every slot holds its
        // name.
        if (!this.standardStringsReady)
        {
            synchronized (this.stringsLock)
            {
                // Inside the lock the array itself is tested, so a thread that waited while
                // another one filled it finds it non-null and does not refill it.
                if (this.standardStrings == null)
                {
                    // The size of 391 matches indices 0..390, the same split point that
                    // getGlyphName uses when choosing between this table and the cmap table.
                    this.standardStrings = new String[391];
                    this.initStandardStrings();
                    // Set last, after every slot has been assigned, so the unlocked check above
                    // can trust it.
                    this.standardStringsReady = true;
                }
            }
        }

        return this.standardStrings;
	}

    /**
     * Fills all 391 slots in index order. It writes into the array that getStandardStrings
     * allocates, so it must run only after that allocation and while stringsLock is held.
     */
    private void initStandardStrings()
    {
        // Index 0 holds .notdef, so getCharset maps that name to index 0.
        this.standardStrings[0] = (".notdef");
        // Indices 1..95 name the printable ASCII characters from space (32) to tilde (126) in
        // character order, so a printable character's index is its code minus 31.
        this.standardStrings[1] = ("space");
        this.standardStrings[2] = ("exclam");
        this.standardStrings[3] = ("quotedbl");
        this.standardStrings[4] = ("numbersign");
        this.standardStrings[5] = ("dollar");
        this.standardStrings[6] = ("percent");
        this.standardStrings[7] = ("ampersand");
        // Index 8 sits at the apostrophe position (39) and index 65 at the grave position (96),
        // which is why they hold quoteright and quoteleft.
        this.standardStrings[8] = ("quoteright");
        this.standardStrings[9] = ("parenleft");
        this.standardStrings[10] = ("parenright");
        this.standardStrings[11] = ("asterisk");
        this.standardStrings[12] = ("plus");
        this.standardStrings[13] = ("comma");
        this.standardStrings[14] = ("hyphen");
        this.standardStrings[15] = ("period");
        this.standardStrings[16] = ("slash");
        this.standardStrings[17] = ("zero");
        this.standardStrings[18] = ("one");
        this.standardStrings[19] = ("two");
        this.standardStrings[20] = ("three");
        this.standardStrings[21] = ("four");
        this.standardStrings[22] = ("five");
        this.standardStrings[23] = ("six");
        this.standardStrings[24] = ("seven");
        this.standardStrings[25] = ("eight");
        this.standardStrings[26] = ("nine");
        this.standardStrings[27] = ("colon");
        this.standardStrings[28] = ("semicolon");
        this.standardStrings[29] = ("less");
        this.standardStrings[30] = ("equal");
        this.standardStrings[31] = ("greater");
        this.standardStrings[32] = ("question");
        this.standardStrings[33] = ("at");
        // Capitals A..Z occupy 34..59 under the same offset; for example, A is code 65, and 65 -
        // 31 gives index 34.
        this.standardStrings[34] = ("A");
        this.standardStrings[35] = ("B");
        this.standardStrings[36] = ("C");
        this.standardStrings[37] = ("D");
        this.standardStrings[38] = ("E");
        this.standardStrings[39] = ("F");
        this.standardStrings[40] = ("G");
        this.standardStrings[41] = ("H");
        this.standardStrings[42] = ("I");
        this.standardStrings[43] = ("J");
        this.standardStrings[44] = ("K");
        this.standardStrings[45] = ("L");
        this.standardStrings[46] = ("M");
        this.standardStrings[47] = ("N");
        this.standardStrings[48] = ("O");
        this.standardStrings[49] = ("P");
        this.standardStrings[50] = ("Q");
        this.standardStrings[51] = ("R");
        this.standardStrings[52] = ("S");
        this.standardStrings[53] = ("T");
        this.standardStrings[54] = ("U");
        this.standardStrings[55] = ("V");
        this.standardStrings[56] = ("W");
        this.standardStrings[57] = ("X");
        this.standardStrings[58] = ("Y");
        this.standardStrings[59] = ("Z");
        this.standardStrings[60] = ("bracketleft");
        this.standardStrings[61] = ("backslash");
        this.standardStrings[62] = ("bracketright");
        this.standardStrings[63] = ("asciicircum");
        this.standardStrings[64] = ("underscore");
        this.standardStrings[65] = ("quoteleft");
        // Lowercase a..z occupy 66..91; for example, a is code 97, which gives index 66.
        this.standardStrings[66] = ("a");
        this.standardStrings[67] = ("b");
        this.standardStrings[68] = ("c");
        this.standardStrings[69] = ("d");
        this.standardStrings[70] = ("e");
        this.standardStrings[71] = ("f");
        this.standardStrings[72] = ("g");
        this.standardStrings[73] = ("h");
        this.standardStrings[74] = ("i");
        this.standardStrings[75] = ("j");
        this.standardStrings[76] = ("k");
        this.standardStrings[77] = ("l");
        this.standardStrings[78] = ("m");
        this.standardStrings[79] = ("n");
        this.standardStrings[80] = ("o");
        this.standardStrings[81] = ("p");
        this.standardStrings[82] = ("q");
        this.standardStrings[83] = ("r");
        this.standardStrings[84] = ("s");
        this.standardStrings[85] = ("t");
        this.standardStrings[86] = ("u");
        this.standardStrings[87] = ("v");
        this.standardStrings[88] = ("w");
        this.standardStrings[89] = ("x");
        this.standardStrings[90] = ("y");
        this.standardStrings[91] = ("z");
        this.standardStrings[92] = ("braceleft");
        this.standardStrings[93] = ("bar");
        this.standardStrings[94] = ("braceright");
        this.standardStrings[95] = ("asciitilde");
        // Indices 96..170 hold further Latin punctuation, currency signs, accents, ligatures,
        // fractions and symbols, with no simple offset from any character code.
        this.standardStrings[96] = ("exclamdown");
        this.standardStrings[97] = ("cent");
        this.standardStrings[98] = ("sterling");
        this.standardStrings[99] = ("fraction");
        this.standardStrings[100] = ("yen");
        this.standardStrings[101] = ("florin");
        this.standardStrings[102] = ("section");
        this.standardStrings[103] = ("currency");
        this.standardStrings[104] = ("quotesingle");
        this.standardStrings[105] = ("quotedblleft");
        this.standardStrings[106] = ("guillemotleft");
        this.standardStrings[107] = ("guilsinglleft");
        this.standardStrings[108] = ("guilsinglright");
        this.standardStrings[109] = ("fi");
        this.standardStrings[110] = ("fl");
        this.standardStrings[111] = ("endash");
        this.standardStrings[112] = ("dagger");
        this.standardStrings[113] = ("daggerdbl");
        this.standardStrings[114] = ("periodcentered");
        this.standardStrings[115] = ("paragraph");
        this.standardStrings[116] = ("bullet");
        this.standardStrings[117] = ("quotesinglbase");
        this.standardStrings[118] = ("quotedblbase");
        this.standardStrings[119] = ("quotedblright");
        this.standardStrings[120] = ("guillemotright");
        this.standardStrings[121] = ("ellipsis");
        this.standardStrings[122] = ("perthousand");
        this.standardStrings[123] = ("questiondown");
        this.standardStrings[124] = ("grave");
        this.standardStrings[125] = ("acute");
        this.standardStrings[126] = ("circumflex");
        this.standardStrings[127] = ("tilde");
        this.standardStrings[128] = ("macron");
        this.standardStrings[129] = ("breve");
        this.standardStrings[130] = ("dotaccent");
        this.standardStrings[131] = ("dieresis");
        this.standardStrings[132] = ("ring");
        this.standardStrings[133] = ("cedilla");
        this.standardStrings[134] = ("hungarumlaut");
        this.standardStrings[135] = ("ogonek");
        this.standardStrings[136] = ("caron");
        this.standardStrings[137] = ("emdash");
        this.standardStrings[138] = ("AE");
        this.standardStrings[139] = ("ordfeminine");
        this.standardStrings[140] = ("Lslash");
        this.standardStrings[141] = ("Oslash");
        this.standardStrings[142] = ("OE");
        this.standardStrings[143] = ("ordmasculine");
        this.standardStrings[144] = ("ae");
        this.standardStrings[145] = ("dotlessi");
        this.standardStrings[146] = ("lslash");
        this.standardStrings[147] = ("oslash");
        this.standardStrings[148] = ("oe");
        this.standardStrings[149] = ("germandbls");
        this.standardStrings[150] = ("onesuperior");
        this.standardStrings[151] = ("logicalnot");
        this.standardStrings[152] = ("mu");
        this.standardStrings[153] = ("trademark");
        this.standardStrings[154] = ("Eth");
        this.standardStrings[155] = ("onehalf");
        this.standardStrings[156] = ("plusminus");
        this.standardStrings[157] = ("Thorn");
        this.standardStrings[158] = ("onequarter");
        this.standardStrings[159] = ("divide");
        this.standardStrings[160] = ("brokenbar");
        this.standardStrings[161] = ("degree");
        this.standardStrings[162] = ("thorn");
        this.standardStrings[163] = ("threequarters");
        this.standardStrings[164] = ("twosuperior");
        this.standardStrings[165] = ("registered");
        this.standardStrings[166] = ("minus");
        this.standardStrings[167] = ("eth");
        this.standardStrings[168] = ("multiply");
        this.standardStrings[169] = ("threesuperior");
        this.standardStrings[170] = ("copyright");
        // Accented capitals fill 171..199 and accented lowercase letters fill 200..228 in the same
        // letter order, so each lowercase form is 29 above its capital: Aacute at 171 pairs with
        // aacute at 200.
        this.standardStrings[171] = ("Aacute");
        this.standardStrings[172] = ("Acircumflex");
        this.standardStrings[173] = ("Adieresis");
        this.standardStrings[174] = ("Agrave");
        this.standardStrings[175] = ("Aring");
        this.standardStrings[176] = ("Atilde");
        this.standardStrings[177] = ("Ccedilla");
        this.standardStrings[178] = ("Eacute");
        this.standardStrings[179] = ("Ecircumflex");
        this.standardStrings[180] = ("Edieresis");
        this.standardStrings[181] = ("Egrave");
        this.standardStrings[182] = ("Iacute");
        this.standardStrings[183] = ("Icircumflex");
        this.standardStrings[184] = ("Idieresis");
        this.standardStrings[185] = ("Igrave");
        this.standardStrings[186] = ("Ntilde");
        this.standardStrings[187] = ("Oacute");
        this.standardStrings[188] = ("Ocircumflex");
        this.standardStrings[189] = ("Odieresis");
        this.standardStrings[190] = ("Ograve");
        this.standardStrings[191] = ("Otilde");
        this.standardStrings[192] = ("Scaron");
        this.standardStrings[193] = ("Uacute");
        this.standardStrings[194] = ("Ucircumflex");
        this.standardStrings[195] = ("Udieresis");
        this.standardStrings[196] = ("Ugrave");
        this.standardStrings[197] = ("Yacute");
        this.standardStrings[198] = ("Ydieresis");
        this.standardStrings[199] = ("Zcaron");
        this.standardStrings[200] = ("aacute");
        this.standardStrings[201] = ("acircumflex");
        this.standardStrings[202] = ("adieresis");
        this.standardStrings[203] = ("agrave");
        this.standardStrings[204] = ("aring");
        this.standardStrings[205] = ("atilde");
        this.standardStrings[206] = ("ccedilla");
        this.standardStrings[207] = ("eacute");
        this.standardStrings[208] = ("ecircumflex");
        this.standardStrings[209] = ("edieresis");
        this.standardStrings[210] = ("egrave");
        this.standardStrings[211] = ("iacute");
        this.standardStrings[212] = ("icircumflex");
        this.standardStrings[213] = ("idieresis");
        this.standardStrings[214] = ("igrave");
        this.standardStrings[215] = ("ntilde");
        this.standardStrings[216] = ("oacute");
        this.standardStrings[217] = ("ocircumflex");
        this.standardStrings[218] = ("odieresis");
        this.standardStrings[219] = ("ograve");
        this.standardStrings[220] = ("otilde");
        this.standardStrings[221] = ("scaron");
        this.standardStrings[222] = ("uacute");
        this.standardStrings[223] = ("ucircumflex");
        this.standardStrings[224] = ("udieresis");
        this.standardStrings[225] = ("ugrave");
        this.standardStrings[226] = ("yacute");
        this.standardStrings[227] = ("ydieresis");
        this.standardStrings[228] = ("zcaron");
        // Indices 229..378 hold small-cap, old-style, superior and inferior variants.
        this.standardStrings[229] = ("exclamsmall");
        this.standardStrings[230] = ("Hungarumlautsmall");
        this.standardStrings[231] = ("dollaroldstyle");
        this.standardStrings[232] = ("dollarsuperior");
        this.standardStrings[233] = ("ampersandsmall");
        this.standardStrings[234] = ("Acutesmall");
        this.standardStrings[235] = ("parenleftsuperior");
        this.standardStrings[236] = ("parenrightsuperior");
        this.standardStrings[237] = ("twodotenleader");
        this.standardStrings[238] = ("onedotenleader");
        // Indices 239..248 are the old-style digits zero to nine, 274..299 are the small caps
        // Asmall to Zsmall, and 333..342 are the inferior digits zero to nine.
        this.standardStrings[239] = ("zerooldstyle");
        this.standardStrings[240] = ("oneoldstyle");
        this.standardStrings[241] = ("twooldstyle");
        this.standardStrings[242] = ("threeoldstyle");
        this.standardStrings[243] = ("fouroldstyle");
        this.standardStrings[244] = ("fiveoldstyle");
        this.standardStrings[245] = ("sixoldstyle");
        this.standardStrings[246] = ("sevenoldstyle");
        this.standardStrings[247] = ("eightoldstyle");
        this.standardStrings[248] = ("nineoldstyle");
        this.standardStrings[249] = ("commasuperior");
        this.standardStrings[250] = ("threequartersemdash");
        this.standardStrings[251] = ("periodsuperior");
        this.standardStrings[252] = ("questionsmall");
        this.standardStrings[253] = ("asuperior");
        this.standardStrings[254] = ("bsuperior");
        this.standardStrings[255] = ("centsuperior");
        this.standardStrings[256] = ("dsuperior");
        this.standardStrings[257] = ("esuperior");
        this.standardStrings[258] = ("isuperior");
        this.standardStrings[259] = ("lsuperior");
        this.standardStrings[260] = ("msuperior");
        this.standardStrings[261] = ("nsuperior");
        this.standardStrings[262] = ("osuperior");
        this.standardStrings[263] = ("rsuperior");
        this.standardStrings[264] = ("ssuperior");
        this.standardStrings[265] = ("tsuperior");
        this.standardStrings[266] = ("ff");
        this.standardStrings[267] = ("ffi");
        this.standardStrings[268] = ("ffl");
        this.standardStrings[269] = ("parenleftinferior");
        this.standardStrings[270] = ("parenrightinferior");
        this.standardStrings[271] = ("Circumflexsmall");
        this.standardStrings[272] = ("hyphensuperior");
        this.standardStrings[273] = ("Gravesmall");
        this.standardStrings[274] = ("Asmall");
        this.standardStrings[275] = ("Bsmall");
        this.standardStrings[276] = ("Csmall");
        this.standardStrings[277] = ("Dsmall");
        this.standardStrings[278] = ("Esmall");
        this.standardStrings[279] = ("Fsmall");
        this.standardStrings[280] = ("Gsmall");
        this.standardStrings[281] = ("Hsmall");
        this.standardStrings[282] = ("Ismall");
        this.standardStrings[283] = ("Jsmall");
        this.standardStrings[284] = ("Ksmall");
        this.standardStrings[285] = ("Lsmall");
        this.standardStrings[286] = ("Msmall");
        this.standardStrings[287] = ("Nsmall");
        this.standardStrings[288] = ("Osmall");
        this.standardStrings[289] = ("Psmall");
        this.standardStrings[290] = ("Qsmall");
        this.standardStrings[291] = ("Rsmall");
        this.standardStrings[292] = ("Ssmall");
        this.standardStrings[293] = ("Tsmall");
        this.standardStrings[294] = ("Usmall");
        this.standardStrings[295] = ("Vsmall");
        this.standardStrings[296] = ("Wsmall");
        this.standardStrings[297] = ("Xsmall");
        this.standardStrings[298] = ("Ysmall");
        this.standardStrings[299] = ("Zsmall");
        this.standardStrings[300] = ("colonmonetary");
        this.standardStrings[301] = ("onefitted");
        this.standardStrings[302] = ("rupiah");
        this.standardStrings[303] = ("Tildesmall");
        this.standardStrings[304] = ("exclamdownsmall");
        this.standardStrings[305] = ("centoldstyle");
        this.standardStrings[306] = ("Lslashsmall");
        this.standardStrings[307] = ("Scaronsmall");
        this.standardStrings[308] = ("Zcaronsmall");
        this.standardStrings[309] = ("Dieresissmall");
        this.standardStrings[310] = ("Brevesmall");
        this.standardStrings[311] = ("Caronsmall");
        this.standardStrings[312] = ("Dotaccentsmall");
        this.standardStrings[313] = ("Macronsmall");
        this.standardStrings[314] = ("figuredash");
        this.standardStrings[315] = ("hypheninferior");
        this.standardStrings[316] = ("Ogoneksmall");
        this.standardStrings[317] = ("Ringsmall");
        this.standardStrings[318] = ("Cedillasmall");
        this.standardStrings[319] = ("questiondownsmall");
        this.standardStrings[320] = ("oneeighth");
        this.standardStrings[321] = ("threeeighths");
        this.standardStrings[322] = ("fiveeighths");
        this.standardStrings[323] = ("seveneighths");
        this.standardStrings[324] = ("onethird");
        this.standardStrings[325] = ("twothirds");
        this.standardStrings[326] = ("zerosuperior");
        this.standardStrings[327] = ("foursuperior");
        this.standardStrings[328] = ("fivesuperior");
        this.standardStrings[329] = ("sixsuperior");
        this.standardStrings[330] = ("sevensuperior");
        this.standardStrings[331] = ("eightsuperior");
        this.standardStrings[332] = ("ninesuperior");
        this.standardStrings[333] = ("zeroinferior");
        this.standardStrings[334] = ("oneinferior");
        this.standardStrings[335] = ("twoinferior");
        this.standardStrings[336] = ("threeinferior");
        this.standardStrings[337] = ("fourinferior");
        this.standardStrings[338] = ("fiveinferior");
        this.standardStrings[339] = ("sixinferior");
        this.standardStrings[340] = ("seveninferior");
        this.standardStrings[341] = ("eightinferior");
        this.standardStrings[342] = ("nineinferior");
        this.standardStrings[343] = ("centinferior");
        this.standardStrings[344] = ("dollarinferior");
        this.standardStrings[345] = ("periodinferior");
        this.standardStrings[346] = ("commainferior");
        // Small-cap accented letters run from 347 to 378.
        this.standardStrings[347] = ("Agravesmall");
        this.standardStrings[348] = ("Aacutesmall");
        this.standardStrings[349] = ("Acircumflexsmall");
        this.standardStrings[350] = ("Atildesmall");
        this.standardStrings[351] = ("Adieresissmall");
        this.standardStrings[352] = ("Aringsmall");
        this.standardStrings[353] = ("AEsmall");
        this.standardStrings[354] = ("Ccedillasmall");
        this.standardStrings[355] = ("Egravesmall");
        this.standardStrings[356] = ("Eacutesmall");
        this.standardStrings[357] = ("Ecircumflexsmall");
        this.standardStrings[358] = ("Edieresissmall");
        this.standardStrings[359] = ("Igravesmall");
        this.standardStrings[360] = ("Iacutesmall");
        this.standardStrings[361] = ("Icircumflexsmall");
        this.standardStrings[362] = ("Idieresissmall");
        this.standardStrings[363] = ("Ethsmall");
        this.standardStrings[364] = ("Ntildesmall");
        this.standardStrings[365] = ("Ogravesmall");
        this.standardStrings[366] = ("Oacutesmall");
        this.standardStrings[367] = ("Ocircumflexsmall");
        this.standardStrings[368] = ("Otildesmall");
        this.standardStrings[369] = ("Odieresissmall");
        this.standardStrings[370] = ("OEsmall");
        this.standardStrings[371] = ("Oslashsmall");
        this.standardStrings[372] = ("Ugravesmall");
        this.standardStrings[373] = ("Uacutesmall");
        this.standardStrings[374] = ("Ucircumflexsmall");
        this.standardStrings[375] = ("Udieresissmall");
        this.standardStrings[376] = ("Yacutesmall");
        this.standardStrings[377] = ("Thornsmall");
        this.standardStrings[378] = ("Ydieresissmall");
        // Indices 379..382 hold dotted version-like strings and 383..390 hold weight names. 390 is
        // the last slot, which matches the 390 threshold used by getGlyphName and getCharset.
        this.standardStrings[379] = ("001.000");
        this.standardStrings[380] = ("001.001");
        this.standardStrings[381] = ("001.002");
        this.standardStrings[382] = ("001.003");
        this.standardStrings[383] = ("Black");
        this.standardStrings[384] = ("Bold");
        this.standardStrings[385] = ("Book");
        this.standardStrings[386] = ("Light");
        this.standardStrings[387] = ("Medium");
        this.standardStrings[388] = ("Regular");
        this.standardStrings[389] = ("Roman");
        this.standardStrings[390] = ("Semibold");
	}
}
