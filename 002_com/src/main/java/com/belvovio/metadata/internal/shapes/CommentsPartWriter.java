/*
 * Writes a worksheet's comments as a spreadsheet comments XML part. The constructor walks the
 * comments once to give each distinct author a string id. writeTo then writes the authors in that
 * same order and one comment element per comment. writeComment splits each comment's rich text
 * into runs, and writeRun writes each run with its optional font. Ids are resolved by looking up
 * an author in the map built at construction, so the comment list is expected to be unchanged
 * between construction and writeTo.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.metadata.internal.shapes.runtime.core.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.runtime.core.StringHelper;

class CommentsPartWriter extends XmlPartWriter {

    private Worksheet worksheet;
    /**
     * Maps an author to its id as a decimal string; authors "A", "B", "A" give A to "0" and B to
     * "1".
     */
    private HashMap authorIds;
    private ArrayList authors;


    CommentsPartWriter(Worksheet worksheet) {
        this.worksheet = worksheet;
        this.authorIds = new HashMap();
        this.authors = new ArrayList();

        // Each distinct author gets an id equal to its index in the authors list
        for (int i = 0; i < this.worksheet.commentsPart.getComments().getCount(); i++) {
            CellPosition cell = this.worksheet.commentsPart.getComments().get(i);
            // A repeated author is skipped, so the first comment by that author fixes its id.
            if (authorIds.get(cell.author) != null)
                continue;
            authorIds.put(cell.author, NumberParser.formatInt(authors.size()));
            ListUtil.add(authors, cell.author);
        }
    }

    @Override
    void writeTo(XmlWriter writer) throws Exception {
        // When commentsFlag is set the method returns before anything is written or flushed.
        if (worksheet.settings.commentsFlag.isSet())
            return;

        writer.writeStartDocument(true);
        writer.writeStartElement("comments");
        writer.writeAttribute("xmlns", worksheet.document.mainNamespace.getUri());
        writer.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        // Marks the xr prefix as ignorable, so readers that don't know that namespace can skip the
        // xr:uid attributes written per comment.
        writer.writeAttribute("mc:Ignorable", "xr");
        writer.writeAttribute("xmlns:xr", "http://schemas.microsoft.com/office/spreadsheetml/2014/revision");

        writer.writeStartElement("authors");
        for (int i = 0; i < authors.size(); i++) {
            writer.writeStartElement("author");
            writer.writeString((String) authors.get(i));
            writer.writeEndElement();
        }
        writer.writeEndElement();

        writer.writeStartElement("commentList");
        for (int i = 0; i < worksheet.commentsPart.getComments().getCount(); i++)
            writeComment(writer, worksheet.commentsPart.getComments().get(i));
        writer.writeEndElement();

        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
    }

    private void writeComment(XmlWriter writer, CellPosition cell) throws Exception {
        writer.writeStartElement("comment");
        writer.writeAttribute("ref", CellAddressFormatter.toCellName(cell.getRow(), cell.getColumn()));
        writer.writeAttribute("authorId", (String) authorIds.get(cell.author));
        // shapeId and xr:uid are written together, and only for comments with a non-empty uid.
        if (!StringHelper.isNullOrEmpty(cell.uid)) {
            writer.writeAttribute("shapeId", "0");
            writer.writeAttribute("xr:uid", cell.uid);
        }

        writer.writeStartElement("text");
        ArrayList list = cell.getRichText().getFormattedRuns(false, false);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            StyledElement element = (StyledElement) list.get(i);
            Binding binding = element.getFont();
            // A run with no font of its own takes its style's font; if that is null as well,
            // writeRun writes no rPr.
            if (binding == null)
                binding = element.getStyle().font;
            // Each run covers Start through Start plus Length of the plain text, so start 3 and
            // length 4 write characters 3 to 6.
            writeRun(writer, binding, cell.getRichText().getText().substring(element.getStart(), element.getStart() + element.getLength()));
        }
        writer.writeEndElement();

        writer.writeEndElement();
    }

    private void writeRun(XmlWriter writer, Binding binding, String text) throws Exception
    {
        writer.writeStartElement("r");

        if (binding != null)
        {
            writer.writeStartElement("rPr");
            FontWriter.write(binding, writer, "rFont");
            writer.writeEndElement();
        }

        writer.writeStartElement("t");

        // Adds xml:space="preserve" when needsPreserveSpace asks for it, so readers keep the run's
        // whitespace as written.
        if (text != null && NumberParser.needsPreserveSpace(text))
            writer.writeAttributeWithNamespace("xml:space", null, "preserve");
        writer.writeString(text);
        writer.writeEndElement();

        writer.writeEndElement();
    }
}
