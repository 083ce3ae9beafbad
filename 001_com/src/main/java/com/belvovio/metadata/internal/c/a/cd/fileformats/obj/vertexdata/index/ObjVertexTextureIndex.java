package com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 Represents index for vertex data with texture.
 */
public class ObjVertexTextureIndex extends ObjVertexIndex {
    private int textureIndex;

    ObjVertexTextureIndex(String ident, ObjRoot parent) {
        super(ident, parent);
    }

    /**
     Creates new vertex data index with texture.

     @param ident  Vertex data index in '{@code vertexIndex/textureIndex}'
     format.
     @param parent Parent root element.
     @return Vertex data index with texture.
     */
    public static ObjVertexTextureIndex parseTexture(String ident, ObjRoot parent) {
        return new ObjVertexTextureIndex(ident, parent);
    }

    /**
     {@inheritDoc}
     */
    @Override
    protected void init(String[] ident, ObjRoot parent) {
        super.init(ident, parent);
        // The texture part is read only when a second '/' part exists; otherwise the texture index
        // stays 0.
        if (ident.length > 1) {
            // Resolved against the parent's texture count at parse time, so "-1" means the last
            // texture added so far.
            this.setTextureIndex(ObjVertexIndex.fixIndex(ident[1], parent.getTextures().size()));
        }
    }

    ObjVertexTextureIndex(int vertexIndex, int textureIndex) {
        super(vertexIndex);
        this.textureIndex = textureIndex;
    }

    protected ObjVertexTextureIndex() {
    }

    /**
     Gets the index of the texture.

     @return The texture index.
     */
    public final int getTextureIndex() {
        return this.textureIndex;
    }

    /**
     Sets the index of the texture.
     */
    public final void setTextureIndex(int value) {
        this.textureIndex = value;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public String formatIndex() {
        String vi = StringHelper.empty;
        String sep = StringHelper.empty;

        // A zero texture index counts as absent: no separator and no texture number are written.
        if (this.getTextureIndex() != 0) {
            vi = IntFormatter.toText(this.getTextureIndex());
            sep = "/";
        }
        // The separator goes between vertex and texture. Vertex 4 with texture 2 gives "4/2", and
        // texture 0 gives "4".
        return StringHelper.format("{0}{2}{1}", new Object[]{super.formatIndex(), vi, sep});
    }
}
