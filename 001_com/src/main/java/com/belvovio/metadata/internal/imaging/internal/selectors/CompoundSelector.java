package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// Compound selector - (selector, selector) css selector.
/// </summary>
class CompoundSelector extends Selector2 // : Selector
{
    /// <summary>
    /// The first.
    /// </summary>
    private Selector2 first;
    /// <summary>
    /// The second.
    /// </summary>
    private Selector2 second;

    /// <summary>
    /// Initializes a new instance of the <see cref="CompoundSelector"/> class.
    /// </summary>
    /// <param name="first">The first.</param>
    /// <param name="second">The second.</param>
    public CompoundSelector(final Selector2 first, final Selector2 second) {
        this.first = first;
        this.second = second;
    }

    /// <summary>
    /// Gets the priority of the selector
    /// </summary>
    /// <value>Selector priority.</value>
    @Override
    public int getPriority() {
        return 0;
    }

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    @Override
    public String toString() {
        // The two parts are joined with no separator, for example "div" and ".a" give "div.a".
        return StringHelper.concatAll(new String[]{first.toString(), second.toString()});
    }

    /// <summary>
    /// Gets the specificity.
    /// </summary>
    /// <returns>The specificity value.</returns>
    @Override
    public int getSpecificity() {
        // Specificity is the sum of both parts, and the priority stays fixed at 0.
        return first.getSpecificity() + second.getSpecificity();
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // The match short-circuits, so second is not evaluated when first fails.
        return first.matches(node, pseudoElement) && second.matches(node, pseudoElement);
    }

    /// <summary>
    /// Determines whether this instance has pseudo element.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if this instance has pseudo element; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean hasPseudoElement() {
        // Only second is asked, so a pseudo-element is expected in the trailing part.
        return second.hasPseudoElement();
    }

    /// <summary>
    /// Sets the owner of the selector
    /// </summary>
    /// <param name="rule">Owner rule</param>
    @Override
    public void setOwner(final CssRule rule) {
        // Owner is passed to both parts, but super.setOwner is not called, so getOwner on the
        // compound itself stays null.
        first.setOwner(rule);
        second.setOwner(rule);
    }
}
