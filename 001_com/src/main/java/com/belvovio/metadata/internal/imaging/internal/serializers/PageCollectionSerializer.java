/*
 * Writes a DocumentPages as a presence flag followed by its page list, which StreamList encodes
 * with Page as the element type. Reading opens that list and wraps it in a PageCollectionImpl.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.impl.PageCollectionImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamList;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentPages;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class PageCollectionSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        DocumentPages docPages = (DocumentPages) value;
        // Page.class is passed to both StreamList.create here and StreamList.open in deserialize.
        // Changing one without the other breaks the pairing.
        StreamList.create(Page.class, docPages.getPages(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        ElementList<Page> pages = StreamList.open(Page.class, reader);
        // Deserialize hands the list read from the stream straight to the PageCollectionImpl
        // constructor; no other page-collection state is stored.
        return new PageCollectionImpl(pages);
    }
}
