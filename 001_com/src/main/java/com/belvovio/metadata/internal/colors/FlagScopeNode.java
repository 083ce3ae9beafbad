/*
 * Wraps one inner node with an options byte. Every query and text method is passed straight to the
 * inner node, while compile and both link passes set state.currentOptions to this node's options,
 * run the inner node, and restore the prior value. Transforming methods replace the inner node in
 * place and return this wrapper, so the scope survives reduction. A null result from a pass is
 * returned as null and leaves the inner node unchanged.
 */
package com.belvovio.metadata.internal.colors;

class FlagScopeNode extends BaseNode {
    private final byte options;
    Node2 inner;

    public FlagScopeNode(byte options, Node2 inner) {
        this.options = options;
        this.inner = inner;
    }

    @Override
    public byte getOptions() {
        return this.options;
    }

    @Override
    public int getOptionGroup() {
        // Only the 0x70 bits of the options decide the group: 0x20 or 0x30 give 32, 0x60 or 0x70
        // give 96, and any other value, including none of these bits, gives 64. For options 0x35
        // the masked value is 0x30, so the group is 32.
        switch (this.options & 255 & 112) {
            case 32:
            case 48:
                return 32;
            case 96:
            case 112:
                return 96;
            default:
                return 64;
        }
    }

    @Override
    public boolean isFixed() {
        return this.inner.isFixed();
    }

    @Override
    public boolean isNullable() {
        return this.inner.isNullable();
    }

    @Override
    public boolean isOptionScope() {
        return true;
    }

    @Override
    public boolean isSameAs(Node2 node, CompileState state) {
        return this.inner.isSameAs(node, state);
    }

    @Override
    public int getWidth() {
        return this.inner.getWidth();
    }

    @Override
    public Node2 shift(int i) {
        this.inner = this.inner.shift(i);
        return this;
    }

    @Override
    public Node2 reduce() {
        this.inner = this.inner.reduce();
        return this;
    }

    @Override
    public void appendTo(StringBuilder sb) {
        this.inner.appendTo(sb);
    }

    @Override
    public void appendSource(char[] chars, CompileState state, StringBuilder sb) {
        this.inner.appendSource(chars, state, sb);
    }

    @Override
    public Node2 rewrite(RewriteContext context) {
        // In mode 1 the wrapper drops out and the rewritten inner node is returned without its
        // options scope, while other modes keep the scope.
        if (context.mode == 1) {
            return this.inner.rewrite(context);
        }
        this.inner = this.inner.rewrite(context);
        return this;
    }

    // The scope's options stay in effect only while the inner node is processed.
    @Override
    public Node2 compile(char[] chars, CompileState state) {
        // The previous options are restored afterwards, so a scope nested in another leaves the
        // outer scope's options in effect for the rest of its inner node.
        int previous = state.currentOptions;
        state.currentOptions = this.options;
        Node2 b = this.inner.compile(chars, state);
        state.currentOptions = (byte) previous;
        if (b == null) {
            return null;
        }
        this.inner = b;
        return this;
    }

    @Override
    public Node2 linkForward(char[] chars, CompileState state, LineLinker lineLinker) {
        // Same save, set and restore of currentOptions as compile, here for the forward link pass.
        int previous = state.currentOptions;
        state.currentOptions = this.options;
        Node2 a = this.inner.linkForward(chars, state, lineLinker);
        state.currentOptions = (byte) previous;
        if (a == null) {
            return null;
        }
        this.inner = a;
        return this;
    }

    @Override
    public Node2 linkBackward(char[] chars, CompileState state, LineLinker lineLinker) {
        int previous = state.currentOptions;
        state.currentOptions = this.options;
        Node2 b = this.inner.linkBackward(chars, state, lineLinker);
        state.currentOptions = (byte) previous;
        if (b == null) {
            return null;
        }
        this.inner = b;
        return this;
    }

    @Override
    public ContentNode getFirstContent(char[] chars, CompileState state) {
        return this.inner.getFirstContent(chars, state);
    }
}
