package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

/// <summary>
/// Context for scoped element.
/// </summary>
public class ScopedContext extends NodeContext {
    private com.belvovio.metadata.internal.c.a.s.internal.pagelayout.LayoutContext context;

    /// <summary>
    /// Encapsulated context.
    /// </summary>
    public final com.belvovio.metadata.internal.c.a.s.internal.pagelayout.LayoutContext getContext() {
        return context;
    }
    /// <summary>
    /// Creates scoped context.
    /// </summary>
    /// <param name="node">Layout node.</param>
    /// <param name="parent">Parent layout context.</param>

    public ScopedContext(LayoutNode node, LayoutContext parent) {
        // The base receives null as its second argument; the given parent is stored here instead.
        super(node, null);
        context = parent;
    }
}
