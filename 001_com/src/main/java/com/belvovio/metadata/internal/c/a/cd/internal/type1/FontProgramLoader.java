/*
 * Builds a font program from the entries of a FontSource and fills it with dictionary values,
 * encodings, char strings and metrics. load picks entries by key, creates a PsContext or its
 * CffFont subtype to match the entries found, then parseFontPrograms copies each selected stream
 * into the shared DecryptionContext. It runs the section parsers with this loader registered as
 * their listener, unregistering it in finally. visit sends each object it receives to one of three
 * apply methods, which map entry keys through keywordTable to numbered cases and write the values
 * into fontProgram. The font-file sections run before the metrics section, and each new stream
 * replaces the bytes held in the shared context.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1;

import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.arrays.BooleanParser;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.regex.MatchSet;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.regex.PatternMatch;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.listeners.ParseListener;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.errors.FontLoadException;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.errors.FontNotFoundException;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.sources.FontFileEntry;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.sources.FontSource;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.sources.GlyphBytesSource;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fonts.FontDefaults;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fonts.FontLoaderBase;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fonts.FontResult;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fonts.GlyphName;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fonts.RenderSettings;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.tables.CharStringTable;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.tables.NumberConverter;
import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;
import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.FontFileParser;
import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.PrivateDictParser;
import com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics.FontMetricsSection;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.CharStringData;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.PsArray;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.PsDictEntry;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.PsEncodingData;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.PsEncodingEntry;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.postscript.PsEntry;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.numbers.NumberParser;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.collections.HelperMap;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.internal.fontparsing.FontParsingException;
import com.belvovio.metadata.internal.c.a.cd.internal.pdfexport.PdfFontValidator;
import com.belvovio.metadata.internal.thirdparty.ported.fontlib.system.io.Stream;

import java.util.Iterator;

/**
 * Represents a font program loader for Type1 fonts
 */
public class FontProgramLoader extends FontLoaderBase implements ParseListener
{
    /**
     * Entry chosen by selectFontFiles; it is read in the first parsing stage only when fontContext
     * is not flagged encrypted.
     */
    private FontFileEntry type1FontFile;
    /**
     * Entry chosen by selectFontFiles; it is read in the first parsing stage when fontContext is
     * flagged encrypted.
     */
    private FontFileEntry cffFontFile;
    /**
     * Metrics source used only when openTypeFontFile is null; its presence alone also selects the
     * CffFont program type.
     */
    private FontFileEntry fontFile3;
    /**
     * Preferred metrics source; when present without a Type 1 or CFF entry, load creates a
     * CffFont.
     */
    private FontFileEntry openTypeFontFile;
    /**
     * Result shared by every apply method; each callback writes into this one object, and load
     * returns it.
     */
    private PsContext fontProgram;
    /**
     * Shared parsing state: the encrypted flag chooses the first-stage stream, and setData swaps
     * in the bytes of whichever stream is being parsed. lenIV values are pushed into it before the
     * private section is read.
     */
    private DecryptionContext fontContext = new DecryptionContext();

    /**
     * Matches the parts of one character-metrics line, each alternative through its own named
     * group. It is static, so one instance serves every loader.
     */
    private static PatternMatcher charMetricPattern = new PatternMatcher(
            "(^\\W*(?<C>-?[0-9a-fA-F]*))\n" +
            "|(WX\\W+(?<WX>-?[\\d]+))\n" +
            "|(N\\W+(?<N>[^;\\W\\r\\n]+))\n" +
            "|(B\\W+(?<B>[^;\\r\\n]+))",
            70);
    /**
     * Splits one kerning line into two glyph tokens and a signed integer value; the line is used
     * only when the whole match succeeds.
     */
    private static PatternMatcher kernPairPattern = new PatternMatcher(
            "^\\W*(?<C1>[^\\W\\r\\n]*)\\W*(?<C2>[^\\W\\r\\n]*)\\W*(?<value>-?[\\d]*)",
            70);

    /**
     * Every case label in this class is a position in this table, so inserting or reordering a
     * keyword shifts the meaning of every later case number. Any key that matches no case label
     * falls to a default branch and is ignored.
     */
    private static final KeywordTable keywordTable;

