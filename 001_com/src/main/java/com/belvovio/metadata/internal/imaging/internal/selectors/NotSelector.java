/*
 * Negates a wrapped selector: an element matches exactly when the inner selector does not match
 * it, with the same pseudo-element passed through.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public class NotSelector extends PseudoClassSelector {
    private Selector2 inner;

    public NotSelector(Selector2 inner) {
        super("not(");
        this.inner = inner;
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        return !inner.matches(element, pseudoElement);
    }

    @Override
    public void setStyleSheet(CssRule value) {
        // The owning rule is given to the wrapped selector first, so it and its parts are bound to
        // the same rule as this one.
        this.inner.setOwner(value);
        super.setStyleSheet(value);
    }

    @Override
    public String getText() {
        // For the inner text "p.a" this yields ":not(p.a)". The closing parenthesis comes from the
        // pattern, not from the name.
        return StringHelper.format(":{0}{1})", new Object[] { "not(", inner.getSelectorText() });
    }
}
