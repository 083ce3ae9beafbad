/*
 * Defines the non-inherited left property, which defaults to auto and recognises only the keyword
 * "auto". Other values are left to the composite keyword parse it inherits.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class LeftProperty extends CompositeKeywordProperty
{

    /**
     * A single shared table, filled once in the static block, holding just one entry.
     */
    private static final KeywordMap<CssValue> leftValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "left";
    }

    @Override
    public int getId()
    {
        return 150;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is the same AUTO constant that "auto" parses to.
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return leftValues;
    }

    static
    {
        leftValues.add("auto", CssKeywords.AUTO);
    }

}
