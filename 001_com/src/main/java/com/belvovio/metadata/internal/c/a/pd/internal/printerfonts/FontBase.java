/*
 * Plain holder for one font's parsed properties. It keeps the GlyphFormat the font came from, a
 * loaded flag, a checksum, three short arrays, name strings, metric shorts and several enum-typed
 * descriptors. The constructor sets only the stream. Every other field keeps the Java default
 * (false, 0, the zero char or null) until its setter runs, so readers must not assume a value has
 * been filled. Accessors do no checking or conversion. Fields are protected, so subclasses such as
 * TrueTypeFont can read and write them directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public class FontBase {

    /**
     * Source the font was built from. It can be replaced later through setStream, and the
     * constructor does not check it for null.
     */
    protected GlyphFormat stream;

    /**
     * Starts false. Nothing in this class changes it, so it reflects only what callers pass to
     * setLoaded.
     */
    protected boolean loaded;

    /**
     * Held as a 32-bit int; this class does not compute it.
     */
    protected int checksum;

    /**
     * The three arrays are stored and returned by reference. They are not copied, and their
     * lengths are not checked against each other or against glyphCount.
     */
    protected short[] widths;

    protected short[] offsets;

    protected short[] lengths;


    /**
     * encodingTable holds a FontPosture value, not raw table bytes.
     */
    protected FontPosture encodingTable;

    protected FontWidth width;

    protected CharMap charMap;

    /**
     * The metric fields are signed shorts, so a caller that casts an int like 40000 to short
     * stores -25536.
     */
    protected short ascent;

    protected short descent;

    protected short leading;

    protected PageOrientation orientation;

    protected boolean vertical;

    protected SymbolSet symbolSet;

    protected short firstChar;

    protected short lastChar;

    protected short glyphCount;

    protected FontStretch stretch;

    protected FontWeight fontStyle;

    protected Metrics metrics;

    protected String fontName;

    protected SerifStyle classification;

    protected StrokeWeight weight;

    protected ScriptPosition script;

    /**
     * italicAngle is a plain short with no unit conversion applied here.
     */
    protected short italicAngle;

    protected short underlinePosition;

    protected short underlineThickness;

    protected short xMin;

    protected short yMin;

    protected short xMax;

    protected short flags;

    protected boolean bold;

    /**
     * A single UTF-16 char, kept apart from the numeric symbolCode below; this class does not keep
     * the two in step.
     */
    protected char symbol;

    protected short symbolCode;

    protected String family;

    protected String subfamily;

    /**
     * Leaves every field except stream at its default, so a font fresh from here reports isLoaded
     * false and null names.
     */
    public FontBase(GlyphFormat stream) {
        this.stream = stream;
    }

    public GlyphFormat getStream() {
        return stream;
    }

    public void setStream(GlyphFormat stream) {
        this.stream = stream;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public short[] getWidths() {
        return widths;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array show through getWidths.
     */
    public void setWidths(short[] widths) {
        this.widths = widths;
    }

    public short[] getOffsets() {
        return offsets;
    }

    public void setOffsets(short[] offsets) {
        this.offsets = offsets;
    }

    public short[] getLengths() {
        return lengths;
    }

    public void setLengths(short[] lengths) {
        this.lengths = lengths;
    }

    public FontPosture getEncodingTable() {
        return encodingTable;
    }

    public void setEncodingTable(FontPosture encodingTable) {
        this.encodingTable = encodingTable;
    }

    public FontWidth getWidth() {
        return width;
    }

    public void setWidth(FontWidth width) {
        this.width = width;
    }

    public CharMap getCharMap() {
        return charMap;
    }

    public void setCharMap(CharMap charMap) {
        this.charMap = charMap;
    }

    public short getAscent() {
        return ascent;
    }

    public void setAscent(short ascent) {
        this.ascent = ascent;
    }

    public short getDescent() {
        return descent;
    }

    public void setDescent(short descent) {
        this.descent = descent;
    }

    public short getLeading() {
        return leading;
    }

    public void setLeading(short leading) {
        this.leading = leading;
    }

    public PageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PageOrientation orientation) {
        this.orientation = orientation;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public SymbolSet getSymbolSet() {
        return symbolSet;
    }

    public void setSymbolSet(SymbolSet symbolSet) {
        this.symbolSet = symbolSet;
    }

    public short getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(short firstChar) {
        this.firstChar = firstChar;
    }

    public short getLastChar() {
        return lastChar;
    }

    public void setLastChar(short lastChar) {
        this.lastChar = lastChar;
    }

    public short getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(short glyphCount) {
        this.glyphCount = glyphCount;
    }

    public FontStretch getStretch() {
        return stretch;
    }

    public void setStretch(FontStretch stretch) {
        this.stretch = stretch;
    }

    public FontWeight getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontWeight fontStyle) {
        this.fontStyle = fontStyle;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public SerifStyle getClassification() {
        return classification;
    }

    public void setClassification(SerifStyle classification) {
        this.classification = classification;
    }

    public StrokeWeight getWeight() {
        return weight;
    }

    public void setWeight(StrokeWeight weight) {
        this.weight = weight;
    }

    public ScriptPosition getScript() {
        return script;
    }

    public void setScript(ScriptPosition script) {
        this.script = script;
    }

    public short getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(short italicAngle) {
        this.italicAngle = italicAngle;
    }

    public short getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(short underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public short getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(short underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public short getXMin() {
        return xMin;
    }

    public void setXMin(short xMin) {
        this.xMin = xMin;
    }

    public short getYMin() {
        return yMin;
    }

    public void setYMin(short yMin) {
        this.yMin = yMin;
    }

    public short getXMax() {
        return xMax;
    }

    public void setXMax(short xMax) {
        this.xMax = xMax;
    }

    public short getFlags() {
        return flags;
    }

    /**
     * flags is one signed short, and any bit meaning is left to callers; with bit 15 set the value
     * reads back negative, e.g. 0x8000 gives -32768.
     */
    public void setFlags(short flags) {
        this.flags = flags;
    }

    public int getChecksum() {
        return checksum;
    }

    /**
     * checksum is stored as given; nothing here compares it against file contents.
     */
    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * bold is an independent boolean and is not derived from weight or fontStyle.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public char getSymbol() {
        return symbol;
    }

    public void setSymbol(char symbol) {
        this.symbol = symbol;
    }

    public short getSymbolCode() {
        return symbolCode;
    }

    public void setSymbolCode(short symbolCode) {
        this.symbolCode = symbolCode;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getSubfamily() {
        return subfamily;
    }

    public void setSubfamily(String subfamily) {
        this.subfamily = subfamily;
    }
}
