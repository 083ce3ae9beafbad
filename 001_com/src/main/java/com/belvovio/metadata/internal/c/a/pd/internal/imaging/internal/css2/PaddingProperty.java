/*
 * Expands the padding shorthand into its four side longhands. The tokens are split apart, extended
 * to four by copying ones already given, checked for excess, and then written in order top, right,
 * bottom, left. Each longhand carries the shorthand's importance flag. This method itself checks
 * no signs.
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
 * padding
 * Inherited value: no
 */
public class PaddingProperty extends PropertyWriterBase {

    @Override
    public String getName() {
        return "padding";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.Padding;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken token, boolean isImportant) {
        ElementList tokens = ComponentValues.detachSiblings(token);
        // Missing sides are copied from given ones: one token a gives [a, a, a, a], two tokens a b
        // give [a, b, a, b], and three tokens a b c give [a, b, c, b], so left mirrors right. Four
        // or more tokens are left as they are.
        switch (tokens.size()) {
            case 1:
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(0));
                break;
            case 2:
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(1));
                break;
            case 3:
                tokens.addItem(tokens.get_Item(1));
                break;
        }

        // After the expansion the list is four long unless more than four tokens were given, so
        // this rejects a fifth token and names it in the error.
        if (tokens.size() > 4) {
            throw invalidValue((CssToken) tokens.get_Item(4));
        }

        // The list order maps to the sides clockwise from the top: padding: 1px 2px 3px writes top
        // 1px, right 2px, bottom 3px and left 2px.
        declarations.writeValue("padding-top", (CssToken) tokens.get_Item(0), isImportant);
        declarations.writeValue("padding-right", (CssToken) tokens.get_Item(1), isImportant);
        declarations.writeValue("padding-bottom", (CssToken) tokens.get_Item(2), isImportant);
        declarations.writeValue("padding-left", (CssToken) tokens.get_Item(3), isImportant);
    }
}
