/*
 * Expands the border-style shorthand into the four per-side style longhands. expand turns the
 * value into a list of component nodes and pads it to four entries by copying earlier ones. It
 * rejects a fifth entry, then adds entries 0 to 3 as the top, right, bottom and left styles with
 * the caller's important flag.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssCascadedProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssDeclarationSink;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNodeUtil;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.system.collections.Generic.IGenericList;

public class BorderStyleShorthand extends CssCascadedProperty {
    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationSink result, CssNode node, boolean _important) {
        IGenericList<CssNode> values = CssNodeUtil.toList(node);

        // Fill up to four values in top, right, bottom, left order
        switch (values.size()) {
            case 1:
                // One value fills every side: "dotted" becomes dotted for top, right, bottom and
                // left.
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;

            case 2:
                // Two values give [a, b, a, b], so "solid none" puts solid on top and bottom and
                // none on right and left.
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;

            case 3:
                // Three values give [a, b, c, b], with left copying right.
                values.addItem(values.get_Item(1));
                break;

            // Four values pass through unchanged; longer lists are caught just below.
            default:
                break;
        }

        // Padding happens only for one to three values, so a list longer than four arrived that
        // way, and its fifth node is reported.
        if (values.size() > 4) {
            throw unexpectedNode(values.get_Item(4));
        }

        result.add("border-top-style", values.get_Item(0), _important);
        result.add("border-right-style", values.get_Item(1), _important);
        result.add("border-bottom-style", values.get_Item(2), _important);
        result.add("border-left-style", values.get_Item(3), _important);
    }
}
