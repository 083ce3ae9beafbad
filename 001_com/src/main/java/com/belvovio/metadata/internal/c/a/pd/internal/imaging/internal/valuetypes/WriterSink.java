/*
 * Passes plain text through to a TextSource: string, whitespace and raw text are written
 * unchanged. Every other writer call writes nothing, from document and element markers to
 * attributes, comments and processing instructions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;

class WriterSink extends XmlWriterDelegate {
    private TextSource writer;

    public WriterSink(TextSource writer) {
        this.writer = writer;
    }

    @Override
    public void writeStartDocument(CodePageEncoding encoding, int standalone) {
    }

    @Override
    public void writeEndDocument() {
    }

    @Override
    public void writeStartElement(String prefix, String localName, String namespaceUri) {
    }

    @Override
    public void writeDocumentType(String name, String publicId, String systemId) {
    }

    @Override
    public void writeEndElement() {
    }

    @Override
    public void writeAttribute(String prefix, String localName, String namespaceUri, String value) {
    }

    @Override
    public void writeComment(String text) {
    }

    @Override
    public void writeProcessingInstruction(String name, String text) {
    }

    @Override
    public void writeString(String text) {
        writer.write(text);
    }

    @Override
    public void writeWhitespace(String text) {
        writer.write(text);
    }

    @Override
    public void writeRaw(String text) {
        writer.write(text);
    }

    /**
     * Does nothing, so any flushing of the TextSource has to happen outside this class.
     */
    @Override
    public void done() {
    }
}
