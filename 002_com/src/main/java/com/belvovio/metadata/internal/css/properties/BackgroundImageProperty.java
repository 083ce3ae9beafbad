/*
 * Defines the non-inherited background-image property. Its only recognised keyword is "none",
 * which is also the default. The property reports a fixed name and id and exposes its keyword
 * table through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.core.runtime.system.internal.propertytypes.CssProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BackgroundImageProperty extends CssProperty
{

    /**
     * One table is shared by every instance. The static block below fills it once, when the class
     * is first loaded.
     */
    private static final KeywordMap<CssValue> backgroundImageValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "background-image";
    }

    @Override
    public int getId()
    {
        return 21;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return backgroundImageValues;
    }

    static
    {
        backgroundImageValues.add("none", CssKeywords.NONE);
    }

}
