/*
 * Loads the metrics of one standard font from a bundled AFM text resource and uses them to measure
 * text. The constructor opens the resource picked by font index, and load walks it token by token.
 * Each keyword's position in KEYWORDS selects a switch case, which reads the following token,
 * tokens or rest of line into a field. The character metrics section goes into a name-keyed
 * dictionary. All parsing finishes inside the constructor, so the getters and the measuring
 * methods only read state that is already filled; measuring looks glyph names up through a
 * caller-supplied Encoding and scales widths by font size over 1000.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.standardfonts.StandardFontNames;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;

/**
 * Metrics of a standard font, read from its bundled AFM resource.
 */
public class AfmFontMetrics {

    private static final String START_CHAR_METRICS = "StartCharMetrics";
    private static final String FONT_NAME = "FontName";
    private static final String FULL_NAME = "FullName";
    private static final String FAMILY_NAME = "FamilyName";
    private static final String WEIGHT = "Weight";
    private static final String FONT_BBOX = "FontBBox";
    private static final String VERSION = "Version";
    private static final String NOTICE = "Notice";
    private static final String ENCODING_SCHEME = "EncodingScheme";
    private static final String MAPPING_SCHEME = "MappingScheme";
    private static final String EMPTY_KEY = "";
    private static final String CHARACTER_SET = "CharacterSet";
    private static final String CHARACTERS = "Characters";
    private static final String IS_BASE_FONT = "IsBaseFont";
    private static final String V_VECTOR = "VVector";
    private static final String IS_FIXED_V = "IsFixedV";
    private static final String CAP_HEIGHT = "CapHeight";
    private static final String X_HEIGHT = "XHeight";
    private static final String ASCENDER = "Ascender";
    private static final String DESCENDER = "Descender";
    private static final String UNDERLINE_POSITION = "UnderlinePosition";
    private static final String UNDERLINE_THICKNESS = "UnderlineThickness";
    private static final String ITALIC_ANGLE = "ItalicAngle";
    private static final String CHAR_WIDTH = "CharWidth";
    private static final String IS_FIXED_PITCH = "IsFixedPitch";
    private static final String EMPTY_KEY_2 = "";
    private static final String EMPTY_KEY_3 = "";

    /**
     * The position of each name in this list is the case number that load switches on, so
     * reordering, inserting or removing a name changes which case handles every later keyword.
     */
    private static final AttributeNameSet KEYWORDS = new AttributeNameSet(START_CHAR_METRICS,
            FONT_NAME,
            FULL_NAME,
            FAMILY_NAME,
            WEIGHT,
            FONT_BBOX,
            VERSION,
            NOTICE,
            ENCODING_SCHEME,
            MAPPING_SCHEME,
            EMPTY_KEY,
            CHARACTER_SET,
            CHARACTERS,
            IS_BASE_FONT,
            V_VECTOR,
            IS_FIXED_V,
            CAP_HEIGHT,
            X_HEIGHT,
            ASCENDER,
            DESCENDER,
            UNDERLINE_POSITION,
            UNDERLINE_THICKNESS,
            ITALIC_ANGLE,
            CHAR_WIDTH,
            IS_FIXED_PITCH,
            EMPTY_KEY_2,
            EMPTY_KEY_3);
    private int ascender;
    private int descender;
    private int capHeight;
    private int xHeight;
    private boolean isBaseFont;
    private int[] fontBBox;
    private boolean isFixedV;
    private int underlinePosition;
    private String fontName;
    private int underlineThickness;
    private int encodingFlags;
    private String fullName;
    private String familyName;
    private String weight;
    private int[] fontBoundingBox;
    private String version;
    private String notice;
    private String encodingScheme;
    private String mappingScheme;
    private boolean isFixedPitch;
    private int[] vVector;
    private double italicAngle;
    private int charWidthX;
    private int charWidthY;
    private int capHeightY;
    private int characters;
    /**
     * Null until a StartCharMetrics section has been read, and replaced whole by each such
     * section; measureRange needs it to be set.
     */
    private Dictionary2<String, CharMetrics> charMetricsByName;

