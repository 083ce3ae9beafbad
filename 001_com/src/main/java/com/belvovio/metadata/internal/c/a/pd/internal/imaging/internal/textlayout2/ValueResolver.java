/*
 * Supplies tag values from a RuleSet's style resolver rather than from a directory. A CodeType is
 * turned into an index with getIndexByNode, and the value is then looked up by property name at
 * that index. The four getters each wrap one such value with FlagFill.create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TagValidationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.FlagFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.RuleSet;

class ValueResolver extends TagValidationBase {
    private final String tagName;
    private final StyleResolver reader;

    ValueResolver(RuleSet source) {
        this(source, null);
    }

    /**
     * Casts the RuleSet's resolver to StyleResolver, so a resolver of another type throws
     * ClassCastException here. tagName is null when the object is built through the one-argument
     * constructor.
     */
    ValueResolver(RuleSet source, String tagName) {
        this.tagName = tagName;
        reader = (StyleResolver) source.getStyleResolver();
    }

    public FlagFill initValidators() {
        return FlagFill.create(getValue(CodeType.Item166));
    }

    public FlagFill getSecondaryValue() {
        return FlagFill.create(getValue(CodeType.Item165));
    }

    public FlagFill getTertiaryValue() {
        return FlagFill.create(getValue(CodeType.Item163));
    }

    public FlagFill getQuaternaryValue() {
        return FlagFill.create(getValue(CodeType.Item164));
    }

    @Override
    public CssValue getValue(CodeType code) {
        int index = reader.getIndexByNode(code);
        return reader.resolvePropertyByName(tagName, index);
    }

    /**
     * Resolves the same index as getValue, but looks it up under the format argument in place of
     * tagName.
     */
    @Override
    public CssValue getFormattedValue(CodeType code, String format) {
        int index = reader.getIndexByNode(code);
        return reader.resolvePropertyByName(format, index);
    }
}
