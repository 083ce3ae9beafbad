/*
 * Serializes bookmark elements as a Name attribute plus an Origin point, and rebuilds them only
 * when both properties are read back.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.BookmarkElement;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

class BookmarkSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        return ElementCast.isInstance(element, BookmarkElement.class);
    }

    @Override
    protected void writeProperties(Element2 element, SerializationContext context) {
        BookmarkElement e = ElementCast.cast(element, BookmarkElement.class);
        context.properties().writeAttribute("Name", e.getName());
        context.properties().write("Origin", e.getOrigin());
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        String name = null;
        FloatPoint origin = new FloatPoint();
        String[] nameRef = {name};
        FloatPoint[] originRef = {origin};
        // Name is read first and the && skips Origin when Name is missing; the point then stays
        // the one created above and isOk is false.
        boolean isOk = reader.read("Name", nameRef) && reader.read("Origin", originRef);
        name = nameRef[0];
        // the reader may replace the array element, so copy it back into the local point
        originRef[0].copyTo(origin);
        // Any missing property yields null rather than a partly filled bookmark; on success the
        // origin is converted with toPointF.
        return isOk ? new BookmarkElement(origin.toPointF(), name) : null;
    }
}
