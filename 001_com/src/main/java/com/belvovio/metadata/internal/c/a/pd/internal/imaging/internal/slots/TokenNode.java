/*
 * Wraps one parsed value as a node whose text can be rebuilt. When the value is a Comparison
 * token, its text comes from the token, or is "<Eof>" for the end marker; any other value uses its
 * own toString. collectText puts the texts of the tokens held in children before the node's own
 * text. renderInto walks childNodes recursively, so a tree of these nodes flattens into one
 * string. Structural queries answer zero or null, and the index and position setters store
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.Comparison;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;

class TokenNode extends Node2 {
    public Object value;
    /**
     * Tokens that come before this node's own value. collectText casts every entry to Comparison
     * and skips the list when it is null.
     */
    public LoadContext children;

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public String getText() {
        return toString();
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public void setIndex(int i) {
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void setPosition(int i) {
    }

    @Override
    public PdfValue getParent() {
        return null;
    }

    public TokenNode(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        if (TypeUtils.isInstanceOf(this.value, Comparison.class)) {
            Comparison c = (Comparison) this.value;
            // a token of type -1 marks the end of input
            if (c.getType() == -1) {
                return "<Eof>";
            }
            return c.getText();
        }
        return this.value.toString();
    }

    public String collectText() {
        TextBuilder sb = new TextBuilder();
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                sb.append(((Comparison) this.children.get(i)).getText());
            }
        }
        String str = toString();
        // The end marker adds no text, so a node holding only the end-of-input token contributes
        // just the texts of its children.
        if (!"<Eof>".equals(str)) {
            sb.append(str);
        }
        return sb.toString();
    }

    public String renderText() {
        TextBuilder sb = new TextBuilder();
        renderInto(sb);
        return sb.toString();
    }

    public void renderInto(TextBuilder destination) {
        if (TypeUtils.isInstanceOf(this.value, Comparison.class)) {
            destination.append(collectText());
            return;
        }
        for (int i = 0; this.childNodes != null && i < this.childNodes.size(); i++) {
            ((TokenNode) this.childNodes.get(i)).renderInto(destination);
        }
    }
}
