/*
 * Loads a Type 1 family font from the sources listed in a font descriptor, choosing the result
 * class by stream kind and filling it from parsed dictionaries. Sources are sorted into four
 * slots. The chosen byte stream is buffered whole into one shared Type1Decryptor, and parsers
 * built on that decryptor call back into handleParsed, which sends each parser to the method that
 * copies its entries into fontResult. Binary program data goes through CharStringsParser and then
 * TopDictParser, in that order, because the paint type read by the first becomes the decryptor key
 * for the second. A pfa or other source, if present, goes through PrivateDictParser, whose keyword
 * lines supply names, dimensions, glyph widths and kerning pairs. Every dispatch uses positions in
 * the fontDictKeys table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.vendor.netport.graphics.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.BoolParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.vendor.netport.graphics.internal.lang.IntParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.vendor.netport.graphics.internal.regex.Match;
import com.belvovio.metadata.internal.vendor.netport.graphics.internal.regex.Regex;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.netport.graphics.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.vendor.netport.graphics.system.io.Stream;

import java.util.Iterator;

/**
 * Acts as its own parse handler: each parser gets this instance through setHandler only for the
 * length of one parse call, and reports back through handleParsed.
 */
class Type1FontLoader extends FontParserBase implements FontParseHandler {
    private FontSource embeddedFontStream;
    private FontSource pfbFontStream;
    private FontSource pfaFontStream;
    private FontSource otherFontStream;
    private Type1Font fontResult;
    /**
     * One decryptor serves every parser this loader creates. Its data is replaced before each
     * stream is parsed, its pfb flag is set in selectFontStreams, and its key is changed both from
     * the paint type and from a lenIV entry.
     */
    private Type1Decryptor decryptor = new Type1Decryptor();
    /**
     * Each alternative fills its own group pair: group 2 for a leading hex-like token, 4 for the
     * number after WX, 6 for the name after N, and 8 for the text after B up to a semicolon or
     * line end. parseFontDict reads only groups 4, 6 and 8.
     */
    private static Regex glyphMetricsPattern = new Regex("(^\\W*(-?[0-9a-fA-F]*))|" + "(WX\\W+(-?[\\d]+))|" + "(N\\W+([^;\\W\r\n]+))|" + "(B\\W+([^;\r\n]+))", 70);
    /**
     * Three capture groups, read in order as the first glyph name, the second glyph name and an
     * optionally negative integer distance, each one reached by skipping non-word characters.
     */
    private static Regex kerningPairPattern = new Regex("^\\W*([^\\W\r\n]*)" + "\\W*([^\\W\r\n]*)" + "\\W*(-?[\\d]*)", 70);
    /**
     * The switch statements below use positions in this table, not the strings, so inserting or
     * reordering a key shifts every case label after it. One table covers metrics keywords,
     * dictionary keys and encoding scheme names. parseFontDict handles IsFixedPitch at 13, while
     * applyEntry handles isFixedPitch at 26.
     */
    private static final StringIndexMap fontDictKeys = new StringIndexMap(
            /* 0*/"EncodingScheme",
            /* 1*/"FontName",
            /* 2*/"FamilyName",
            /* 3*/"Weight",
            /* 4*/"ItalicAngle",
            /* 5*/"UnderlinePosition",
            /* 6*/"UnderlineThickness",
            /* 7*/"CapHeight",
            /* 8*/"XHeight",
            /* 9*/"Ascender",
            /*10*/"Descender",
            /*11*/"StdHW",
            /*12*/"StdVW",
            /*13*/"IsFixedPitch",
            /*14*/"FontBBox",
            /*15*/"StartCharMetrics",
            /*16*/"StartComposites",
            /*17*/"StartKernPairs",
            /*18*/"StartTrackKern",
            /*19*/"AdobeStandardEncoding",
            /*20*/"FontSpecific",
            /*21*/"JIS12-88-CFEncoding",
            /*22*/"CharStrings",
            /*23*/"version",
            /*24*/"Notice",
            /*25*/"FullName",
            /*26*/"isFixedPitch",
            /*27*/"Encoding",
            /*28*/"PaintType",
            /*29*/"FontType",
            /*30*/"FontMatrix",
            /*31*/"UniqueID",
            /*32*/"Metrics",
            /*33*/"StrokeWidth",
            /*34*/"RD",
            /*35*/"ND",
            /*36*/"NP",
            /*37*/"Subrs",
            /*38*/"OtherSubrs",
            /*39*/"BlueValues",
            /*40*/"OtherBlues",
            /*41*/"FamilyBlues",
            /*42*/"FamilyOtherBlues",
            /*43*/"BlueScale",
            /*44*/"BlueShift",
            /*45*/"BlueFuzz",
            /*46*/"StemSnapH",
            /*47*/"StemSnapV",
            /*48*/"ForceBold",
            /*49*/"LanguageGroup",
            /*50*/"password",
            /*51*/"lenIV",
            /*52*/"MinFeature",
            /*53*/"RndStemUp");

