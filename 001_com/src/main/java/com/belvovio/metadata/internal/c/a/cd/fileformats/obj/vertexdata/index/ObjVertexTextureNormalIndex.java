package com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 Represents index for vertex data with texture and normal.
 */
public class ObjVertexTextureNormalIndex extends ObjVertexTextureIndex {
    private int normalIndex;

    public ObjVertexTextureNormalIndex() {
    }

    ObjVertexTextureNormalIndex(String ident, ObjRoot parent) {
        super(ident, parent);
    }

    /**
     Creates new vertex data index with texture and normal.

     @param ident  Vertex data index in '{@code [vertexIndex[/textureIndex]{/normalIndex]}}'
     format.
     @param parent Parent root element.
     @return Vertex data index with texture and normal.
     */
    public static ObjVertexTextureNormalIndex parseTextureNormal(String ident, ObjRoot parent) {
        return new ObjVertexTextureNormalIndex(ident, parent);
    }

    /**
     {@inheritDoc}
     */
    @Override
    protected void init(String[] ident, ObjRoot parent) {
        // The base init runs first and sets the vertex and texture indices. The normal is read
        // only when a third part exists and otherwise stays 0.
        super.init(ident, parent);
        if (ident.length > 2) {
            // Negative values count back from the parent's current normal count.
            this.setNormalIndex(ObjVertexIndex.fixIndex(ident[2], parent.getNormals().size()));
        }
    }

    ObjVertexTextureNormalIndex(int vertexIndex, int textureIndex, int normalIndex) {
        super(vertexIndex, textureIndex);
        this.normalIndex = normalIndex;
    }

    /**
     Constructs new vertex data index with texture and normal.

     @param vertexIndex  Vertex index.
     @param textureIndex Texture index.
     @param normalIndex  Normal index.
     */
    public static ObjVertexTextureNormalIndex create(int vertexIndex, int textureIndex, int normalIndex) {
        // The indices are stored as given; unlike parsing, no 1-based or negative adjustment is
        // applied.
        return new ObjVertexTextureNormalIndex(vertexIndex, textureIndex, normalIndex);
    }

    /**
     Gets the index of the normal.
     */
    public final int getNormalIndex() {
        return this.normalIndex;
    }

    /**
     Sets the index of the normal.
     */
    public final void setNormalIndex(int value) {
        this.normalIndex = value;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public String formatIndex() {
        // Zero means absent for texture and normal. Unlike the base classes, the vertex index is
        // always written, even when it is 0.
        if (this.getNormalIndex() == 0 && this.getTextureIndex() == 0) {
            return IntFormatter.toText(this.getVertexIndex());
        } else if (this.getTextureIndex() != 0 && this.getNormalIndex() == 0) {
            return StringHelper.format("{0}/{1}", new Object[]{this.getVertexIndex(), this.getTextureIndex()});
        } else if (this.getTextureIndex() == 0 && this.getNormalIndex() != 0) {
            // With no texture the slot is left empty: vertex 5 with normal 7 gives "5//7".
            return StringHelper.format("{0}//{1}", new Object[]{this.getVertexIndex(), this.getNormalIndex()});
        } else {
            // All three present: (5,2,7) gives "5/2/7".
            return StringHelper.format("{0}/{1}/{2}", new Object[]{this.getVertexIndex(), this.getTextureIndex(), this.getNormalIndex()});
        }
    }
}
