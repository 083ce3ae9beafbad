/*
 * Parses and computes background-position as a list of a horizontal and a vertical component.
 * parseValue turns each term of the chain into a value through the inherited lookup parser.
 * computeValue gives a lone component center as its partner, decides whether two keywords are in
 * horizontal-then-vertical or reversed order, and maps keywords to percentages on their axis: left
 * or top 0%, center 50%, right or bottom 100%. A component equal to inherit is replaced by the
 * parent element's computed value, run again through the same axis resolver, with 0% when no such
 * value exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncWork;

public class BackgroundPositionProperty
    extends LookupProperty {
    
    /**
     * Static map shared by all instances and filled once in the static block; getKeywords hands it
     * out, so the shorthand in this document can route identifiers found here to
     * background-position.
     */
    private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.add("left", CssValues.CSSKeywords.LEFT);
        keywords.add("center", CssValues.CSSKeywords.CENTER);
        keywords.add("right", CssValues.CSSKeywords.RIGHT);
        keywords.add("top", CssValues.CSSKeywords.TOP);
        keywords.add("bottom", CssValues.CSSKeywords.BOTTOM);

    }

    @Override
    public String getName() {
        return "background-position";
    }


    @Override
    public OperatorCode getCategory() {
        return OperatorCode.BACKGROUND_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // A new list is built on each call holding 0% 0%, the same pair that left top computes to.
        CSSValueList value = new CSSValueList();
        value.add(CssValues.CSSKeywords.ZERO_PERCENT);
        value.add(CssValues.CSSKeywords.ZERO_PERCENT);
        return value;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        CSSValueList values = new CSSValueList();
        // This is a do-while, so term must not be null on entry; each term in the chain becomes
        // one item, and the item count is not checked here.
        do {
            values.add(super.parseValue(term, resolver));                  
            term = term.next();
        } while (term != null);
        return values;
    }

    @Override
    public CSSValue computeValue(Element grandParent, CascadeResolver parent, String propertyOwnerName,
        CssProperty prop, CSSValue value, int selector) {
        
        // The cast requires the list shape produced by parseValue; items are replaced in place in
        // this GenericList, and a new CSSValueList is built from it on return.
        final GenericList<CSSValue> values = new GenericList<CSSValue>(((CSSValueList) value));
        // A lone component gets center as its vertical partner. Example: top alone becomes top
        // center, and the reversed-order branch below then resolves center horizontally to 50% and
        // top vertically to 0%, giving 50% 0%.
        if (values.size() == 1) {
            values.addItem(CssValues.CSSKeywords.CENTER);
        }

        // When either component is not a keyword, no reordering happens: 10px top keeps 10px and
        // maps top to 0%, while top 10px sends top to resolveHorizontal, which throws
        // unexpectedKeyword.
        if (!isKeyword((CSSValue) values.get_Item(0)) || !isKeyword((CSSValue) values.get_Item(1))) {
            values.set_Item(0, resolveHorizontal(grandParent, (CSSValue) values.get_Item(0), propertyOwnerName, selector, parent));
            values.set_Item(1, resolveVertical(grandParent, (CSSValue) values.get_Item(1), propertyOwnerName, selector, parent));

        } else if (
            CSSValue.op_Equality((CSSValue) values.get_Item(0), CssValues.CSSKeywords.LEFT) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(0), CssValues.CSSKeywords.RIGHT) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(1), CssValues.CSSKeywords.TOP) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(1), CssValues.CSSKeywords.BOTTOM)) {
            // Reached when both are keywords and one already sits on its own axis; for example,
            // center bottom gives 50% 100%.
            values.set_Item(0, resolveHorizontal(grandParent, (CSSValue) values.get_Item(0), propertyOwnerName, selector, parent));
            values.set_Item(1, resolveVertical(grandParent, (CSSValue) values.get_Item(1), propertyOwnerName, selector, parent));

        } else if (
            CSSValue.op_Equality((CSSValue) values.get_Item(0), CssValues.CSSKeywords.TOP) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(0), CssValues.CSSKeywords.BOTTOM) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(1), CssValues.CSSKeywords.LEFT) ||
            CSSValue.op_Equality((CSSValue) values.get_Item(1), CssValues.CSSKeywords.RIGHT)) {
            // keywords given in vertical-then-horizontal order are swapped
            CSSValue horValue = resolveHorizontal(grandParent, (CSSValue) values.get_Item(1), propertyOwnerName, selector, parent);
            CSSValue verValue = resolveVertical(grandParent, (CSSValue) values.get_Item(0), propertyOwnerName, selector, parent);

            // Both components are resolved into locals before either slot is written, because
            // writing slot 0 first would lose the keyword the vertical resolve still needs; for
            // example, bottom left gives 0% 100%.
            values.set_Item(0, horValue);
            values.set_Item(1, verValue);

        } else {
            // Left for keyword pairs with no left, right, top or bottom in the checked slots, such
            // as center center, which gives 50% 50%.
            values.set_Item(0, resolveHorizontal(grandParent, (CSSValue) values.get_Item(0), propertyOwnerName, selector, parent));
            values.set_Item(1, resolveVertical(grandParent, (CSSValue) values.get_Item(1), propertyOwnerName, selector, parent));

        }
        return new CSSValueList(values);

    }

    /**
     * Maps left, center and right to 0%, 50% and 100%, and any other keyword, such as top, throws;
     * non-keyword values come back unchanged unless they equal inherit.
     */
    private CSSValue resolveHorizontal(Element grantParent, CSSValue value, String propertyOwnerName, int selector, CascadeResolver parent) {
        CSSValue result = value;
        if (isKeyword(value)) {
            if (CSSValue.op_Equality(value, CssValues.CSSKeywords.LEFT)) {
                result = CssValues.CSSKeywords.ZERO_PERCENT;
            } else if (CSSValue.op_Equality(value, CssValues.CSSKeywords.CENTER)) {
                result = CssValues.CSSKeywords.FIFTY_PERCENT;
            } else if (CSSValue.op_Equality(value, CssValues.CSSKeywords.RIGHT)) {
                result = CssValues.CSSKeywords.HUNDRED_PERCENT;
            } else {
                throw CSSErrorFactory.unexpectedKeyword(value.getCSSText());
            }

        } else {
            if (CSSValue.op_Equality(value, CssValues.CSSKeywords.INHERIT)) {
                final CascadeResolver collectionResolver = parent;     
                // The callback re-enters resolveHorizontal with the parent element and its value,
                // so an inherit found there climbs one more level; it uses the captured resolver,
                // which is the same object resolveInherited would pass.
                result = resolveInherited(grantParent, propertyOwnerName, selector, parent, new InheritResolver() {
                    public CSSValue resolve(Element grandParent, CSSValue value, String propertyOwnerName, int selector, CascadeResolver parent) {
                        return resolveHorizontal(grandParent, value, propertyOwnerName, selector, collectionResolver );
                    }
                });
            }
        }

        return result;
    }

    /**
     * Vertical twin of resolveHorizontal: top, center and bottom give 0%, 50% and 100%, and left
     * or right throws.
     */
    private CSSValue resolveVertical(Element grantParent, CSSValue value, String propertyOwnerName, int selector, CascadeResolver parent) {
        CSSValue result = value;
        if (isKeyword(value)) {
            if (CSSValue.op_Equality(value, CssValues.CSSKeywords.TOP)) {
                result = CssValues.CSSKeywords.ZERO_PERCENT;
            } else if (CSSValue.op_Equality(value, CssValues.CSSKeywords.CENTER)) {
                result = CssValues.CSSKeywords.FIFTY_PERCENT;
            } else if (CSSValue.op_Equality(value, CssValues.CSSKeywords.BOTTOM)) {
                result = CssValues.CSSKeywords.HUNDRED_PERCENT;
            } else {
                throw CSSErrorFactory.unexpectedKeyword(value.getCSSText());
            }

        } else {
            if (CSSValue.op_Equality(value, CssValues.CSSKeywords.INHERIT)) {
                final CascadeResolver collectionResolver = parent;                        
                CSSValue verValue = resolveInherited(grantParent, propertyOwnerName, selector, parent, new InheritResolver() {
                    public CSSValue resolve(Element grandParent, CSSValue value, String propertyOwnerName, int selector, CascadeResolver parent) {
                        return resolveVertical(grandParent, value, propertyOwnerName, selector, collectionResolver);
                    }
                });
                result = verValue;
            }
        }

        return result;
    }

    // Resolves an inherited value from the parent's computed style; falls back to 0% when none is available.
    private CSSValue resolveInherited(Element grandParent, String propertyOwnerName, int selector, CascadeResolver parent, InheritResolver resolver) {
        CSSValue result;
        // Lookups run in order: the parent element, then its computed style under
        // propertyOwnerName, then that style's value for selector; the callback runs only when all
        // three are present.
        Element parentAnimElement = grandParent.getParentElement();
        if (parentAnimElement == null) {
            return CssValues.CSSKeywords.ZERO_PERCENT;
        }

        CssProperty parentProp = parentAnimElement.getComputedStyle(propertyOwnerName);
        if (parentProp == null) {
            return CssValues.CSSKeywords.ZERO_PERCENT;
        }

        CSSValue parentValue = parentProp.getValue(selector);
        if (parentValue == null) {
            return CssValues.CSSKeywords.ZERO_PERCENT;
        }

        // The parent element, not grandParent, is passed on, so each nested inherit moves one
        // level up the tree.
        result = resolver.resolve(parentAnimElement, parentValue, propertyOwnerName, selector, parent);       
        return result;

    }

    /**
     * Wraps an axis-specific resolve callback. schedule runs it through AsyncInvoker and stores
     * its result with pushResult; awaitResult must be given that same AsyncResult, and it ends the
     * invocation before peekResult reads the stored value.
     */
    private static abstract class InheritResolver extends OperationBase {
        abstract public CSSValue resolve(Element grandParent, CSSValue value, String propertyOwnerName, int selector, CascadeResolver parent);

        public AsyncResult schedule(Element target, CSSValue value, String propertyOwnerName, int selector, CascadeResolver resolver, AsyncCallback2 callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, state) {
                @Override
                public void execute() {
                    InheritResolver.this.pushResult(InheritResolver.this.resolve(target, value, propertyOwnerName, selector, resolver));
                }
            } );
        }

        public CSSValue awaitResult(AsyncResult asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
            return (CSSValue) peekResult();
        }
    }
}
