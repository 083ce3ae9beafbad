/*
 * Represents a keyword taken from a CSS token, keeping the token's code and text, with kind code
 * 3. It renders as the token text, but equality and hashing use only the code, so two keywords
 * with the same code and different text are equal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssKeyword extends CssValue {
    public CssKeyword(CssToken token) {
        super((short) 3);
        // Code and text are copied out of the token, so the token itself is not kept.
        code = token.getCode();
        text = token.getText();
    }

    @Override
    public String toCssString() {
        return text;
    }

    @Override
    public void setText(String text) {
        throw new CssException(9);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssKeyword)) return false;
        return isEqualTo((CssValue)obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other)
    {
        return ((CssKeyword) other).code == code;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() ^ code;
    }

    private final short code;
    private final String text;
}
