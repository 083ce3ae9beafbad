/*
 * Holds the names, metrics, flags and data source of one TrueType or OpenType font, all filled in
 * by callers through its setters and loadNames, and converts font-unit values into sizes for text
 * layout. Text measurement sums per-character advance widths from the CmapTable set with
 * setFontData and scales them by unitsPerEm, so both must be set first. The style value serves as
 * the lookup key in GlyphMap and as input to the generated display name. The FontSource decides
 * whether getDisplayName returns a file path or a name built from a hash.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * Represents the TrueType font.
 */
public class TrueTypeFont implements ITrueTypeFont
{
    private String familyName;
    private String subFamilyName;
    private String fullFontName;
    private String postScriptName;

    /**
     * Supplies per-character glyphs to getAdvanceWidth; measure throws a NullPointerException
     * while this is unset.
     */
    private CmapTable fontDataSource;
    /**
     * GlyphMap files this font under this value as its key, and buildFallbackName mixes it in, so
     * two fonts with the same family name and style get the same fallback name.
     */
    private int style;

    private int unitsPerEm;
    /**
     * The ascent and descent offsets, not ascentValue and descentValue, feed getLineHeight,
     * getAscent and getDescent.
     */
    private int ascentOffset;
    private int descentOffset;
    private int capHeight;
    private int xHeight;
    private int stemV;
    private int stemH;
    private int italicAngle;
    private int minLeftBearing;
    private int maxAdvance;
    private int underlinePosition;
    private int underlineThickness;
    private int glyphCount;
    private int embeddableFlag;
    private int typoDescender;
    private int typoLineGap;
    private float scaleFactor;
    private int ascentValue;
    private int descentValue;

    private boolean isUnicodeFlag;
    private boolean isOpenTypeFlag;
    private boolean boldFlag;

    private FontEmbedding embedding;

    /**
     * Read by getDisplayName, getData and getDataSize; the last two dereference it without a null
     * check, so a source must be set before they are called.
     */
    private FontSource dataSource;

    /**
     * Filled by loadNames and scanned by hasFamily; it stays null until loadNames runs.
     */
    private String[] names;

    /**
     * Gets the font's family name.
     */
    @Override
    public String getFamilyName()
    {
        return familyName;
    }

    /**
     * Gets the font's sub family name.
     */
    @Override
    public String getSubFamilyName()
    {
        return subFamilyName;
    }

    /**
     * Gets the full font name.
     */
    @Override
    public String getFullFontName()
    {
        return fullFontName;
    }

    /**
     * Gets the PostScript name of the font.
     */
    public String getName()
    {
        return postScriptName;
    }

    /**
     * Gets the display name of the font.
     */
    public String getDisplayName()
    {
        // A null source gives null and a file source gives its path; any other source, such as a
        // ByteFontSource, gets a generated name from buildFallbackName.
        if ((this.getDataSource() == null))
        {

            return null;
        }
        else if (ValueConverter.isInstanceOf(getDataSource(), FileFontSource.class))
        {
            return ((FileFontSource)getDataSource()).getPath();
        }
        else
        {
            return buildFallbackName();
        }
    }

    /**
     * Gets the stream containing the font data.
     */
    @Override
    public Stream getData()
    {
        return getDataSource().openStream();
    }


    public void setDataSource(FontSource value)
    {
        this.dataSource = value;
    }

    /**
     * Gets the size of the font.
     */
    @Override
    public float getDataSize()
    {
        return getDataSource().getLength();
    }


    /**
     * Gets the binary font data.
     */
    public CmapTable getFontData()
    {
        return fontDataSource;
    }


    /**
     * Sets the binary font data.
     */
    public void setFontData(CmapTable value)
    {
        fontDataSource = value;
    }

    /**
     * Gets the font style.
     */
    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    /**
     * Gets the units per em.
     */
    public int getUnitsPerEm()
    {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int unitsPerEm)
    {
        this.unitsPerEm = unitsPerEm;
    }

    /**
     * Gets the ascent value for the font.
     */
    public int getAscentValue()
    {
        return ascentValue;
    }

    public void setAscentValue(int ascentValue)
    {
        this.ascentValue = ascentValue;
    }

    /**
     * Gets the descent value for the font.
     */
    public int getDescentValue()
    {
        return descentValue;
    }

    public void setDescentValue(int descentValue)
    {
        this.descentValue = descentValue;
    }

    public int getAscentOffset()
    {
        return ascentOffset;
    }

    public void setAscentOffset(int ascentOffset)
    {
        this.ascentOffset = ascentOffset;
    }

    public int getDescentOffset()
    {
        return descentOffset;
    }

