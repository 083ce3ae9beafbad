/*
 * Writes the threaded comments XML part: a ThreadedComments root with the default and x
 * namespaces, then one threadedComment per list entry, in list order, with its cell reference,
 * timestamp, person and id attributes, an optional parentId and a text child.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.spreadsheet.engine.shapes.system.runtime.StringHelper;

import java.util.ArrayList;

class ThreadedCommentsWriter extends XmlPartWriter {

    private ArrayList comments;
    private WorkbookContext context;

    ThreadedCommentsWriter(WorkbookContext context, ArrayList comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    void write(XmlWriter xmlWriter) throws Exception {
        xmlWriter.startDocument();
        xmlWriter.startElement("ThreadedComments");
        xmlWriter.attribute("xmlns", Paragraph.namespaceUri);
        xmlWriter.attribute("xmlns:x", context.xmlNamespaces.getSpreadsheetNamespace());

        for (ThreadedComment comment : (ArrayList<ThreadedComment>) comments) {
            xmlWriter.startElement("threadedComment");
            // The ref attribute is the cell name that CellAddress.toName builds from the comment's
            // row and column.
            xmlWriter.attribute("ref", CellAddress.toName(comment.getRow(), comment.getColumn()));
            // A date with ticks of 1 or less is treated as unset and written as an empty dT; later
            // dates use a seconds-precision pattern with no zone.
            if (comment.date.getTicks() <= 1) {
                xmlWriter.attribute("dT", "");
            } else {
                xmlWriter.attribute("dT", DateFormatter.format(comment.date, "yyyy-MM-dd'T'HH:mm:ss"));
            }
            xmlWriter.attribute("personId", comment.personId);
            xmlWriter.attribute("id", comment.id);
            // A comment whose parentId is null or empty gets no parentId attribute at all.
            if (!StringHelper.isNullOrEmpty(comment.parentId)) {
                xmlWriter.attribute("parentId", comment.parentId);
            }
            writeText(comment.text, xmlWriter);
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
        xmlWriter.endDocument();
    }

    /**
     * Always emits a text element, empty when text is null; otherwise it adds xml:space="preserve"
     * when NumberParser.needsSpacePreserve asks for it, then writes the text.
     */
    private void writeText(String text, XmlWriter xmlWriter) throws Exception {
        xmlWriter.startElement("text");
        if (text != null) {
            if (NumberParser.needsSpacePreserve(text)) {
                xmlWriter.attributeNs("xml:space", null, "preserve");
            }
            xmlWriter.text(text);
        }
        xmlWriter.endElement();
    }
}