    public Type1FontLoader() {
    }

    /**
     * Any FontException propagates unchanged. Every other RuntimeException is wrapped in a
     * FontParsingException that keeps the original as its cause. This includes the
     * UnsupportedOperationException thrown for an unknown encoding name.
     */
    @Override
    public ParsedFont load(FontDescriptor descriptor) {
        try {
            selectFontStreams(descriptor);
            // A pfb or embedded source wins: it yields a Type1Font even when a pfa or other source
            // is also present, and that second source is then parsed as well in parseFontPrograms.
            if (this.pfbFontStream != null || this.embeddedFontStream != null) {
                this.fontResult = new Type1Font(descriptor);
            } else if (this.otherFontStream != null || this.pfaFontStream != null) {
                this.fontResult = new CffFont(descriptor);
            }

            // parseFontPrograms reads fontResult to pick its path, so it must run after the
            // assignment above.
            this.parseFontPrograms();
            return this.fontResult;
        } catch (FontException fontException) {
            throw fontException;
        } catch (RuntimeException unexpected) {
            throw new FontParsingException("Unexpected font parsing exception", unexpected);
        }
    }

    /**
     * Fills the four stream slots and sets the decryptor's pfb flag; it must run before
     * parseFontPrograms, which reads both.
     */
    private void selectFontStreams(FontDescriptor descriptor) {
        // A null descriptor fails here, before any field is assigned.
        if (descriptor == null) {
            throw new FontCreationException("Font creation error. Could not find the font.");
        } else {
            // A lone source with a null kind is taken as the embedded program, whatever its
            // content.
            if (descriptor.getSources().length == 1 && descriptor.getSources()[0].getKind() == null) {
                this.embeddedFontStream = descriptor.getSources()[0];
                this.decryptor.setPfb(false);
            } else {
                // The scan runs from the last source to the first, so when two sources share a
                // kind, the one with the lowest index is kept. The pfb flag is decided by the
                // lowest-indexed embedded or pfb source. For example, sources [pfb, embedded]
                // visit index 1 first and set the flag to false, then index 0 sets it to true.
                for (int i = descriptor.getSources().length - 1; i >= 0; --i) {
                    if (StringHelper.equalsOrdinal(descriptor.getSources()[i].getKind(), FontStreamKinds.getEmbeddedType())) {
                        this.embeddedFontStream = descriptor.getSources()[i];
                        this.decryptor.setPfb(false);
                    }

                    if (StringHelper.equalsOrdinal(descriptor.getSources()[i].getKind(), FontStreamKinds.getPfbType())) {
                        this.pfbFontStream = descriptor.getSources()[i];
                        this.decryptor.setPfb(true);
                    } else if (StringHelper.equalsOrdinal(descriptor.getSources()[i].getKind(), FontStreamKinds.getPfaType())) {
                        this.pfaFontStream = descriptor.getSources()[i];
                    } else if (StringHelper.equalsOrdinal(descriptor.getSources()[i].getKind(), FontStreamKinds.getOtherType())) {
                        this.otherFontStream = descriptor.getSources()[i];
                    }
                }
            }
            // byteLength, inherited from FontParserBase, is reset here. It is set to the program
            // length only after the Type 1 parse finishes, so it stays 0 for a CffFont result.
            byteLength = 0L;
        }
    }