    public void setDescentOffset(int descentOffset)
    {
        this.descentOffset = descentOffset;
    }

    /**
     * Gets the line height.
     */
    public int getLineHeight()
    {
        // Plain sum of the two offsets in font units; for an ascent offset of 1800 and a descent
        // offset of 400 the result is 2200.
        return ascentOffset + descentOffset;
    }

    /**
     * Gets the font cap height.
     */
    public int getCapHeight()
    {
        return capHeight;
    }

    public void setCapHeight(int capHeight)
    {
        this.capHeight = capHeight;
    }

    /**
     * Gets the height of x.
     */
    public int getXHeight()
    {
        return xHeight;
    }

    public void setXHeight(int xHeight)
    {
        this.xHeight = xHeight;
    }

    /**
     * Gets the font stem V.
     */
    public int getStemV()
    {
        return stemV;
    }

    public void setStemV(int stemV)
    {
        this.stemV = stemV;
    }

    /**
     * Gets the font stem H.
     */
    public int getStemH()
    {
        return stemH;
    }

    public void setStemH(int stemH)
    {
        this.stemH = stemH;
    }

    /**
     * Gets the italic angle for the font.
     */
    public int getItalicAngle()
    {
        return italicAngle;
    }

    public void setItalicAngle(int italicAngle)
    {
        this.italicAngle = italicAngle;
    }

    /**
     * Gets the min left bearing.
     */
    public int getMinLeftBearing()
    {
        return minLeftBearing;
    }

    public void setMinLeftBearing(int minLeftBearing)
    {
        this.minLeftBearing = minLeftBearing;
    }

    /**
     * Gets the max advance value.
     */
    public int getMaxAdvance()
    {
        return maxAdvance;
    }

    public void setMaxAdvance(int maxAdvance)
    {
        this.maxAdvance = maxAdvance;
    }

    /**
     * Gets the underline position.
     */
    public int getUnderlinePosition()
    {
        return underlinePosition;
    }

    public void setUnderlinePosition(int underlinePosition)
    {
        this.underlinePosition = underlinePosition;
    }

    /**
     * Gets the underline thickness.
     */
    public int getUnderlineThickness()
    {
        return underlineThickness;
    }

    public void setUnderlineThickness(int underlineThickness)
    {
        this.underlineThickness = underlineThickness;
    }

    /**
     * Gets the glyph count.
     */
    public int getGlyphCount()
    {
        return glyphCount;
    }

    public void setGlyphCount(int glyphCount)
    {
        this.glyphCount = glyphCount;
    }

    /**
     * Gets the embeddable flag.
     */
    public int getEmbeddableFlag()
    {
        return embeddableFlag;
    }

    public void setEmbeddableFlag(int embeddableFlag)
    {
        this.embeddableFlag = embeddableFlag;
    }

    /**
     * Gets the descender of the font.
     */
    public int getTypoDescender()
    {
        return typoDescender;
    }

    public void setTypoDescender(int typoDescender)
    {
        this.typoDescender = typoDescender;
    }

    /**
     * Gets the typo line gap.
     */
    public int getTypoLineGap()
    {
        return typoLineGap;
    }

    public void setTypoLineGap(int typoLineGap)
    {
        this.typoLineGap = typoLineGap;
    }

