/*
 * Represents a charset at-rule that holds one charset name and writes it back as CSS text when the
 * rule is serialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CharsetRuleBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

class CharsetRule extends CssRule implements CharsetRuleBase {
    private String charset;

    public CharsetRule(StyleSheet owner, ParentRule parent) {
        // Rule kind 2 is passed to the base rule, and the charset stays empty until setCharset is
        // called.
        super(owner, parent, (short)2);
        this.charset = StringHelper.empty;
    }

    @Override
    public String toCssText() {
        return StringHelper.format("@charset \"{0}\";", new Object[]{this.charset});
    }

    @Override
    public void setText(String value) {
        throw new NotImplementedException();
    }

    @Override
    public String getCharset() {
        return this.charset;
    }

    @Override
    public void setCharset(String value) {
        this.charset = value;
    }
}
