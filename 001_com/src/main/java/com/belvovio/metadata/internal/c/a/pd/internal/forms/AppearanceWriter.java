/*
 * Serializes a tree of content elements into an "Aps" document. Each node is written by the
 * handler the ContentWriter picks for it, then its children are written in index order, and then
 * its element is closed, so the output nests the same way the tree does. Resources are flushed
 * before the document end is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class AppearanceWriter {
    public static final String APS_KEY = "Aps";

    private ContentWriter writer;

    public AppearanceWriter(ContentWriter writer) {
        this.writer = writer;
    }

    public void writeAppearance(ContentElement root) {
        writer.getAttributes().writeStartDocument(APS_KEY);
        writeObject(root);
        writer.getResources().flush();
        writer.getAttributes().writeEndDocument();
    }

    /**
     * No start element is written here. The closing writeEndElement matches the element that the
     * handler's write opened, so children written in between land inside it.
     */
    public void writeObject(ContentElement node) {
        writer
        .getHandler(node)
        .write(node, writer);

        ContentContainer children = ValueConverter.castTo(node, ContentContainer.class);
        if (children != null) {
            writeChildList(children);
        }

        writer.getAttributes().writeEndElement();
    }

    private void writeChildList(ContentContainer children) {
        for (int i = 0; i < children.getCount(); ++i) {
            writeObject(children.get(i));
        }
    }
}