    /**
     * Gets the scale factor of the font.
     */
    public float getScaleFactor()
    {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

    private short weight;
    /**
     * Gets the weight of the font.
     */
    public short getWeight()
    {
        return weight;
    }

    public void setWeight(short value)
    {
        weight = value;
    }

    /**
     * Gets the fs selection value.
     */
    public short getFsSelection()
    {
        return fsSelection;
    }

    private short fsSelection = 0;

    public void setFsSelection(short value)
    {
        fsSelection = value;
    }

    /**
     * Measures the specified string when drawn with the specified font.
     */
    public float measure(java.lang.String text, float fontSize)
    {
        return measure(text, 0, text.length(), fontSize);
    }

    /**
     * Measures the specified string when drawn with the specified font.
     */
    public float measure(java.lang.String text, int first, int count, float fontSize)
    {
        int width = 0;
        // Characters from first up to first + count are summed, with the end clamped to the text
        // length. first itself is not checked, so it must lie within the text, and a count of 0 or
        // less sums nothing, giving a width of 0 units before scaling.
        int last = first + count;

        if (last > text.length())
        {
            last = text.length();
        }

        for (int i = first; i < last; i++)
        {
            // Each UTF-16 char is looked up on its own, so a character outside the Basic
            // Multilingual Plane is measured as its two surrogate halves.
            width += getAdvanceWidth(text.charAt(i));
        }

        return scale(width, fontSize);
    }

    /**
     * Measures the specified character when drawn with the specified font.
     */
    public float measure(char text, float fontSize)
    {
        return scale(getAdvanceWidth(text), fontSize);
    }

    private int getAdvanceWidth(char codepoint)
    {
        // Asks the CmapTable for the glyph mapped to the character and returns that glyph's
        // advance in font units.
        return fontDataSource.getGlyph(codepoint).getAdvance();
    }

    /**
     * Scales a value in font units to a specified font size.
     */
    public float scale(float value, float fontSize)
    {
        // Divides by units per em over font size, which equals value * fontSize / unitsPerEm; with
        // unitsPerEm 2048, fontSize 12 and value 1024, the result is 1024 / (2048 / 12) = 6.0. The
        // inner division happens in float because fontSize is a float, so a unitsPerEm of 0 yields
        // an infinite or NaN result rather than an exception.
        return value / (getUnitsPerEm() / fontSize);
    }

    public void loadNames(NameTableReader r)
    {
        // name ids: 1 family, 2 subfamily, 4 full name, 6 PostScript name
        familyName = r.readString(1);
        subFamilyName = r.readString(2);
        fullFontName = r.readString(4);
        // The PostScript name is fetched with readStringAt rather than readString, unlike the
        // three names above; names then receives the array that readStrings returns for id 1,
        // which hasFamily searches.
        postScriptName = r.readStringAt(6);
        names = r.readStrings(1);
    }

    public boolean hasFamily(java.lang.String familyName)
    {
        // Throws a NullPointerException if loadNames has not yet filled names; otherwise returns
        // true on the first entry that MathUtil.equalsIgnoreCase matches, and false for an empty
        // array.
        for (java.lang.String name : names)
        {
            if (MathUtil.equalsIgnoreCase(name, familyName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the font embedding.
     */
    public FontEmbedding getEmbedding()
    {
        return embedding;
    }

    public void setEmbedding(FontEmbedding embedding)
    {
        this.embedding = embedding;
    }

    /**
     * Gets a value indicating whether this font is bold.
     */
    public boolean isBold()
    {
        return boldFlag;
    }

    public void setBold(boolean boldFlag)
    {
        this.boldFlag = boldFlag;
    }

    /**
     * Gets a value indicating whether this instance is open type.
     */
    public boolean isOpenType()
    {
        return isOpenTypeFlag;
    }

    public void setOpenTypeFlag(boolean isOpenTypeFlag)
    {
        this.isOpenTypeFlag = isOpenTypeFlag;
    }

    /**
     * Gets a value indicating whether this instance is Unicode based.
     */
    public boolean isItalic()
    {
        return isUnicodeFlag;
    }

    public void setUnicodeFlag(boolean isUnicodeFlag)
    {
        this.isUnicodeFlag = isUnicodeFlag;
    }

    /**
     * Gets the data source, or null if none is set.
     */
    public FontSource getDataSource()
    {
        return dataSource;
    }

    public boolean isEmbeddable()
    {
        // Requires setEmbedding to have been called, since the answer comes entirely from the
        // FontEmbedding object.
        return embedding.isPermitted();
    }

    private byte[] rawData;

    public byte[] getRawData()
    {
        return rawData;
    }

    public void setRawData(byte[] value)
    {
        rawData = value;
    }

    private short fsTypeFlags = 0;

    public short getFsType()
    {
        return fsTypeFlags;
    }

    public void setFsType(short value)
    {
        fsTypeFlags = value;
    }


    private java.lang.String buildFallbackName()
    {
        // Builds a 16-byte value whose first four bytes come from the family name's hash code and
        // the next four from the style, leaving the remaining eight at zero. It then formats that
        // value with GuidFactory in the D form and appends otf or ttf. The name is therefore
        // stable for the same family name, style and OpenType flag, and a null family name throws.
        byte[] data = new byte[16];

        MathUtil.copyInt32(getFamilyName().hashCode(), data, 0);
        MathUtil.copyInt32(getStyle(), data, 4);

        GuidFactory guid = new GuidFactory(data);
        java.lang.String guidFormat = guid.format("D");
        java.lang.String extension = isOpenTypeFlag ? "otf" : "ttf";

        return StringHelper.format("{0}.{1}", new Object[]{guidFormat, extension});
    }

    @Override
    public float getDescent(float fontSize)
    {
        // Scales the descent offset, not descentValue, to the given size through scale.
        return scale(getDescentOffset(), fontSize);
    }

    @Override
    public float getAscent(float fontSize)
    {
        // Same as getDescent, but for the ascent offset.
        return scale(getAscentOffset(), fontSize);
    }
}
