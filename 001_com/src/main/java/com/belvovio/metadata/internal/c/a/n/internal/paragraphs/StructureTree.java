/*
 * Holds a structure tree: a data palette, a matrix, a list of child Guids and a list of style
 * references, under the fixed value 13. StructureTreeReader fills it and StructureTreeWriter
 * serializes it. Data and matrix go through copy(), while the two lists are final and returned
 * live for in-place filling.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public class StructureTree extends StateHolder<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> {
    /**
     * Holds Guids only, not nodes. The writer passes them to writeEntry apart from the reference
     * ids.
     */
    private final List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> children = new List<>();
    private final List<StyleReference> references = new List<>();
    private com.belvovio.metadata.internal.arrays2.ColorPalette2 data;
    private com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 matrix;

    /**
     * Data and matrix start initialized so the getters' copy() calls never see null.
     */
    public StructureTree(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid id) {
        super(13, id);
        data = new com.belvovio.metadata.internal.arrays2.ColorPalette2();
        matrix = new com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2();
    }

    public com.belvovio.metadata.internal.arrays2.ColorPalette2 getData() {
        return data.copy();
    }

    public void setData(com.belvovio.metadata.internal.arrays2.ColorPalette2 value) {
        data = value.copy();
    }

    public IGenericList<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> getChildren() {
        return children;
    }

    public com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 getMatrix() {
        return matrix.copy();
    }

    public void setMatrix(com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2 value) {
        matrix = value.copy();
    }

    public IGenericList<StyleReference> getReferences() {
        return references;
    }
}
