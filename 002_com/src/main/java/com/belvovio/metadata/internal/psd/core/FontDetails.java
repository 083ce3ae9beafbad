package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.psd.core.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.psd.core.internal.math.FloatComparer;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.FloatChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.system.ApiMirror;

/// <summary>
/// Encapsulates information about a TrueType font.
/// </summary>
@ApiMirror
public final class FontDetails {
    private int characterSet;
    private float size;
    private int style;
    private int unit;
    private String fontName;

    private FontDetails() {
    }

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="fontName">Name of font (family).</param>
    /// <param name="size">Size of font [in EM] units.</param>
    /// <param name="style">Style of font (i.e: Regular).</param>
    /// <param name="unit">Unit used to define size.</param>
    /// <param name="characterSet">Character set.</param>
    public FontDetails(String fontName, float size, int style, int unit, int characterSet) {
        // initialize takes its arguments as charSet, unit, style, which is a different order from
        // this constructor's parameters.
        initialize(fontName, size, characterSet, unit, style);
    }

    /// <summary>
    /// Constructor. The character set is 1.
    /// </summary>
    /// <param name="fontName">Name of font (family).</param>
    /// <param name="size">Size of font [in EM] units.</param>
    /// <param name="style">Style of font (i.e: Regular).</param>
    /// <param name="unit">Unit used to define size.</param>
    public FontDetails(String fontName, float size, int style, int unit) {
        initialize(fontName, size, 1, unit, style);
    }

    /// <summary>
    /// Gets a value indicating whether font is bold or not.
    /// </summary>
    /// <value>
    /// <c>true</c> if bold; otherwise, <c>false</c>.
    /// </value>
    public boolean getBold() {
        // Bit 1 of style marks bold and bit 2 marks italic; for example, style 3 reports both.
        return (this.style & 1) != 0;
    }

    /// <summary>
    /// Gets the character set.
    /// </summary>
    /// <value>
    /// The character set.
    /// </value>
    public int getCharacterSet() {
        return this.characterSet;
    }

    /// <summary>
    /// Gets a value indicating whether font is italic or not.
    /// </summary>
    /// <value>
    /// <c>true</c> if italic; otherwise, <c>false</c>.
    /// </value>
    public boolean getItalic() {
        return (this.style & 2) != 0;
    }

    /// <summary>
    /// Gets the name of the font.
    /// </summary>
    /// <value>
    /// The name.
    /// </value>
    public String getName() {
        return this.fontName;
    }

    /// <summary>
    /// Gets the style.
    /// </summary>
    /// <value>
    /// The style.
    /// </value>
    public int getStyle() {
        return this.style;
    }

    /// <summary>
    /// Gets the size in EM units of the font line.
    /// </summary>
    /// <value>
    /// The size of the font in EM units.
    /// </value>
    public float getSize() {
        return this.size;
    }

    /// <summary>
    /// Gets the unit.
    /// </summary>
    /// <value>
    /// The unit.
    /// </value>
    public int getUnit() {
        return this.unit;
    }

    /// <summary>
    /// Determines whether the specified <see cref="System.Object" />, is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="System.Object" /> to compare with this instance.</param>
    /// <returns>
    /// <c>true</c> if the specified <see cref="System.Object" /> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FontDetails)) {
            return false;
        }

        // This check always succeeds, because the instanceof test above already returned for
        // anything else.
        FontDetails font = ((obj instanceof FontDetails) ? (FontDetails) obj : (FontDetails) null);
        // Sizes are compared with FloatComparer instead of ==, but hashCode hashes the exact
        // float. Two sizes that compare equal can therefore give different hash codes.
        return font.characterSet == this.characterSet && StringFormatter.areEqual(font.getName(), this.fontName) && FloatComparer.areEqual(font.getSize(), this.size) && font.getStyle() == this.style && font.getUnit() == this.unit;
    }

    /// <summary>
    /// Returns a hash code for this instance.
    /// </summary>
    /// <returns>
    /// A 32-bit signed integer hash code.
    /// </returns>
    @Override
    public int hashCode() {
        // fontName is never null after construction, so calling hashCode on it here cannot fail.
        return this.characterSet * 16843009 ^ style * 268435455 ^ unit * 536870911 ^ FloatChecks.getHashCode((float) size) ^ fontName.hashCode();
    }

    /// <summary>
    /// Returns a <see cref="System.String" /> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String" /> that represents this instance.
    /// </returns>
    @Override
    public String toString() {
        return StringFormatter.format(CultureInfo.getFormatProvider(), "[Font details: Name={0}, Size={1}, Units={2}, CharSet={3}, Style={4}", new Object[]{this.fontName, Float.valueOf(this.size), Integer.valueOf(this.unit), Integer.valueOf(this.characterSet), Integer.valueOf(this.style)});
    }

    private void initialize(String name, float emSize, int charSet, int unit, int style) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // Rejects NaN, infinities, zero and negatives; for example, 0.5f passes and 0f throws.
        if (FloatChecks.isNaN(emSize) || FloatChecks.isInfinity(emSize) || emSize <= 0) {
            throw new ArgumentException("emSize", "The font size is incorrect. Must be valid positive number and not infinity.");
        }

        this.characterSet = charSet;
        this.unit = unit;
        this.style = style;
        this.size = emSize;
        this.fontName = name;
    }
}
