/*
 * Expands the outline shorthand into outline-color, outline-style and outline-width declarations.
 * It borrows the keyword maps of the three longhand properties from the environment and splits the
 * value chain into separate terms. Each term is then sorted into every longhand list it could
 * belong to: by term type alone, or for type 35 terms by looking the normalized name up in each
 * map. The three lists are handed to addLonghand in color, style, width order, each carrying the
 * shorthand's important flag.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.css.selectors.AbstractTerm;
import com.belvovio.metadata.internal.css.selectors.DeclarationList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import java.util.Iterator;

public class OutlineProperty extends ShorthandPropertyBase {
    @Override
    public String getName() {
        return "outline";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OUTLINE;
    }

    @Override
    public void expand(CssEnvironment environment, DeclarationList declarations, ValueNode valueNode, boolean important) {
        // The longhand property objects must already be registered in the environment. Their value
        // maps decide which names count for which longhand, and the casts assume each object has
        // the stated base type.
        ColorMap<CssValue> colors = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.OUTLINE_COLOR)).getValueMap();
        ColorMap<CssValue> styles = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.OUTLINE_STYLE)).getValueMap();
        ColorMap<CssValue> widths = ((CssPropertyBase) environment.getProperty(CssPropertyCode.OUTLINE_WIDTH)).getValueMap();

        ObjectList colorNodes = new ObjectList();
        ObjectList styleNodes = new ObjectList();
        ObjectList widthNodes = new ObjectList();

        // unlinkAll breaks the chain into separate terms, so each term can be added to several
        // lists independently.
        Iterator<ValueNode> iterator = AbstractTerm.unlinkAll(valueNode).getEnumerator();

        // Sort each term into the longhand lists it can belong to
        while (iterator.hasNext()) {
            ValueNode term = iterator.next();

            switch (term.getTermType()) {
                // Type 12 terms are added to all three lists, so every longhand receives them.
                case 12:
                    colorNodes.addItem(term);
                    styleNodes.addItem(term);
                    widthNodes.addItem(term);
                    break;

                // Type 27 terms can only be colors.
                case 27:
                    colorNodes.addItem(term);
                    break;

                // Types 13 through 23 are width-only. Such a term never reaches the color or style
                // list.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    widthNodes.addItem(term);
                    break;

                case 35:
                    // The name is normalized once and reused for every map lookup below.
                    final String name = StringHelper.normalize(term.getIdentifier());
                    if ("invert".equals(name)) {
                        colorNodes.addItem(term);
                    }
                    // The lookups are independent, so a name found in several maps joins each
                    // matching list. For example, dotted appears in the style map shown for
                    // outline-style and goes to the style list, while thick goes to the width
                    // list.
                    if (colors.get(name) != null) {
                        colorNodes.addItem(term);
                    }
                    if (styles.get(name) != null) {
                        styleNodes.addItem(term);
                    }
                    if (widths.get(name) != null) {
                        widthNodes.addItem(term);
                    }
                    // A name that matches nothing is dropped without error, as is any term whose
                    // type has no case in this switch.
                    break;
            }
        }

        // All three longhands are emitted in this fixed order whether or not their list received
        // any terms.
        addLonghand(declarations, "outline-color", colorNodes, important);
        addLonghand(declarations, "outline-style", styleNodes, important);
        addLonghand(declarations, "outline-width", widthNodes, important);
    }
}
