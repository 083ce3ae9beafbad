/*
 * Keeps a per-thread stack of node contexts so that code deeper in the call chain can reach the
 * innermost active node through getCurrent. Constructing a context pushes it and makes it current,
 * and dispose pops the stack and restores the context below, so contexts must be disposed in
 * reverse order of creation.
 */
package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.stacks.ContextStack;

public class NodeContext implements Disposable {
    /**
     * Each thread gets its own stack, created lazily on its first construction, so threads never
     * see each other's contexts.
     */
    private static final ThreadLocal<ContextStack<NodeContext>> stacks = new ThreadLocal<ContextStack<NodeContext>>();
    private static final ThreadLocal<NodeContext> current = new ThreadLocal<NodeContext>();

    private final ResourceNode node;

    public NodeContext(ResourceNode node) {
        ContextStack<NodeContext> stack = stacks.get();
        if (stack == null) {
            stack = new ContextStack<NodeContext>();
            stacks.set(stack);
        }
        stack.push(this);
        NodeContext.current.set(this);
        this.node = node;
    }

    public ResourceNode getNode() {
        return node;
    }

    public static NodeContext getCurrent() {
        return current.get();
    }

    @Override
    public void dispose() {
        // Cleared first so that once the stack is empty, getCurrent returns null instead of the
        // disposed context.
        current.set(null);
        ContextStack<NodeContext> stack = stacks.get();
        if (stack != null) {
            stack.pop();
            if (stack.size() != 0) {
                current.set(stack.peek());
            }
        }
    }
}