    static
    {
        keywordTable = new KeywordTable(
                "EncodingScheme" /*0*/
                , "FontName"               /*1*/
                , "FamilyName"             /*2*/
                , "Weight"                 /*3*/
                , "ItalicAngle"            /*4*/
                , "UnderlinePosition"      /*5*/
                , "UnderlineThickness"     /*6*/
                , "CapHeight"              /*7*/
                , "XHeight"                /*8*/
                , "Ascender"               /*9*/
                , "Descender"              /*10*/
                , "StdHW"                  /*11*/
                , "StdVW"                  /*12*/
                , "IsFixedPitch"           /*13*/
                , "FontBBox"               /*14*/
                , "StartCharMetrics"       /*15*/
                , "StartComposites"        /*16*/
                , "StartKernPairs"         /*17*/
                , "StartTrackKern"         /*18*/
                , "AdobeStandardEncoding"  /*19*/
                , "FontSpecific"           /*20*/
                , "JIS12-88-CFEncoding"    /*21*/
                , "CharStrings"            /*22*/
                // Type1 tokens
                , "version"                /*23*/
                , "Notice"                 /*24*/
                , "FullName"               /*25*/
                , "isFixedPitch"           /*26*/
                , "Encoding"               /*27*/
                , "PaintType"              /*28*/
                , "FontType"               /*29*/
                , "FontMatrix"             /*30*/
                , "UniqueID"               /*31*/
                , "Metrics"                /*32*/
                , "StrokeWidth"            /*33*/
                , "RD"                     /*34*/
                , "ND"                     /*35*/
                , "NP"                     /*36*/
                , "Subrs"                  /*37*/
                , "OtherSubrs"             /*38*/
                , "BlueValues"             /*39*/
                , "OtherBlues"             /*40*/
                , "FamilyBlues"            /*41*/
                , "FamilyOtherBlues"       /*42*/
                , "BlueScale"              /*43*/
                , "BlueShift"              /*44*/
                , "BlueFuzz"               /*45*/
                , "StemSnapH"              /*46*/
                , "StemSnapV"              /*47*/
                , "ForceBold"              /*48*/
                , "LanguageGroup"          /*49*/
                , "password"               /*50*/
                , "lenIV"                  /*51*/
                , "MinFeature"             /*52*/
                , "RndStemUp"              /*53*/
        );
    }

    /**
     * Loads a font program.
     *
     * @param fontFiles The font files.
     * @return The loaded font program or null.
     */
    @Override
    public FontResult load(FontSource fontFiles)
    {
        // A FontLoadException passes through unchanged; any other RuntimeException raised while
        // selecting or parsing is wrapped in a FontParsingException.
        try
        {
            selectFontFiles(fontFiles);

            // A Type 1 or CFF entry takes priority: when one is present, any OpenType or FontFile3
            // entry only feeds metrics and never changes the program type.
            if (null != cffFontFile || null != type1FontFile)
            {
                fontProgram = new PsContext(fontFiles);
            }
            else if (null != openTypeFontFile || null != fontFile3)
            {
                // CffFont is a subtype of PsContext. Because of that, parseFontPrograms must test
                // for it explicitly to skip the font-file sections for this program type.
                fontProgram = new CffFont(fontFiles);
            }

            // If no entry matched any key, fontProgram is not assigned here and keeps whatever
            // value it already held.
            parseFontPrograms();
            return fontProgram;
        }
        catch (FontLoadException exc)
        {
            throw exc;
        }
        catch (RuntimeException exc)
        {
            throw new FontParsingException("Unexpected font parsing exception", exc);
        }
    }

    /**
     * The selected entries and the encrypted flag are fields that are never cleared. On a reused
     * loader, a key missing from the new source keeps the entry picked by the previous load.
     */
    private void selectFontFiles(FontSource fontFiles)
    {
        if (null == fontFiles)
        {
            throw new FontNotFoundException("Font creation error. Could not find the font.");
        }
        // A source with exactly one entry and a null key is taken as an unencrypted Type 1 file,
        // without any key comparison.
        if (fontFiles.getEntries().length == 1 && fontFiles.getEntries()[0].getKey() == null)
        {
            type1FontFile = fontFiles.getEntries()[0];
            fontContext.setEncrypted(false);
        }
        else
        {
            // The loop runs from the last entry to the first, so when a key repeats, the entry
            // with the lowest index is the last one assigned and wins. The encrypted flag likewise
            // ends up set by the lowest-indexed Type 1 or CFF entry. For example, with a CFF entry
            // at index 0 and a Type 1 entry at index 2, the flag ends true and the CFF stream is
            // parsed.
            for (int i = fontFiles.getEntries().length - 1; i >= 0; --i)
            {
                // This check is a separate if, not part of the chain below, so one entry could set
                // both the Type 1 slot and one of the other slots only if two keys compared equal.
                if (StringHelper.areEqual(fontFiles.getEntries()[i].getKey(), LayoutBase.type1Key()))
                {
                    type1FontFile = fontFiles.getEntries()[i];
                    fontContext.setEncrypted(false);
                }
                if (StringHelper.areEqual(fontFiles.getEntries()[i].getKey(), LayoutBase.cffKey()))
                {
                    cffFontFile = fontFiles.getEntries()[i];
                    fontContext.setEncrypted(true);
                }
                else if (StringHelper.areEqual(fontFiles.getEntries()[i].getKey(), LayoutBase.fontFile3Key()))
                {
                    fontFile3 = fontFiles.getEntries()[i];
                }
                else if (StringHelper.areEqual(fontFiles.getEntries()[i].getKey(), LayoutBase.openTypeKey()))
                {
                    openTypeFontFile = fontFiles.getEntries()[i];
                }
            }
        }
    }

