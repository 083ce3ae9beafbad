/*
 * Turns an XML source into document paragraphs by walking its nodes once. Type-1 and repeated
 * type-2 nodes start new paragraphs, and type-4 and type-24 nodes write their text. Each handled
 * node sets the current paragraph's indent from its reader depth. The first type-1 node starts no
 * paragraph; instead it may raise a format warning. Before reading, the constructor strips two
 * attributes from the document's first section.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.common.documents.words.internal.StringUtils2;
import com.belvovio.metadata.internal.common.documents.words.internal.XmlReader;
import com.belvovio.metadata.internal.common.documents.words.internal.XmlReaders;
import com.belvovio.metadata.internal.common.documents.words.internal.XmlSource;

final class Fb2Importer implements DocumentReader {
    private XmlReader reader;
    private DocumentBuilder2 writer;

    Fb2Importer(XmlSource xmlSource, DocumentContext context) {
        this.reader = XmlReaders.create(xmlSource);
        this.writer = new DocumentBuilder2(context);

        context.getDocument().getSection(0).getAttributes().remove(190);
        context.getDocument().getSection(0).getAttributes().remove(350);
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final XmlSource getSource() {
        return null;
    }

    @Override
    public final void read() {
        // Keeps the first type-1 node from inserting a paragraph, so nothing is inserted ahead of
        // the first content.
        boolean isFirst = true;

        int prevNodeType = reader.getNodeType();
        while (reader.read()) {
            switch (reader.getNodeType()) {
                case 1:
                    if (isFirst) {
                        isFirst = false;
                        warnUnsupportedFormat();
                    } else {
                        writer.insertParagraph();
                    }

                    applyIndent();
                    break;
                case 2:
                    // A type-2 node breaks the paragraph only when the last tracked node was also
                    // type 2. Type-24 nodes never update prevNodeType, so they do not interrupt
                    // such a run.
                    if (prevNodeType == 2)
                        writer.insertParagraph();

                    applyIndent();
                    break;
                case 4:
                case 24:
                    applyIndent();

                    // The reader's space-preservation flag decides whether tabs and repeated
                    // spaces survive normalizeText.
                    boolean preserveSpaces = reader.isSpacePreserved();
                    writer.write(normalizeText(reader.getValue(), preserveSpaces));
                    break;
            }

            if (reader.getNodeType() == 1 || reader.getNodeType() == 2 || reader.getNodeType() == 4)
                prevNodeType = reader.getNodeType();
        }
    }

    private void applyIndent() {
        // Example: a node at reader depth 3 gives indentDepth 2, so the indent is 720. Any
        // indentDepth above 10 gets the fixed value 4320. At depth 1 or less, attribute 1160 is
        // removed, but only if the paragraph format holds any attributes.
        int indentDepth = reader.getDepth() - 1;

        if (indentDepth > 0) {
            int indentValue = indentDepth <= 10 ? indentDepth * 360 : 4320;
            writer.getParagraphFormat().getAttributes().setIndent(indentValue);
        } else if (writer.getParagraphFormat().getAttributes().getCount() > 0)
            writer.getParagraphFormat().getAttributes().remove(1160);
    }

    private void warnUnsupportedFormat() {
        // With no warning callback registered, the name and namespace checks are skipped entirely.
        if (writer.getOptions().getWarningCallback() == null)
            return;

        if ("FictionBook".equals(reader.getLocalName()) && "http://www.gribuser.ru/xml/fictionbook/2.0".equals(reader.getNamespaceURI()))
            writer.getOptions().getWarningCallback().warning(new WarningEvent(256, 26, "The original file load format is FB2, which is not supported by Aspose.Words. The file is loaded as an XML document."));
    }

    private static String normalizeText(String str, boolean preserveWhitespaces) {
        // Line breaks always become single spaces, so "a\r\nb" becomes "a b" whether or not spaces
        // are preserved. Tabs are replaced and collapseSpaces is applied only when preservation is
        // off.
        str = str.replace("\r\n", " ").replace("\r", " ").replace("\n", " ");
        return preserveWhitespaces ? str : StringUtils2.collapseSpaces(str.replace("\t", " "));
    }
}
