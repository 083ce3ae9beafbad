package com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 Represents vertex data index.
 */
public class ObjVertexIndex {
    private int vertexIndex;

    /**
     * Only the first '/'-separated part is used here. Subclasses read the later parts in their own
     * init overrides.
     */
    ObjVertexIndex(String ident, ObjRoot parent) {
        init(StringHelper.split(ident, '/'), parent);
    }

    /**
     Creates new vertex data index.

     @param ident  Vertex data index in '{@code vertexIndex}' format.
     @param parent Parent root element.
     @return Vertex data index.
     */
    public static ObjVertexIndex parse(String ident, ObjRoot parent) {
        return new ObjVertexIndex(ident, parent);
    }

    ObjVertexIndex(int vertexIndex) {
        this.vertexIndex = vertexIndex;
    }

    /**
     Initializes vertex data index.

     @param ident  Vertex data index in '{@code vertexIndex}' format.
     @param parent Parent root element.
     */
    protected void init(String[] ident, ObjRoot parent) {
        // Negative indices count back from the number of vertices the parent holds at this moment.
        // Parse a reference only after the vertices it points to have been added.
        setVertexIndex(fixIndex(ident[0], parent.getVertices().size()));
    }

    protected ObjVertexIndex() {
    }

    /**
     Gets the index of the vertex.

     @return The vertex index.
     */
    public final int getVertexIndex() {
        return this.vertexIndex;
    }

    /**
     Sets the index of the vertex.
     */
    public final void setVertexIndex(int value) {
        this.vertexIndex = value;
    }

    /**
     Formats index in string representation.

     @return String representation.
     */
    public String formatIndex() {
        String vi = StringHelper.empty;
        // A zero index counts as absent and is written as an empty string.
        if (this.getVertexIndex() != 0) {
            vi = IntFormatter.toText(this.getVertexIndex());
        }
        return vi;
    }

    /**
     Fixes index if it's negative.

     @param index         Index.
     @param referenceList Reference list.
     */
    protected static int fixIndex(String index, int referenceList) {
        // A missing part gives -1.
        if (StringHelper.isNullOrEmpty(index)) {
            return -1;
        }

        int i = NumericConverter.toInt32(index);
        // Positive OBJ indices are 1-based and negative ones count back from the end. With 10
        // entries, "3" gives 2, "-1" gives 9, and "0" stays 0.
        if (i > 0) {
            return i - 1;
        } else if (i < 0) {
            return referenceList + i;
        } else {
            return i;
        }
    }
}
