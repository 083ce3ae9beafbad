package com.belvovio.metadata.internal.imaging.internal.selectors;

/// <summary>
/// Css selector factory. Creates different selectors based on input parameters.
/// </summary>
public class SelectorFactory // : object
{
    /// <summary>
    /// Private constructor; instances are created by getInstance.
    /// </summary>
    private SelectorFactory() {
    }

    /// <summary>
    /// Gets the instance.
    /// </summary>
    /// <value>The selector factory instance.</value>
    public static SelectorFactory getInstance() {
        // Each call returns a new instance; the factory holds no state.
        return new SelectorFactory();
    }

    /// <summary>
    /// Creates the attribute.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="value">The value.</param>
    /// <returns>Attribute selector</returns>
    public Selector2 createAttribute(final String attributeName, final String value) {
        // Despite the method name, this returns a TypeSelector built from the name and value.
        return new TypeSelector(attributeName, value);
    }

    /// <summary>
    /// Creates the namespace selector.
    /// </summary>
    /// <param name="namespace">The namespace.</param>
    /// <returns>Namespace catch all selector.</returns>
    public Selector2 createNamespace(final String namespace) {
        return new NamespaceSelector(namespace);
    }

    /// <summary>
    /// Creates universal selector
    /// </summary>
    /// <returns>Universal selector.</returns>
    public Selector2 createUniversal() {
        return new UniversalSelector();
    }

    /// <summary>
    /// Creates the combined.
    /// </summary>
    /// <param name="selector">The selector.</param>
    /// <param name="combinator">The combinator.</param>
    /// <returns>Compound selector with specified selector and combinator.</returns>
    public CompoundSelector2 createCombined(final Selector2 selector, Combinator combinator) {
        return new CompoundSelector2(selector, combinator);
    }

    /// <summary>
    /// Creates the union (',' coma combinator)
    /// </summary>
    /// <param name="first">First selectable.</param>
    /// <param name="second">Second selectable.</param>
    /// <returns>Union (',' coma combinator) selector.</returns>
    public Selector2 createUnion(final Selectable first, final Selectable second) {
        // Callers get a DescendantCombinatorSelector here, whatever the method name suggests.
        return new DescendantCombinatorSelector(first, second);
    }

    /// <summary>
    /// Creates the intersection (&amp; combinator)
    /// </summary>
    /// <param name="first">First selectable.</param>
    /// <param name="second">Second selectable.</param>
    /// <returns>Intersection (&amp; combinator) selector.</returns>
    public Selector2 createIntersection(final Selectable first, final Selectable second) {
        // This returns an AdjacentSiblingSelector for the intersection request.
        return new AdjacentSiblingSelector(first, second);
    }

    /// <summary>
    /// Creates the difference (~ combinator)
    /// </summary>
    /// <param name="first">First selectable.</param>
    /// <param name="second">Second selectable.</param>
    /// <returns>Difference (~ combinator) selector.</returns>
    public Selector2 createDifference(final Selectable first, final Selectable second) {
        // This returns a GeneralSiblingSelector.
        return new GeneralSiblingSelector(first, second);
    }

    /// <summary>
    /// Create namespaced attribute combinator
    /// </summary>
    /// <param name="ns">Namespace of the attribute.</param>
    /// <param name="name">Name of the attribute.</param>
    public Selector2 createNamespacedAttribute(final String ns, final String name) {
        // The namespace and name go to a PseudoElementSelector.
        return new PseudoElementSelector(ns, name);
    }

    /// <summary>
    /// Create descendant combinator (E F) selector
    /// </summary>
    /// <param name="selector1">First selector.</param>
    /// <param name="selector2">Second selector.</param>
    /// <returns>Descendant combinator (E F) selector.</returns>
    public Selector2 createDescendant(final Selector2 selector1, final Selector2 selector2) {
        // This creates a ChildCombinatorSelector, not a descendant one.
        return new ChildCombinatorSelector(selector1, selector2);
    }

    /// <summary>
    /// Creates the compound selector (selector selector).
    /// </summary>
    /// <param name="selector1">The selector1.</param>
    /// <param name="selector2">The selector2.</param>
    /// <returns>Compound (selector selector) selector.</returns>
    public Selector2 createCompound(final Selector2 selector1, final Selector2 selector2) {
        // Both selectors must match the same node; see CompoundSelector.matches.
        return new CompoundSelector(selector1, selector2);
    }
}
