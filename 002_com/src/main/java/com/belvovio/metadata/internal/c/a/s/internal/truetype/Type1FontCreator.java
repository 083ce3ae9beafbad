/*
 * Builds a font program from a FontSource by sorting its font file streams by subtype and running
 * their bytes through parsers whose results come back through visit. load first sorts the streams
 * in selectFontStreams. It then creates a Type1FontProgram when a normal or alternate stream
 * exists, or otherwise a CffFontProgram when an OTF or font-file stream exists, and finally calls
 * applyFontPrograms. That method parses a plain Type1 program in two passes, Image2 and then
 * PrivateDictParser over the private part the first pass stored, and afterwards parses any OTF or
 * font-file stream with FontDictionaryParser. All parsers share one FontStreamState, and visit
 * sends each parser node to the method that copies its entries into fontProgram, matching keys by
 * their position in knownKeys.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.exceptions.FormatException;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.s.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.BooleanFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The stream fields and fontProgram are written during load and read by the visit callbacks, so
 * they are the state shared between the loading path and the visitor methods.
 */
public class Type1FontCreator extends FontProgramBase implements ObjectVisitor {
    /**
     * Type1 stream read when streamState is not alternate. It is set by the single-unlabelled-file
     * case or by a file whose subtype equals FontFileTypes.getNormalType().
     */
    private FontFileEntry normalEntry;
    /**
     * Type1 stream read when streamState.isAlternate() is true.
     */
    private FontFileEntry altEntry;
    /**
     * Fallback stream for the dictionary pass, used only when otfEntry is null.
     */
    private FontFileEntry fontFileEntry;
    /**
     * Preferred stream for the FontDictionaryParser pass. Without a normal or alternate stream,
     * its presence makes load create a CffFontProgram.
     */
    private FontFileEntry otfEntry;
    /**
     * Declared as Type1FontProgram but may hold a CffFontProgram, which load assigns to it; that
     * is why applyFontPrograms tests both types.
     */
    private Type1FontProgram fontProgram;
    /**
     * One state object passed to every parser built here; it carries the alternate flag, the
     * current byte buffer and lenIV from pass to pass.
     */
    private FontStreamState streamState;

    public Type1FontCreator() {
        streamState = new FontStreamState();
    }

    @Override
    public FontProgram load(FontSource fontSource) {
        try {
            selectFontStreams(fontSource);

            // Normal or alternate streams take priority. A source with both a normal stream and an
            // OTF stream gets a Type1FontProgram, and applyFontPrograms then also parses the OTF
            // stream into it.
            if (altEntry != null || normalEntry != null)
                fontProgram = new Type1FontProgram(fontSource);
            else if (otfEntry != null || fontFileEntry != null) {
                fontProgram = new CffFontProgram(fontSource);
            }


            applyFontPrograms();


            return fontProgram;
        } catch (FontException fe) {
            throw fe;
        } catch (RuntimeException x) {
            throw new FontParsingException("Unexpected font parsing exception", x);
        }
    }

    private void selectFontStreams(FontSource fontSource) {
        if (fontSource == null)
            throw new FontNotFoundException("Font creation error. Could not find the font.");

        // A lone file with no subtype is taken as the normal Type1 stream, so a source with one
        // unlabelled file still loads.
        if (fontSource.getFontFiles().length == 1 && fontSource.getFontFiles()[0].getSubtype() == null) {
            normalEntry = fontSource.getFontFiles()[0];
            streamState.setAlternate(false);
        } else
            for (int i = fontSource.getFontFiles().length - 1; i >= 0; i--) {
                if (StringHelper.areEqual(fontSource.getFontFiles()[i].getSubtype(), FontFileTypes.getNormalType())) {
                    normalEntry = fontSource.getFontFiles()[i];
                    streamState.setAlternate(false);
                }

                if (StringHelper.areEqual(fontSource.getFontFiles()[i].getSubtype(), FontFileTypes.getAltType())) {
                    altEntry = fontSource.getFontFiles()[i];
                    streamState.setAlternate(true);
                } else if (StringHelper.areEqual(fontSource.getFontFiles()[i].getSubtype(), FontFileTypes.getFontFileType()))
                    fontFileEntry = fontSource.getFontFiles()[i];
                else if (StringHelper.areEqual(fontSource.getFontFiles()[i].getSubtype(), FontFileTypes.getOtfType()))
                    otfEntry = fontSource.getFontFiles()[i];
            }
    }

