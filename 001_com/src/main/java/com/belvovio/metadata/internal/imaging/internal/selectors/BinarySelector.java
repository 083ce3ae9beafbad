package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;

/// <summary>
/// Binary css selector.
/// </summary>
abstract class BinarySelector extends Selector2 // : Selector
{
    /// <summary>
    /// The first.
    /// </summary>
    private final Selectable first;
    /// <summary>
    /// The second.
    /// </summary>
    private final Selectable second;

    /// <summary>
    /// Initializes a new instance of the <see cref="BinarySelector"/> class.
    /// </summary>
    /// <param name="first">The first.</param>
    /// <param name="second">The second.</param>
    protected BinarySelector(final Selectable first, final Selectable second) {
        this.first = first;
        this.second = second;
    }

    /// <summary>
    /// Gets the first.
    /// </summary>
    /// <value>The first.</value>
    protected Selectable getFirst() {
        return first;
    }

    /// <summary>
    /// Gets the second.
    /// </summary>
    /// <value>The second.</value>
    protected Selectable getSecond() {
        return second;
    }

    /// <summary>
    /// Gets the priority of the selector
    /// </summary>
    /// <value>Selector priority.</value>

    @Override
    public int getPriority() {
        // A fixed priority of 10 applies to every binary combinator.
        return 10;
    }

    /// <summary>
    /// Gets the specificity.
    /// </summary>
    /// <returns>The specificity value.</returns>
    @Override
    public int getSpecificity() {
        // The sum needs a non-null second, even though setOwner allows second to be null.
        return first.getSpecificity() + second.getSpecificity();
    }

    /// <summary>
    /// Sets the owner of the selector.
    /// </summary>
    /// <param name="ruleOwner">Owner rule.</param>
    @Override
    public void setOwner(CssRule ruleOwner) {
        ((Selector2) first).setOwner(ruleOwner);
        // Second may be null here; first is always passed the owner.
        if (second != null) {
            ((Selector2) second).setOwner(ruleOwner);
        }

        // This node's owner is set after its children's.
        super.setOwner(ruleOwner);
    }

    /// <summary>
    /// Determines whether this instance has pseudo element.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if this instance has pseudo element; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean hasPseudoElement() {
        // The casts require both operands to be Selector2, and second must not be null here.
        return ((Selector2) first).hasPseudoElement() || ((Selector2) second).hasPseudoElement();
    }
}
