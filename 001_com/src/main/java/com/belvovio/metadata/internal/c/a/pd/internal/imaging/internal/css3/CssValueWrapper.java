/*
 * Wraps another CssValue under kind code 3 and delegates rendering, equality and hashing to it.
 * Two wrappers are equal when their inner values are equal, and a wrapper hashes like its inner
 * value. Because equals requires the other object to be a wrapper too, a wrapper never equals a
 * value that is not itself a wrapper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssValueWrapper extends CssValue {
    public CssValueWrapper(CssValue value) {
        super((short) 3);
        inner = value;
    }

    @Override
    public String toCssString() {
        return inner.toCssString();
    }

    @Override
    public void setText(String text) {
        // Changing the text is refused with code 9, the code the untyped values here use, rather
        // than 15.
        throw new CssException(9);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssValueWrapper)) return false;
        return isEqualTo((CssValue)obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other)
    {
        CssValueWrapper wrapper = (CssValueWrapper) other;
        return inner.equals(wrapper.inner);
    }

    @Override
    public int hashCode()
    {
        return inner.hashCode();
    }

    private final CssValue inner;
}
