/*
 * Splits the columns shorthand into column-width and column-count by position. A token without
 * arguments is written whole as column-width, and column-count is not written. Otherwise the first
 * component becomes the width and the second the count. Order matters: "12em 3" gives width 12em
 * and count 3, while "3 12em" writes 3 as the width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;

public class ColumnsProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "columns";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.Columns;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver styleResolver,
            CssDeclarationList cssDeclarationList, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken cssToken, boolean important) {
        // A single value takes this branch, so only column-width receives it.
        if (cssToken.getArguments() == null) {
            writeValue(cssDeclarationList, "column-width", cssToken, important);
            return;
        }
        ElementList components = ComponentValues.getComponents(cssToken);
        // The code assumes at least two components. Any component after the second is never
        // written.
        writeValue(cssDeclarationList, "column-width", (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken) components.get_Item(0), important);
        writeValue(cssDeclarationList, "column-count", (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken) components.get_Item(1), important);
    }
}
