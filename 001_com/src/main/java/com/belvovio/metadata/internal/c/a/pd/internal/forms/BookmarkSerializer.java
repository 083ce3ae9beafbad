/*
 * Writes and reads a Bookmark as a "Bookmark" element with an optional Name and an Origin point.
 * Writing converts the stored origin to a point, and reading rebuilds the bookmark only when both
 * parameters are found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.Bookmark;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class BookmarkSerializer extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean isSupported(ContentElement node) {
        return ValueConverter.isInstanceOf(node, Bookmark.class);
    }

    @Override
    protected void writeElement(ContentElement node, ContentWriter writer) {
        Bookmark bookmark = ValueConverter.castTo(node, Bookmark.class);

        writer.getAttributes().writeNullable("Name", bookmark.getName());
        writer.getAttributes().write("Origin", bookmark.getOrigin().toPoint());
    }

    @Override
    protected ContentElement readObject(ParameterReader parameters) {
        // One-element arrays act as out parameters that tryGetValue fills in.
        String[] name = {null};
        PointF origin = new PointF();
        PointF[] originRef = {origin};

        // Both keys are required. The && stops at a missing Name, so Origin is then not read, ok
        // is false and the method returns null instead of a partial bookmark.
        boolean ok = parameters.tryGetValue("Name", name) && parameters.tryGetValue("Origin", originRef);
        // copy the value read back into the local point
        originRef[0].cloneTo(origin);

        if (ok) {
            return new Bookmark(origin.toPoint(), name[0]);
        }

        return null;
    }
}
