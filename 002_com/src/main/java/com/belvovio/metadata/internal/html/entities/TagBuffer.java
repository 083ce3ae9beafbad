/*
 * Accumulates the text of a markup tag in a ByteStringBuilder, added one char or one string at a
 * time, and renders it between '<' and '>'. The bracketed flag can be set only through the
 * two-argument constructor; with the no-argument constructor it keeps its default of false.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.shared.lib.core.ms.System.StringHelper;

public class TagBuffer extends MarkupNode {
    private ByteStringBuilder buffer;
    private boolean bracketed;

    public TagBuffer() {
        super(3);
        buffer = new ByteStringBuilder();
    }

    public TagBuffer(String str, boolean bracketed) {
        super(3);
        buffer = new ByteStringBuilder(str);
        this.bracketed = bracketed;
    }

    public final void appendChar(char c) {
        buffer.appendChar(c);
    }

    public final void appendString(String str) {
        buffer.appendString(str);
    }

    public final String getText() {
        return buffer.toString();
    }

    public final boolean isBracketed() {
        return bracketed;
    }

    @Override
    public String toString() {
        if (isBracketed()) {
            return StringHelper.concat("<", getText(), ">");
        } else {
            return StringHelper.concat("<", getText(), ">");
        }
    }
}
