/*
 * Wraps a node under the same owner, copying its start and end once; visitors receive the wrapper,
 * and getTarget returns the wrapped node.
 */
package com.belvovio.metadata.internal.bitmap2;

public class ForwardingNode extends Node {
    private Node inner;

    public ForwardingNode(  Node node) {
        super(node.getOwner());
        this.inner = node;
        this.start = this.inner.start;
        this.end  = this.inner.end ;
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Node getTarget() {
        return this.inner;
    }
}
