/*
 * Holds a polyface mesh object with type code 57. It has two 32-bit count tags and two string-tag
 * lists for vertices and faces. The constructor creates all four, and the getters expose them as
 * the stored objects.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfPolyfaceMesh extends TypedObject {
    private Int32Tag vertexCount;
    private Int32Tag faceCount;
    private ObjectList<StringTag> vertices;
    private ObjectList<StringTag> faces;

    public DxfPolyfaceMesh() {
        this.setTypeCode(57);
        // Both count tags are built with the Int32Tag constructor and code 90 rather than through
        // TagFactory, so no owner or subclass marker is passed. This class does not update them
        // when the lists change.
        this.vertexCount = new Int32Tag(90);
        this.faceCount = new Int32Tag(90);
        this.vertices = new ObjectList<StringTag>();
        this.faces = new ObjectList<StringTag>();
    }

    public final Int32Tag getVertexCount() {
        return this.vertexCount;
    }

    public final Int32Tag getFaceCount() {
        return this.faceCount;
    }

    public final ObjectList<StringTag> getVertices() {
        return this.vertices;
    }

    public final ObjectList<StringTag> getFaces() {
        return this.faces;
    }
}