    private void applyFontPrograms() {
        // Only plain Type1 programs take this branch. CffFontProgram is a subtype of
        // Type1FontProgram, so the second test is needed to keep it out.
        if (TypeConverter.isInstanceOf(fontProgram, Type1FontProgram.class) &&
                !TypeConverter.isInstanceOf(fontProgram, CffFontProgram.class)) {
            // The stream chosen here depends on the flag set in selectFontStreams.
            StreamSource source = streamState.isAlternate() ? altEntry.getStreamSource() : normalEntry.getStreamSource();
            SeekableStream stream = source.openStream();
            try {
                // The whole stream is copied from position 0 into one array, so the parsers work
                // on an in-memory buffer held by streamState.
                stream.setPosition(0);
                byte[] fontProgramData = new byte[(int) stream.getLength()];
                stream.read(fontProgramData, 0, (int) stream.getLength());
                streamState.setData(fontProgramData);
                // First pass: when visit receives the Image2 node, applyCharStrings applies its
                // entries and stores the private part in the font data, which the second pass
                // needs.
                Image2 image = new Image2(streamState);
                image.setVisitor(this);
                try {
                    image.parse();
                } finally {
                    // Clearing the visitor in finally, even when parse throws, stops the parser
                    // from keeping a reference to this creator.
                    image.setVisitor(null);
                }
                int lenIV = 0;
                // Swapping the buffer in streamState to the private part saved by the first pass
                // means this must follow image.parse.
                streamState.setData((fontProgram.getFontData()).getPrivatePart());
                PrivateDictParser privateDictParser = new PrivateDictParser(streamState);
                privateDictParser.setVisitor(this);
                try {
                    // lenIV goes in and out through a one-element array that starts at 0; the
                    // value written back is kept only in the local. The lenIV key itself reaches
                    // streamState through applyEntry.
                    int[] lenIVRef = new int[]{lenIV};
                    privateDictParser.parse(0, lenIVRef);
                    lenIV = lenIVRef[0];
                } finally {
                    privateDictParser.setVisitor(null);
                }
            } finally {
                // The stream is closed only when its source reports shouldClose, so a stream that
                // the source reports it should not close stays open.
                if (source != null && source.shouldClose()) {
                    stream.close();
                }
            }
        }

        // The OTF stream wins over the plain font-file stream. This pass runs for both program
        // kinds, so a Type1 program also receives this dictionary's values when such a stream
        // exists.
        StreamSource source = otfEntry != null ? otfEntry.getStreamSource() : fontFileEntry != null ? fontFileEntry.getStreamSource() : null;
        if (source != null) {
            SeekableStream stream = source.openStream();
            try {
                stream.setPosition(0);
                byte[] fontProgramData = new byte[(int) stream.getLength()];
                stream.read(fontProgramData, 0, (int) stream.getLength());
                // streamState now holds this stream's bytes, replacing the buffers used by the
                // Type1 passes.
                streamState.setData(fontProgramData);
                FontDictionaryParser cffParser = new FontDictionaryParser(streamState);
                cffParser.setVisitor(this);
                try {
                    cffParser.parse();
                } finally {
                    cffParser.setVisitor(null);
                }
            } finally {
                if (source.shouldClose()) {
                    stream.close();
                }
            }
        }

        // Done last, so the ZapfDingbats built-in encoding replaces whatever encoding the parsed
        // dictionaries set; the name test is an exact, case-sensitive equals.
        if ("ZapfDingbats".equals(fontProgram.getFontName())) {
            ((FontEncodingInfo) fontProgram.getEncodingInfo()).setBuiltInEncoding(BuiltInEncodings.ZAPF_DINGBATS);
        }
    }

    @Override
    public final void visit(Object node) {
        // Dispatch by node type. FontDictionaryParser goes to applyFontDictionary,
        // PrivateDictParser to applyPrivateDictionary and Image2 to applyCharStrings; any other
        // object is ignored.
        if (TypeConverter.isInstanceOf(node, FontDictionaryParser.class)) {
            applyFontDictionary(node);
        } else if (TypeConverter.isInstanceOf(node, PrivateDictParser.class)) {
            applyPrivateDictionary(node);
        } else if (TypeConverter.isInstanceOf(node, Image2.class)) {
            applyCharStrings(node);
        }
    }

