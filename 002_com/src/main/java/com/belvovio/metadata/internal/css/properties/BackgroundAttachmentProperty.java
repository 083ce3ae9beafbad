/*
 * Describes background-attachment as a keyword-only property for the keyword base class. It
 * accepts fixed or scroll, defaults to scroll and is not inherited. The base class reads the
 * static map returned by getKeywords to turn identifiers into shared CssValue constants.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class BackgroundAttachmentProperty
        extends CssKeywordProperty {
    /**
     * Filled once by the static block and shared by every instance; getKeywords hands out this
     * same map object, so an entry added anywhere is seen by all instances.
     */
    private static final KeywordMap<CssValue> attachmentKeywords = new KeywordMap<>();

    static {
        attachmentKeywords.add("fixed", CssKeywords.FIXED);
        attachmentKeywords.add("scroll", CssKeywords.SCROLL);
    }

    @Override
    public String getName() {
        return "background-attachment";
    }

    @Override
    public int getId() {
        return 18;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is one of the two registered keywords, so the default value can also be
        // produced from text.
        return CssKeywords.SCROLL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return attachmentKeywords;
    }
}
