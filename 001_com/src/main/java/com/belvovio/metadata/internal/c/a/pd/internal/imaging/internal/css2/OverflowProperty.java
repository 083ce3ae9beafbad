/*
 * Expands the overflow shorthand into overflow-x and overflow-y declarations. The value's tokens
 * are split apart and limited to two, and a single token is copied so that both longhands receive
 * a value. Each longhand is written with the shorthand's importance flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/**
 * overflow
 * Inherited value: no
 */
public class OverflowProperty extends PropertyWriterBase {
    @Override
    public String getName() {
        return "overflow";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.Overflow;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken token, boolean isImportant) {
        ElementList tokens = ComponentValues.detachSiblings(token);
        if (tokens.size() > 2) {
            // A third token makes the whole shorthand invalid, and the error names that third
            // token.
            throw invalidValue((CssToken) tokens.get_Item(2));
        }
        if (tokens.size() == 1) {
            // With one token the list becomes [a, a], so overflow: hidden sets both axes to
            // hidden; with two, overflow: hidden scroll gives x hidden and y scroll.
            tokens.addItem(tokens.get_Item(0));
        }
        declarations.writeValue("overflow-x", (CssToken) tokens.get_Item(0), isImportant);
        declarations.writeValue("overflow-y", (CssToken) tokens.get_Item(1), isImportant);
    }
}