    private void parseFontPrograms() {
        // CffFont is assignable to the Type1Font field, so this explicit exclusion is what keeps
        // pfa and other sources out of the binary program path.
        if (this.fontResult instanceof Type1Font && !(this.fontResult instanceof CffFont)) {
            // The pfb flag picks the stream: true reads the pfb source and false reads the
            // embedded one.
            StreamSource source = this.decryptor.isPfb() ? this.pfbFontStream.getStreamSource() : this.embeddedFontStream.getStreamSource();
            Stream stream = source.getStream();

            try {
                // The stream is rewound and buffered whole into one array whose size is its length
                // cast to int. The decryptor then works on that in-memory copy rather than on the
                // stream.
                stream.setPosition(0L);
                byte[] data = new byte[(int) stream.getLength()];
                stream.read(data, 0, (int) stream.getLength());
                this.decryptor.setData(data);
                CharStringsParser charStringsParser = new CharStringsParser(this.decryptor);
                // With the handler set, the parser's callback reaches handleParsed, which routes
                // it to applyCharStrings. The finally block detaches the handler even when parsing
                // throws.
                charStringsParser.setHandler(this);

                try {
                    charStringsParser.parse();
                } finally {
                    charStringsParser.setHandler(null);
                }

                int index = 0;
                // The paint type stored by applyCharStrings during the parse above becomes the
                // decryptor key. TopDictParser must therefore be created only after
                // CharStringsParser has finished.
                this.decryptor.setKey(this.fontResult.getFontState().getPaintType());
                TopDictParser topDictParser = new TopDictParser(this.decryptor);
                topDictParser.setHandler(this);

                try {
                    int[] out1 = new int[]{0};
                    // The parse is started with 0, and the parser writes a value back through the
                    // single-element array out1.
                    topDictParser.parse(0, out1);
                    index = out1[0];
                } finally {
                    topDictParser.setHandler(null);
                }

                // Recorded only after both parses complete, so an exception from either leaves
                // byteLength at 0.
                byteLength = data.length;
            } finally {
                // The stream is closed only when its StreamSource reports it as owned. A stream
                // the source does not own is left open for its supplier, on success and on failure
                // alike.
                if (source != null && source.isOwned()) {
                    stream.close();
                }

            }
        }

        // A second, independent phase that runs for both result types. An other source is
        // preferred over a pfa source. A Type1Font built from pfb or embedded data therefore also
        // takes metrics from one of these when present, and its entries reach parseFontDict
        // through handleParsed.
        StreamSource source = null;
        Stream otherStream = null;
        if (this.otherFontStream != null) {
            source = this.otherFontStream.getStreamSource();
        } else if (this.pfaFontStream != null) {
            source = this.pfaFontStream.getStreamSource();
        }

        if (source != null) {
            otherStream = source.getStream();

            try {
                otherStream.setPosition(0L);
                byte[] data = new byte[(int) otherStream.getLength()];
                otherStream.read(data, 0, (int) otherStream.getLength());
                // The decryptor's data is replaced by these bytes before the PrivateDictParser is
                // built on it, so the program bytes from the first phase are no longer held there.
                this.decryptor.setData(data);
                PrivateDictParser privateDictParser = new PrivateDictParser(this.decryptor);
                privateDictParser.setHandler(this);

                try {
                    privateDictParser.parse();
                } finally {
                    privateDictParser.setHandler(null);
                }
            } finally {
                if (source.isOwned()) {
                    otherStream.close();
                }
            }
        }

        // Runs after both phases, so a font whose name is exactly ZapfDingbats always ends with
        // the symbol encoding, whatever either parse set.
        if ("ZapfDingbats".equals(this.fontResult.getName())) {
            ((EncodedGlyphCollection) this.fontResult.getGlyphCollection()).setEncoding(SymbolEncodings.getSymbolEncoding());
        }

    }

    /**
     * Called by whichever parser currently holds this instance as its handler, with that parser as
     * the argument. The parser's class alone picks the target method, and an object of any other
     * class is ignored.
     */
    @Override
    public void handleParsed(Object parsed) {
        if (parsed instanceof PrivateDictParser) {
            this.parseFontDict(parsed);
        } else if (parsed instanceof TopDictParser) {
            this.applyFontDictEntries(parsed);
        } else if (parsed instanceof CharStringsParser) {
            this.applyCharStrings(parsed);
        }

    }

