/*
 * Holds three growable character buffers (name, value and alternate) and an end flag, on a
 * MarkupNode built with super(4). Each buffer is created on its first append, so its getter
 * returns null until then.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;

public class EntityBuffers extends MarkupNode {
    private ByteStringBuilder name;
    private ByteStringBuilder value;
    private ByteStringBuilder alternate;
    private boolean ended;

    public EntityBuffers() {
        super(4);
    }

    public final String getName() {
        if (this.name == null) {
            return null;
        }
        return this.name.toString();
    }

    public final String getValue() {
        if (this.value == null) {
            return null;
        }
        return this.value.toString();
    }

    public final String getAlternate() {
        if (this.alternate == null) {
            return null;
        }
        return this.alternate.toString();
    }

    public final void appendName(char val) {
        // Creating the buffer here keeps a name that was never started (null) apart from one that
        // has received characters.
        if (this.name == null) {
            this.name = new ByteStringBuilder();
        }
        this.name.append(val);
    }

    public final void appendValue(char val) {
        if (this.value == null) {
            this.value = new ByteStringBuilder();
        }
        this.value.append(val);
    }

    public final void appendAlternate(char val) {
        if (this.alternate == null) {
            this.alternate = new ByteStringBuilder();
        }
        this.alternate.append(val);
    }

    public final void resetValue() {
        // This replaces the builder instead of clearing it, which drops earlier characters. After
        // this call getValue no longer returns null, even if nothing is appended. The name buffer
        // has no reset.
        this.value = new ByteStringBuilder();
    }

    public final void resetAlternate() {
        // Works like resetValue, but for the alternate buffer.
        this.alternate = new ByteStringBuilder();
    }

    public final void setEnded(boolean val) {
        this.ended = val;
    }
}
