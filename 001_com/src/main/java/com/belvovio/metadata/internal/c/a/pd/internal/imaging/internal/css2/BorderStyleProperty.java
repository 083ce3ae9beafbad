/*
 * Expands the border-style shorthand into the four per-side style declarations. writeProperty pads
 * the component list to four entries by repeating earlier ones and rejects a fifth. It then writes
 * top, right, bottom and left in that order, each carrying the shorthand's importance flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;

public class BorderStyleProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "border-style";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.BorderStyle;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver styleResolver, CssDeclarationList declarations, CssToken token, boolean isImportant) {
        final ElementList<CssToken> components = ComponentValues.getComponents(token);
        // Padding appends copies so that indexes 0 to 3 map to top, right, bottom and left; a list
        // that already has four or more entries is left unpadded.
        switch (components.size()) {
            case 1:
                // One value, e.g. [solid], becomes [solid, solid, solid, solid].
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                break;
            case 2:
                // Two values [solid, dotted] become [solid, dotted, solid, dotted], so bottom
                // repeats top and left repeats right.
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(1));
                break;
            case 3:
                // Three values [a, b, c] gain a copy of b, so left matches right.
                components.addItem(components.get_Item(1));
                break;
        }

        // This check runs after padding, so only input that already had five or more components
        // fails. The exception is built from the first surplus token.
        if (components.size() > 4) {
            throw createException(components.get_Item(4));
        }
        declarations.addDeclaration("border-top-style", components.get_Item(0), isImportant);
        declarations.addDeclaration("border-right-style", components.get_Item(1), isImportant);
        declarations.addDeclaration("border-bottom-style", components.get_Item(2), isImportant);
        declarations.addDeclaration("border-left-style", components.get_Item(3), isImportant);
    }
}
