/*
 * Writes the FixedDocument XML part and tracks the current page. The constructor opens the
 * document. Each beginPage/endPage pair wraps one PageContent element around a fresh XpsPageWriter
 * that shares the same XML writer and package writer, and finish closes the document and saves the
 * package.
 */
package com.aspose.tasks.private_.xps;

import com.aspose.tasks.private_.drawing.XmlWriter;
import com.aspose.tasks.private_.drawing.XpsPageWriter;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.io.ColorProfile;

public class FixedDocumentWriter {
    private final XmlWriter writer;
    private final PackageFileWriter packageWriter;
    private final ItemList<String> names = new ItemList<>();
    private int pageNumber = 1;
    /**
     * Null until the first beginPage, and replaced on each later page.
     */
    private XpsPageWriter pageContent;

    public FixedDocumentWriter(ColorProfile profile, String directory, String name) {
        writer = new XmlWriter(profile, true);
        packageWriter = new PackageFileWriter(directory, name);

        writeHeader();
    }

    public void finish() {
        writer.writeEndDocument();
        packageWriter.save();
    }

    public void beginPage(float width, float height) {
        writer.writeStartElement("PageContent");
        pageContent = new XpsPageWriter(packageWriter, writer, false);
        pageContent.beginPage(pageNumber, width, height);
    }

    public void endPage() {
        pageContent.endPage();
        writer.writeEndElement();
        // Page numbers start at 1 and rise by one per finished page.
        pageNumber++;
    }

    private void writeHeader() {
        writer.writeStartDocument("FixedDocument");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
    }

    public XpsPageWriter getPageContent() {
        return pageContent;
    }
}