    /**
     * Walks the top-level entries of the parsed dictionary and writes metric values into the
     * Type1FontMetrics returned by getGlyphMetrics. Keys without a case are skipped, including
     * StartComposites and StartTrackKern.
     */
    private void parseFontDict(Object parsed) {
        PrivateDictParser fontDictParser = (PrivateDictParser) parsed;
        for (FontEntry entry : fontDictParser.getDictionary().getEntries()) {
            switch (fontDictKeys.indexOf(entry.getKey())) {
                case 0:
                    // The encoding scheme is applied only when the result is a CffFont; for a
                    // Type1Font this key does nothing here.
                    if (this.fontResult instanceof CffFont) {
                        String scheme = (String) entry.getValue();
                        // The scheme value is looked up in the same key table. Only
                        // AdobeStandardEncoding (19) and FontSpecific (20) have an effect;
                        // JIS12-88-CFEncoding and unknown names leave the encoding vector
                        // untouched.
                        switch (fontDictKeys.indexOf(scheme)) {
                            case 19:
                                ((EncodedGlyphCollection) this.fontResult.getGlyphCollection()).getEncodingVector().setStandard();
                                break;
                            case 20:
                                ((EncodedGlyphCollection) this.fontResult.getGlyphCollection()).getEncodingVector().clear();
                                GlyphNameTable nameTable = FontRegistry.getInstance().getCache().lookup(this.fontResult.getName());
                                if (nameTable != null) {
                                    Iterator iterator = nameTable.getCodes().iterator();

                                    while (iterator.hasNext()) {
                                        int code = (Integer) iterator.next();
                                        ((EncodedGlyphCollection) this.fontResult.getGlyphCollection()).getEncodingVector().add(code, nameTable.getName(code));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setFontName((String) entry.getValue());
                    break;
                case 2:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setFamilyName((String) entry.getValue());
                    break;
                case 3:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setWeight((String) entry.getValue());
                    break;
                case 4:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setItalicAngle(this.parseDoubleValue(entry));
                    break;
                case 5:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setUnderlinePosition(this.parseDoubleValue(entry));
                    break;
                case 6:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setUnderlineThickness(this.parseDoubleValue(entry));
                    break;
                case 7:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setCapHeight(this.parseDoubleValue(entry));
                    break;
                case 8:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setXHeight(this.parseDoubleValue(entry));
                    break;
                case 9:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).ascender = this.parseDoubleValue(entry);
                    break;
                case 10:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).descender = this.parseDoubleValue(entry);
                    break;
                case 11:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setStdHW(this.parseDoubleValue(entry));
                    break;
                case 12:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setStdVW(this.parseDoubleValue(entry));
                    break;
                case 13:
                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setFixedPitch(this.getBooleanValue(entry));
                    break;
                case 14:
                    // The font box needs exactly four pieces after splitting on spaces and tabs.
                    // For example, "-168 -218 1000 898" gives left -168, bottom -218, right 1000
                    // and top 898. Any other count, or a piece NumberParser rejects, leaves the
                    // box unset without a warning.
                    String[] bboxParts = StringHelper.splitChars((String) entry.getValue(), ' ', '\t');
                    if (bboxParts.length == 4) {
                        try {
                            double left = NumberParser.parseDouble(bboxParts[0]);
                            double bottom = NumberParser.parseDouble(bboxParts[1]);
                            double right = NumberParser.parseDouble(bboxParts[2]);
                            double top = NumberParser.parseDouble(bboxParts[3]);
                            ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).setFontBBox(new BoundingBox(left, bottom, right, top));
                        } catch (FormatException ignored) {
                        }
                    }
                    break;
                case 15:
                    // Only entries of type 0, whose value is cast to String, are read; other
                    // entries in the array are passed over.
                    for (FontEntry metricsEntry : ((FontEntryArray) entry.getValue()).getEntries()) {
                        if (metricsEntry.getType() == 0) {
                            String line = (String) metricsEntry.getValue();
                            // Worked example: for "C 65 ; WX 722 ; N A ; B 15 0 706 674 ;" the WX
                            // match gives width "722". The N match gives glyph name "A". The B
                            // match gives "15 0 706 674 ", which is trimmed to "15 0 706 674".
                            Iterable matches = glyphMetricsPattern.matches(line);
                            String width = StringHelper.empty;
                            String glyphName = StringHelper.empty;
                            String bboxText = StringHelper.empty;
                            BoundingBox bbox = null;

                            // Each match overwrites the value from an earlier one, so if a keyword
                            // repeats on a line, its last occurrence wins. A keyword that never
                            // appears keeps its empty default.
                            for (Match glyphMetrics : (Iterable<Match>) matches) {
                                if (glyphMetrics.getGroups().getGroup(4).isSuccess()) {
                                    width = glyphMetrics.getGroups().getGroup(4).getValue();
                                }

                                if (glyphMetrics.getGroups().getGroup(6).isSuccess()) {
                                    glyphName = glyphMetrics.getGroups().getGroup(6).getValue();
                                }

                                if (glyphMetrics.getGroups().getGroup(8).isSuccess()) {
                                    bboxText = StringHelper.trim(glyphMetrics.getGroups().getGroup(8).getValue());
                                }
                            }

                            // A line with no B field, or whose box text does not split into
                            // exactly four numbers, is still added, with a null box.
                            if (!StringHelper.equalsOrdinal(bboxText, StringHelper.empty)) {
                                String[] data = StringHelper.splitChars(bboxText, ' ', '\t');
                                if (data.length == 4) {
                                    try {
                                        double left = NumberParser.parseDouble(data[0]);
                                        double bottom = NumberParser.parseDouble(data[1]);
                                        double right = NumberParser.parseDouble(data[2]);
                                        double top = NumberParser.parseDouble(data[3]);
                                        bbox = new BoundingBox(left, bottom, right, top);
                                    } catch (FormatException ignored) {
                                    }
                                }
                            }

                            // The width must parse as an integer. If IntParser throws
                            // FormatException, the glyph is left out and a warning naming it is
                            // logged, and the loop moves on to the next line.
                            try {
                                ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).addGlyph(new GlyphName(glyphName), IntParser.parseInt(width), bbox);
                            } catch (FormatException parseError) {
                                Logger.warn(StringHelper.format("Error happened during parsing glyph {0} metrics", new Object[]{glyphName}));
                            }
                        }
                    }
                    break;
                // Each kerning line gets a single anchored match rather than a scan over all
                // matches. For "A V -80" the groups give glyph1 "A", glyph2 "V" and distance
                // "-80", so the pair is added with -80.0. A distance NumberParser rejects logs a
                // warning, and only that pair is skipped.
                case 17:
                    for (FontEntry kerningEntry : ((FontEntryArray) entry.getValue()).getEntries()) {
                        if (kerningEntry.getType() == 0) {
                            String line = (String) kerningEntry.getValue();
                            Match kerningMatch = kerningPairPattern.match(line);
                            if (kerningMatch.isSuccess()) {
                                String glyph1 = kerningMatch.getGroups().getGroup(1).getValue();
                                String glyph2 = kerningMatch.getGroups().getGroup(2).getValue();
                                String distance = kerningMatch.getGroups().getGroup(3).getValue();

                                try {
                                    ((Type1FontMetrics) this.fontResult.getGlyphMetrics()).addKerningPair(new GlyphName(glyph1), new GlyphName(glyph2), NumberParser.parseDouble(distance));
                                } catch (FormatException parseError) {
                                    Logger.warn(StringHelper.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", new Object[]{glyph1, glyph2}));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the top-level dictionary entries to fontResult one by one through applyEntry, which
     * expands any nested arrays among them.
     */
    private void applyFontDictEntries(Object parsed) {
        TopDictParser parser = (TopDictParser) parsed;
        Iterator iterator = parser.getEntries().iterator();

        while (iterator.hasNext()) {
            FontEntry fontEntry = (FontEntry) iterator.next();
            this.applyEntry(this.fontResult, fontEntry);
        }

    }

    /**
     * The parser's paint type is stored after all entries are applied, so it overrides any
     * PaintType entry from the same parse. parseFontPrograms then reads it back as the decryptor
     * key.
     */
    private void applyCharStrings(Object parsed) {
        CharStringsParser parser = (CharStringsParser) parsed;
        Iterator iterator = parser.getEntries().iterator();

        while (iterator.hasNext()) {
            FontEntry entry = (FontEntry) iterator.next();
            this.applyEntry(this.fontResult, entry);
        }

        this.fontResult.getFontState().setPaintType(parser.getPaintType());
    }

    /**
     * Rebuilds the glyph name table from scratch: both entries and indexMap are replaced, and
     * position i in the array is the value stored under that name in the map. For example, entries
     * .notdef, A, B map to 0, 1, 2. Only entries of type 8 have their value cast to byte[] and
     * kept; the others become named entries with no data.
     */
    private void applyGlyphNames(Type1Font font, FontEntryArray arr) {
        font.getFontState().getNames().entries = new CharStringEntry[arr.getEntries().size()];
        font.getFontState().getNames().indexMap = new ItemMap<>();

        for (int i = 0; i < arr.getEntries().size(); ++i) {
            FontEntry entry = (FontEntry) arr.getEntries().get(i);
            CharStringEntry charString = new CharStringEntry();
            charString.setName(entry.getKey());
            if (entry.getType() == 8) {
                charString.setValue((byte[]) entry.getValue());
            }

            font.getFontState().getNames().entries[i] = charString;
            font.getFontState().getNames().indexMap.set_Item(charString.getName(), i);
        }

    }

    /**
     * The subroutine array is sized from the highest index rather than the item count, so gaps
     * stay null. For example, items indexed 0, 1 and 5, with getMaxIndex reporting 5, give six
     * slots, with slots 2 to 4 empty. An empty item list gives a zero-length array without
     * consulting getMaxIndex.
     */
    private void applySubrs(Type1Font font, SubrsEntry subrs) {
        font.getFontState().getPrivateData().setPrivate(new PrivateDictionary());
        int length = subrs.getItems().size() == 0 ? 0 : subrs.getMaxIndex() + 1;
        font.getFontState().getPrivateData().getSubrs().entries = new Subr[length];

        for (int i = 0; i < subrs.getItems().size(); ++i) {
            SubrItem item = (SubrItem) subrs.getItems().get(i);
            Subr subr = new Subr();
            // A value that is not a byte array still produces a Subr, only without data.
            if (item.getValue() != null && item.getValue() instanceof byte[]) {
                subr.setData((byte[]) item.getValue());
            }

            // Items whose index falls outside the array are dropped silently instead of throwing.
            if (item.getIndex() >= 0 && item.getIndex() < font.getFontState().getPrivateData().getSubrs().entries.length) {
                font.getFontState().getPrivateData().getSubrs().entries[item.getIndex()] = subr;
            }
        }

    }

    /**
     * Entries of type 3 hold a FontEntryArray. CharStrings builds the glyph name table. Any other
     * key is treated as a nested dictionary whose entries are fed back through applyEntries with
     * the same font, so keys nested at any depth reach the switch below.
     */
    private void applyEntry(Type1Font font, FontEntry fontEntry) {
        if (fontEntry.getType() == 3) {
            switch (fontDictKeys.indexOf(fontEntry.getKey())) {
                case 22:
                    this.applyGlyphNames(this.fontResult, (FontEntryArray) fontEntry.getValue());
                    return;
                default:
                    this.applyEntries(font, (FontEntryArray) fontEntry.getValue());
                    return;
            }
        } else {
            // Keys without a case do nothing. The value helpers return a fallback when the entry
            // type does not match: an empty string, -2147483648, -Double.MAX_VALUE or false. A
            // mistyped entry therefore stores that fallback rather than throwing.
            switch (fontDictKeys.indexOf(fontEntry.getKey())) {
                case 1:
                    font.getFontState().setFontName(this.getStringValue(fontEntry));
                    break;
                case 2:
                    font.getFontState().getFontInfo().setFamilyName(this.getStringValue(fontEntry));
                    break;
                case 3:
                    font.getFontState().getFontInfo().setWeight(this.getStringValue(fontEntry));
                    break;
                case 4:
                    font.getFontState().getFontInfo().setItalicAngle(this.getDoubleValue(fontEntry));
                    break;
                case 5:
                    font.getFontState().getFontInfo().setUnderlinePosition(this.getDoubleValue(fontEntry));
                    break;
                case 6:
                    font.getFontState().getFontInfo().setUnderlineThickness(this.getDoubleValue(fontEntry));
                    break;
                case 11:
                    font.getFontState().getPrivateData().setStdHW(this.getStringValue(fontEntry));
                    break;
                case 12:
                    font.getFontState().getPrivateData().setStdVW(this.getStringValue(fontEntry));
                    break;
                case 14:
                    font.getFontState().getFontBBox().setValues(this.parseNumberArray(fontEntry));
                    break;
                case 23:
                    font.getFontState().getFontInfo().setVersion(this.getStringValue(fontEntry));
                    break;
                case 24:
                    font.getFontState().getFontInfo().setNotice(this.getStringValue(fontEntry));
                    break;
                case 25:
                    font.getFontState().getFontInfo().setFullName(this.getStringValue(fontEntry));
                    break;
                case 26:
                    font.getFontState().getFontInfo().setFixedPitch(this.getBooleanValue(fontEntry));
                    break;
                case 27:
                    // A string-valued encoding must name StandardEncoding. Any other name throws
                    // UnsupportedOperationException, which load wraps in a FontParsingException,
                    // so the whole load fails.
                    if (fontEntry.getType() == 0) {
                        String encodingName = this.getStringValue(fontEntry);
                        if ("StandardEncoding".equals(encodingName)) {
                            ((EncodedGlyphCollection) font.getGlyphCollection()).getEncodingVector().setStandard();
                        } else {
                            throw new UnsupportedOperationException(StringHelper.format("The encoding named '{0}' is not supporded", new Object[]{encodingName}));
                        }
                    } else if (fontEntry.getType() == 4) {
                        // An array-style encoding is applied item by item: type 1 items are
                        // ranges, type 2 items define one code, and other item types are ignored.
                        Iterator items = ((SubrsEntry) fontEntry.getValue()).getItems().iterator();

                        while (items.hasNext()) {
                            SubrItem item = (SubrItem) items.next();
                            if (item.getType() == 1) {
                                // A range entry "start step end" maps every code in it to .notdef
                                int startGroup = 1;
                                int stepGroup = 2;
                                int endGroup = 3;
                                Regex rangePattern = new Regex("(\\d+)\\s(\\d+)\\s(\\d+)");
                                Match match = rangePattern.match(Encoding.getAscii().getString((byte[]) item.getValue()));
                                if (match.getGroups().getGroup(startGroup).isSuccess() && match.getGroups().getGroup(stepGroup).isSuccess() && match.getGroups().getGroup(endGroup).isSuccess()) {
                                    int start = IntParser.parseInt(match.getGroups().getGroup(startGroup).getValue());
                                    int step = IntParser.parseInt(match.getGroups().getGroup(stepGroup).getValue());
                                    int end = IntParser.parseInt(match.getGroups().getGroup(endGroup).getValue());

                                    // Requiring a positive step keeps the loop advancing, and
                                    // codes above 255 are never added. For example, "32 2 300"
                                    // adds 32, 34 and so on up to 254, which is 112 codes. A start
                                    // above 255 adds none.
                                    if (step > 0) {
                                        int last = Math.min(end, 255);
                                        for (int code = start; code <= last; code += step) {
                                            ((EncodedGlyphCollection) font.getGlyphCollection()).getEncodingVector().add(code, ".notdef");
                                        }
                                    }
                                }
                            } else if (item.getType() == 2) {
                                ((EncodedGlyphCollection) font.getGlyphCollection()).getEncodingVector().define(item.getIndex(), Encoding.getAscii().getString((byte[]) item.getValue()));
                            }
                        }
                    }
                    break;
                case 28:
                    font.getFontState().setPaintType(this.getIntValue(fontEntry));
                    break;
                case 29:
                    font.getFontState().setFontType(this.getIntValue(fontEntry));
                    break;
                case 30:
                    font.getFontState().getFontMatrix().setValues(this.parseNumberArray(fontEntry));
                    break;
                case 31:
                    font.getFontState().setUniqueId(this.getIntValue(fontEntry));
                    break;
                case 32:
                    font.getFontState().getMetricsInfo().setValue(this.getStringValue(fontEntry));
                    break;
                case 33:
                    // The stroke width is read as an int and then widened, so a fractional Double
                    // entry loses its fraction. A mistyped entry becomes -2147483648.0.
                    font.getFontState().setStrokeWidth((double) this.getIntValue(fontEntry));
                    break;
                case 34:
                    font.getFontState().getPrivateData().setRd(this.getStringValue(fontEntry));
                    break;
                case 35:
                    font.getFontState().getPrivateData().setNd(this.getStringValue(fontEntry));
                    break;
                case 36:
                    font.getFontState().getPrivateData().setProcedure(this.getStringValue(fontEntry));
                    break;
                case 37:
                    this.applySubrs(this.fontResult, this.getSubrsValue(fontEntry));
                    break;
                case 38:
                    font.getFontState().getPrivateData().setProcedure(fontEntry.getValue().toString());
                    break;
                case 39:
                    font.getFontState().getPrivateData().setBlueValues(this.parseNumberArray(fontEntry));
                    break;
                case 40:
                    font.getFontState().getPrivateData().setOtherBlues(this.parseNumberArray(fontEntry));
                    break;
                case 41:
                    font.getFontState().getPrivateData().setFamilyBlues(this.parseNumberArray(fontEntry));
                    break;
                case 42:
                    font.getFontState().getPrivateData().setFamilyOtherBlues(this.parseNumberArray(fontEntry));
                    break;
                case 43:
                    font.getFontState().getPrivateData().setBlueScale(this.getDoubleValue(fontEntry));
                    break;
                case 44:
                    font.getFontState().getPrivateData().setBlueShift(this.getIntValue(fontEntry));
                    break;
                case 45:
                    font.getFontState().getPrivateData().setBlueFuzz(this.getIntValue(fontEntry));
                    break;
                case 46:
                    font.getFontState().getPrivateData().setStemSnapH(this.getStringValue(fontEntry));
                    break;
                case 47:
                    font.getFontState().getPrivateData().setStemSnapV(this.getStringValue(fontEntry));
                    break;
                case 48:
                    font.getFontState().getPrivateData().setForceBold(this.getBooleanValue(fontEntry));
                    break;
                case 49:
                    font.getFontState().getPrivateData().setLanguageGroup(this.getIntValue(fontEntry));
                    break;
                case 50:
                    font.getFontState().getPrivateData().setPassword(this.getIntValue(fontEntry));
                    break;
                case 51:
                    // lenIV is written to the private data and read straight back as the decryptor
                    // key. The decryptor is the one the running parser holds, so decryption done
                    // after this entry uses the new key.
                    font.getFontState().getPrivateData().setLenIV(this.getIntValue(fontEntry));
                    this.decryptor.setKey(font.getFontState().getPrivateData().getLenIV());
                    break;
                case 52:
                    font.getFontState().getPrivateData().setMinFeature(this.getStringValue(fontEntry));
                    break;
                case 53:
                    font.getFontState().getPrivateData().setForceBold(this.getBooleanValue(fontEntry));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Only type 5 entries with non-empty text produce values. A first pass counts the non-empty
     * pieces to size the array, so pieces left empty by repeated separators are skipped rather
     * than stored as zeros. For example, "0 -210 1000 900" gives {0, -210, 1000, 900}. A single
     * piece NumberParser rejects discards the whole array, logs a warning and returns an empty
     * one.
     */
    private double[] parseNumberArray(FontEntry fontEntry) {
        try {
            if (fontEntry.getType() == 5) {
                String text = (String) fontEntry.getValue();
                if (text.length() > 0) {
                    String[] parts = StringHelper.splitChars(StringHelper.trim(text), ' ', '\t');
                    int length = 0;
                    String[] points = parts;
                    int count = parts.length;

                    int j;
                    String s;
                    for (j = 0; j < count; ++j) {
                        s = points[j];
                        if (!StringHelper.equalsOrdinal(s, StringHelper.empty)) {
                            ++length;
                        }
                    }

                    double[] values = new double[length];
                    int next = 0;
                    points = parts;
                    count = parts.length;

                    for (j = 0; j < count; ++j) {
                        s = points[j];
                        if (!StringHelper.equalsOrdinal(s, StringHelper.empty)) {
                            values[next++] = NumberParser.parseDouble(s);
                        }
                    }

                    return values;
                }
            }
        } catch (FormatException parseError) {
            Logger.warn(StringHelper.format("Error happened during parsing array: {0}", new Object[]{(String) fontEntry.getValue()}));
        }

        return new double[0];
    }

    /**
     * Returns the empty string, never null, for any entry that is not of type 0.
     */
    private String getStringValue(FontEntry fontEntry) {
        return fontEntry.getType() == 0 ? (String) fontEntry.getValue() : StringHelper.empty;
    }

    /**
     * Accepts type 1 or type 2 entries. A Double is truncated toward zero by the cast, so 12.9
     * becomes 12 and -3.7 becomes -3, and values beyond the int range clamp to its limits. Any
     * other value gives -2147483648.
     */
    private int getIntValue(FontEntry fontEntry) {
        if (fontEntry.getType() != 2 && fontEntry.getType() != 1) {
            return -2147483648;
        } else {
            return fontEntry.getValue() instanceof Double ? (int) ((Double) fontEntry.getValue()).doubleValue() : (fontEntry.getValue() instanceof Integer ? ((Integer) fontEntry.getValue()).intValue() : -2147483648);
        }
    }

    /**
     * Only a type 2 entry that holds a Double counts. A type 2 entry holding an Integer also
     * yields -Double.MAX_VALUE.
     */
    private double getDoubleValue(FontEntry fontEntry) {
        return fontEntry.getType() == 2 && fontEntry.getValue() instanceof Double ? ((Double) fontEntry.getValue()).doubleValue() : -1.7976931348623157E308D;
    }

    /**
     * Extends getDoubleValue to string entries. The text is normalized by NumberParser and parsed
     * with the invariant culture, so the decimal separator does not depend on the default locale.
     * The result slot is seeded with -Double.MAX_VALUE, which is what comes back if tryParse
     * stores nothing.
     */
    private double parseDoubleValue(FontEntry fontEntry) {
        if (fontEntry.getType() == 2 && fontEntry.getValue() instanceof Double) {
            return ((Double) fontEntry.getValue()).doubleValue();
        } else {
            if (fontEntry.getType() == 0 && fontEntry.getValue() instanceof String) {
                double defaultValue = -1.7976931348623157E308D;
                double[] value = new double[]{-1.7976931348623157E308D};
                DoubleHelper.tryParse(NumberParser.normalize((String) fontEntry.getValue()), 167, CultureInfo2.getInvariant(), value);
                return value[0];
            } else {
                return -1.7976931348623157E308D;
            }
        }
    }

    /**
     * Returns false for any entry that is not a string, and also when BoolParser throws
     * FormatException.
     */
    private boolean getBooleanValue(FontEntry fontEntry) {
        if (fontEntry.getType() == 0 && fontEntry.getValue() instanceof String) {
            try {
                return BoolParser.parse((String) fontEntry.getValue());
            } catch (FormatException parseError) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the SubrsEntry only for type 4 entries, and null for every other type.
     */
    private SubrsEntry getSubrsValue(FontEntry fontEntry) {
        return fontEntry.getType() == 4 ? (SubrsEntry) fontEntry.getValue() : null;
    }

    /**
     * Each element goes back through applyEntry, so a nested array found inside this one is
     * expanded the same way against the same font.
     */
    private void applyEntries(Type1Font font, FontEntryArray arr) {
        Iterator iterator = arr.getEntries().iterator();

        while (iterator.hasNext()) {
            FontEntry entry = (FontEntry) iterator.next();
            this.applyEntry(font, entry);
        }

    }
}
