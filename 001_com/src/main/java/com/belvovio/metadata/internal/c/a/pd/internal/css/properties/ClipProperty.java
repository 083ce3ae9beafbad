/*
 * Parses the non-inherited clip property, accepting either the keyword auto or a rect term with
 * four components. Each component is a value parsed by the base class, or auto. parseValue checks
 * the argument chain strictly as top, separator, right, separator, bottom, separator, left, builds
 * a CSSRectItem, and uses parseLength for each component. Any other shape raises invalidFunction,
 * unknownKeyword or unexpectedTerm.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.values.CSSRectItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class ClipProperty extends CssListProperty {
    @Override
    public String getName() {
        return "clip";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.Clip;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.AUTO;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver cascadeResolver) {
        // Only the given term is examined; its next sibling is not read here.
        switch (term.getType()) {
            case 35:
                // The text is compared with AUTO's string value using comparison mode 5. Any other
                // type-35 text raises unknownKeyword.
                if (StringHelper.isEqualWithComparison(term.getText(), CSSKeywords.AUTO.getStringValue(), (short) 5)) {
                    return CSSKeywords.AUTO;
                }
                throw unknownKeyword(term.getText());
            case 38:
                // rect() takes four arguments separated by type-0 tokens
                CSSTerm topTerm = term.getFirstChild();
                if (topTerm == null) {
                    throw invalidFunction("rect");
                }
                CSSPrimitiveValue top = parseLength(topTerm, cascadeResolver);
                CSSTerm firstSeparator = topTerm.getNext();
                // Each separator must exist and have type 0. A missing or different token, as in a
                // rect with only three components, raises invalidFunction.
                if (firstSeparator == null || firstSeparator.getType() != 0) {
                    throw invalidFunction("rect");
                }
                CSSTerm rightTerm = firstSeparator.getNext();
                if (rightTerm == null) {
                    throw invalidFunction("rect");
                }
                CSSPrimitiveValue right = parseLength(rightTerm, cascadeResolver);
                CSSTerm secondSeparator = rightTerm.getNext();
                if (secondSeparator == null || secondSeparator.getType() != 0) {
                    throw invalidFunction("rect");
                }
                CSSTerm bottomTerm = secondSeparator.getNext();
                if (bottomTerm == null) {
                    throw invalidFunction("rect");
                }
                CSSPrimitiveValue bottom = parseLength(bottomTerm, cascadeResolver);
                CSSTerm thirdSeparator = bottomTerm.getNext();
                if (thirdSeparator == null || thirdSeparator.getType() != 0) {
                    throw invalidFunction("rect");
                }
                CSSTerm leftTerm = thirdSeparator.getNext();
                if (leftTerm == null) {
                    throw invalidFunction("rect");
                }
                CSSPrimitiveValue left = parseLength(leftTerm, cascadeResolver);
                // Anything after the fourth component is refused, so a fifth argument fails. For
                // example, components 1px, auto, 3px and 4px give a CSSRectItem with AUTO in the
                // right slot.
                if (leftTerm.getNext() != null) {
                    throw invalidFunction("rect");
                }
                return new CSSRectItem(top, right, bottom, left);
            default:
                throw unexpectedTerm(term);
        }
    }

    /**
     * A term whose type is not 35 goes to the CssListProperty parser, and the cast requires the
     * result to be a CSSPrimitiveValue. A type-35 term must read auto, the only keyword allowed
     * per component.
     */
    private CSSPrimitiveValue parseLength(CSSTerm term, CascadeResolver cascadeResolver) {
        if (term.getType() != 35) {
            return (CSSPrimitiveValue) super.parseValue(term, cascadeResolver);
        }
        if (StringHelper.isEqualWithComparison(term.getText(), CSSKeywords.AUTO.getStringValue(), (short) 5)) {
            return CSSKeywords.AUTO;
        }
        throw unknownKeyword(term.getText());
    }
}
