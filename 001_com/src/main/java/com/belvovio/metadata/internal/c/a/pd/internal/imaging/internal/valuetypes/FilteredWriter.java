/*
 * Reduces an XML writer stream to its character data. String, raw and whitespace text go to the
 * TextSource, while element, attribute, namespace, comment and processing-instruction calls write
 * nothing. When ignoreNested is set, start and end calls keep a depth count so only text outside
 * every element is kept; for example, start a, text x, end a, text y writes only y. done flushes
 * the writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TextSource;

class FilteredWriter extends XmlWriterBase {
    private TextSource writer;
    /**
     * Changes only when ignoreNested is true, so otherwise it stays 0. An end call without a
     * matching start drives it below zero, and text stays suppressed until depth returns to 0.
     */
    private int depth;
    private boolean ignoreNested;

    public FilteredWriter(TextSource writer, boolean ignoreNested) {
        this.writer = writer;
        this.ignoreNested = ignoreNested;
    }

    @Override
    public void writeStartElement(String prefix, String localName, String namespaceUri) {
        if (ignoreNested) {
            depth++;
        }
    }

    @Override
    public void writeEndElement() {
        if (ignoreNested) {
            depth--;
        }
    }

    @Override
    public void writeAttribute(String prefix, String localName, String namespaceUri, String value) {
    }

    @Override
    public void writeNamespaceDeclaration(String prefix, String namespaceUri) {
    }

    @Override
    public void writeComment(String text) {
    }

    @Override
    public void writeProcessingInstruction(String name, String text) {
    }

    @Override
    public void writeString(String text) {
        this.writeText(text);
    }

    @Override
    public void writeRaw(String text) {
        this.writeText(text);
    }

    @Override
    public void writeWhitespace(String text) {
        this.writeText(text);
    }

    // Text inside elements is dropped when nested content is ignored.
    private void writeText(String text) {
        if (!this.ignoreNested || this.depth == 0) {
            writer.write(text);
        }

    }

    @Override
    public void done() {
        writer.flush();
    }

    @Override
    public boolean canProcessAttributes() {
        return false;
    }

    @Override
    public boolean isInsideCDataSection() {
        return false;
    }

    @Override
    public void setInsideCDataSection(boolean value) {
    }
}
