/*
 * Gathers the display text of one field from its text runs into a buffer, while a FieldWriter
 * records the runs and the field end. create picks ComplexFieldBuilder for field types 3 and 88
 * and this base class for all other types. The end node is looked up again whenever text is
 * extracted or the build finishes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class FieldTextBuilder {
    private boolean started;
    private FieldWriter writer;
    private TextBuffer buffer = new TextBuffer();

    FieldTextBuilder(FieldStart start, FieldContext context) {
        TypeCaster.checkNotNull(start, "FieldStart");
        // Starts the writer with the first node after the field start that matches the codes 21
        // and 20.
        writer = new FieldWriter(buffer, (FieldEndNode)start.findNextNode(21, 20), context);
    }

    static FieldTextBuilder create(FieldStart start, ParseContext ctx, FieldContext context) {
        switch (start.getFieldType()) {
            case 3:
            case 88:
                return new ComplexFieldBuilder(start, ctx, context);
        }
        return new FieldTextBuilder(start, context);
    }

    final void build(ElementNode2 node) {
        // Marks the builder as started before setting the end and finishing the buffer, so
        // subclasses see isStarted() as true from here on.
        started = true;
        applyFieldEnd(node);
        buffer.finish();
    }

    final String extractText(DisplayNode stopNode) {
        applyFieldEnd(stopNode);
        return getText();
    }

    void appendNode(TextRun run) {
        String text1 = NodeVisitor.getRunText(run);
        writer.addRun(run);
        appendChars(text1);
    }

    /**
     * Only non-whitespace characters mark the writer as having text, but every character is
     * converted and appended.
     */
    private void appendChars(String t) {
        if (t == null)
            return;
        for (int i = 0; i < t.length(); i++) {
            char c;
            if (!CollectionUtil.isWhitespace(c = t.charAt(i)))
                writer.markText();
            buffer.getBuilder().append(TextUtil.convertChar(c));
        }
    }

    /**
     * Extracts with no stop node and then clears the buffer, so the next call starts empty.
     */
    final String takeText() {
        String text1 = extractText(null);
        buffer.getBuilder().setLength(0);
        return text1;
    }

    final void setText(String value) {
        TypeCaster.setContent(buffer.getBuilder(), value);
    }

    private void applyFieldEnd(NodeBase stopNode) {
        FieldEndNode end = stopNode == null ? null : (FieldEndNode)stopNode.findNode(21, 20);
        writer.setFieldEnd(end);
    }

    protected final StringBuilder getBuffer() {
        return buffer.getBuilder();
    }

    protected String getText() {
        return buffer.getBuilder().toString();
    }

    protected final boolean isStarted() {
        return started;
    }
}
