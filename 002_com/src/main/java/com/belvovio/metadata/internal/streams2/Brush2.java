/*
 * Holds the attributes of a font (name, size, style bits, unit and character set), which one
 * shared initializer checks and that no setter can change afterwards. Value equality and the hash
 * cover all five fields, and toString formats them with the current culture.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.numerics.FloatEquality;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.FloatHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.graphics.imaging.system.ApiMarker;

@ApiMarker
public final class Brush2 {
    /**
     * Starts as the empty string so the private no-argument constructor still leaves a non-null
     * name, which hashCode dereferences directly.
     */
    private String name = StringHelper.empty;
    private float size;
    private int characterSet;
    private int style;
    private int unit;

    private Brush2() {
    }

    /**
     * Defaults are character set 1, unit 3 and style 0, which is neither bold nor italic.
     */
    public Brush2(String name, float size) {
        this.init(name, size, 1, 3, 0);
    }

    public Brush2(String name, float size, int style) {
        this.init(name, size, 1, 3, style);
    }

    /**
     * The parameters arrive as style, unit, characterSet, but init takes characterSet, unit,
     * style, so the call reorders them.
     */
    public Brush2(String name, float size, int style, int unit, int characterSet) {
        this.init(name, size, characterSet, unit, style);
    }

    public Brush2(String name, float size, int style, int unit) {
        this.init(name, size, 1, unit, style);
    }

    /**
     * Bit value 1 of style marks bold and bit value 2 marks italic, so a style of 3 reports both.
     */
    public boolean getBold() {
        return (this.style & 1) != 0;
    }

    public int getCharacterSet() {
        return this.characterSet;
    }

    public boolean getItalic() {
        return (this.style & 2) != 0;
    }

    public String getName() {
        return this.name;
    }

    public int getStyle() {
        return this.style;
    }

    public float getSize() {
        return this.size;
    }

    public int getUnit() {
        return this.unit;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Brush2)) {
            return false;
        }
        Brush2 castedObj = (Brush2) obj;
        // Size goes through FloatEquality rather than ==, and the name uses an ordinal string
        // comparison.
        return castedObj.characterSet == this.characterSet && castedObj.style == this.style
                && castedObj.unit == this.unit && FloatEquality.equal(castedObj.size, this.size)
                && StringHelper.equalsOrdinal(castedObj.name, this.name);
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order, multiplying the running value by 397 and XOR-ing in
        // the next field, so the same values in different fields give different hashes.
        return (((this.characterSet * 397 ^ FloatHelper.hashOf(this.size)) * 397 ^ this.style) * 397 ^ this.unit) * 397 ^ this.name.hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo2.getCurrent(), "[Font details: Name={0}, Size={1}, Units={2}, CharSet={3}, Style={4}", new Object[]{this.name, this.size, this.unit, this.characterSet, this.style});
    }

    /**
     * Checks everything before assigning, so a rejected call leaves the fields untouched. A null
     * name throws ArgumentNullException. A size that is NaN, infinite, zero or negative throws
     * ArgumentException2 for emSize: 0.0F or -12F fails, while 0.5F passes.
     */
    private void init(String name, float size, int characterSet, int unit, int style) {
        if (name == null) {
            throw new ArgumentNullException("name");
        } else if (!(FloatHelper.isNaN(size) || FloatHelper.isInfinite(size) || (size <= 0.0F))) {
            this.characterSet = characterSet;
            this.unit = unit;
            this.style = style;
            this.size = size;
            this.name = name;
        } else {
            throw new ArgumentException2("emSize", "The font size is incorrect. Must be valid positive number and not infinity.");
        }
    }
}
