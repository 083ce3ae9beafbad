/*
 * Converts Bookmark elements under the type name "Bookmark". On write it stores the name as an
 * object and the origin as a point attribute. On read it rebuilds a Bookmark only when both values
 * are present.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.drawing.path.Bookmark;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class BookmarkSerializer extends ElementConverter
{
    @Override
    protected String getTypeName()
    {
        return "Bookmark";
    }

    @Override
    public boolean canHandle(Geometry2 element)
    {
        return TypeConverter.isInstanceOf(element, Bookmark.class);
    }

    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer)
    {
        Bookmark bookmark = TypeConverter.cast(element, Bookmark.class);
        writer.getContent().writeObject("Name", bookmark.getName());
        writer.getContent().writeAttribute("Origin", bookmark.getOrigin());
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader)
    {
        String name= null;
        String[] names = new String[1];
        names[0] =name;
        FloatPoint origin = new FloatPoint();
        FloatPoint[] origins = new FloatPoint[1];
        origins[0] = origin;
        // Origin is only requested when Name was found, and the result is true only if both reads
        // succeed.
        boolean readOrigin = reader.getString("Name", names) && reader.getPoint("Origin", origins);
        name = names[0];
        origins[0].copyTo(origin);
        // A missing Name or Origin makes the read return null rather than a partially filled
        // Bookmark.
        return readOrigin ? new Bookmark(Vector3D.fromVector(origin), name) : null;
    }
}
