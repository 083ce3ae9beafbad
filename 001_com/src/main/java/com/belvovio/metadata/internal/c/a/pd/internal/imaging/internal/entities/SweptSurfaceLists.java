/*
 * Holds four lists of DWG objects, named vertex, edge, face and loop, for an entity whose type is
 * set to 82. The lists are only stored and handed out, and accept passes the entity to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class SweptSurfaceLists extends DxfEntity
{
    private ObjectList<DwgObject> vertexList;
    private ObjectList<DwgObject> edgeList;
    private ObjectList<DwgObject> faceList;
    private ObjectList<DwgObject> loopList;

    public SweptSurfaceLists()
    {
        setType(82);
        // All four lists start empty rather than null. The setters can later replace any of them,
        // with null as well.
        this.vertexList = new ObjectList<DwgObject>();
        this.edgeList = new ObjectList<DwgObject>();
        this.faceList = new ObjectList<DwgObject>();
        this.loopList = new ObjectList<DwgObject>();
    }

    public final ObjectList<DwgObject> getLoopList()
    {
        // Returns the live list, so callers add to or remove from the entity's own list.
        return this.loopList;
    }

    public final void setLoopList(ObjectList<DwgObject> value)
    {
        this.loopList = value;
    }

    public final ObjectList<DwgObject> getFaceList()
    {
        return this.faceList;
    }

    public final void setFaceList(ObjectList<DwgObject> value)
    {
        this.faceList = value;
    }

    public final ObjectList<DwgObject> getEdgeList()
    {
        return this.edgeList;
    }

    public final void setEdgeList(ObjectList<DwgObject> value)
    {
        this.edgeList = value;
    }

    public final ObjectList<DwgObject> getVertexList()
    {
        return this.vertexList;
    }

    public final void setVertexList(ObjectList<DwgObject> value)
    {
        this.vertexList = value;
    }

    /**
     * The visitor's overload for SweptSurfaceLists is selected from the static type of this.
     */
    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        visitor.visit(this);
    }
}
