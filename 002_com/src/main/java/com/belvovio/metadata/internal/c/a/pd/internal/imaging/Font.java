package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ObjectCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FloatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.FloatComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * Represents font.
 */
@SerializableAttribute
public final class Font {

    /**
     * Assigned only through initialize, which checks name and size first.
     */
    private int characterSet;
    private float size;
    private int style;
    private int unit;
    private String name;

    private Font() {
    }

    /**
     * Initializes a new instance of the Font class.
     * @param prototype The font.
     * @param newStyle The font style.
     */
    public Font(Font prototype, int newStyle) {
        if (prototype == null) {
            throw new ArgumentNullException("prototype");
        }

        // Copies name, size, character set and unit from the prototype; only the style is
        // replaced.
        initialize(prototype.name, prototype.size, prototype.characterSet, prototype.unit, newStyle);
    }

    /**
     * Initializes a new font instance based on the given name and size.
     * @param name The name.
     * @param size The size.
     */
    public Font(String name, float size) {
        // Uses character set 1, unit 3 and no style bits, like the other short constructors.
        initialize(name, size, 1, 3, 0);
    }

    /**
     * Initializes a new font instance based on the given name, size and the font style.
     * @param name The name.
     * @param size The size.
     * @param style The style.
     */
    public Font(String name, float size, int style) {
        initialize(name, size, 1, 3, style);
    }

    /**
     * Initializes a new font instance based on the given name, size and unit.
     * @param name The name.
     * @param size The size.
     * @param unit The unit.
     */
    public static Font makeFontWithGraphUnit(String name, float size, int unit) {
        // Built with the default unit first, then reinitialized with the given unit; name and size
        // are checked twice.
        Font font = new Font(name, size);
        font.initialize(name, size, 1, unit, 0);
        return font;
    }

    /**
     * Initializes a new instance of the Font class.
     * @param name Name of font.
     * @param size The size.
     * @param style The style.
     * @param unit The unit.
     * @param characterSet The character set.
     */
    public Font(String name, float size, int style, int unit, int characterSet) {
        // initialize takes character set, unit and style in a different order from this
        // constructor's parameters.
        initialize(name, size, characterSet, unit, style);
    }

    /**
     * Initializes a new font instance based on the given name, size, the fontstyle and unit.
     * @param name The name.
     * @param size The size.
     * @param style The style.
     * @param unit The unit.
     */
    public Font(String name, float size, int style, int unit) {
        initialize(name, size, 1, unit, style);
    }

    /**
     * Gets a value that indicates whether this font is bold.
     */
    public boolean getBold() {
        // Style bits: 1 bold, 2 italic, 4 underline, 8 strikeout; for example style 5 is bold and
        // underlined.
        return (style & 1) != 0;
    }

    /**
     * Gets the char set.
     */
    public int getCharacterSet() {
        return characterSet;
    }

    /**
     * Gets a value that indicates whether this font is italic.
     */
    public boolean getItalic() {
        return (style & 2) != 0;
    }

    /**
     * Gets the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets a value that indicates whether this font is struck out.
     */
    public boolean getStrikeout() {
        return (style & 8) != 0;
    }

    /**
     * Gets a value that indicates whether this font is underlined.
     */
    public boolean getUnderline() {
        return (style & 4) != 0;
    }

    /**
     * Gets the style.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Gets the size.
     */
    public float getSize() {
        return size;
    }

    /**
     * Gets the unit.
     */
    public int getUnit() {
        return unit;
    }

    /**
     * Clones the Font .
     * @return Instance of cloned object
     */
    public Font deepClone() {
        return (Font) ObjectCloner.cloneObject(this);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        Font font = TypeHelper.tryCast(other, Font.class);
        if (font == null) {
            return false;
        }

        // Size is compared through FloatComparer rather than with ==; the name comparison goes
        // through StringUtils.equals.
        return font.characterSet == characterSet &&
            StringUtils.equals(font.name, name) &&
            FloatComparer.areEqual(font.size, size) &&
            font.style == style &&
            font.unit == unit;
    }

    @Override
    public int hashCode() {
        // Relies on name being non-null, which initialize enforces for every public constructor.
        return ((characterSet * 0x1010101)
            ^ (style * 0xfffffff)
            ^ (unit * 0x1fffffff)
            ^ FloatUtils.getHashCode(size))
            ^ name.hashCode();
    }

    /**
     * Returns a human-readable string that represents this instance.
     * @return The string that represents this instance.
     */
    @Override
    public String toString() {
        return StringUtils.format(CultureConverter.getCulture(),
            "[Font details: Name={0}, Size={1}, Units={2}, CharSet={3}, Style={4}",
            new Object[]{name, size, unit, characterSet, style});
    }

    private void initialize(String name, float size, int charSet, int unit, int style) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // Rejects NaN, infinities, zero and negative sizes; the error names the argument "emSize".
        if (FloatUtils.isNaN(size) || FloatUtils.isInfinity(size) || size <= 0) {
            throw new ArgumentOutOfRangeException("emSize",
                "The font size is incorrect. Must be valid positive number and not infinity.");
        }

        // Nothing is assigned until both checks pass.
        this.characterSet = charSet;
        this.unit = unit;
        this.style = style;
        this.size = size;
        this.name = name;
    }
}
