/*
 * Expands a pause shorthand into pause-before and pause-after. writeProperty splits the token into
 * its component list, accepts one or two components and passes them in order to writeValue under
 * the two longhand names. A third component aborts with an error built from that token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class PauseProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "pause";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Pause;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarZero;
    }

    @Override
    public void writeProperty(StyleResolver styles, CssDeclarationList declarations, CssToken token, boolean important) {
        ElementList list = ComponentValues.toList(token);

        // The error is built from the first surplus component, so for "1s 2s 3s" it is made from
        // the third token.
        if (list.size() > 2)
            throw createFromTypeCode((CssToken) list.get_Item(2));

        // A single value applies to both pause-before and pause-after
        if (list.size() == 1)
            list.addItem(list.get_Item(0));

        // With two components the first goes to pause-before and the second to pause-after. After
        // the single-value duplication above, the same token object is written to both.
        writeValue(declarations, "pause-before", (CssToken) list.get_Item(0), important);
        writeValue(declarations, "pause-after", (CssToken) list.get_Item(1), important);
    }
}
