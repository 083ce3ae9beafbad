/*
 * Parses the transform property into a list of function values. parse accepts only a term of type
 * 41, which the code handles as a function by reading its name and argument chain. collectTerms
 * walks the terms recursively and gathers each function's arguments into a pending list.
 * addPendingTerms then turns each function and its arguments into one CSSFontFeatureValue,
 * appended to the result. Any other starting type yields the initial value, a list holding only
 * none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFontFeatureValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSTermValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransformProperty extends ValueParserBase {

    @Override
    public String getName() {
        return "transform";
    }

     @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.TRANSFORM;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CSSValue parse(CSSTerm term, CascadeResolver resolver) {
        // Only the type 41 path builds a parsed list; every other term type falls back to the
        // initial value without an error.
        switch (term.getType()) {
            case 41:
                CSSValueList itemList = new CSSValueList();
                collectTerms(term, itemList, null, null);
                return itemList;
            default:
                return getInitialValue();
        }
    }

     @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[]{CSSKeywords.NONE});
    }

    /**
     * Recurses once per term along getNext, and into getFirstArgument for each function, so stack
     * depth grows with the number of terms. functionTerm is the function whose arguments are being
     * gathered and pendingTerms holds them; both are passed down as arguments rather than kept in
     * fields.
     */
    private void collectTerms(CSSTerm term, CSSValueList itemList, CSSTerm functionTerm, GenericList<CSSValue> pendingTerms) {
        // This is the end of a chain, so whatever the current function gathered is flushed here.
        // Inside a function, this is what emits it. At the end of the top-level chain that list
        // has already been cleared, so nothing more is added.
        if (term == null) {
            addPendingTerms(itemList, functionTerm, pendingTerms);
            return;
        }

        CSSValueItem item = null;
        // the second constructor argument is the value's unit type code
        switch (term.getType()) {
            case 13:
                item = new CSSTermValueItem(term.getValue(), 1);
                break;
            case 14:
                item = new CSSNumericItem(term.getNumericValue(), 1);
                break;
            case 15:
                item = new CSSNumericItem(term.getNumericValue(), 3);
                break;
            case 16:
                item = new CSSNumericItem(term.getNumericValue(), 4);
                break;
            case 17:
                item = new CSSNumericItem(term.getNumericValue(), 5);
                break;
            case 18:
                item = new CSSNumericItem(term.getNumericValue(), 8);
                break;
            case 19:
                item = new CSSNumericItem(term.getNumericValue(), 6);
                break;
            case 20:
                item = new CSSNumericItem(term.getNumericValue(), 7);
                break;
            case 21:
                item = new CSSNumericItem(term.getNumericValue(), 9);
                break;
            case 22:
                item = new CSSNumericItem(term.getNumericValue(), 10);
                break;
            case 23:
                item = new CSSNumericItem(term.getNumericValue(), 2);
                break;
            case 48:
                item = new CSSNumericItem(term.getNumericValue(), 19);
                break;
            case 49:
                item = new CSSNumericItem(term.getNumericValue(), 20);
                break;
            case 28:
                item = new CSSNumericItem(term.getNumericValue(), 11);
                break;
            case 41:
                // flush the previous function, then collect this function's arguments
                addPendingTerms(itemList, functionTerm, pendingTerms);

                // Reassigns the locals, so the recursive call on term.getNext() below goes on with
                // this function and its by-then-emptied pending list.
                functionTerm = term;
                pendingTerms = new GenericList<CSSValue>();
                collectTerms(term.getFirstArgument(), itemList, functionTerm, pendingTerms);
                break;
            case 0:
                break;
            default:
                // Any type not listed aborts the whole parse through CSSErrorFactory.unknownToken.
                throw CSSErrorFactory.unknownToken(term.getType());
        }
        if (item != null) {
            // The list is created lazily when an item arrives with no pending list yet.
            if (pendingTerms == null) {
                pendingTerms = new GenericList<CSSValue>();
            }
            pendingTerms.addItem(item);
        }

        collectTerms(term.getNext(), itemList, functionTerm, pendingTerms);
    }

     /**
      * Example: for f(a b) g(c), reaching the end of f's arguments adds f(a,b). The flush at g
      * then finds an empty list and adds nothing. The end of g's arguments adds g(c), so functions
      * appear in source order.
      */
     private void addPendingTerms(CSSValueList itemList, CSSTerm function, GenericList<CSSValue> pendingTerms) {
        if (function == null) {
            return;
        }

        // A function with no gathered items adds nothing. Because the list is cleared after each
        // add, a second flush of the same function returns here instead of adding a duplicate.
        if (pendingTerms == null || pendingTerms.size() == 0) {
            return;
        }

        CSSFontFeatureValue functionValue = new CSSFontFeatureValue(function.getName(), pendingTerms.toArray(new CSSValue[0]));

        if (itemList == null) {
            itemList = new CSSValueList();
        }

        itemList.add(functionValue);
        pendingTerms.clear();
    }
}
