/*
 * Splits one background declaration into five longhand declarations: attachment, color, image,
 * position and repeat. Each term is sorted into per-longhand lists, either by its node type or,
 * for type 35, by which longhand's keyword table holds its lowercased text. The tables come from
 * the property objects registered in the environment, so those must be present and extend the
 * classes cast to. Afterwards color gets an initial keyword if it is empty, and one
 * addDeclarations call per longhand emits the lists.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.ValuePropertyBase;
import com.belvovio.metadata.internal.css.selectors.AbstractTerm;
import com.belvovio.metadata.internal.css.selectors.DeclarationList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.system.collections.Generic.ObjectList;

public class BackgroundShorthandProperty extends ShorthandPropertyBase {
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.BACKGROUND;
    }

    @Override
    public void expandShorthand(CssEnvironment environment, DeclarationList declarations, ValueNode value, boolean important) {
        // Each cast throws ClassCastException if the environment maps the code to an object of
        // another class. BackgroundPositionProperty extends CssPropertyBase and
        // BackgroundRepeatProperty extends CssInheritedPropertyBase, which matches their casts.
        ColorMap<CssValue> attachmentKeywords = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.BACKGROUND_ATTACHMENT)).getKeywords();
        ColorMap<CssValue> colorKeywords = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.BACKGROUND_COLOR)).getKeywords();
        ColorMap<CssValue> imageKeywords = ((ValuePropertyBase) environment.getProperty(CssPropertyCode.BACKGROUND_IMAGE)).getKeywords();
        ColorMap<CssValue> positionKeywords = ((CssPropertyBase) environment.getProperty(CssPropertyCode.BACKGROUND_POSITION)).getKeywords();
        ColorMap<CssValue> repeatKeywords = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.BACKGROUND_REPEAT)).getKeywords();

        // There is one list per longhand. A term can end up in several lists, as type 12 terms do,
        // or in none.
        ObjectList<ValueNode> attachmentValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> colorValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> imageValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> positionValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> repeatValues = new ObjectList<ValueNode>();

        // unlinkAll gives the terms of the chain as an indexed list, and the loop visits them in
        // that list's order.
        Iterator iterator = AbstractTerm.unlinkAll(value).getIterator();
        while (iterator.hasNext()) {
            ValueNode n = (ValueNode) iterator.next();
            switch (n.getType()) {
                // Terms of type 4 are skipped without error and reach no list.
                case 4:
                    break;
                case 12:
                    // Applies to every background sub-property.
                    attachmentValues.addItem(n);
                    colorValues.addItem(n);
                    imageValues.addItem(n);
                    positionValues.addItem(n);
                    repeatValues.addItem(n);
                    break;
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
                    // Every type from 13 to 23 goes to position alone, and several such terms
                    // simply accumulate there in order.
                    positionValues.addItem(n);
                    break;
                case 24:
                case 41:
                    imageValues.addItem(n);
                    break;
                case 27:
                    colorValues.addItem(n);
                    break;
                case 35:
                    // Lowercasing lets "LEFT" match the lowercase key "left" in the position
                    // table. The checks run in a fixed order (attachment, color, image, position,
                    // repeat), so a word present in more than one table goes only to the first.
                    String str = StringHelper.toLowerInvariant(n.getText());
                    if (attachmentKeywords.get(str) != null) {
                        attachmentValues.addItem(n);
                    } else if (colorKeywords.get(str) != null) {
                        colorValues.addItem(n);
                    } else if (imageKeywords.get(str) != null) {
                        imageValues.addItem(n);
                    } else if (positionKeywords.get(str) != null) {
                        positionValues.addItem(n);
                    } else if (repeatKeywords.get(str) != null) {
                        repeatValues.addItem(n);
                    } else if ("auto".equals(str)) {
                        // "auto" sets no sub-property
                    } else {
                        throw unexpectedType(n.getType());
                    }
                    break;
                default:
                    // Any other type throws before the loop ends, so no longhand declaration from
                    // this value is added.
                    throw unexpectedType(n.getType());
            }
        }

        // This makes sure background-color always gets a declaration. The other four lists may
        // still be empty when they are passed on.
        if (colorValues.isEmpty()) {
            colorValues.addItem(AbstractTerm.ofKeyword(null, "initial"));
        }

        // Emission order is fixed and does not depend on the order in which the terms were
        // written.
        addDeclarations(declarations, "background-attachment", attachmentValues, important);
        addDeclarations(declarations, "background-color", colorValues, important);
        addDeclarations(declarations, "background-image", imageValues, important);
        addDeclarations(declarations, "background-position", positionValues, important);
        addDeclarations(declarations, "background-repeat", repeatValues, important);
    }
}
