/*
 * Expands the margin shorthand into margin-top, margin-right, margin-bottom and margin-left
 * declarations. writeProperty repeats earlier components until four are present and fails on a
 * fifth. It then writes the four sides in clockwise order, each with the shorthand's importance
 * flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;

public class MarginProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "margin";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.Margin;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver styleResolver, CssDeclarationList declarations, CssToken token, boolean isImportant) {
        final ElementList<CssToken> components = ComponentValues.getComponents(token);
        // After this switch, entries 0 to 3 stand for top, right, bottom and left. Lists of four
        // or more entries fall through unchanged.
        switch (components.size()) {
            case 1:
                // A single value such as [auto] is copied three times, so every side gets it.
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                break;
            case 2:
                // For [10px, 20px] the list becomes [10px, 20px, 10px, 20px]: vertical sides share
                // the first value and horizontal sides the second.
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(1));
                break;
            case 3:
                // For [a, b, c], b is appended, so left mirrors right.
                components.addItem(components.get_Item(1));
                break;
        }

        // The check runs after padding, so only input that arrived with more than four values is
        // rejected, using the fifth token for the exception.
        if (components.size() > 4) {
            throw createException(components.get_Item(4));
        }
        declarations.addDeclaration("margin-top", components.get_Item(0), isImportant);
        declarations.addDeclaration("margin-right", components.get_Item(1), isImportant);
        declarations.addDeclaration("margin-bottom", components.get_Item(2), isImportant);
        declarations.addDeclaration("margin-left", components.get_Item(3), isImportant);
    }
}
