/*
 * Reads an SVG font document through an XML reader and fills a TrueType font program's tables
 * (maxp, cmap, head, hhea, OS/2, post) together with its names and glyphs. The constructor checks
 * the stream, wraps it in the reader, prepares the builder and registers the SVG namespace prefix.
 * load() must run after construction because it needs the reader and namespace manager. It walks
 * from the svg root to defs, then font, then font-face, then missing-glyph and the glyph elements.
 * Glyph names collect in one shared map, which is handed to the post table at the end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandMatches;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.DocType;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlException;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNamespaceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Loads an SVG font document into a font builder.
class SvgFontLoader implements FontLoaderBase
{
    /**
     * XML reader over the font stream, built in the constructor; findDefsElement queries it for
     * the DOCTYPE and root, and initNamespace uses its name table.
     */
    private PdfReader reader;
    /**
     * Set at the start of load(); readFontElement searches under it, so it must be assigned before
     * any font element lookup.
     */
    private XmlElement defsElement;
    /**
     * Maps NAMESPACE_PREFIX to the SVG namespace; every child lookup qualifies its element name
     * with that prefix.
     */
    private XmlNamespaceManager namespaceManager;
    private static final String NAMESPACE_PREFIX = "svgns";
    private TrueTypeFontProgram fontBuilder;
    /**
     * Stream length captured at construction and returned by getLength.
     */
    private long length;
    private FontLogger logger;

    /**
     * Glyph name to glyph index. The .notdef entry is stored first, then glyph-name values; for a
     * duplicate name the first index is kept.
     */
    private Dictionary2<String, Long> glyphIndexByName = new Dictionary2<String, Long>();
    private boolean parsed = false;

    public SvgFontLoader(FontStream fontStream, TrueTypeFontProgram builder)
    {
        try
        {
            // A null wrapper, or a null or zero-length stream, is reported through FontUtils.Raise
            // before any reader is created.
            if (fontStream == null)
                FontUtils.Raise(FontErrorMessage.NULL_STREAM);

            final Stream stream = fontStream.getStream();
            if (stream == null || stream.getLength() == 0)
                FontUtils.Raise(FontErrorMessage.EMPTY_STREAM);
            this.logger = ErrorReporter.getInstance().getFactory().getLogger();

            this.length = stream.getLength();
            final PdfReader pdfReader = new PdfReader();
            pdfReader.setStream(stream);
            reader = pdfReader;

            this.bindBuilder(builder);
            this.initNamespace();
        }
        catch (XmlException ex)
        {
            // XML parse errors go through FontUtils.Wrap, while any other exception goes through
            // Raise; both use LOAD_FAILED.
            FontUtils.Wrap(FontErrorMessage.LOAD_FAILED, ex);
        }
        catch (Exception e)
        {
            FontUtils.Raise(FontErrorMessage.LOAD_FAILED, e);
        }
    }

    private void bindBuilder(TrueTypeFontProgram builder)
    {
        this.fontBuilder = builder;
        // Runs before any glyph is added: maxp gets its defaults and the cmap is capped at 0xFFFF,
        // the Basic Multilingual Plane, for the code points readGlyph maps later.
        builder.getFontTables().getMaxp().setDefaults();
        builder.getFontTables().getCmap().setMaxCodePoint(0xFFFF);
    }

    @Override
    public long getLength()
    {
        return this.length;
    }

    @Override
    public FontLoader getFont()
    {
        return this.fontBuilder;
    }

    @Override
    public void load()
    {
        // Order matters: defs must be found before readFontElement searches it, and the font
        // element's id sets the family before readFontFace may replace it.
        this.defsElement = this.findDefsElement();
        final XmlElement fontElement = this.readFontElement();
        this.readFontFace(fontElement);
        this.readGlyphs(fontElement);
    }

    private void initNamespace()
    {
        this.namespaceManager = new XmlNamespaceManager(this.reader.getNameTable());
        this.namespaceManager.addNamespace(NAMESPACE_PREFIX, "http://www.w3.org/2000/svg");
    }

    private XmlElement findDefsElement()
    {
        final DocType docType = this.reader.getDocType();
        // The public and system ids are compared ordinally, so case counts; a mismatch only logs a
        // warning and loading continues.
        if (!StringHelper.isEqualOrdinal(docType.getPublicId(), "-//W3C//DTD SVG 1.1//EN") ||
            !StringHelper.isEqualOrdinal(docType.getSystemId(), "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd"))
        {
            this.logger.Warn("Incorrect DOCTYPE declaration of SVG font");
        }

        final XamlElement root = this.reader.getDocumentElement();
        // The root name must be exactly "svg"; "SVG" fails the ordinal comparison.
        if (!StringHelper.isEqualOrdinal(root.getName(), "svg"))
            FontUtils.Raise(FontErrorMessage.INVALID_ROOT, root.getName());
        return this.getRequiredChild(this.reader.getDocumentElement(), "defs");
    }

    private XmlElement readFontElement()
    {
        final XmlElement fontElement = this.getRequiredChild(this.defsElement, "font");
        String id = this.getRequiredAttribute(fontElement, "id"); // "id" is required
        // The id is the family fallback; readFontFace overwrites it when font-face has a non-empty
        // font-family.
        this.fontBuilder.setFamily(id);
        final double[] advance = new double[]{0};
        // If horiz-adv-x is present but not a number, the OS/2 advance width is left unchanged.
        // The short cast truncates toward zero, so 512.9 becomes 512.
        if (DoubleUtils.tryParse(this.getRequiredAttribute(fontElement, "horiz-adv-x"), advance))
            this.fontBuilder.getFontTables().getOs2().setAdvanceWidth((short)advance[0]);
        return fontElement;
    }

    /**
     * Index order matters to readFontWeight: "all" is 0, "normal" is 1 and "bold" is 2.
     */
    private static final AttributeNameSet fontWeightNames = new AttributeNameSet("all", "normal", "bold"); // Used by svg format
    /**
     * Index order matters to applyStyleName: 0, 1 and 2 append Regular, Italic and Oblique.
     */
    private static final AttributeNameSet fontStyleNames = new AttributeNameSet("normal", "italic", "oblique");

    private void readFontFace(XmlElement fontElement)
    {
        final XmlElement fontFace = this.getRequiredChild(fontElement, "font-face");
        String family = this.getAttribute(fontFace, "font-family");
        if (!StringHelper.isNullOrEmpty(family))
            this.fontBuilder.setFamily(family);
        String style = this.getAttribute(fontFace, "font-style");
        // When a style is given, the weight may then overwrite the subfamily: style "italic" with
        // weight "700" first sets "italic", then "Bold".
        boolean hasStyle = !StringHelper.isNullOrEmpty(style);
        if (hasStyle)
            this.fontBuilder.setSubfamily(style);
        // Called even without a style; the full name is then written back unchanged.
        this.applyStyleName(style);
        this.readFontWeight(fontFace, hasStyle);

        String stretch = this.getAttribute(fontFace, "font-stretch");
        if (!StringHelper.isNullOrEmpty(stretch))
            this.fontBuilder.getFontTables().getOs2().setWidthClass(FontHelper2.parseStretch(stretch));

        // Defaults to 1000; tryGetLong writes only on a successful parse, so head always receives
        // a value.
        final long[] unitsPerEm = new long[] {1000};
        this.tryGetLong(fontFace, "units-per-em", unitsPerEm);
        this.fontBuilder.getFontTables().getHead().setUnitsPerEm(unitsPerEm[0]);

        // One buffer is shared, but each setter is guarded by its own tryGetShort result, so an
        // earlier attribute's value is never written to a later field.
        final short[] shortValue = new short[]{0};
        if (this.tryGetShort(fontFace, "ascent", shortValue))
            this.fontBuilder.getFontTables().getHhea().setAscender(shortValue[0]);
        if (this.tryGetShort(fontFace, "descent", shortValue))
            this.fontBuilder.getFontTables().getHhea().setDescender(shortValue[0]);
        if (this.tryGetShort(fontFace, "x-height", shortValue))
            this.fontBuilder.getFontTables().getOs2().setXHeight(shortValue[0]);
        if (this.tryGetShort(fontFace, "cap-height", shortValue))
            this.fontBuilder.getFontTables().getOs2().setCapHeight(shortValue[0]);

        this.readBoundingBox(fontFace);

        final double[] doubleValue = new double[]{0};
        // Underline values are parsed as doubles and truncated to short, so "-75.6" becomes -75.
        if (this.tryGetDouble(fontFace, "underline-thickness", doubleValue))
            this.fontBuilder.getFontTables().getPost().setUnderlineThickness((short)doubleValue[0]);
        if (this.tryGetDouble(fontFace, "underline-position", doubleValue))
            this.fontBuilder.getFontTables().getPost().setUnderlinePosition((short)doubleValue[0]);

        byte[] panose = this.readPanose(fontFace, "panose-1");
        if (panose != null)
            this.fontBuilder.getFontTables().getOs2().setPanose(panose);

        this.readRanges(fontFace, "unicode-range");
    }

    /**
     * A numeric weight always sets the OS/2 weight class. The subfamily changes only for 400 or
     * 500 (Regular) and 600 to 800 (Bold), so 100 or 900 leave it as is. A named weight maps "all"
     * and "normal" to 400 and "bold" to 700; any other name matches no case and changes nothing.
     */
    private void readFontWeight(XmlElement element, boolean updateStyleName)
    {
        final String weight = getAttribute(element, "font-weight");
        if (StringHelper.isNullOrEmpty(weight))
            return;

        final int[] weightValue = new int[]{0};
        if (IntegerComparer.tryParse(weight, weightValue))
        {
            this.fontBuilder.getFontTables().getOs2().setWeightClass(weightValue[0]);
            if (updateStyleName)
            {
                switch (weightValue[0])
                {
                    case 400:
                    case 500:
                        this.fontBuilder.setSubfamily("Regular");
                        break;
                    case 600:
                    case 700:
                    case 800:
                        this.fontBuilder.setSubfamily("Bold");
                        break;
                }
            }
        }
        else
        {
            switch (fontWeightNames.indexOf(weight))
            {
                case 0:
                case 1:
                {
                    this.fontBuilder.getFontTables().getOs2().setWeightClass(400);
                    if (updateStyleName)
                        this.fontBuilder.setSubfamily("Regular");
                }
                break;
                case 2:
                {
                    this.fontBuilder.getFontTables().getOs2().setWeightClass(700);
                    if (updateStyleName)
                        this.fontBuilder.setSubfamily("Bold");
                }
                break;
            }
        }
    }

    private void readBoundingBox(XmlElement element)
    {
        String bbox = this.getAttribute(element, "bbox");
        if (StringHelper.isNullOrEmpty(bbox))
            return;
        try
        {
            // An InvalidValueException from parsing leaves the head box as it was.
            FontHelper2.copyBox(this.fontBuilder.getFontTables().getHead(), FontUtils.parseBox(bbox, "SVG"));
        }
        catch (InvalidValueException ignored)
        {
        }
    }

    private void readRanges(XmlElement element, String name)
    {
        String value = this.getAttribute(element, name);
        if (StringHelper.isNullOrEmpty(value))
            return;

        // parseRanges never returns an empty array, so a bitmask is always built once the
        // attribute is non-empty.
        final CodePointRange[] ranges = this.parseRanges(value);
        this.fontBuilder.getFontTables().getOs2().setUnicodeRanges(FontHelper2.buildRangeBitmask(ranges));
    }

    private static final String DIGITS_SPACES_PATTERN = "[\\d\\s]+";
    /**
     * Matches "U+" followed by one to six hex digits or '?' wildcards, after optional leading
     * zeros, with an optional "-end". Group 2 holds the start and group 4 the end.
     */
    private static final String UNICODE_RANGE_PATTERN = "([\\s]*[uU]\\+([0]*[0-9aAbBcCdDeEfF\\?]{1,6})([\\s]*[-][\\s]*([0]*[0-9aAbBcCdDeEfF\\?]{1,6}))*)";
    /**
     * Covers all of Unicode, 0 to 0x10FFFF; used when no range could be parsed.
     */
    private static CodePointRange DEFAULT_RANGE = new CodePointRange(0, 0x10FFFF);

    private CodePointRange[] parseRanges(String value)
    {
        if (StringHelper.isNullOrEmpty(value))
            return new CodePointRange[] {DEFAULT_RANGE};

        // Each comma-separated part is searched on its own. For example, "U+0-7F, U+4??" yields
        // 0..0x7F and 0x400..0x4FF.
        final String[] parts = StringHelper.split(value, ',');
        final List<CodePointRange> list = new ArrayList<CodePointRange>();
        for (String part: parts)
        {
            final FontShorthandMatches matches = FontShorthandParser.findAll(part, UNICODE_RANGE_PATTERN);
            for (int i = 0; i < matches.count(); i++)
            {
                final FontShorthandResult match = matches.get(i);
                if (match.getGroups().get(0).isSuccess())
                {
                    final String start =  match.getGroups().get(2).getValue();
                    final String end =  match.getGroups().get(4).getValue();
                    // Only matches with a non-empty start group produce a range.
                    if (!StringHelper.isNullOrEmpty(start))
                        list.add(this.parseRange(start, end));
                }
            }
        }
        if (list.size() == 0)
            return new CodePointRange[] {DEFAULT_RANGE};
        return list.toArray(new CodePointRange[0]);
    }

    private CodePointRange parseRange(String start, String end)
    {
        // With no end, the start text is reused with its wildcards, so "U+1?" becomes 0x10..0x1F.
        final int from = this.parseHex(start, true);
        if (StringHelper.isNullOrEmpty(end))
            end = start;
        final int to = this.parseHex(end, false);
        return new CodePointRange(from, to);
    }

    // Wildcard '?' digits become '0' for a range start and 'F' for a range end.
    private int parseHex(String s, boolean startValue)
    {
        if (!s.contains(StringHelper.repeat('?', 1)))
            return ObjectConverter.toInt32(s, 16);
        return ObjectConverter.toInt32(s.replace('?', startValue ? '0' : 'F'), 16);
    }

    private void readGlyphs(XmlElement fontElement)
    {
        // The missing glyph is handled first, so .notdef is registered before glyph elements; a
        // later glyph named ".notdef" does not replace it, because readGlyph skips names already
        // present.
        this.readMissingGlyph(fontElement);
        this.readGlyphElements(fontElement);
        if (this.glyphIndexByName.size() != 0)
        {
            this.fontBuilder.getFontTables().getPost().setGlyphNames(this.glyphIndexByName);
        }
    }

    private void readMissingGlyph(XmlElement fontElement)
    {
        final XmlElement missingGlyph = this.getChild(fontElement, "missing-glyph");
        if (missingGlyph == null)
        {
            // With no missing-glyph element, the builder's default shape is added and its index is
            // stored under the .notdef name.
            this.glyphIndexByName.set_Item(PdfString.getNotdefName().getValue(), FontHelper2.addDefaultShape(this.fontBuilder));
            return;
        }

        final Glyph glyph = new Glyph();
        final String d = this.getAttribute(missingGlyph, "d");
        if (!StringHelper.isNullOrEmpty(d))
            this.parsePath(glyph, d);

        this.readAdvance(missingGlyph, glyph);

        this.glyphIndexByName.set_Item(PdfString.getNotdefName().getValue(), FontHelper2.addShape(this.fontBuilder, glyph));
    }

    private void readGlyphElements(XmlElement fontElement)
    {
        // Selects the font element's child glyph elements in the SVG namespace, in document order.
        final Iterable nodes = fontElement.selectNodes(NAMESPACE_PREFIX + ":glyph", this.namespaceManager);
        if (nodes == null)
            return;
        for (XmlElement glyphElement : (Iterable<XmlElement>) nodes)
            this.readGlyph(glyphElement);
    }

    private void readGlyph(XmlElement glyphElement)
    {
        String glyphName = this.getAttribute(glyphElement, "glyph-name");
        Long[] codePoints = parseUnicodes(this.getAttribute(glyphElement, "unicode"));
        if (codePoints.length > 0 && codePoints[0] == ',')
        {
            int z = 0;
        }
        final Glyph glyph = new Glyph();
        final String d = this.getAttribute(glyphElement, "d");
        if (!StringHelper.isNullOrEmpty(d))
            this.parsePath(glyph, d);

        this.readAdvance(glyphElement, glyph);
        // Every glyph is added, even one with no code point or name, so glyph indices follow
        // document order.
        int glyphIndex = this.fontBuilder.addGlyph(glyph);
        // Only a single non-zero code point is mapped; a multi-character unicode value (for
        // example a ligature) adds a glyph with no cmap entry.
        if (codePoints.length == 1 && codePoints[0] != 0)
            this.fontBuilder.getFontTables().getCmap().mapCodePoint(codePoints[0], glyphIndex);
        // The first glyph with a given name keeps it in the map.
        if (!StringHelper.isNullOrEmpty(glyphName) && !this.glyphIndexByName.containsKey(glyphName))
            this.glyphIndexByName.set_Item(glyphName, (long)glyphIndex);
    }

    private void parsePath(Glyph glyph, String d)
    {
        // Path data fills the glyph's path, which readAdvance may later measure for the width.
        final PathDataParser parser = new PathDataParser(d, glyph);
        parser.parse();
    }

    // Parses code points given as &#x1234; or &#4567; or as the characters themselves.
    static Long[] parseUnicodes(String s)
    {
        // A null or empty value yields no code points, so readGlyph maps nothing.
        if (StringHelper.isNullOrEmpty(s))
            return new Long[]{};

        // A single character is taken as its UTF-16 code unit, for example "A" gives 65. A
        // surrogate pair has length 2 and is handled below as two code units.
        if (s.length() == 1) // a single utf8/16 unicode character
            return new Long[]{((long)s.charAt(0))};

        // Split on ';': "&#x41;&#66;" gives "&#x41", "&#66" and an empty tail, yielding 0x41 and
        // 66.
        final String[] parts = StringHelper.split(s, ';');
        final List<Long> list = new ArrayList<Long>();
        for (int i = 0; i < parts.length; i++)
        {
            String part = StringHelper.trim(parts[i]);
            if (StringHelper.isNullOrEmpty(part))
            {
                // An empty last part comes from a trailing ';', as in "&#65;", and ends parsing
                // with what has been collected; empty parts in the middle are skipped.
                if (i == parts.length - 1)
                    return list.toArray(new Long[0]); // empty tail
                continue;
            }

            // A part that is not an "&#" entity is taken as literal characters only when it is the
            // first part; literal text after an entity is dropped, so "ab" gives two code points
            // but "&#65;ab" gives one.
            if (part.charAt(0) != '&' || part.length() < 3 || part.charAt(1) != '#')
            {
                if (i == 0)
                    list.addAll(Arrays.asList(SvgFontLoader.toCodePoints(part.toCharArray()))); // supposing that it's utf8/16 encoded file
                continue;
            }

            // Only a lowercase 'x' marks hexadecimal, so "&#X41;" is passed to the decimal branch.
            boolean isHex = part.charAt(2) == 'x';
            // In the hex branch, a conversion failure drops the part silently.
            if (isHex)
            {
                if (part.length() > 3) // Skip "&#x;" without digits
                   try { list.add(ObjectConverter.toInt64(StringHelper.substring(part, 3, part.length() - 3), 16)); }
                   catch (Exception ignored) {
                   }
            }
            else
            {
                long[] l = new long[]{0};
                // A part whose decimal text fails to parse is dropped.
                if (LongParser.tryParse(StringHelper.substring(part, 2, part.length() - 2), l))
                    list.add(l[0]);
            }
        }
        return list.toArray(new Long[0]);
    }

    /**
     * Each UTF-16 char is widened to long; surrogate halves are not combined into one code point.
     */
    private static Long[] toCodePoints(char[] chars)
    {
        Long[] result = new Long[chars.length];
        for (int i = 0; i < chars.length; i++)
            result[i] = (long) chars[i];
        return result;
    }

    private void readAdvance(XmlElement element, Glyph glyph)
    {
        // Without "horiz-adv-x" the width is taken from the path's bounds.
        final double[] advance = new double[]{0};
        if (DoubleUtils.tryParse(this.getAttribute(element, "horiz-adv-x"), advance))
            glyph.setWidth(advance[0]);
        else if (glyph.getPath().getCommands().size() != 0)
        {
            // The width is the horizontal extent of the path bounds: left 50 and right 650 give
            // 600. With no attribute and an empty path, the glyph keeps its existing width.
            GlyphMetrics2 metrics = new GlyphMetrics2();
            glyph.fillMetrics(metrics);
            glyph.setWidth(Math.abs(metrics.getLeft() - metrics.getRight()));
        }
    }

    private XmlElement getRequiredChild(XmlElement element, String name)
    {
        // The prefix is required because an unprefixed XPath name matches only elements with no
        // namespace. A missing element is reported with its name.
        final XmlElement result = element.selectSingleNode(NAMESPACE_PREFIX + ":" + name, this.namespaceManager);
        if (result == null)
            FontUtils.Raise(FontErrorMessage.MISSING_ELEMENT, name);
        return result;
    }

    private XmlElement getChild(XmlElement element, String name)
    {
        // Returns null when the child is absent; only callers that accept absence use this lookup.
        return element.selectSingleNode(NAMESPACE_PREFIX + ":" + name, this.namespaceManager);
    }

    private String getRequiredAttribute(XmlElement element, String name)
    {
        final XmlAttributeNode attribute = element.getAttributes().getNamedItem(name);
        if (attribute == null)
            FontUtils.Raise(FontErrorMessage.MISSING_ATTRIBUTE, name, element.getName());
        return attribute.getTextContent();
    }

    private String getAttribute(XmlElement element, String name)
    {
        final XmlAttributeNode attribute = element.getAttributes().getNamedItem(name);
        // Returns null for an absent attribute; callers treat null and "" alike through
        // isNullOrEmpty.
        return attribute == null ? null : attribute.getTextContent();
    }

    private boolean tryGetLong(XmlElement element, String name, long[] value)
    {
        final String text = this.getAttribute(element, name);
        if (StringHelper.isNullOrEmpty(text))
            return false;
        final long[] parsed = new long[]{0};
        // The caller's array is written only after a successful parse, so its preset default
        // survives a missing or malformed value.
        if (!LongParser.tryParse(text, parsed))
            return false;
        value[0] = parsed[0];
        return true;
    }

    private boolean tryGetShort(XmlElement element, String name, short[] value)
    {
        final String text = this.getAttribute(element, name);
        if (StringHelper.isNullOrEmpty(text))
            return false;
        try
        {
            // Short.parseShort accepts only whole numbers from -32768 to 32767; "800.5" or "40000"
            // return false.
            value[0] = Short.parseShort(text);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }

    }

    private boolean tryGetDouble(XmlElement element, String name, double[] value)
    {
        final String text = this.getAttribute(element, name);
        if (StringHelper.isNullOrEmpty(text))
            return false;
        final double[] parsed = new double[]{0};
        // As with tryGetLong, the caller's value is replaced only after a successful parse.
        if (!DoubleUtils.tryParse(text, parsed))
            return false;
        value[0] = parsed[0];
        return true;
    }

    // Reads up to 10 space-separated panose byte values.
    private byte[] readPanose(XmlElement element, String name)
    {
        final String text = this.getAttribute(element, name);
        if (StringHelper.isNullOrEmpty(text))
            return null;
        // Takes the first run of digits and whitespace, so in "2 11 6-x" only "2 11 6" is used.
        final FontShorthandResult match = new FontShorthandParser(DIGITS_SPACES_PATTERN).find(text);
        if (!match.isSuccess())
            return null;
        String[] parts = StringHelper.split(StringHelper.trim(match.getGroups().get(0).getValue()),
                new char[]{' '}, (short)1);
        // The result is always ten bytes: missing values stay zero and values past the tenth are
        // ignored.
        byte[] result = new byte[10];
        int count = parts.length > 10 ? 10 : parts.length;
        for (int i = 0; i < count; i++)
        {
            // One- and two-digit values are converted directly. Longer values are parsed as int
            // and stored only below 256, so "255" becomes byte -1 and "300" leaves 0.
            if (parts[i].length() < 3)
                result[i] = ObjectConverter.toByte(parts[i]);
            else
            {
                try
                {
                    int value = ObjectConverter.toInt32(parts[i]);
                    if (value < 256)
                        result[i] = (byte) value;
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return result;
    }

    private void applyStyleName(String style)
    {
        String fullName = this.fontBuilder.getFullName();
        if (!StringHelper.isNullOrEmpty(style))
        {
            // The style is lowercased before lookup, so "Italic" turns a full name "Serif" into
            // "Serif-Italic"; an unlisted style leaves the name unchanged.
            switch (fontStyleNames.indexOf(style.toLowerCase()))
            {
                case 0:
                    fullName += StringHelper.format("-{0}", new Object[]{"Regular"});
                    break;
                case 1:
                    fullName += StringHelper.format("-{0}", new Object[]{"Italic"});
                    break;
                case 2:
                    fullName += StringHelper.format("-{0}", new Object[]{"Oblique"});
                    break;
            }
        }
        this.fontBuilder.setFullName(fullName);
    }
}