    /**
     * Runs in a fixed order: the font-file sections for a plain PsContext, then the metrics
     * section from the OpenType or FontFile3 entry, then the ZapfDingbats adjustment. Each stage
     * overwrites the data held in fontContext.
     */
    private void parseFontPrograms()
    {
        // Only a plain PsContext reads the font-file sections; a CffFont gets its values solely
        // from the metrics section below.
        if (TypeConverter.isInstance(fontProgram, PsContext.class) && !TypeConverter.isInstance(fontProgram, CffFont.class))
        {
            GlyphBytesSource fontFileStream;
            if (fontContext.isEncrypted())
                fontFileStream = cffFontFile.getSource();
            else
                fontFileStream = type1FontFile.getSource();
            // The stream is opened once and shared by both section parsers through the byte array
            // copied from it.
            Stream ms = fontFileStream.openStream();
            try
            {
                // parse section 1
                ms.setPosition(0);
                // The whole stream, from position 0, is copied into one array, so its length must
                // fit in an int. The parsers then work only on this array through fontContext, not
                // on the stream.
                byte[] newArray = new byte[(int) ms.getLength()];
                ms.read(newArray, 0, (int) ms.getLength());
                fontContext.setData(newArray);
                FontFileParser section1Parser = new FontFileParser(fontContext);
                // Registering this loader lets the parser hand back its result to visit. The
                // finally block unregisters it even when parse throws, so no parser keeps a
                // reference to the loader.
                section1Parser.setFontDict(this);
                try
                {
                    section1Parser.parse();
                }
                finally
                {
                    section1Parser.setFontDict((ParseListener) null);
                }

                // parsing section 2
                int newPos = 0;
                // The lenIV from the font dictionary parsed in section 1 must reach the context
                // before the private-dictionary parser is built, which is why section 2 cannot
                // start earlier.
                fontContext.setLenIv(fontProgram.getFontDict().getLenIv());
                PrivateDictParser section2Parser = new PrivateDictParser(fontContext);
                section2Parser.setFontDict(this);
                try
                {
                    // A one-element array stands in for a by-reference argument: parseValue starts
                    // at offset 0, and the position it reports back is copied into newPos.
                    int[] posRef = new int[]{newPos};
                    section2Parser.parseValue(0, posRef);
                    newPos = posRef[0];
                }
                finally
                {
                    section2Parser.setFontDict((ParseListener) null);
                }
            }
            finally
            {
                // The stream is closed only when its source reports itself disposable; otherwise
                // the source keeps ownership of the open stream.
                if (null != fontFileStream && fontFileStream.isDisposable())
                {
                    ms.close();
                }
            }
        }
        // An OpenType entry takes priority over a FontFile3 entry; with neither present, no
        // metrics section is parsed.
        GlyphBytesSource metricsStream = null;
        if (null != openTypeFontFile)
        {
            metricsStream = openTypeFontFile.getSource();
        }
        else if (null != fontFile3)
        {
            metricsStream = fontFile3.getSource();
        }
        if (null != metricsStream)
        {
            Stream ms = metricsStream.openStream();
            try
            {
                ms.setPosition(0);
                byte[] newArray = new byte[(int) ms.getLength()];
                ms.read(newArray, 0, (int) ms.getLength());
                // This replaces the font-file bytes loaded above, so the metrics parse must come
                // after both earlier sections have finished.
                fontContext.setData(newArray);
                FontMetricsSection section = new FontMetricsSection(fontContext);
                section.setSection(this);
                try
                {
                    section.parse();
                }
                finally
                {
                    section.setSection((ParseListener) null);
                }
            }
            finally
            {
                if (metricsStream.isDisposable())
                {
                    ms.close();
                }
            }
        }

        // Runs after all sections, so for a font with this exact name the base encoding set here
        // is applied on top of whatever encoding the parsed entries produced.
        if ("ZapfDingbats".equals(fontProgram.getFontName()))
        {
            ((FontEncoding) fontProgram.getEncoding()).
                    setBase(FontDefaults.zapfDingbatsEncoding());
        }
    }

    /**
     * The callback target for the registered parsers. Dispatch is by the runtime type of the
     * object, tested in this order; an object of any other type is ignored.
     */
    @Override
    public final void visit(Object obj)
    {
        if (TypeConverter.isInstance(obj, FontMetricsSection.class))
        {
            applyFontDictionary(obj);
        }
        else if (TypeConverter.isInstance(obj, PrivateDictParser.class))
        {
            applyCffDictionary(obj);
        }
        else if (TypeConverter.isInstance(obj, FontFileParser.class))
        {
            applyType1Dictionary(obj);
        }
    }