    private void applyFontDictionary(Object node) {
        FontDictionaryParser dictionaryParser = (FontDictionaryParser) node;

        // Each entry is matched by the position of its key in knownKeys. Keys with no case, such
        // as StartComposites (16) or StartTrackKern (18), are skipped.
        for (ItemBase entry : (Iterable<ItemBase>) dictionaryParser.getDictionary().getEntries()) {
            switch (knownKeys.indexOf(entry.getKey())) {
                case 0: {
                    // EncodingScheme is honoured only for a CffFontProgram. Its value is looked up
                    // in the same table, so FontSpecific gives 20 and AdobeStandardEncoding gives
                    // 19; any other scheme leaves the encoding as it was.
                    if (TypeConverter.isInstanceOf(fontProgram, CffFontProgram.class)) {
                        String entryValue = (String) entry.getValue();
                        switch (knownKeys.indexOf(entryValue)) {
                            case 20: {
                                ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().clear();
                                NameMap nameMap = TileGrid.getInstance().getNameMaps().find(fontProgram.getFontName());
                                if (nameMap != null) {
                                    Iterator iterator = nameMap.getCodes().getEnumerator();
                                    try {
                                        while (iterator.hasNext()) {
                                            int key = TypeConverter.unbox(iterator.next(), int.class);
                                            ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().setGlyphName(key, nameMap.getGlyphName(key));
                                        }
                                    } finally {
                                        // The iterator is disposed in finally only when it
                                        // implements Disposable.
                                        if (TypeConverter.isIterator(iterator, Disposable.class))
                                            ((Disposable) iterator).dispose();
                                    }
                                }
                                break;
                            }
                            case 19: {
                                ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().setStandard();
                                break;
                            }
                        }
                    }
                    break;
                }
                // Cases 1 to 13 copy values into the metrics object. Numeric ones go through
                // getNumber, which yields -Double.MAX_VALUE for an absent or unparsable value, so
                // that number marks a metric that was not set.
                case 1: {
                    ((ModuleContext) fontProgram.getMetrics()).setFontName((String) entry.getValue());
                    break;
                }
                case 2: {
                    ((ModuleContext) fontProgram.getMetrics()).setFamilyName((String) entry.getValue());
                    break;
                }
                case 3: {
                    ((ModuleContext) fontProgram.getMetrics()).setWeight((String) entry.getValue());
                    break;
                }
                case 4: {
                    ((ModuleContext) fontProgram.getMetrics()).setItalicAngle(getNumber(entry));
                    break;
                }
                case 5: {
                    ((ModuleContext) fontProgram.getMetrics()).setUnderlinePosition(getNumber(entry));
                    break;
                }
                case 6: {
                    ((ModuleContext) fontProgram.getMetrics()).setUnderlineThickness(getNumber(entry));
                    break;
                }
                case 7: {
                    ((ModuleContext) fontProgram.getMetrics()).setCapHeight(getNumber(entry));
                    break;
                }
                case 8: {
                    ((ModuleContext) fontProgram.getMetrics()).setXHeight(getNumber(entry));
                    break;
                }
                case 9: {
                    ((ModuleContext) fontProgram.getMetrics()).ascender = getNumber(entry);
                    break;
                }
                case 10: {
                    ((ModuleContext) fontProgram.getMetrics()).descender = getNumber(entry);
                    break;
                }
                case 11: {
                    ((ModuleContext) fontProgram.getMetrics()).setStdHW(getNumber(entry));
                    break;
                }
                case 12: {
                    ((ModuleContext) fontProgram.getMetrics()).setStdVW(getNumber(entry));
                    break;
                }
                case 13: {
                    ((ModuleContext) fontProgram.getMetrics()).setFixedPitch(getBoolean(entry));
                    break;
                }
                case 14: {
                    // FontBBox must split on spaces or tabs into exactly four parts, passed in
                    // order to BoundingBox; e.g. "-168 -218 1000 898" gives four numbers. Any
                    // other count, or a part that fails to parse, leaves the box unset.
                    String[] subStrings = StringHelper.split((String) entry.getValue(), ' ', '\t');
                    if (subStrings.length == 4)
                        try {
                            ((ModuleContext) fontProgram.getMetrics()).setFontBBox(new BoundingBox(NumericText.parseDouble(subStrings[0]), NumericText.parseDouble(subStrings[1]), NumericText.parseDouble(subStrings[2]), NumericText.parseDouble(subStrings[3])));
                        } catch (FormatException e) {
                            /*ignore*/
                        }

                    break;
                }
                case 15: {
                    Regex charMetricsRegex = charMetricsPattern;

                    for (ItemBase it : (Iterable<ItemBase>) ((EntryCollection) entry.getValue()).getEntries()) {
                        // Only items of value type 0 are read, because the value is then cast to
                        // String.
                        if (it.getValueType() == 0) {
                            String glyph = (String) it.getValue();

                            // Each item is one character-metrics line scanned with
                            // charMetricsPattern, where group 4 is the digit run after WX, group 6
                            // the name after N and group 8 the text after B. Successful groups in
                            // later matches overwrite earlier ones, so the last occurrence of each
                            // wins.
                            MatchCollection charMetricsMatch = charMetricsRegex.matches(glyph);

                            String gCode = StringHelper.EMPTY;
                            String gName = StringHelper.EMPTY;
                            String gMetrics = StringHelper.EMPTY;
                            BoundingBox boundBox = null;

                            Iterator iterator = charMetricsMatch.iterator();
                            try {
                                while (iterator.hasNext()) {
                                    Match match = (Match) iterator.next();
                                    if (match.getGroups().get(4).isSuccess())
                                        gCode = match.getGroups().get(4).getValue();
                                    if (match.getGroups().get(6).isSuccess())
                                        gName = match.getGroups().get(6).getValue();
                                    if (match.getGroups().get(8).isSuccess())
                                        gMetrics = StringHelper.trim(match.getGroups().get(8).getValue());
                                }
                            } finally {
                                if (TypeConverter.isIterator(iterator, Disposable.class))
                                    ((Disposable) iterator).dispose();
                            }

                            // The B text must split into exactly four numbers to become a bounding
                            // box. Otherwise the glyph is still added with a null box.
                            if (!StringHelper.isNullOrEmpty(gMetrics)) {
                                String[] boxStrings = StringHelper.split(gMetrics, ' ', '\t');
                                if (boxStrings.length == 4)
                                    try {
                                        boundBox = new BoundingBox(NumericText.parseDouble(boxStrings[0]), NumericText.parseDouble(boxStrings[1]), NumericText.parseDouble(boxStrings[2]), NumericText.parseDouble(boxStrings[3]));
                                    } catch (FormatException e) {
                                        /*ignore*/
                                    }
                            }

                            // The text from group 4 is parsed as the integer argument. A
                            // FormatException from that parse logs a warning naming the glyph and
                            // drops only this line.
                            try {
                                ((ModuleContext) fontProgram.getMetrics()).addCharMetrics(new GlyphName(gName), IntegerFormatter.parse(gCode), boundBox);
                            } catch (FormatException ex) {
                                FontLogger.warn(StringHelper.format("Error happened during parsing glyph {0} metrics", gName));
                            }
                        }
                    }

                    break;
                }

                case 17: {
                    // Each string item is matched once against kerningPairPattern. The first two
                    // captures are glyph names and the third is parsed as the factor. Items that
                    // don't match are skipped without a message, while a factor that fails to
                    // parse logs a warning.
                    Regex kerningRegex = kerningPairPattern;

                    for (ItemBase it : (Iterable<ItemBase>) ((EntryCollection) entry.getValue()).getEntries()) {
                        if (it.getValueType() == 0) {
                            String pair = (String) it.getValue();

                            Match pairMatch = kerningRegex.match(pair);

                            if (pairMatch.isSuccess()) {
                                String glyph1 = pairMatch.getGroups().get(1).getValue();
                                String glyph2 = pairMatch.getGroups().get(2).getValue();
                                String kernFactor = pairMatch.getGroups().get(3).getValue();

                                try {
                                    ((ModuleContext) fontProgram.getMetrics()).addKerningPair(new GlyphName(glyph1), new GlyphName(glyph2), NumericText.parseDouble(kernFactor));
                                } catch (FormatException x) {
                                    FontLogger.warn(StringHelper.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", glyph1, glyph2));
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    private void applyPrivateDictionary(Object node) {
        // Every private dictionary entry goes through applyEntry, and nested collections other
        // than CharStrings recurse through applyEntries.
        for (ItemBase it : (Iterable<ItemBase>) ((PrivateDictParser) node).getEntries()) {
            applyEntry(fontProgram, it);
        }
    }

    private void applyCharStrings(Object node) {
        Image2 charStringsParser = (Image2) node;
        for (ItemBase it : (Iterable<ItemBase>) charStringsParser.getEntries()) {
            applyEntry(fontProgram, it);
        }

        // Saved after the entries are applied. applyFontPrograms reads this private part right
        // after image.parse returns and feeds it to PrivateDictParser.
        fontProgram.getFontData().setPrivatePart(charStringsParser.getPrivatePart());
    }

    /**
     * Rebuilds the CharStrings table from the nested collection: entry i keeps its key as its name
     * at position i, and nameIndex maps that name back to i. For example, keys A, B, .notdef give
     * entries[0..2] and {A:0, B:1, .notdef:2}. Only values of type 8 carry data, cast to byte[];
     * other entries keep a name with no data.
     */
    private static void applyEncodingArray(Type1FontProgram fontProgram, EntryCollection encoding) {
        fontProgram.getFontData().getCharStrings().entries = new CharStringEntry[encoding.getEntries().size()];
        fontProgram.getFontData().getCharStrings().nameIndex = new Dictionary2<String, Integer>();

        for (int i = 0; i < encoding.getEntries().size(); i++) {
            ItemBase entry = encoding.getEntries().getItem(i);

            CharStringEntry enc = new CharStringEntry();
            enc.setName(entry.getKey());
            if (entry.getValueType() == 8) {
                enc.setData((byte[]) entry.getValue());
            }

            fontProgram.getFontData().getCharStrings().entries[i] = enc;
            fontProgram.getFontData().getCharStrings().nameIndex.set_Item(enc.getName(), i);
        }
    }

    private static void applySubroutines(Type1FontProgram fontProgram, ArrayEntry subsrEntry) {
        // A fresh CodeBlock replaces any Subrs set earlier on the private dict.
        fontProgram.getFontData().getPrivateDict().setSubrs(new CodeBlock());
        fontProgram.getFontData().getPrivateDict().getSubrs().entries = new SubrEntry[subsrEntry.getItems().size()];
        for (int i = 0; i < subsrEntry.getItems().size(); i++) {
            IndexedValue para = subsrEntry.getItems().getElement(i);
            SubrEntry convertedPara = new SubrEntry();
            // Data is copied only when it is a byte[]; otherwise the SubrEntry is stored without
            // data.
            if (para.getData() != null && TypeConverter.isInstanceOf(para.getData(), byte[].class))
                convertedPara.setData(TypeConverter.toTyped(para.getData(), byte[].class));
            // The array is sized by item count, but each item goes to its own index, not its
            // position. Three items with indices 0, 2 and 5 fill slots 0 and 2, drop 5 as out of
            // range, and leave slot 1 null.
            if (para.getIndex() >= 0 && para.getIndex() < fontProgram.getFontData().getPrivateDict().getSubrs().entries.length)
                fontProgram.getFontData().getPrivateDict().getSubrs().entries[para.getIndex()] = convertedPara;
        }
    }

    private void applyEntry(Type1FontProgram fontProgram, ItemBase entry) {
        if (entry.getValueType() == 3) { // nested entry collection
            // CharStrings (22) builds the glyph table; any other nested collection is flattened by
            // applying its entries to the same program.
            switch (knownKeys.indexOf(entry.getKey())) {
                case 22: {
                    applyEncodingArray(this.fontProgram, (EntryCollection) entry.getValue());
                    break;
                }
                default: {
                    applyEntries(fontProgram, (EntryCollection)entry.getValue());
                    break;
                }
            }
        } else {
            switch (knownKeys.indexOf(entry.getKey())) {
                case 27: {
                    // A string Encoding accepts only StandardEncoding. Any other name throws
                    // ColorProfileException out of this callback.
                    if (entry.getValueType() == 0) {
                        String encodingName = getString(entry);
                        if ("StandardEncoding".equals(encodingName))
                            ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().setStandard();
                        else
                            throw new ColorProfileException(StringHelper.format("The encoding named '{0}' is not supporded", encodingName));
                    } else if (entry.getValueType() == 4) {
                        // Array items are applied in order, so a later item can overwrite a code
                        // named by an earlier one. For example, a range naming 0 to 255 .notdef
                        // followed by a kind 2 item for 65 leaves 65 with that item's name.
                        for (IndexedValue para : (Iterable<IndexedValue>) ((ArrayEntry) entry.getValue()).getItems()) {
                            if (para.getKind() == 1) {
                                // Kind 1 items hold boxed Byte[] ASCII text, and the first three
                                // digit runs, each pair separated by a single whitespace
                                // character, are read as first, step and last. "0 1 255" names
                                // codes 0 to 255 .notdef, and "10 5 20" names 10, 15 and 20.
                                Match rangeMatch = new Regex("(\\d+)\\s(\\d+)\\s(\\d+)").match(CodePageEncoding.getUsAscii().decodeToString(ByteArrays.toPrimitive((Byte[]) para.getData())));
                                if (rangeMatch.getGroups().get(1).isSuccess() && rangeMatch.getGroups().get(2).isSuccess() && rangeMatch.getGroups().get(3).isSuccess()) {
                                    int firstIndex = IntegerFormatter.parse(rangeMatch.getGroups().get(1).getValue());
                                    int gap = IntegerFormatter.parse(rangeMatch.getGroups().get(2).getValue());
                                    int lastIndex = IntegerFormatter.parse(rangeMatch.getGroups().get(3).getValue());
                                    // A step of zero or less is ignored, which keeps the loop
                                    // finite. The long index cannot overflow when lastIndex is
                                    // near Integer.MAX_VALUE.
                                    if (gap > 0) {
                                        for (long index = firstIndex; index <= lastIndex; index += gap) {
                                            ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().setGlyphName((int) index, ".notdef");
                                        }
                                    }
                                }
                            } else if (para.getKind() == 2) {
                                ((FontEncodingInfo) fontProgram.getEncodingInfo()).getEncoding().setGlyphName(para.getIndex(), CodePageEncoding.getUsAscii().decodeToString((byte[]) para.getData()));
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // String keys go through getString, so a value that is not a string is stored
                    // as an empty string.
                    fontProgram.getFontData().setFontName(getString(entry));
                    break;
                }
                case 2: {
                    fontProgram.getFontData().getFontInfo().setFamilyName(getString(entry));
                    break;
                }
                case 3: {
                    fontProgram.getFontData().getFontInfo().setWeight(getString(entry));
                    break;
                }
                case 4: {
                    // getDouble returns -Double.MAX_VALUE unless the value is a Double of type 2.
                    fontProgram.getFontData().getFontInfo().setItalicAngle(getDouble(entry));
                    break;
                }
                case 30: {
                    // FontMatrix and FontBBox come from parseDoubleArray, which yields an empty
                    // array for a value that is not a string or fails to parse.
                    fontProgram.getFontData().getFontMatrix().setMatrix(parseDoubleArray(entry));
                    break;
                }
                case 5: {
                    fontProgram.getFontData().getFontInfo().setUnderlinePosition(getDouble(entry));
                    break;
                }
                case 6: {
                    fontProgram.getFontData().getFontInfo().setUnderlineThickness(getDouble(entry));
                    break;
                }
                case 14: {
                    fontProgram.getFontData().getFontBBox().setBounds(parseDoubleArray(entry));
                    break;
                }
                case 32: {
                    fontProgram.getFontData().getMetricsInfo().setMetrics(getString(entry));
                    break;
                }
                case 23: {
                    fontProgram.getFontData().getFontInfo().setVersion(getString(entry));
                    break;
                }
                case 24: {
                    fontProgram.getFontData().getFontInfo().setNotice(getString(entry));
                    break;
                }
                case 25: {
                    fontProgram.getFontData().getFontInfo().setFullName(getString(entry));
                    break;
                }
                case 26: {
                    fontProgram.getFontData().getFontInfo().setFixedPitch(getBoolean(entry));
                    break;
                }
                case 11: {
                    // StdHW and StdVW are kept here as raw strings, unlike the numeric metrics set
                    // in applyFontDictionary.
                    fontProgram.getFontData().getPrivateDict().setStdHW(getString(entry));
                    break;
                }
                case 12: {
                    fontProgram.getFontData().getPrivateDict().setStdVW(getString(entry));
                    break;
                }
                case 31: {
                    // Integer keys use getInt, so an absent or non-numeric value is stored as
                    // Integer.MIN_VALUE.
                    fontProgram.getFontData().setUniqueId(getInt(entry));
                    break;
                }
                case 28: {
                    fontProgram.getFontData().setPaintType(getInt(entry));
                    break;
                }
                case 29: {
                    fontProgram.getFontData().setFontType(getInt(entry));
                    break;
                }
                case 33: {
                    fontProgram.getFontData().setStrokeWidth(getInt(entry));
                    break;
                }
                case 34: {
                    fontProgram.getFontData().getPrivateDict().setRd(getString(entry));
                    break;
                }
                case 38: {
                    fontProgram.getFontData().getPrivateDict().setNp(entry.getValue().toString());
                    break;
                }
                case 35: {
                    fontProgram.getFontData().getPrivateDict().setNd(getString(entry));
                    break;
                }
                case 36: {
                    fontProgram.getFontData().getPrivateDict().setNp(getString(entry));
                    break;
                }
                case 37: {
                    // getSubroutines returns the array only for a type 4 value.
                    applySubroutines(this.fontProgram, getSubroutines(entry));
                    break;
                }
                case 39: {
                    fontProgram.getFontData().getPrivateDict().setBlueValues(parseDoubleArray(entry));
                    break;
                }
                case 40: {
                    fontProgram.getFontData().getPrivateDict().setOtherBlues(parseDoubleArray(entry));
                    break;
                }
                case 41: {
                    fontProgram.getFontData().getPrivateDict().setFamilyBlues(parseDoubleArray(entry));
                    break;
                }
                case 42: {
                    fontProgram.getFontData().getPrivateDict().setFamilyOtherBlues(parseDoubleArray(entry));
                    break;
                }
                case 43: {
                    fontProgram.getFontData().getPrivateDict().setBlueScale(getDouble(entry));
                    break;
                }
                case 44: {
                    fontProgram.getFontData().getPrivateDict().setBlueShift(getInt(entry));
                    break;
                }
                case 45: {
                    fontProgram.getFontData().getPrivateDict().setBlueFuzz(getInt(entry));
                    break;
                }
                case 46: {
                    fontProgram.getFontData().getPrivateDict().setStemSnapH(getString(entry));
                    break;
                }
                case 47: {
                    fontProgram.getFontData().getPrivateDict().setStemSnapV(getString(entry));
                    break;
                }
                case 48: {
                    fontProgram.getFontData().getPrivateDict().setForceBold(getBoolean(entry));
                    break;
                }
                case 49: {
                    fontProgram.getFontData().getPrivateDict().setLanguageGroup(getInt(entry));
                    break;
                }
                case 50: {
                    fontProgram.getFontData().getPrivateDict().setPassword(getInt(entry));
                    break;
                }
                case 51: {
                    fontProgram.getFontData().getPrivateDict().setLenIV(getInt(entry));
                    // The value is read back from the private dict and copied into streamState,
                    // the object the parsers here are built with, so reads of lenIV from that
                    // state afterwards see the font's setting.
                    streamState.setLenIV(fontProgram.getFontData().getPrivateDict().getLenIV());
                    break;
                }
                case 52: {
                    fontProgram.getFontData().getPrivateDict().setMinFeature(getString(entry));
                    break;
                }
                case 53: {
                    fontProgram.getFontData().getPrivateDict().setForceBold(getBoolean(entry));
                    break;
                }
            }
        }
    }

    /**
     * Accepts only values of type 5, cast to String. It trims them, splits on spaces and tabs,
     * counts the non-empty pieces to size the result exactly, then parses those pieces. "0.001 0 0
     * 0.001 0 0" gives six doubles. One unparsable piece discards the whole array: a warning is
     * logged and an empty array returned.
     */
    private static double[] parseDoubleArray(ItemBase entry) {
        try {
            if (entry.getValueType() == 5) {
                String entryVal = (String) entry.getValue();
                if (entryVal.length() > 0) {
                    String[] strVals = StringHelper.split(StringHelper.trim(entryVal), ' ', '\t');
                    int notEmptyValsCount = 0;

                    for (String val : strVals) {
                        if (!StringHelper.isNullOrEmpty(val))
                            notEmptyValsCount++;
                    }

                    double[] doubleVals = new double[notEmptyValsCount];

                    int index = 0;
                    for (String val : strVals) {
                        if (!StringHelper.isNullOrEmpty(val))
                            doubleVals[index++] = NumericText.parseDouble(val);
                    }

                    return doubleVals;
                } else
                    return new double[0];
            } else
                return new double[0];
        } catch (FormatException x) {
            FontLogger.warn(StringHelper.format("Error happened during parsing array: {0}", (String) entry.getValue()));
            return new double[0];
        }
    }

    private static String getString(ItemBase entry) {
        // Only value type 0 yields the string; every other type returns StringHelper.EMPTY.
        if (entry.getValueType() == 0) {
            return (String) entry.getValue();
        }

        return StringHelper.EMPTY;
    }

    private static int getInt(ItemBase entry) {
        // Types 1 and 2 are accepted when they hold a Double, converted through
        // TypeConverter.toInt32, or an Integer, unboxed. Every other case returns
        // Integer.MIN_VALUE as a not-set marker.
        if (entry.getValueType() == 2 || entry.getValueType() == 1) {
            if (TypeConverter.isInstanceOf(entry.getValue(), Double.class)) {
                return TypeConverter.toInt32(TypeConverter.unbox(entry.getValue(), double.class), 14);
            } else if (TypeConverter.isInstanceOf(entry.getValue(), Integer.class)) {
                return TypeConverter.unbox(entry.getValue(), int.class);
            } else
                return Integer.MIN_VALUE;
        } else
            return Integer.MIN_VALUE;
    }

    private static double getDouble(ItemBase entry) {
        // Unlike getNumber, string values are not parsed here.
        if (entry.getValueType() == 2) {
            if (TypeConverter.isInstanceOf(entry.getValue(), Double.class)) {
                return TypeConverter.unbox(entry.getValue(), double.class);
            } else
                return -Double.MAX_VALUE;
        } else
            return -Double.MAX_VALUE;
    }

    private static double getNumber(ItemBase entry) {
        // Works like getDouble but also parses type 0 strings after NumericText.normalize, using
        // the default culture. The result starts at -Double.MAX_VALUE, and whatever tryParse
        // leaves in the one-element array is returned; the boolean tryParse returns is never read.
        if (entry.getValueType() == 2) {
            if (TypeConverter.isInstanceOf(entry.getValue(), Double.class)) {
                return TypeConverter.unbox(entry.getValue(), double.class);
            } else
                return -Double.MAX_VALUE;
        } else if (entry.getValueType() == 0) {
            if (TypeConverter.isInstanceOf(entry.getValue(), String.class)) {
                double result = -Double.MAX_VALUE;
                double[] resultRef = new double[]{result};
                NumberParser.tryParse(NumericText.normalize((String) entry.getValue()), 167, CultureProvider.getDefault(), resultRef);
                result = resultRef[0];
                return result;
            } else
                return -Double.MAX_VALUE;
        }

        return -Double.MAX_VALUE;
    }

    private static boolean getBoolean(ItemBase entry) {
        // Parses a type 0 string with BooleanFormatter. Any other type, a value that is not a
        // string, or a FormatException gives false, so an absent flag reads as false.
        if (entry.getValueType() == 0) {
            if (TypeConverter.isInstanceOf(entry.getValue(), String.class)) {
                try {
                    return BooleanFormatter.parse((String) entry.getValue());
                } catch (FormatException e) {
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }

    private static ArrayEntry getSubroutines(ItemBase entry) {
        // Returns the array for type 4 values and null for all others.
        if (entry.getValueType() == 4) {
            return (ArrayEntry) entry.getValue();
        } else
            return null;
    }

    /**
     * Alternatives in order: optional minus and hex digits at the start (groups 1-2), WX and
     * digits (3-4), N and a name without semicolon or whitespace (5-6), and B with the rest up to
     * a semicolon or line end (7-8).
     */
    private static final Regex charMetricsPattern =
            new Regex("(^\\W*(-?[0-9a-fA-F]*))|(WX\\W+(-?[\\d]+))|(N\\W+([^;\\W\r\n]+))|(B\\W+([^;\r\n]+))", 70);
    /**
     * From the start: two runs of word characters (groups 1 and 2), each after optional non-word
     * characters, then an optional minus with digits (group 3).
     */
    private static final Regex kerningPairPattern = new Regex("^\\W*([^\\W\r\n]*)\\W*([^\\W\r\n]*)\\W*(-?[\\d]*)", 70);

    private void applyEntries(Type1FontProgram fontProgram, EntryCollection array) {
        // Nested entries go through applyEntry in collection order, so a nested collection inside
        // this one recurses again unless its key is CharStrings.
        for (ItemBase it : array.getEntries()) {
            applyEntry(fontProgram, it);
        }
    }

    //##region KnownKeys

    // The switch cases in this class are indices into this table.
    private static final AttributeNameTable knownKeys = new AttributeNameTable(
            "EncodingScheme",
            "FontName",
            "FamilyName",
            "Weight",
            "ItalicAngle",
            "UnderlinePosition",
            "UnderlineThickness",
            "CapHeight",
            "XHeight",
            "Ascender",
            "Descender",
            "StdHW",
            "StdVW",
            "IsFixedPitch",
            "FontBBox",
            "StartCharMetrics",
            "StartComposites",
            "StartKernPairs",
            "StartTrackKern",
            "AdobeStandardEncoding",
            "FontSpecific",
            "JIS12-88-CFEncoding",
            "CharStrings",
            "version",
            "Notice",
            "FullName",
            "isFixedPitch",
            "Encoding",
            "PaintType",
            "FontType",
            "FontMatrix",
            "UniqueID",
            "Metrics",
            "StrokeWidth",
            "RD",
            "ND",
            "NP",
            "Subrs",
            "OtherSubrs",
            "BlueValues",
            "OtherBlues",
            "FamilyBlues",
            "FamilyOtherBlues",
            "BlueScale",
            "BlueShift",
            "BlueFuzz",
            "StemSnapH",
            "StemSnapV",
            "ForceBold",
            "LanguageGroup",
            "password",
            "lenIV",
            "MinFeature",
            "RndStemUp");
    //##endregion
}
