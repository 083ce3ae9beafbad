package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ThreadScoped;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.disposing.Disposable;

///
/// Keeps track of nested elements context.
/// 
public class ContextHolder implements Disposable {
    /**
     * Each thread has its own stack and current holder, so nesting on one thread does not affect
     * another.
     */
    @ThreadScoped
    private static final ThreadLocal<ObjectStack<ContextHolder>> contextStack = new ThreadLocal<ObjectStack<ContextHolder>>();
    @ThreadScoped
    private static final ThreadLocal<ContextHolder> current = new ThreadLocal<ContextHolder>();
    private final ElementNode node;

    ///
    /// Keeps track of nested elements context.
    /// 
    /// <param name="node">Given element represents the current context.</param>
    public ContextHolder(ElementNode node) {
        ObjectStack<ContextHolder> holder = contextStack.get();
        if (holder == null) {
            holder = new ObjectStack<ContextHolder>();
            contextStack.set(holder);
        }

        // Constructing a holder pushes it and makes it current at once. Every holder must be
        // disposed in reverse order of creation to keep the stack consistent.
        holder.push(this);
        current.set(this);
        this.node = node;
    }

    ///
    /// Element represents the current context.
    /// 
    public ElementNode getNode() {
        return node;
    }

    ///
    /// Indicates current context.
    /// 
    public static ContextHolder getCurrent() {
        return current.get();
    }

    ///
    /// Performs tasks associated with disposing of resources.
    /// 
    @Override
    public void dispose() {
        // After popping, the holder below becomes current again. If the stack is now empty,
        // current stays null.
        current.set(null);
        ObjectStack<ContextHolder> holder = contextStack.get();

        if (holder != null) {
            holder.pop();
            if (holder.size() != 0)
                current.set(holder.peek());

        }
    }
}