    /**
     * Walks the metrics section entries and copies recognised keys into FontInfo. Numbers come
     * through getNumberValue, so a value that cannot be read is stored as -Double.MAX_VALUE.
     * StartComposites (16) and StartTrackKern (18) have no case and are skipped.
     */
    private void applyFontDictionary(Object obj)
    {
        for (PsEntry sectionEntry : (Iterable<PsEntry>) ((FontMetricsSection) obj).getSection().getEntries())
        {
            switch (keywordTable.indexOf(sectionEntry.getKey()))
            {
                case 0:
                    // The encoding scheme is applied only to a CffFont; for a plain PsContext, the
                    // encoding comes from the font-file dictionary instead.
                    if (TypeConverter.isInstance(fontProgram, CffFont.class))
                    {
                        String encodingScheme = (String) sectionEntry.getValue();
                        // The scheme string is looked up in the same keyword table, so only
                        // AdobeStandardEncoding (19) and FontSpecific (20) have an effect; every
                        // other scheme, including JIS12-88-CFEncoding, leaves the encoding
                        // unchanged.
                        switch (keywordTable.indexOf(encodingScheme))
                        {
                            case 19:
                                ((FontEncoding) fontProgram.getEncoding()).getEntries().useStandard();
                                break;
                            // The entries are cleared first and then refilled from the encoding
                            // registered for this font name. When no encoding is registered, the
                            // font is left with an empty encoding.
                            case 20:
                            {
                                ((FontEncoding) fontProgram.getEncoding()).
                                        getEntries().clear();

                                NumberConverter encoding = RenderSettings.getInstance().getFontEncodings().
                                        getEncoding(fontProgram.getFontName());
                                if (null != encoding)
                                {
                                    Iterator iter = encoding.getCodes().iterator();
                                    // The iterator is disposed in finally when it supports
                                    // Disposable, even if a code fails to convert.
                                    try
                                    {
                                        while (iter.hasNext())
                                        {
                                            int code = TypeConverter.requireValue(iter.next(), int.class).intValue();
                                            ((FontEncoding) fontProgram.getEncoding()).
                                                    getEntries().put(code, encoding.getName(code));
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeConverter.isAssignable(iter, Disposable.class))
                                        {
                                            ((Disposable) iter).dispose();
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    ((FontInfo) fontProgram.getInfo()).setFontName((String) sectionEntry.getValue());
                    break;
                case 2:
                    ((FontInfo) fontProgram.getInfo())
                            .setFamilyName((String) sectionEntry.getValue());
                    break;
                case 3:
                    ((FontInfo) fontProgram.getInfo()).setWeight(
                            (String) sectionEntry.getValue());
                    break;
                case 4:
                    ((FontInfo) fontProgram.getInfo())
                            .setItalicAngle(getNumberValue(sectionEntry));
                    break;
                case 5:
                    ((FontInfo) fontProgram.getInfo())
                            .setUnderlinePosition(getNumberValue(sectionEntry));
                    break;
                case 6:
                    ((FontInfo) fontProgram.getInfo())
                            .setUnderlineThickness(getNumberValue(sectionEntry));
                    break;
                case 7:
                    ((FontInfo) fontProgram.getInfo())
                            .setCapHeight(
                                    getNumberValue(sectionEntry));
                    break;
                case 8:
                    ((FontInfo) fontProgram.getInfo()).setXHeight(getNumberValue(sectionEntry));
                    break;
                // Ascender and descender are written as fields directly, not through setters.
                case 9:
                    ((FontInfo) fontProgram.getInfo()).ascender = getNumberValue(sectionEntry);
                    break;
                case 10:
                    ((FontInfo) fontProgram.getInfo()).descender = getNumberValue(sectionEntry);
                    break;
                case 11:
                    ((FontInfo) fontProgram.getInfo()).setStdHW(getNumberValue(sectionEntry));
                    break;
                case 12:
                    ((FontInfo) fontProgram.getInfo()).setStdVW(getNumberValue(sectionEntry));
                    break;
                case 13:
                    ((FontInfo) fontProgram.getInfo())
                            .setFixedPitch(getBooleanValue(sectionEntry));
                    break;
                case 14:
                {
                    // FontBBox arrives as one string and must split into exactly four numbers, for
                    // example "-50 -200 1000 900" gives a box of (-50, -200, 1000, 900). Any other
                    // count, or a number that fails to parse, leaves the font box unchanged.
                    String[] parts = StringHelper.split(
                            (String) sectionEntry.getValue(),
                            ' ', '\t');
                    if (parts.length == 4)
                    {
                        try
                        {
                            ((FontInfo) fontProgram.getInfo()).setFontBBox(new BoundingBox(
                                    NumberParser.parseDouble(parts[0]),
                                    NumberParser.parseDouble(parts[1]),
                                    NumberParser.parseDouble(parts[2]),
                                    NumberParser.parseDouble(parts[3])));
                        }
                        catch (FormatException exc)
                        {
                        }
                    }
                    break;
                }
                // The value holds the metric lines as array items; only items of type 0 are read
                // as text, one glyph per line.
                case 15:
                    for (PsEntry entry : (Iterable<PsEntry>) ((PsArray) sectionEntry.getValue()).getItems())
                    {
                        if (entry.getType() == 0)
                        {
                            String line = (String) entry.getValue();
                            MatchSet mm = charMetricPattern.matchAll(line);
                            // The fields start empty, and each later match that succeeds for a
                            // group overwrites the earlier value, so the last WX, N and B on the
                            // line win.
                            String wx = StringHelper.EMPTY;
                            String n = StringHelper.EMPTY;
                            String b = StringHelper.EMPTY;
                            BoundingBox boundingBox = null;
                            Iterator iter2 = mm.iterator();
                            try
                            {
                                while (iter2.hasNext())
                                {
                                    PatternMatch m = (PatternMatch) iter2.next();
                                    if (m.groups().group("WX").success())
                                    {
                                        wx = m.groups().group("WX").value();
                                    }
                                    if (m.groups().group("N").success())
                                    {
                                        n = m.groups().group("N").value();
                                    }
                                    if (m.groups().group("B").success())
                                    {
                                        b = StringHelper.trim(m.groups().group("B").value());
                                    }
                                }
                            }
                            finally
                            {
                                if (TypeConverter.isAssignable(iter2, Disposable.class))
                                {
                                    ((Disposable) iter2).dispose();
                                }
                            }
                            // The box is optional: a missing B, or one that does not split into
                            // four numbers, leaves boundingBox null while the width and name are
                            // still recorded. For example, "15 0 706 674" gives a box of (15, 0,
                            // 706, 674).
                            if (!StringHelper.isBlank(b))
                            {
                                String[] parts = StringHelper.split(b, ' ', '\t');
                                if (parts.length == 4)
                                {
                                    try
                                    {
                                        boundingBox = new BoundingBox(
                                                NumberParser.parseDouble(parts[0]),
                                                NumberParser.parseDouble(parts[1]),
                                                NumberParser.parseDouble(parts[2]),
                                                NumberParser.parseDouble(parts[3]));
                                    }
                                    catch (FormatException exc)
                                    {
                                    }
                                }
                            }
                            // A width string that IntFormatter rejects drops only this glyph; the
                            // warning names the glyph, and the loop goes on to the next line.
                            try
                            {
                                ((FontInfo) fontProgram.getInfo()).addCharMetric(
                                        new GlyphName(n),
                                        IntFormatter.parse(wx),
                                        boundingBox);
                            }
                            catch (FormatException exc)
                            {
                                PdfFontValidator.logWarning(StringHelper.format("Error happened during parsing glyph {0} metrics", new Object[]{n}));
                            }
                        }
                    }
                    break;
                // Each text line yields one kerning pair. Lines the pattern does not match are
                // skipped silently, while a pair whose value fails to parse is skipped with a
                // warning.
                case 17:
                    for (PsEntry entry : (Iterable<PsEntry>) ((PsArray) sectionEntry.getValue()).getItems())
                    {
                        if (entry.getType() == 0)
                        {
                            String line = (String) entry.getValue();
                            PatternMatch m = kernPairPattern.match(line);
                            if (m.success())
                            {
                                String c1 = m.groups().group("C1").value();
                                String c2 = m.groups().group("C2").value();
                                String value = m.groups().group("value").value();
                                try
                                {
                                    ((FontInfo) fontProgram.getInfo()).addKernPair(
                                            new GlyphName(c1),
                                            new GlyphName(c2),
                                            NumberParser.parseDouble(value));
                                }
                                catch (FormatException exc)
                                {
                                    PdfFontValidator.logWarning(StringHelper.format(
                                            "Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", new Object[]{c1, c2}));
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
     * Handles the private-dictionary parser. All of its entries go through the same applyDictEntry
     * switch as the Type 1 font dictionary.
     */
    private void applyCffDictionary(Object cffFontDict)
    {
        for (PsEntry pair : (Iterable<PsEntry>) ((PrivateDictParser) cffFontDict).getFontDict())
        {
            applyDictEntry(fontProgram, pair);
        }
    }

    /**
     * After the entries are applied, the parser's binary data is stored on the font dictionary, so
     * the order of the two steps does not affect the stored values.
     */
    private void applyType1Dictionary(Object cffType1FontDict)
    {
        FontFileParser type1FontDict = (FontFileParser) cffType1FontDict;
        for (PsEntry pair : (Iterable<PsEntry>) type1FontDict.getFontDict())
        {
            applyDictEntry(fontProgram, pair);
        }
        fontProgram.getFontDict().setBinaryData(type1FontDict.getBinaryData());
    }

    /**
     * Rebuilds the CharStrings table from scratch. The entries array is sized to the item count,
     * and indexByName maps each glyph name to its position, so lookups by name and by index both
     * refer to the same slot.
     */
    private static void fillDictEntries(PsContext cffFontDict, PsArray entries)
    {
        cffFontDict.getFontDict().getCharStrings().entries = new
                PsDictEntry[entries.getItems().size()];
        cffFontDict.getFontDict().getCharStrings().indexByName = new HelperMap();
        for (int i = 0; i < entries.getItems().size(); ++i)
        {
            PsEntry charString = entries.getItems().get(i);
            PsDictEntry data = new PsDictEntry();
            data.setName(charString.getKey());
            // Only items of type 8 carry their bytes; an item of any other type still takes a slot
            // and a name, but its value is left unset.
            if (charString.getType() == 8)
                data.setValue(TypeConverter.checkedCast(charString.
                        getValue(), byte[].class));
            cffFontDict.getFontDict().getCharStrings().entries[i] = data;
            cffFontDict.getFontDict().getCharStrings().indexByName.put
                    (data.getName(), i);
        }
    }

    /**
     * Builds the Subrs table from scratch, sized to the number of items, and places each item at
     * the slot given by its own code rather than by its position in the list.
     */
    private static void fillCharStringEntries(PsContext cffFontDict,
                                              PsEncodingData encoding)
    {
        cffFontDict.getFontDict().getPrivateDict().setCharStringTable(new CharStringTable());
        cffFontDict.getFontDict().getPrivateDict().getCharStringTable().
                items = new CharStringData[encoding.getItems().size()];
        for (int i = 0; i < encoding.getItems().size(); ++i)
        {
            PsEncodingEntry entry = encoding.getItems().get(i);
            CharStringData data = new CharStringData();
            // A null or non-byte value still yields a CharStringData object, just one without
            // data.
            if (null != entry.getValue())
            {
                if (TypeConverter.isInstance(entry.getValue(), byte[].class))
                {
                    data.setData(TypeConverter.checkedCast(entry.getValue(), byte[].class));
                }
            }
            // Codes outside 0 to length-1 are dropped, and slots that no code reaches stay null.
            // For example, three items with codes 0, 1 and 5 give an array of length 3: code 5 is
            // dropped and slot 2 stays null.
            if (entry.getCode() >= 0 && entry.getCode() <
                    cffFontDict.getFontDict().getPrivateDict().getCharStringTable().
                            items.length)
            {
                cffFontDict.getFontDict().getPrivateDict().getCharStringTable().
                        items[entry.getCode()] = data;
            }
        }
    }

    /**
     * Maps one dictionary entry to a font-program property by its keyword index. In every call
     * shown, the fontProgram parameter is the same object as the field; the CharStrings and Subrs
     * cases use the field directly.
     */
    private void applyDictEntry(PsContext fontProgram, PsEntry dictEntry)
    {
        // type 3: nested dictionary
        if (dictEntry.getType() == 3)
        {
            // A nested dictionary is flattened: its entries are fed back through this same method,
            // so for example private-dictionary keys inside it reach the switch below. CharStrings
            // is the one nested key that is turned into a table instead.
            switch (keywordTable.indexOf(dictEntry.getKey()))
            {
                default:
                    applyDictEntries(fontProgram, (PsArray) dictEntry.getValue());
                    break;
                case 22:
                    fillDictEntries(this.fontProgram, (PsArray) dictEntry.getValue());
                    break;
            }
        }
        else
        {
            switch (keywordTable.indexOf(dictEntry.getKey()))
            {
                case 1:
                    fontProgram.getFontDict().setFontName(getStringValue(dictEntry));
                    break;
                case 2:
                    fontProgram.getFontDict().getTextInfo().setFamilyName(getStringValue(dictEntry));
                    break;
                case 3:
                    fontProgram.getFontDict().getTextInfo().setWeight(getStringValue(dictEntry));
                    break;
                case 4:
                    fontProgram.getFontDict().getTextInfo().setItalicAngle(getDoubleValue(dictEntry));
                    break;
                case 5:
                    fontProgram.getFontDict().getTextInfo().setUnderlinePosition(getDoubleValue(dictEntry));
                    break;
                case 6:
                    fontProgram.getFontDict().getTextInfo().setUnderlineThickness(getDoubleValue(dictEntry));
                    break;
                // StdHW and StdVW are stored here as strings, whereas the metrics path stores them
                // as numbers.
                case 11:
                    fontProgram.getFontDict().getPrivateDict().setStdHW(getStringValue(dictEntry));
                    break;
                case 12:
                    fontProgram.getFontDict().getPrivateDict().setStdVW(getStringValue(dictEntry));
                    break;
                case 14:
                    fontProgram.getFontDict().getFontBBox().setValues(toDoubleArray(dictEntry));
                    break;
                case 23:
                    // version
                    fontProgram.getFontDict().getTextInfo().setVersion(getStringValue(dictEntry));
                    break;
                case 24:
                    // Notice
                    fontProgram.getFontDict().getTextInfo().setNotice(getStringValue(dictEntry));
                    break;
                case 25:
                    // FullName
                    fontProgram.getFontDict().getTextInfo().setFullName(getStringValue(dictEntry));
                    break;
                case 26:
                    // isFixedPitch
                    fontProgram.getFontDict().getTextInfo().setFixedPitch(getBooleanValue(dictEntry));
                    break;
                case 27:
                    // A named encoding is accepted only as "StandardEncoding"; any other name
                    // throws a NotSupportedException.
                    if (dictEntry.getType() == 0)
                    {
                        String encodingName = getStringValue(dictEntry);
                        if ("StandardEncoding".equals(encodingName))
                        {
                            ((FontEncoding) fontProgram.getEncoding()).getEntries().useStandard();
                        }
                        else
                        {
                            throw new NotSupportedException(StringHelper.format(
                                    "The encoding named '{0}' is not supporded", new Object[]{encodingName}));
                        }
                    }
                    else if (dictEntry.getType() == 4)
                    {
                        for (PsEncodingEntry encoding : (Iterable<PsEncodingEntry>) ((PsEncodingData) dictEntry.getValue()).getItems())
                        {
                            // type 1: "from step to" interval filled with .notdef
                            if (encoding.getType() == 1)
                            {
                                // The interval is held as bytes, which are decoded as ASCII text
                                // and read as three decimal numbers separated by single
                                // whitespace.
                                PatternMatch match = new PatternMatcher(
                                        "(?<from>\\d+)\\s(?<step>\\d+)\\s(?<to>\\d+)")
                                        .match(CodePageEncoding.getAsciiInstance()
                                                .getString(
                                                        TypeConverter.checkedCast(
                                                                encoding.getValue(), byte[].class)));
                                if (match.groups().group("from").success() &&
                                        match.groups().group("step").success() &&
                                        match.groups().group("to").success())
                                {
                                    int from = IntFormatter.parse(match.groups().group("from").value());
                                    int step = IntFormatter.parse(match.groups().group("step").value());
                                    int to = IntFormatter.parse(match.groups().group("to").value());
                                    // A step of 0 would never advance t, so such an interval is
                                    // skipped entirely.
                                    if (step > 0)
                                    {
                                        for (int t = from; t <= to; t += step)
                                        {
                                            ((FontEncoding) fontProgram.getEncoding()).
                                                    getEntries().put(t, ".notdef");
                                            // The loop stops once the next step would pass "to",
                                            // so t += step cannot run past "to" or overflow near
                                            // Integer.MAX_VALUE. For example, "0 2 5" fills codes
                                            // 0, 2 and 4 and then breaks at t = 4 because 4 > 3.
                                            if (t > to - step)
                                            {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // type 2: code mapped to a glyph name
                            else if (encoding.getType() == 2)
                            {
                                ((FontEncoding) fontProgram.getEncoding()).getEntries().
                                        put(encoding.getCode(),
                                                CodePageEncoding.getAsciiInstance()
                                                        .getString(
                                                                TypeConverter.checkedCast(
                                                                        encoding.getValue(), byte[].class)));
                            }
                        }
                    }
                    break;
                case 28:
                    // PaintType
                    fontProgram.getFontDict().setPaintType(getIntValue(dictEntry));
                    break;
                // The getIntValue fallback Integer.MIN_VALUE is stored as-is when the entry holds
                // no number.
                case 29:
                    // FontType
                    fontProgram.getFontDict().setFontType(getIntValue(dictEntry));
                    break;
                case 30:
                    // FontMatrix
                    fontProgram.getFontDict().getFontMatrix().setValues(toDoubleArray(dictEntry));
                    break;
                case 31:
                    // UniqueID
                    fontProgram.getFontDict().setUniqueId(getIntValue(dictEntry));
                    break;
                case 32:
                    // Metrics
                    fontProgram.getFontDict().getMetrics().setName(getStringValue(dictEntry));
                    break;
                // The width is read as an int and widened to double, so a fractional Double value
                // is first converted through TypeConverter.toInt32.
                case 33:
                    // StrokeWidth
                    fontProgram.getFontDict().setStrokeWidth((double) getIntValue(dictEntry));
                    break;
                case 34:
                    // RD
                    fontProgram.getFontDict().getPrivateDict().setRd(getStringValue(dictEntry));
                    break;
                case 35:
                    // ND
                    fontProgram.getFontDict().getPrivateDict().setNd(getStringValue(dictEntry));
                    break;
                case 36:
                    // NP
                    fontProgram.getFontDict().getPrivateDict().setText(getStringValue(dictEntry));
                    break;
                // getArrayEntry returns null for an entry that is not of type 4. The exception
                // this causes when fillCharStringEntries reads its items reaches load, which wraps
                // it as a parsing failure.
                case 37:
                    // Subrs
                    fillCharStringEntries(this.fontProgram, getArrayEntry(dictEntry));
                    break;
                case 38:
                    // OtherSubrs
                    fontProgram.getFontDict().getPrivateDict().setText(dictEntry.getValue().toString());
                    break;
                case 39:
                    // BlueValues
                    fontProgram.getFontDict().getPrivateDict().setBlueValues(toDoubleArray(dictEntry));
                    break;
                case 40:
                    // OtherBlues
                    fontProgram.getFontDict().getPrivateDict().setOtherBlues(toDoubleArray(dictEntry));
                    break;
                case 41:
                    // FamilyBlues
                    fontProgram.getFontDict().getPrivateDict().setFamilyBlues(toDoubleArray(dictEntry));
                    break;
                case 42:
                    // FamilyOtherBlues
                    fontProgram.getFontDict().getPrivateDict().setFamilyOtherBlues(toDoubleArray(dictEntry));
                    break;
                case 43:
                    // BlueScale
                    fontProgram.getFontDict().getPrivateDict().setBlueScale(getDoubleValue(dictEntry));
                    break;
                case 44:
                    // BlueShift
                    fontProgram.getFontDict().getPrivateDict().setBlueShift(getIntValue(dictEntry));
                    break;
                case 45:
                    // BlueFuzz
                    fontProgram.getFontDict().getPrivateDict().setBlueFuzz(getIntValue(dictEntry));
                    break;
                case 46:
                    // StemSnapH
                    fontProgram.getFontDict().getPrivateDict().setStemSnapH(getStringValue(dictEntry));
                    break;
                case 47:
                    // StemSnapV
                    fontProgram.getFontDict().getPrivateDict().setStemSnapV(getStringValue(dictEntry));
                    break;
                case 48:
                    // ForceBold
                    fontProgram.getFontDict().getPrivateDict().setFlag(getBooleanValue(dictEntry));
                    break;
                case 49:
                    // LanguageGroup
                    fontProgram.getFontDict().getPrivateDict().setLanguageGroup(getIntValue(dictEntry));
                    break;
                case 50:
                    // password
                    fontProgram.getFontDict().getPrivateDict().setPassword(getIntValue(dictEntry));
                    break;
                // The value is also pushed into the shared context, so any data decoded after this
                // entry uses the new lenIV.
                case 51:
                    // lenIV
                    fontProgram.getFontDict().getPrivateDict().setLenIv(getIntValue(dictEntry));
                    fontContext.setLenIv(fontProgram.getFontDict().getPrivateDict().getLenIv());
                    break;
                case 52:
                    // MinFeature
                    fontProgram.getFontDict().getPrivateDict().setMinFeature(getStringValue(dictEntry));
                    break;
                case 53:
                    // RndStemUp
                    fontProgram.getFontDict().getPrivateDict().setFlag(getBooleanValue(dictEntry));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns a type-5 entry holding space- or tab-separated numbers into a Double array. Any other
     * type, an empty string, or a part that fails to parse returns an empty array, and the parse
     * failure is logged.
     */
    private static Double[] toDoubleArray(PsEntry dictEntry)
    {
        try
        {
            if (dictEntry.getType() == 5)
            {
                String arr = (String) dictEntry.getValue();
                if (arr.length() > 0)
                {
                    String[] parts = StringHelper.split(
                            StringHelper.trim(arr),
                            ' ', '\t'
                    );
                    // A first pass counts the non-blank parts so that the array is sized exactly,
                    // skipping blanks left by repeated separators. For example, "0.001 0 0 0.001 0
                    // 0" gives six values.
                    int count = 0;
                    for (String s : parts)
                    {
                        if (!StringHelper.isBlank(s))
                        {
                            count++;
                        }
                    }
                    Double[] array = new Double[count];
                    int i = 0;
                    for (String s : parts)
                    {
                        if (!StringHelper.isBlank(s))
                        {
                            array[i] = NumberParser.parseDouble(s);
                            ++i;
                        }
                    }
                    return array;
                }
            }
        }
        catch (FormatException exc)
        {
            PdfFontValidator.logWarning(StringHelper.format(
                    "Error happened during parsing array: {0}", new Object[]{(String) dictEntry.getValue()}));
        }

        return new Double[]{};
    }

    /**
     * Only type-0 entries are returned as text; every other type gives the empty string rather
     * than null.
     */
    private static String getStringValue(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 0)
        {
            return (String) dictEntry.getValue();
        }
        return StringHelper.EMPTY;
    }

    /**
     * Accepts type 1 or type 2 entries holding a Double or an Integer. Integer.MIN_VALUE is the
     * fallback for any other type or value, and callers store it unchecked.
     */
    private static int getIntValue(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 2 ||
                dictEntry.getType() == 1)
        {
            if (TypeConverter.isInstance(dictEntry.getValue(), Double.class))
            {
                return TypeConverter.toInt32(TypeConverter.requireValue(dictEntry.getValue(), double.class).doubleValue());
            }
            if (TypeConverter.isInstance(dictEntry.getValue(), Integer.class))
            {
                return TypeConverter.requireValue(dictEntry.getValue(), int.class).intValue();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Unlike getIntValue, only a type-2 Double is accepted; an Integer value or a type-1 entry
     * returns the -Double.MAX_VALUE fallback.
     */
    private static double getDoubleValue(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 2 && TypeConverter.isInstance(
                dictEntry.getValue(), Double.class))
        {
            return TypeConverter.requireValue(dictEntry.getValue(), double.class).doubleValue();
        }
        return -Double.MAX_VALUE;
    }

    /**
     * Like getDoubleValue, but also reads a number written as text in a type-0 entry, which the
     * metrics section supplies.
     */
    private static double getNumberValue(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 2 && TypeConverter.isInstance(
                dictEntry.getValue(), Double.class))
        {
            return TypeConverter.requireValue(dictEntry.getValue(), double.class).doubleValue();
        }

        if (dictEntry.getType() == 0 && TypeConverter.isInstance(
                dictEntry.getValue(), String.class))
        {
            // The one-element array is the output slot for decodeInto. It starts at the same
            // -Double.MAX_VALUE fallback that the other branches return.
            double[] result = {-Double.MAX_VALUE};
            DoubleUtils.decodeInto(NumberParser.toBytes((String) dictEntry.getValue()),
                    167,
                    Encodings.getStandard(),
                    result);
            return result[0];
        }

        return -Double.MAX_VALUE;
    }

    /**
     * Only type-0 text is parsed. Text that BooleanParser rejects, and entries of any other type,
     * both read as false.
     */
    private static boolean getBooleanValue(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 0 && TypeConverter.isInstance(
                dictEntry.getValue(), String.class))
        {
            try
            {
                return BooleanParser.parse((String) dictEntry.getValue());
            }
            catch (FormatException exc)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing for any type other than 4, so callers receive null for a
     * mismatched entry.
     */
    private static PsEncodingData getArrayEntry(PsEntry dictEntry)
    {
        if (dictEntry.getType() == 4)
        {
            return (PsEncodingData) dictEntry.getValue();
        }
        return null;
    }

    /**
     * Applies each nested entry to the same program in list order, so a key that appears twice
     * ends with the value of its last occurrence.
     */
    private void applyDictEntries(PsContext cffFontDict, PsArray dict)
    {
        Iterator iter = dict.getItems().iterator();
        while (iter.hasNext())
        {
            applyDictEntry(cffFontDict, (PsEntry) iter.next());
        }
    }
}
