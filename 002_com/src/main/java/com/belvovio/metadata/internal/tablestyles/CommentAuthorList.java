/*
 * Reads and writes a presentation's comment author list as a cmAuthorLst XML part. read scans the
 * reader for cmAuthorLst nodes, adds each listed author to the presentation, copies its id, last
 * index and color index, and registers it by id in the serialization context. write builds one
 * element per author in collection order and serializes the list. Each pass is bracketed by the
 * base class's begin and end calls. While writing, a running last index is carried from one author
 * to the next.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.CommentAuthorElement;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.CommentAuthorListElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import java.util.Iterator;

class CommentAuthorList extends PartSerializer
{
    final void read(Presentation presentation) {
        this.beginRead();

        while (this.getReader().read()) {
            if (this.getReader().getNodeType() == 1 && "cmAuthorLst".equals(this.getReader().getLocalName())) {
                CommentAuthorElement[] elements = (new CommentAuthorListElement(this.getReader())).getAuthors();

                for (int i = 0; i < elements.length; ++i) {
                    // addAuthor returns the new author, and readAuthor then fills it from the same
                    // element.
                    this.readAuthor(presentation.getCommentAuthors().addAuthor(elements[i].getName(), elements[i].getInitials()), elements[i]);
                }
            }
        }

        this.endRead();
    }

    private void readAuthor(IShape author, CommentAuthorElement element) {
        CommentAuthorData data;
        (data = ((CommentAuthor) author).getData()).setId(element.getId());
        this.getSerializationContext().getCommentAuthorsById().addItem(Long.valueOf(element.getId()), author);
        // The cast narrows the element's long last index to int.
        data.setLastIndex((int) element.getLastIndex());
        data.setColorIndex(element.getColorIndex());
    }

    final void write(Presentation presentation) {
        this.beginWrite();
        CommentAuthorListElement list = new CommentAuthorListElement();
        int lastIndex = 0;
        Iterator iterator = presentation.getCommentAuthors().iterator();

        try {
            while (iterator.hasNext()) {
                CommentAuthor author = (CommentAuthor) iterator.next();
                CommentAuthorElement element = list.addAuthor();
                element.setName(author.getName());
                element.setInitials(author.getInitials());
                // A one-element array lets writeAuthor raise the running maximum; the new value is
                // copied back right after the call.
                int[] lastIndexRef = new int[]{lastIndex};
                this.writeAuthor(author, element, lastIndexRef);
                lastIndex = lastIndexRef[0];
            }
        } finally {
            // Runs even when writing throws, and disposes the iterator only if it is Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        list.write(null, this.getWriter(), "cmAuthorLst");
        this.endWrite();
    }

    // Authors without a last index continue after the highest index written so far.
    private void writeAuthor(IShape author, CommentAuthorElement element, int[] lastIndex) {
        CommentAuthorData data;
        element.setId((data = ((CommentAuthor) author).getData()).getId());
        int index;
        // Example: stored indexes 3, -1 and 2 are written as 3, 4 and 2, and the running maximum
        // ends at 4.
        if ((index = data.getLastIndex()) < 0) {
            index = lastIndex[0] + 1;
        }

        if (index > lastIndex[0]) {
            lastIndex[0] = index;
        }

        // Masking keeps the low 32 bits as an unsigned long, so index 4 is written as 4.
        element.setLastIndex(index & 4294967295L);
        element.setColorIndex(data.getColorIndex());
        element.setExtensions(data.getExtensions());
    }

    public CommentAuthorList(PackagePart part, XmlContext context) {
        super(part, context);
    }

    public CommentAuthorList(PackagePart part, RenderContext context) {
        super(part, context);
    }
}
