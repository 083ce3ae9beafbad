/*
 * Expands a single border shorthand value into the four per-side border properties. writeProperty
 * turns the incoming token into an element list once, then hands that same list and the same
 * importance flag to writeList for each side. The other overrides report the property's name, its
 * CodeType and that it is not an array type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class BorderProperty extends PropertyWriterBase
{
    // properties
    @Override
    public String getTypeName()
    {
        return "border";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.Border;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken value, boolean important)
    {
        // The list is built once and shared by all four writeList calls, so each side receives
        // identical components. Declarations are added in the order top, right, bottom, left, and
        // each one keeps the shorthand's important flag.
        ElementList elements = ComponentValues.toElementList(value);
        writeList(list, "border-top", elements, important);
        writeList(list, "border-right", elements, important);
        writeList(list, "border-bottom", elements, important);
        writeList(list, "border-left", elements, important);
    }
}
