/*
 * Holds a single text value as either an identifier, with kind code 21, or a string, with kind
 * code 23, depending on which factory is used. Both getStringValue and toCssString return the text
 * unchanged, so a string value renders without surrounding quotes. Equality requires
 * KeyParser.sameType to accept both kind codes and the texts to match under
 * StringHelper.equalsNullSafe.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssIdent extends AbstractTypedValue {
    public CssIdent(String value) {
        this(value, (short) 21);
        this.value = value;
    }

    public CssIdent(String value, short typeCode) {
        super(typeCode);
        this.value = value;
    }

    public static CssIdent ofIdent(String value) {
        return new CssIdent(value);
    }

    public static CssIdent ofString(String value) {
        return new CssIdent(value, (short) 23);

    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String toCssString() {
        return value;
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssIdent)) return false;
        return isEqualTo((CssValue) obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other) {
        CssIdent otherIdent = (CssIdent) other;
        return KeyParser.sameType(getTypeCode(), otherIdent.getTypeCode()) && StringHelper.equalsNullSafe(value, otherIdent.value);
    }

    @Override
    public int hashCode() {
        // The hash reads value directly, so it needs a non-null value.
        return super.hashCode() | value.hashCode();
    }

    private String value;
}
