/*
 * Drives one output document. The constructor opens a FormattedAttributes package over the output
 * stream and starts a FixedDocument root with its xmlns attribute. Each beginPage/endPage pair
 * wraps a PageContent part around a fresh XpsPageWriter, and finish closes the package before the
 * DirectoryPackageWriter writes its files. Every page shares the same DirectoryPackageWriter, so
 * its resources and bookmark ids build up across the whole document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps2;

import com.belvovio.metadata.internal.c.a.pd.internal.utils.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.xpscore.FormattedAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.xpscore.XpsPageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;

public class XpsDocumentWriter {
    private final FormattedAttributes xpsPackage;
    private XpsPageWriter pageContent;
    /**
     * One-based number passed to each page; endPage advances it, so the second page gets 2.
     */
    private int pageIndex = 1;
    private final DirectoryPackageWriter documentPart;
    private final GenericList<String> writtenResources = new GenericList<String>();

    public XpsDocumentWriter(Stream outputStream, String rootPath, String outputFilePath) {
        xpsPackage = new FormattedAttributes(outputStream, true);
        documentPart = new DirectoryPackageWriter(rootPath, outputFilePath);
        initDocument();
    }

    public void finish() {
        xpsPackage.close();
        documentPart.reset();
    }

    public void beginPage(float width, float height) {
        xpsPackage.startPart("PageContent");
        // getPageContent() and writeBookmark rely on this being set, so beginPage must come first;
        // before that they see null.
        pageContent = new XpsPageWriter(documentPart, xpsPackage, false);
        pageContent.beginPage(this.pageIndex, width, height);
    }

    public void endPage() {
        pageContent.endPage();
        xpsPackage.endPart();
        pageIndex++;
    }

    public void writeBookmark(BookmarkNode node) {
        // Names already written are skipped, so a bookmark repeated on later pages is placed only
        // the first time.
        if (!writtenResources.contains(node.getName())) {
            pageContent.writeMoveTo(documentPart.getBookmarkId(node.getName()), node.getLocation().copy());
            writtenResources.addItem(node.getName());
        }
    }

    private void initDocument() {
        xpsPackage.startDocument("FixedDocument");
        xpsPackage.setAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
    }

    public XpsPageWriter getPageContent() {
        return pageContent;
    }

    public TextFormat getResourceTable() {
        return documentPart.getResources();
    }
}
