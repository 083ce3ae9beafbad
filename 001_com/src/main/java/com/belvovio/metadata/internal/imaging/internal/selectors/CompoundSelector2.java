/*
 * Joins a selector with one further simple condition, and both must hold for the same element. The
 * text is the two texts concatenated. The specificity is the selector's specificity plus the
 * condition's weight.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public class CompoundSelector2 extends Selector2 {
    private final Selectable first;
    private final Combinator second;

    public CompoundSelector2(Selectable first, Combinator second) {
        this.first = first;
        this.second = second;
    }

    public Selectable getFirst() {
        return this.first;
    }

    public Combinator getSecond() {
        return this.second;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getSelectorText() {
        return StringHelper.concatAll(new String[] {
                first.getSelectorText(),
                second.getText() });
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // Both parts see the same element and pseudo-element. The second part is evaluated only
        // when the first part matches.
        return first.matches(element, pseudoElement) && second.matches(element, pseudoElement);
    }

    @Override
    public int getSpecificity() {
        return first.getSpecificity() + second.getWeight();
    }

    @Override
    public void setOwner(CssRule value) {
        ((SelectorBase) this.second).setStyleSheet(value);
        ((Selector2) this.first).setOwner(value);
        // The owning rule is handed to both parts before it is stored here. The casts require the
        // second part to be a SelectorBase and the first part a Selector2; anything else throws
        // ClassCastException.
        super.setOwner(value);
    }
}
