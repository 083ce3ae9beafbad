/*
 * Holds an ordered list of "cm" comment elements, filled by parsing or by addComment. write always
 * uses the p188 prefix and its namespace for the root. It then declares each of several namespace
 * prefixes only when the writer has no prefix bound to that URI, and finally writes each comment
 * in list order.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class CommentListElement extends ChartElementBase {
    private ItemList<SlideComment> comments;
    /**
     * Only "cm" is recognized; the handler returns false for any other child name.
     */
    private static final StringSwitchMap NAMES = new StringSwitchMap("cm");

    public CommentListElement(XmlNodeReader xmlNodeReader) {
        initFields();

        readChildren(xmlNodeReader, new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                case 0:
                    // Each "cm" child is appended, so order and duplicates from the input are
                    // kept.
                    SlideComment comment = new SlideComment(xmlNodeReader);
                    comments.addItem(comment);
                    return true;
                }

                return false;
            }
        });
    }

    public CommentListElement() {
        initFields();
    }

    private void initFields() {
        comments = new ItemList<SlideComment>();
    }

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        // The prefix argument is ignored: the root always uses "p188" with the namespace passed
        // here.
        h.writeStartElement("p188", localName, "http://schemas.microsoft.com/office/powerpoint/2018/8/main");
        // Each lookupPrefix check adds a declaration only when the URI is not already bound in
        // scope, so an enclosing element's binding is reused instead of being declared again on
        // this element.
        if (h.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null)
            h.writeAttributeString("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        if (h.lookupPrefix("http://schemas.microsoft.com/office/drawing/2013/main/command") == null)
            h.writeAttributeString("xmlns", "ac", null, "http://schemas.microsoft.com/office/drawing/2013/main/command");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            h.writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            h.writeAttributeString("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
            h.writeAttributeString("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
            h.writeAttributeString("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
            h.writeAttributeString("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        if (h.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
            h.writeAttributeString("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        if (h.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
            h.writeAttributeString("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // The finally block disposes the iterator if it implements Disposable, even when writing a
        // comment throws.
        Iterator<SlideComment> iterator = comments.getEnumerator();
        try {
            while(iterator.hasNext())
            {
                SlideComment slideComment = iterator.next();
                slideComment.write("p188", h, "cm");
            }
        } finally {
            if(TypeConverter.isIterator(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }
        h.writeEndElement();
    }

    /**
     * Appends a new empty comment at the end of the list and returns it for the caller to fill in.
     */
    public final SlideComment addComment() {
        SlideComment comment = new SlideComment();
        comments.addItem(comment);
        return comment;
    }

    public final SlideComment[] getComments() {
        return (comments.toArray(new SlideComment[0]));
    }
}
