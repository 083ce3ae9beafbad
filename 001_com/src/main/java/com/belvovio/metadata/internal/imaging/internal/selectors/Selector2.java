package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/**
 * This is the base for all selectors. The TYPE constants line up with the values that getKind
 * returns, and the owner rule is set after construction through setOwner.
 */
public abstract class Selector2 implements Selectable // : Selectable
{
    /// <summary>
    /// Undefined selector type;
    /// </summary>
    public static final short TYPE_UNIVERSAL = 0;
    /// <summary>
    /// * selector type;
    /// </summary>
    public static final short TYPE_ELEMENT = 1;
    /// <summary>
    /// #id1 selector type;
    /// </summary>
    public static final short TYPE_ID = 2;
    /// <summary>
    /// .class selector type;
    /// </summary>
    public static final short TYPE_CLASS = 3;
    /// <summary>
    /// [attr|=prefix] selector type;
    /// </summary>
    public static final short TYPE_ATTRIBUTE = 4;
    /// <summary>
    /// ns|* selector type;
    /// </summary>
    public static final short TYPE_NAMESPACE = 5;
    /// <summary>
    /// :pseudo-class selector type;
    /// </summary>
    public static final short TYPE_PSEUDO_CLASS = 6;
    /// <summary>
    /// ::pseudo-element selector type;
    /// </summary>
    public static final short TYPE_PSEUDO_ELEMENT = 7;
    /// <summary>
    /// combinator selector type;
    /// </summary>
    public static final short TYPE_COMBINATOR = 8;
    /// <summary>
    /// E F descendant selector combinator type;
    /// </summary>
    public static final short TYPE_DESCENDANT = 9;
    /// <summary>
    /// (E F) combined selector type;
    /// </summary>
    public static final short TYPE_COMPOUND = 10;
    /// <summary>
    /// , union combinator selector type;
    /// </summary>
    public static final short TYPE_UNION = 11;
    /// <summary>
    /// &amp; intersection combinator selector type;
    /// </summary>
    public static final short TYPE_INTERSECTION = 12;
    /// <summary>
    /// ~ rest combinator selector type;
    /// </summary>
    public static final short TYPE_DIFFERENCE = 13;

    /// <summary>
    /// Gets the priority of the selector
    /// </summary>
    /// <value>Selector priority.</value>
    public abstract int getPriority();

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    public abstract String toString();

    /// <summary>
    /// Gets the specificity.
    /// </summary>
    /// <returns>The specificity value.</returns>
    public abstract int getSpecificity();

    /// <summary>
    /// The owner of the selector.
    /// </summary>
    private CssRule owner;

    /// <summary>
    /// Gets the owner of the selector
    /// </summary>
    protected CssRule getOwner() {
        return owner;
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    public abstract boolean matches(ContainerNode node, String pseudoElement);

    /// <summary>
    /// Sets the owner of the selector.
    /// </summary>
    /// <param name="ruleOwner">Owner rule</param>
    public void setOwner(CssRule ruleOwner) {
        // Subclasses that override this and wrap child selectors must pass the owner on, since
        // namespace lookups read it through getOwner.
        owner = ruleOwner;
    }

    /// <summary>
    /// Determines whether this instance has pseudo element.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if this instance has pseudo element; otherwise, <c>false</c>.
    /// </returns>
    public boolean hasPseudoElement() {
        return false;
    }
}
