/*
 * Converts bookmarks to and from a Bookmark element: the name is written as an attribute and the
 * location as an Origin value. Reading needs both values, and returns null if either is absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;

public class BookmarkSerializer extends ApsElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean matches(ApsNode node) {
        return node instanceof BookmarkNode;
    }

    @Override
    protected void writeProperties(ApsNode node, SerializationContext writer) {
        BookmarkNode bookmark = ValueConverter.castTo(node, BookmarkNode.class);
        writer.getWriter().writeAttribute("Name", bookmark.getName());
        writer.getWriter().writeValue("Origin", bookmark.getLocation().copy());
    }

    @Override
    protected ApsNode readNode(ApsReader reader) {
        String name = null;
        PointF2 origin = new PointF2();

        String[] nameArr = new String[]{name};
        PointF2[] originArr = new PointF2[]{origin};
        // Reading stops at the first missing value, so Origin is not read when Name is absent. The
        // location is copied again when the BookmarkNode is built.
        boolean hasRquiredValues = reader.tryRead("Name", nameArr) && reader.tryRead("Origin", originArr);
        name = nameArr[0];
        origin = originArr[0];
        if (!hasRquiredValues) return null;

        return new BookmarkNode(origin.copy(), name);
    }
}
