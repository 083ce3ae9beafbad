/*
 * Expands the border-width shorthand into its four per-side longhands. The token is split into
 * component values, padded up to four by repeating earlier entries, and rejected if more than four
 * remain. Each side is then written to the declaration list with the shorthand's important flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class BorderWidthProperty extends PropertyWriterBase
{
    @Override
    public String getTypeName() {
        return "border-width";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.BorderWidth;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public void writeProperty(final StyleResolver resolver, final CssDeclarationList writer, final CssToken token, final boolean important) {
        final ElementList values = ComponentValues.parse(token);
        final int size = values.size();
        // Expand one to three given values to all four sides
        switch (size) {
            case 1: {
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            }
            case 2: {
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            }
            case 3: {
                values.addItem(values.get_Item(1));
                break;
            }
        }
        // Five or more values cannot be mapped to sides. The exception is built from the fifth
        // value, at index 4.
        if (values.size() > 4) {
            throw createInvalidValueException((CssToken)values.get_Item(4));
        }
        // Sides are written top, right, bottom, left, matching indices 0 to 3 as arranged by the
        // padding above.
        writer.add("border-top-width", (CssToken)values.get_Item(0), important);
        writer.add("border-right-width", (CssToken)values.get_Item(1), important);
        writer.add("border-bottom-width", (CssToken)values.get_Item(2), important);
        writer.add("border-left-width", (CssToken)values.get_Item(3), important);
    }
}
