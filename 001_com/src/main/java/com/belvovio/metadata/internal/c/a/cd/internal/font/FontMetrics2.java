/*
 * Collects the measurements of one font (size, width, leading, descent, x-height, average and
 * space width, type value, bounds) from one of two origins. The first is a Font2 object, whose
 * values are read directly; the second is a SoftFont header, whose values are scaled from header
 * units. For soft fonts of family kind 4, the constructor sets only the type and monospace flags,
 * and applyScale later fills in the sizes for a requested size. copy rebuilds a new instance from
 * the same origin, then carries over scaling, sign and extra fields; negate flips the sign of five
 * size values. measureWidth hands the metrics to one shared static TextMeasurer, and equals and
 * hashCode cover the same sixteen fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.FontEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.fontformat.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.fontformat.FontFamilyKind;
import com.belvovio.metadata.internal.c.a.cd.internal.fontformat.SoftFont;
import com.belvovio.metadata.internal.c.a.cd.internal.fontformat.TrueTypeFontHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.measure.TextMeasurer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;

public class FontMetrics2 {
    /**
     * Multiplier applied to the space width of Font2 sources whose size is 4 or less.
     */
    private static final float spaceScale = 1.04894f;
    /**
     * Set only by the Font2 constructor; copy uses it when the object is not soft-font based.
     */
    private Font2 source;
    private SoftFont softFont;
    private String name;
    private float size;
    /**
     * Set by the soft-font constructor (equal to size for kinds 0 and 1) and by applyScale; the
     * Font2 constructor leaves it at 0.
     */
    private float emSize;
    private float width;
    private float leading;
    private float descent;

    /// <summary>
    /// Type of font.
    /// </summary>
    private int fontType;
    /// <summary>
    /// Encoding info.
    /// </summary>
    private FontEncoding encoding;

    /// <summary>
    /// True if font is monospace.
    /// </summary>
    private boolean monospaced;
    /**
     * Set only on the soft-font path; it stays 0 for Font2 sources.
     */
    private float xHeight;

    /// <summary>
    /// Average characters width.
    /// </summary>
    private float avgWidth = 10f;

    /// <summary>
    /// Width of the space character.
    /// </summary>
    private float spaceWidth;

    /// <summary>
    /// Specifies if font is bold or normal.
    /// </summary>
    private boolean bold;

    /// <summary>
    /// True if it is created from a soft font.
    /// </summary>
    private boolean fromDrawFont;

    /**
     * Created as a BrushImage built from three zero shorts in initDefaults, and deep-cloned by
     * copy.
     */
    private BrushImage boundsMin;

    private BrushImage boundsMax;

    /**
     * Not derived from either font origin; only setSlant and copy change it.
     */
    private float slant = 0f;
    /**
     * Reset to 0 by initDefaults; it is stored, copied and compared but not interpreted here.
     */
    private int flags;

    //object used for text width calculations
    private static TextMeasurer measurer = new TextMeasurer();

    /**
     * Reads every metric directly from the given Font2; softFont stays null and fromDrawFont
     * false, so copy later takes the Font2 branch.
     */
    public FontMetrics2(Font2 source) {
        initDefaults();

        this.source = source;
        this.name = source.getName();
        this.size = source.getSize();
        this.width = source.getWidth();
        this.leading = source.getLeading();
        this.descent = source.getDescent();
        this.fontType = source.getFontType();
        this.spaceWidth = source.getCharWidth(' ');
        // Example: size 4 and a space width of 1.0 give 1.04894, while size 4.5 keeps 1.0.
        if (this.size <= 4f) {
            this.spaceWidth *= spaceScale;
        }

        // A font counts as monospaced when its name contains any of these three substrings; any
        // other name leaves the flag false.
        if (StringHelper.indexOf(this.name, "Courier") != -1
                || StringHelper.indexOf(this.name, "Letter Gothic") != -1
                || StringHelper.indexOf(this.name, "Line Printer") != -1) {
            this.monospaced = true;
        }

    }

    /**
     * Uses the header's font name and falls back to the soft font's own name when the header gives
     * null.
     */
    public FontMetrics2(SoftFont softFont) {
        this.initDefaults();
        this.fromDrawFont = true;
        this.softFont = softFont;
        this.name = this.softFont.getHeader().getFontName();
        if (this.name == null) {
            this.name = this.softFont.getName();
        }

        // Kinds 0 and 1 derive all sizes here, from header values divided by 4 and multiplied by a
        // factor; kind 4 sizes wait for applyScale; any other kind sets nothing beyond the name
        // and the defaults.
        if (this.softFont.getHeader().getFamilyKind() == 0 || this.softFont.getHeader().getFamilyKind() == 1) {
            float factor = 1f;
            // The factor is 0.24 when the point size exceeds the cell height, else 1; for kind 1
            // the next step replaces it with a factor taken from the bitmap header's resolution.
            if (this.softFont.getHeader().getPointSize() > this.softFont.getHeader().getCellHeight()) {
                factor = 0.24f;
            }

            if (EnumExtensions.equals(FontFamilyKind.class, this.softFont.getHeader().getFamilyKind(), FontFamilyKind.class, 1L)) {
                factor = ArgumentValidator.getResolutionFactor(((BitmapFontHeader) this.softFont.getHeader()).getResolution());
            }

            // Example with factor 1: point size 48 gives size 12, and baseline 40 with cell height
            // 50 gives leading 10 and descent 2.5.
            this.size = factor * this.softFont.getHeader().getPointSize() / 4f;
            this.emSize = this.size;
            this.width = factor * this.softFont.getHeader().getWidth() / 4f;
            this.leading = factor * this.softFont.getHeader().getBaseline() / 4f;
            this.descent = factor * (this.softFont.getHeader().getCellHeight() - this.softFont.getHeader().getBaseline()) / 4f;
            // A zero weight leaves fontType unchanged; a weight of 10 or more ORs in 1, and a
            // lower weight ORs in 0, which changes nothing.
            if (this.softFont.getHeader().getWeight() != 0) {
                this.fontType |= this.softFont.getHeader().getWeight() >= 10 ? 1 : 0;
            }

            this.monospaced = this.softFont.getHeader().isMonospaced();
            this.xHeight = factor * this.softFont.getHeader().getXHeight() / 4f;
            this.avgWidth = factor * this.softFont.getHeader().getAverageWidth() / 4f;
            this.spaceWidth = this.avgWidth;
            // Monospaced fonts use the x-height as space width, and a zero size is replaced by
            // avgWidth times 1.72; for example, a scaled average width of 5 gives size 8.6.
            if (this.monospaced) {
                this.spaceWidth = this.xHeight;
                if (this.size == 0f) {
                    this.size = this.avgWidth * 1.72f;
                }
            }
        } else if (this.softFont.getHeader().getFamilyKind() == 4) {
            // A type code of 0 leaves fontType at its default 0; a code of 1 or 2 sets it to 2,
            // and any other code sets it to 0.
            if (this.softFont.getHeader().getTypeCode() != 0) {
                if (this.softFont.getHeader().getTypeCode() == 1 || this.softFont.getHeader().getTypeCode() == 2) {
                    this.fontType = 2;
                } else {
                    this.fontType = 0;
                }
            }

            // Kind 4 uses a lower weight threshold than kinds 0 and 1: above 7 rather than 10 or
            // more.
            if (this.softFont.getHeader().getWeight() != 0) {
                this.fontType |= this.softFont.getHeader().getWeight() > 7 ? 1 : 0;
            }

            this.monospaced = this.softFont.getHeader().isMonospaced();
        }
    }

    /**
     * Does nothing unless the metrics came from a kind 4 soft font; Font2 sources and kinds 0 and
     * 1 keep their constructor values.
     */
    public void applyScale(float size) {
        if (this.fromDrawFont && this.softFont != null && EnumExtensions.equals(FontFamilyKind.class, this.softFont.getHeader().getFamilyKind(), FontFamilyKind.class, 4L)) {
            this.size = size;
            float ratio = ArgumentValidator.getSizeRatio(((TrueTypeFontHeader) this.softFont.getHeader()).getUnitsPerEm(), size);
            // Example: 1024 units per em gives factor 2, so size 10 yields emSize 20 and every
            // header value below is multiplied by ratio times 2; 2048 units per em gives factor 1.
            float factor = 2048f / ((TrueTypeFontHeader) this.softFont.getHeader()).getUnitsPerEm();
            this.emSize = size * factor;
            this.width = this.softFont.getHeader().getWidth() * ratio * factor;
            this.leading = this.softFont.getHeader().getAscent() * ratio * factor;
            this.descent = (this.softFont.getHeader().getCellHeight() - this.softFont.getHeader().getAscent()) * ratio * factor;
            this.xHeight = this.softFont.getHeader().getXHeight() * ratio * factor;
            this.avgWidth = this.softFont.getHeader().getAverageWidth() * ratio * factor;
            // Space width follows the same rule as for kinds 0 and 1: the average width, or the
            // x-height when monospaced.
            this.spaceWidth = this.avgWidth;
            if (this.monospaced) {
                this.spaceWidth = this.xHeight;
            }
        }
    }

    /// <summary>
    /// Measures the width of the text.
    /// </summary>
    /// <param name="str">Text.</param>
    /// <returns>Text width.</returns>
    public float measureWidth(String str) {
        // The shared static measurer receives these metrics on each call, so the result depends on
        // the current field values, including any scaling or negation.
        return measurer.measure(str, this).getWidth();
    }

    public FontMetrics2 copy() {
        // The copy is rebuilt through a constructor rather than field by field, so values changed
        // through setters (width, encoding, monospace and others) return to what the origin
        // provides, except the fields assigned explicitly below.
        FontMetrics2 copy = null;
        // Only objects with fromDrawFont true take this branch; a soft font attached later through
        // setSoftFont to a Font2-based object does not count.
        if (this.softFont != null && this.fromDrawFont) {
            copy = new FontMetrics2(this.softFont);
            // size and emSize are copied so that any scaling applied earlier is kept, but the
            // other applyScale results are not copied. The size magnitude is copied, so negate
            // below restores its sign.
            copy.size = Math.abs(this.size);
            copy.emSize = this.emSize;
            if (this.softFont.getHeader().getFamilyKind() == 0 || this.softFont.getHeader().getFamilyKind() == 1) {
                // For kinds 0 and 1 the copy keeps the bold bit that the constructor derived from
                // the weight, as the original has it.
                copy.fontType = this.fontType;
            }
        } else {
            // With neither origin available the copy cannot be rebuilt, so it fails with
            // SystemException.
            if (this.source == null) {
                throw new SystemException("Font has to contain DrFont or SoftFont instance.");
            }
            copy = new FontMetrics2(this.source);
        }

        // A negative size means negate had been applied. The copy rebuilds positive values, so
        // negate is applied again.
        if (this.size < 0f) {
            copy.negate();
        }

        // Bounds are deep-cloned so the copy does not share them with the original; initDefaults
        // creates both in every constructor.
        copy.boundsMin = (BrushImage) this.boundsMin.deepClone();
        copy.boundsMax = (BrushImage) this.boundsMax.deepClone();
        copy.slant = this.slant;
        copy.flags = this.flags;
        copy.bold = this.bold;
        return copy;
    }

    public final SoftFont getSoftFont() {
        return softFont;
    }

    public final void setSoftFont(SoftFont value) {
        softFont = value;
    }

    /**
     * Only size, spaceWidth, leading, descent and width change sign; emSize, xHeight and avgWidth
     * keep theirs. Calling it twice restores the values: size 12 becomes -12 and then 12 again.
     */
    public void negate() {
        this.size = -this.size;
        this.spaceWidth = -this.spaceWidth;
        this.leading = -this.leading;
        this.descent = -this.descent;
        this.width = -this.width;
    }

    /**
     * Runs first in both constructors, so the bounds exist before any other setup and copy can
     * clone them.
     */
    private void initDefaults() {
        this.boundsMin = new BrushImage((short) 0, (short) 0, (short) 0);
        this.boundsMax = new BrushImage((short) 0, (short) 0, (short) 0);
        this.flags = 0;
    }

    public Font2 getSource() {
        return this.source;
    }

    /**
     * A fontType of 2 or 3 counts as composite; isFixedType is true for 1 or 3, so a value of 3
     * satisfies both.
     */
    public boolean isComposite() {
        return this.fontType > 1;
    }

    public boolean isFixedType() {
        return this.fontType == 1 || this.fontType == 3;
    }

    public String getName() {
        return name;
    }

    public float getSize() {
        return size;
    }

    /**
     * copy reads a negative size as a sign that negate was applied and negates the rebuilt copy.
     */
    public void setSize(float value) {
        size = value;
    }

    public float getEmSize() {
        return this.emSize;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float aWidth) {
        this.width = aWidth;
    }

    public float getLeading() {
        return this.leading;
    }

    public void setLeading(float aLeading) {
        this.leading = aLeading;
    }

    public float getDescent() {
        return this.descent;
    }

    public void setDescent(float aDescent) {
        this.descent = aDescent;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int value) {
        fontType = value;
    }

    public boolean isFromDrawFont() {
        return fromDrawFont;
    }

    public SoftFont getSourceFont() {
        return softFont;
    }

    public FontEncoding getEncoding() {
        return this.encoding;
    }

    public void setEncoding(FontEncoding value) {
        this.encoding = value;
    }

    public boolean isMonospaced() {
        return monospaced;
    }

    public void setMonospaced(boolean aMonospaced) {
        this.monospaced = aMonospaced;
    }

    public float getXHeight() {
        return xHeight;
    }

    public void setXHeight(float aXHeight) {
        this.xHeight = aXHeight;
    }

    public float getAvgWidth() {
        return avgWidth;
    }

    public void setAvgWidth(float aAvgWidth) {
        this.avgWidth = aAvgWidth;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean aBold) {
        this.bold = aBold;
    }

    public float getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(float aSpaceWidth) {
        this.spaceWidth = aSpaceWidth;
    }

    public BrushImage getBoundsMin() {
        return boundsMin;
    }

    public void setBoundsMin(BrushImage aBoundsMin) {
        this.boundsMin = aBoundsMin;
    }

    public BrushImage getBoundsMax() {
        return boundsMax;
    }

    public void setBoundsMax(BrushImage aBoundsMax) {
        this.boundsMax = aBoundsMax;
    }

    public float getSlant() {
        return slant;
    }

    public void setSlant(float aSlant) {
        this.slant = aSlant;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int aFlags) {
        this.flags = aFlags;
    }

    /**
     * Returns the same field as getSource; likewise, getSourceFont and getSoftFont both return the
     * soft font.
     */
    public final Font2 getSourceData() {
        return this.source;
    }

    @Override
    public int hashCode() {
        // Combines the same sixteen fields that equals compares, each float through the same
        // byte-to-int conversion, so equal objects hash alike; source, softFont, emSize and
        // encoding take part in neither method.
        final int prime = 31;
        int result = 1;
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.leading)));
        result = prime * result + ((this.boundsMin == null) ? 0 : this.boundsMin.hashCode());
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.descent)));
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.width)));
        // Booleans contribute 1231 or 1237, the values Boolean.hashCode uses.
        result = prime * result + (this.monospaced ? 1231 : 1237);
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.boundsMax == null) ? 0 : this.boundsMax.hashCode());
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.slant)));
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.avgWidth)));
        result = prime * result + EnumExtensions.getHashCode_Int32(this.flags);
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.size)));
        result = prime * result + (this.fromDrawFont ? 1231 : 1237);
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.spaceWidth)));
        result = prime * result + this.fontType;
        result = prime * result + (this.bold ? 1231 : 1237);
        result = prime * result + TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.xHeight)));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Objects whose types, as ObjectEquality reports them, differ are never equal.
        if (ObjectEquality.getType(this) != ObjectEquality.getType(obj)) {
            return false;
        }
        FontMetrics2 other = (FontMetrics2) obj;
        // Floats are compared through their converted integer form rather than directly, matching
        // how hashCode combines them.
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.leading))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.leading)))) {
            return false;
        }
        if (this.boundsMin == null) {
            if (other.boundsMin != null) {
                return false;
            }
        } else if (!this.boundsMin.equals(other.boundsMin)) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.descent))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.descent)))) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.width))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.width)))) {
            return false;
        }
        if (this.monospaced != other.monospaced) {
            return false;
        }
        // A null name matches only another null name; otherwise StringHelper decides.
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!StringHelper.areEqual(this.name, other.name)) {
            return false;
        }
        if (this.boundsMax == null) {
            if (other.boundsMax != null) {
                return false;
            }
        } else if (!this.boundsMax.equals(other.boundsMax)) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.slant))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.slant)))) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.avgWidth))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.avgWidth)))) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.size))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.size)))) {
            return false;
        }
        if (this.fromDrawFont != other.fromDrawFont) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.spaceWidth))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.spaceWidth)))) {
            return false;
        }
        if (this.fontType != other.fontType) {
            return false;
        }
        if (this.bold != other.bold) {
            return false;
        }
        if (TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(this.xHeight))) != TypeConverter.castToInt32(ByteConverter.toInt32(TypeConverter.getBytes(other.xHeight)))) {
            return false;
        }
        return true;
    }
}
