/*
 * Describes the non-inherited background-attachment property to the NamedTypeReader base. It
 * supplies the name, the CodeType code, a default of the scroll value and a two-entry keyword
 * table, each through an overridden getter. The class holds no per-instance state, and every
 * instance shares the one static table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class BackgroundAttachmentProperty extends NamedTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "background-attachment";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.BackgroundAttachment;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        // The default is the same object stored under "scroll" in the table, so a value taken from
        // the table compares equal to it by reference.
        return CssValues.Colors.scroll;
    }

    /**
     * Java runs static initializers in source order, so this map is created before the static
     * block below fills it; getLookupTable returns this same instance.
     */
    private static final KeywordMap<CssValue> attachmentKeywords = new KeywordMap<CssValue>();

    static {
        attachmentKeywords.put("fixed", CssValues.Colors.fixed);
        attachmentKeywords.put("scroll", CssValues.Colors.scroll);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return attachmentKeywords;
    }
}