    /**
     * Opens the resource whose file name comes from the standard font table for fontIndex and
     * parses it completely before returning. The finally block releases the stream even when
     * parsing throws, and the null check keeps that cleanup from failing on its own.
     */
    public AfmFontMetrics(int fontIndex) {
        Stream stream = ResourceStreams.open("/com/belvovio/metadata/internal/c/a/pd/internal/engine/commondata/text/fonts/StandartFonts/",
                StandardFontNames.getName(fontIndex) + "");
        try {
            load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public int getAscender() {
        return ascender;
    }

    private void setAscender(int value) {
        ascender = value;
    }

    public int getDescender() {
        return descender;
    }

    private void setDescender(int value) {
        descender = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    private void setCapHeight(int value) {
        capHeight = value;
    }

    public int getXHeight() {
        return xHeight;
    }

    private void setXHeight(int value) {
        xHeight = value;
    }

    public boolean isBaseFont() {
        return isBaseFont;
    }

    private void setBaseFont(boolean value) {
        isBaseFont = value;
    }

    public int[] getFontBBox() {
        return fontBBox;
    }

    public void setFontBBox(int[] value) {
        fontBBox = value;
    }

    public boolean isFixedV() {
        return isFixedV;
    }

    private void setFixedV(boolean value) {
        isFixedV = value;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    private void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public String getFontName() {
        return fontName;
    }

    private void setFontName(String value) {
        fontName = value;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    private void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public int getVersion() {
        return encodingFlags;
    }

    private void setEncodingFlags(int value) {
        encodingFlags = value;
    }

    public String getFullName() {
        return fullName;
    }

    private void setFullName(String value) {
        fullName = value;
    }

    public String getFamilyName() {
        return familyName;
    }

    private void setFamilyName(String value) {
        familyName = value;
    }

    public String getWeight() {
        return weight;
    }

    private void setWeight(String value) {
        weight = value;
    }

    public int[] getFontBoundingBox() {
        return fontBoundingBox;
    }

    private void setFontBoundingBox(int[] value) {
        fontBoundingBox = value;
    }

    public String getNotice() {
        return version;
    }

    private void setVersion(String value) {
        version = value;
    }

    public String getEncodingScheme() {
        return notice;
    }

    private void setNotice(String value) {
        notice = value;
    }

    public String getMappingScheme() {
        return encodingScheme;
    }

    private void setEncodingScheme(String value) {
        encodingScheme = value;
    }

    public String getCharacterSet() {
        return mappingScheme;
    }

    private void setMappingScheme(String value) {
        mappingScheme = value;
    }

    public boolean isFixedPitch() {
        return isFixedPitch;
    }

    private void setFixedPitch(boolean value) {
        isFixedPitch = value;
    }

    public int[] getVVector() {
        return vVector;
    }

    private void setVVector(int[] value) {
        vVector = value;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    private void setItalicAngle(double value) {
        italicAngle = value;
    }

    public int getCharWidthX() {
        return charWidthX;
    }

    private void setCharWidthX(int value) {
        charWidthX = value;
    }

    public int getCharWidthY() {
        return charWidthY;
    }

    private void setCharWidthY(int value) {
        charWidthY = value;
    }

    public int getCapHeightY() {
        return capHeightY;
    }

    private void setCapHeightY(int value) {
        capHeightY = value;
    }

    public int getCharacters() {
        return characters;
    }

    private void setCharacters(int value) {
        characters = value;
    }

    /**
     * Reads tokens until the reader reports the end; only tokens that are recognised keywords
     * trigger further reads, so the values after a keyword are consumed right here and are never
     * themselves looked up as keywords. The reader is disposed in the finally block whether
     * parsing succeeds or throws.
     */
    private void load(Stream stream) {
        StreamReader2 reader = new StreamReader2(stream);
        try {
            while (!reader.atEnd()) {
                String nextToken = readToken(reader);
                // An index that matches no case falls through the switch, so the token is dropped
                // and the loop moves to the next one.
                switch (KEYWORDS.indexOf(nextToken)) {
                    case 0:
                        readCharMetrics(reader);
                        break;
                    case 1:
                        setMappingScheme(readToken(reader));
                        break;
                    case 2:
                        setEncodingScheme(readToken(reader));
                        break;
                    case 3:
                        setNotice(readToken(reader));
                        break;
                    case 4:
                        setVersion(readToken(reader));
                        break;
                    case 5: {
                        // Four integer tokens in file order; with "FontBBox -168 -218 1000 898"
                        // the array becomes {-168, -218, 1000, 898}.
                        final int x1 = IntFormatter.parseInt(readToken(reader));
                        final int y1 = IntFormatter.parseInt(readToken(reader));
                        final int x2 = IntFormatter.parseInt(readToken(reader));
                        final int y2 = IntFormatter.parseInt(readToken(reader));
                        setFontBoundingBox(new int[]{x1, y1, x2, y2});
                        break;
                    }
                    case 6:
                        // readToken has already consumed the single whitespace character after the
                        // keyword, so readLine returns the rest of that line, keeping embedded
                        // spaces and any further leading blanks. If the keyword ends its line,
                        // that line break is the consumed character and the next line is returned
                        // instead.
                        setWeight(reader.readLine());
                        break;
                    case 7:
                        setFamilyName(reader.readLine());
                        break;
                    case 8:
                        setFullName(reader.readLine());
                        break;
                    case 9:
                        setEncodingFlags(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 10:
                        setUnderlineThickness(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 11:
                        setFontName(reader.readLine());
                        break;
                    case 12:
                        setUnderlinePosition(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 13:
                        setFixedV(BooleanHelper.parse(readToken(reader)));
                        break;
                    case 14: {
                        // the two values are consumed but not kept
                        final int x = IntFormatter.parseInt(readToken(reader));
                        final int y = IntFormatter.parseInt(readToken(reader));
                        setFontBBox(new int[]{});
                        break;
                    }
                    case 15:
                        setBaseFont(BooleanHelper.parse(readToken(reader)));
                        break;
                    case 16:
                        setXHeight(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 17:
                        setCapHeight(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 18:
                        setDescender(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 19:
                        setAscender(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 20:
                        setCharWidthY(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 21:
                        setCharWidthX(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 22:
                        // The invariant culture makes '.' the decimal separator whatever the
                        // machine's locale, so a token such as "-12.5" always parses as -12.5.
                        setItalicAngle(DoubleUtils.parseDouble(readToken(reader), CultureInfo.getInvariantCulture()));
                        break;
                    case 23: {
                        final int x = IntFormatter.parseInt(readToken(reader));
                        final int y = IntFormatter.parseInt(readToken(reader));
                        // Two integer tokens stored as a two-element array in the order read.
                        setVVector(new int[]{x, y});
                        break;
                    }
                    case 24:
                        setFixedPitch(BooleanHelper.parse(readToken(reader)));
                        break;
                    case 25:
                        setCharacters(IntFormatter.parseInt(readToken(reader)));
                        break;
                    case 26:
                        setCapHeightY(IntFormatter.parseInt(readToken(reader)));
                        break;
                }
            }
        } finally {
            reader.dispose();
        }
    }

    /**
     * The first token is the number of metric lines that follow; Integer.parseInt throws
     * NumberFormatException if it is not an integer. Exactly that many lines are read, each
     * becoming one CharMetrics keyed by the name it reports.
     */
    private void readCharMetrics(StreamReader2 reader) {
        int amount = Integer.parseInt(readToken(reader));
        // A fresh dictionary is created for every section, so a later section discards the entries
        // of an earlier one.
        charMetricsByName = new Dictionary2<String, CharMetrics>();
        for (int i = 0; i < amount; i++) {
            // Skipping whitespace first steps past the line break left after the count and any
            // blank lines or indentation, so readLine starts at the next metric line's first
            // non-blank character.
            skipWhitespace(reader);
            String line = reader.readLine();
            CharMetrics cm = new CharMetrics(line);
            charMetricsByName.addItem(cm.getName(), cm);
        }
    }

    /**
     * Skips leading whitespace, then collects characters up to the next whitespace character. That
     * terminating character is read and discarded, which is why a following readLine starts just
     * after it.
     */
    private static String readToken(StreamReader2 reader) {
        skipWhitespace(reader);
        char ch = (char) reader.read();
        StringBuilder sb = new StringBuilder();
        while ((!NumberParser.isWhitespace(ch)) && (!reader.atEnd())) {
            sb.append(ch);
            ch = (char) reader.read();
        }
        return sb.toString();
    }

    /**
     * Uses peek so that the first non-whitespace character stays in the reader for the caller; the
     * atEnd check stops the loop once input runs out.
     */
    private static void skipWhitespace(StreamReader2 reader) {
        while ((NumberParser.isWhitespace((char) reader.peek())) && (!reader.atEnd())) {
            reader.read();
        }
    }

    /**
     * Measures the whole string; for an empty string the end index is -1, so the loop in
     * measureRange never runs and the result is 0.
     */
    public double measureString(String s, double fontSize, Encoding encoding) {
        return measureRange(s, 0, s.length() - 1, fontSize, encoding, null);
    }

    /**
     * Both indices are inclusive. When charBoxes is given, slot i - startIndex receives the width
     * of character i, so the array needs at least endIndex - startIndex + 1 entries.
     */
    public double measureRange(String s, int startIndex, int endIndex, double fontSize, Encoding encoding, DoubleRectangle[] charBoxes) {
        double width = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            String name = encoding.getGlyphName(s.charAt(i));
            // Characters the encoding maps to .notdef are measured as a space instead.
            if (name.equals(".notdef")) {
                name = "space";
            }
            // A glyph name without metrics adds nothing to the total and leaves its charBoxes slot
            // unchanged.
            if (charMetricsByName.containsKey(name)) {
                CharMetrics cm = charMetricsByName.get_Item(name);
                // Glyph widths are in thousandths of the font size: a width of 500 at size 12
                // gives 12 * 500 / 1000 = 6.0. fontSize is a double, so the division does not
                // truncate.
                double width_ch = (fontSize * cm.getWidth() / 1000);
                if (charBoxes != null) {
                    // Only the X value of the box is written, and it receives this character's
                    // width.
                    charBoxes[i - startIndex].setX(width_ch);
                }
                width += width_ch;
            }
        }
        return width;
    }

    /**
     * Scales the stored CharWidthX value by font size over 1000; a stored 600 at size 10 gives
     * 6.0.
     */
    public double getItalicAngleWidth(double fontSize) {
        return (fontSize * getCharWidthX() / 1000);
    }

    /**
     * Same scaling applied to the stored CharWidthY value.
     */
    public double getCharWidth(double fontSize) {
        return (fontSize * getCharWidthY() / 1000);
    }
}
