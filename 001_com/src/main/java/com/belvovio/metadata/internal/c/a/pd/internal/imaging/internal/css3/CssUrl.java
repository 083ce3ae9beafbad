/*
 * Holds a URL text with kind code 22, rendering it as url( followed by the text unchanged and a
 * closing parenthesis, with no quoting or escaping added. getStringValue returns the bare text
 * without the url() wrapper, so images/a.png renders as url(images/a.png) but reads back as
 * images/a.png.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssUrl extends AbstractTypedValue {
    public CssUrl(String url) {
        super((short) 22);
        this.url = url;
    }

    @Override
    public String toCssString() {
        return StringHelper.concatObjects(new Object[]{"url(", url, Character.valueOf(')')});
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public String getStringValue() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssUrl)) return false;
        return isEqualTo((CssValue) obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other) {
        CssUrl otherUrl = (CssUrl) other;
        return KeyParser.sameType(getTypeCode(), otherUrl.getTypeCode()) && StringHelper.equalsNullSafe(url, otherUrl.url);
    }

    @Override
    public int hashCode() {
        // The hash reads url directly, so a CssUrl built with a null url throws
        // NullPointerException here.
        return super.hashCode() | url.hashCode();
    }

    private final String url;
}
