/*
 * Base for markdown nodes that supplies defaults. resolve returns the node itself, parseNode and
 * formatText return null, and tryReadDouble stores 0.0 and reports failure. The asDouble,
 * asBoolean and asString accessors throw IllegalStateException unless a subclass overrides them,
 * and each subclass reports its kind through getKind.
 */
package com.belvovio.metadata.internal.styles;

abstract class AbstractMarkdownNode implements Resolvable {
    abstract int getKind();

    @Override
    public final AbstractMarkdownNode resolve(ResolveTarget dest) {
        return this;
    }

    ParsedNode parseNode(InputSource input, ElementRef position) throws Exception {
        return null;
    }

    String formatText(String text, int startIndex, FormatMemo memo) {
        return null;
    }

    boolean tryReadDouble(com.belvovio.metadata.internal.text.document.model.ref.DoubleRef value) {
        value.set(0.0d);
        return false;
    }

    double asDouble() {
        throw new IllegalStateException();
    }

    boolean asBoolean() {
        throw new IllegalStateException();
    }

    String asString() {
        throw new IllegalStateException();
    }

    final boolean isSevenKind() {
        return getKind() == 7;
    }
}
